/*
 * Gallery that enlarges the selected child by 1.6 and dims every other child to 60 percent opacity
 * through static child transformations.
 */
package com.dortefen.appcommons.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;

import com.dortefen.android.lib.util.deviceinfo.DeviceInfoUtils;

public class GradientGallery extends CashGallery {

	private static final String TAG = "GradientGallery";

	private Context mContext = null;
	
	public GradientGallery(Context context, AttributeSet attributeSet) {
		super(context,attributeSet);
		mContext = context; 
	}
	/**
	 * The scale pivot is 54 by 45 dip converted to pixels, and the context must be an Activity or
	 * the cast fails. Returning true makes the framework apply t to the child.
	 */
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {

		
		// Clearing resets the matrix and alpha, so one child's scale does not carry over to the
		// next.
		t.clear();    
		float zoom = 1.6f;
		Matrix matrix = t.getMatrix();
		if (child == getSelectedView()) {
			matrix.setScale(zoom, zoom, DeviceInfoUtils.fromDipToPx((Activity)mContext, 54), DeviceInfoUtils.fromDipToPx((Activity)mContext, 45));
			t.setAlpha(0.99999f);
		}else {
			t.setAlpha(0.6f);    
		}
		return true;
	}
}
