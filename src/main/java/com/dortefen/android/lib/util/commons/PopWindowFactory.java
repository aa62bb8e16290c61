/*
 * Inflates a layout into a popup window as wide as the default display's width in pixels, with the
 * pixel height the caller gives.
 */
package com.dortefen.android.lib.util.commons;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 类描述：封装PopWindow工厂方法
 * 
 */
public class PopWindowFactory {

	public static PopupWindow createPopWindow(Activity activity,
			int contentViewId, int height) {
		DisplayMetrics dm = new DisplayMetrics();

		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		View popView = activity.getLayoutInflater().inflate(contentViewId,
				null);
		PopupWindow popWindow = new PopupWindow(popView, dm.widthPixels,
				height);
		return popWindow;
	}

}
