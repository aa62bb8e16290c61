/*
 * RelativeLayout that swallows every touch while its own view animation is running, so its
 * children cannot be touched mid-animation.
 */
package com.dortefen.appcommons.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.dortefen.android.lib.util.R;

public class IntercepterAnimationRelativeLayout extends RelativeLayout {

	/**
	 * Set from the interval_time attribute or from LayoutConstant.INTERVAL_TIME, depending on the
	 * constructor.
	 */
	private int mIntervalTime;

	private long mOnclickTime;

	public IntercepterAnimationRelativeLayout(Context context) {
		super(context);
	}

	public IntercepterAnimationRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mIntervalTime = LayoutConstant.INTERVAL_TIME;
	}
	
	public IntercepterAnimationRelativeLayout(Context context, AttributeSet attrs,int defStyle) {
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

		// Dispatches normally when there is no animation or it has ended; otherwise returning true
		// consumes the event without passing it to the children.
		if (animation == null || animation.hasEnded()) {
			return super.dispatchTouchEvent(ev);
		}

		else {
			return true;
		}
	}

}
