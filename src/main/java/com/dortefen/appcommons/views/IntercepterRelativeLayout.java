/*
 * RelativeLayout that ignores touches during its own view animation and blocks double taps.
 * dispatchTouchEvent returns true without dispatching while getAnimation() is running.
 * onInterceptTouchEvent remembers the down Y and whether the finger moved vertically. On release
 * it intercepts when less than mIntervalTime has passed since the previous release and nothing
 * moved, which cancels the child's touch.
 */
package com.dortefen.appcommons.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.dortefen.android.lib.util.R;

public class IntercepterRelativeLayout extends RelativeLayout {

	/**
	 * Y of the current gesture's ACTION_DOWN.
	 */
	private float y;

	/**
	 * True once the current gesture has moved vertically at all.
	 */
	private boolean isMove;
	
	private int mIntervalTime;
	/**
	 * Time of the previous release in milliseconds, updated on every ACTION_UP.
	 */
	private long mOnclickTime;

	public IntercepterRelativeLayout(Context context) {
		super(context);
		mIntervalTime = LayoutConstant.INTERVAL_TIME;
	}

	public IntercepterRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.IntercepterLayout);
		mIntervalTime = a.getInteger(
                R.styleable.IntercepterLayout_interval_time,LayoutConstant.INTERVAL_TIME);
		a.recycle();
	}
	
	public IntercepterRelativeLayout(Context context, AttributeSet attrs,int defStyle) {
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
		// No animation or a finished one: normal dispatch; otherwise the touch is eaten.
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
				// No slop is applied, so any vertical difference counts as movement.
				if (Math.abs(y - ev.getY()) > 0) {
					isMove = true;
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			long sysTime = System.currentTimeMillis();
			// With the default 400 ms, a still tap 250 ms after the previous one is intercepted.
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
