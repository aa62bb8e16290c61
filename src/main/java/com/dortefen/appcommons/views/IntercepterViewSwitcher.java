/*
 * ViewSwitcher that blocks touches while a child switch is animating and suppresses rapid second
 * taps. The switch is detected through the in-animation rather than the view's own animation. The
 * release handling matches the other intercepting layouts: a still ACTION_UP within mIntervalTime
 * of the previous one is intercepted.
 */
package com.dortefen.appcommons.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.ViewSwitcher;

import com.dortefen.android.lib.util.R;

public class IntercepterViewSwitcher extends ViewSwitcher {

	/**
	 * Y recorded at ACTION_DOWN.
	 */
	private float y;

	/**
	 * Marks any vertical movement within the current gesture.
	 */
	private boolean isMove;
	
	private int mIntervalTime;
	/**
	 * Time of the last ACTION_UP; 0 lets the first tap through.
	 */
	private long mOnclickTime;

	public IntercepterViewSwitcher(Context context) {
		super(context);
		mIntervalTime = LayoutConstant.INTERVAL_TIME;
	}

	public IntercepterViewSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.IntercepterLayout);
		mIntervalTime = a.getInteger(
                R.styleable.IntercepterLayout_interval_time,LayoutConstant.INTERVAL_TIME);
		a.recycle();
	}
	

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The children's in-animation runs while the switcher changes child.
		Animation animation = getInAnimation();
		// An in-animation that was never started or has ended lets touches through; only one still
		// running blocks them.
		if (animation == null || !animation.hasStarted() || animation.hasEnded()) {
			return super.dispatchTouchEvent(ev);
		}

		else {
			return true;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = true;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			y = ev.getY();
			isMove = false;
			break;

		case MotionEvent.ACTION_MOVE:
			if (!isMove) {
				// Any vertical change at all counts as movement.
				if (Math.abs(y - ev.getY()) > 0) {
					isMove = true;
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			long sysTime = System.currentTimeMillis();
			// A still release less than mIntervalTime after the previous one is intercepted; the
			// time is updated either way.
			if (sysTime - mOnclickTime < mIntervalTime
					&& !isMove) {
				mOnclickTime = sysTime;
				return result;
			} else {
				mOnclickTime = sysTime;
			}

			break;
		}
		result = super.onInterceptTouchEvent(ev);
		return result;
	}
}
