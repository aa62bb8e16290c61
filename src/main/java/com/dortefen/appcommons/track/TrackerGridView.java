/*
 * A grid view that remembers where each touch goes down and comes up, and logs a swipe direction
 * for each axis whose travel exceeds the threshold. It then passes every event on to GridView so
 * that scrolling and item taps still work.
 */
package com.dortefen.appcommons.track;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.dortefen.android.lib.util.commons.LOGGER;

public class TrackerGridView extends GridView{

	/**
	 * The threshold is in view-coordinate pixels, so travel of exactly 8 logs nothing.
	 */
	private static float DISTANCE = 8;
	private float x_tmp_down = 0;
	private float y_tmp_down = 0;
	private float x_tmp_up = 0;
	private float y_tmp_up = 0;
	 
	public TrackerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.x_tmp_down = x;
			this.y_tmp_down = y;
			break;
		case MotionEvent.ACTION_UP:
			this.x_tmp_up = x;
			this.y_tmp_up = y;
			
			LOGGER.i("gridtrack", "滑动参值 x1=" + x_tmp_down + "; x2=" + x_tmp_up);
			// A down at 0 on either axis skips logging. A drag from (100,50) to (80,90) logs left,
			// because 20 exceeds 8, and down, because 40 exceeds 8.
			if (x_tmp_down != 0 && y_tmp_down != 0) {
				if (x_tmp_down - x_tmp_up > DISTANCE) {
					LOGGER.i("gridtrack", "向左滑动");
				}
				if (x_tmp_up - x_tmp_down > DISTANCE) {
					LOGGER.i("gridtrack", "向右滑动");
				}
				if (y_tmp_down - y_tmp_up > DISTANCE) {
					LOGGER.i("gridtrack", "向上滑动");
				}
				if (y_tmp_up - y_tmp_down > DISTANCE) {
					LOGGER.i("gridtrack", "向下滑动");
				}
			}
			break;
		default:
			break;
		}
		
		return super.onTouchEvent(ev);
	}
}
