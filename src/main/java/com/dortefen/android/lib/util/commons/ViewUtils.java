/*
 * Starts the animation loaded from R.layout.shake on the given view, loading it anew on every
 * call.
 */
package com.dortefen.android.lib.util.commons;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dortefen.android.lib.util.R;

/**
 * 控件工具类
 */
public class ViewUtils {

	public static void shakeView(Context context,View view){
		Animation shake = AnimationUtils.loadAnimation(context, R.layout.shake);
		view.startAnimation(shake);
	}
	
}
