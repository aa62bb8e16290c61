/*
 * ViewSwitcher that lets a GestureDetector, set from outside, decide whether to take touch events
 * away from its children.
 */
package com.dortefen.appcommons.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewSwitcher;

import com.dortefen.android.lib.util.commons.LOGGER;
import com.dortefen.android.lib.util.commons.LogUtil;

public class GestureViewSwitcher extends ViewSwitcher {

	private static final String TAG = LogUtil.makeLogTag(GestureViewSwitcher.class);
	
	private GestureDetector mGestureDetector;
	
	public void setGestureDetector(GestureDetector mGestureDetector) {
		this.mGestureDetector = mGestureDetector;
	}

	public GestureViewSwitcher(Context context) {
		super(context);
	}
	
	public GestureViewSwitcher(Context context,
            AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * With a detector set, its result decides: true makes the switcher take the gesture from its
	 * children. Without one, events always pass through to the children.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(mGestureDetector != null){ 
			LOGGER.d(TAG, "onInterceptTouchEvent*****************");
			return mGestureDetector.onTouchEvent(ev); 
		} 
		return false;
	}
}
