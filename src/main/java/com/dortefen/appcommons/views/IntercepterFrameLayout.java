/*
 * FrameLayout that blocks touches during its own view animation and swallows a quick second tap.
 * dispatchTouchEvent consumes everything while the animation runs. onInterceptTouchEvent tracks
 * vertical movement since ACTION_DOWN, and intercepts an ACTION_UP that comes within mIntervalTime
 * of the previous release with no movement, so the child gets a cancel instead of that release.
 */
package com.dortefen.appcommons.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.dortefen.android.lib.util.R;

public class IntercepterFrameLayout extends FrameLayout {

	/**
	 * Y of the last ACTION_DOWN.
	 */
	private float y;

	/**
	 * Set once any vertical movement occurs after ACTION_DOWN; a gesture that moved is never
	 * swallowed.
	 */
	private boolean isMove;
	
	private int mIntervalTime;
	/**
	 * Time of the previous ACTION_UP in milliseconds; it is 0 until the first release, so the
	 * first tap always passes.
	 */
	private long mOnclickTime;

	public IntercepterFrameLayout(Context context) {
		super(context);
		mIntervalTime = LayoutConstant.INTERVAL_TIME;
	}

	public IntercepterFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.IntercepterLayout);
		mIntervalTime = a.getInteger(
				R.styleable.IntercepterLayout_interval_time,LayoutConstant.INTERVAL_TIME);
		a.recycle();
	}

	public IntercepterFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.IntercepterLayout);
		mIntervalTime = a.getInteger(
				R.styleable.IntercepterLayout_interval_time,LayoutConstant.INTERVAL_TIME);
		a.recycle();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Animation animation = getAnimation();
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
				// Any nonzero vertical change counts, with no slop.
				if (Math.abs(y - ev.getY()) > 0) {
					isMove = true;
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			long sysTime = System.currentTimeMillis();
			// With 400 ms, releases at 1000 and 1300 ms mean the second is intercepted; every
			// release resets the reference time, whether intercepted or not.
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
