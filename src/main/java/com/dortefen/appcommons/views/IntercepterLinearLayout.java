/*
 * LinearLayout with the same two guards as the other intercepting layouts. Touches are consumed
 * while its own view animation runs. A still release that arrives within mIntervalTime of the
 * previous release is intercepted, so children only see the first tap of a rapid pair.
 */
package com.dortefen.appcommons.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.dortefen.android.lib.util.R;
import com.dortefen.android.lib.util.commons.LOGGER;

public class IntercepterLinearLayout extends LinearLayout {
	private static final String TAG = IntercepterLinearLayout.class.getSimpleName();

	/**
	 * Y recorded at ACTION_DOWN, compared against each move.
	 */
	private float y;

	private boolean isMove;
	
	private int mIntervalTime;
	/**
	 * Wall-clock time of the last ACTION_UP; starting at 0 lets the first tap through.
	 */
	private long mOnclickTime;

	public IntercepterLinearLayout(Context context) {
		super(context);
		mIntervalTime = LayoutConstant.INTERVAL_TIME;
	}

	public IntercepterLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.IntercepterLayout);
		
		mIntervalTime = a.getInteger(
                R.styleable.IntercepterLayout_interval_time,LayoutConstant.INTERVAL_TIME);
		a.recycle();
		// Logs the interval actually read from the attributes.
		LOGGER.d(TAG, "mIntervalTime:"+mIntervalTime);
	}
	

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Animation animation = getAnimation();
		// Returning true while the animation is still running consumes the event without reaching
		// the children.
		if (animation == null || animation.hasEnded()) {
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
				// Even a one-pixel vertical shift marks the gesture as moved.
				if (Math.abs(y - ev.getY()) > 0) {
					isMove = true;
				}
			}
			break;

		case MotionEvent.ACTION_UP:

			long sysTime = System.currentTimeMillis();
			// The gap is measured from the previous release of either kind, so three taps 300 ms
			// apart at 400 ms intercept both the second and the third.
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
