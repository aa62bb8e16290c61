/*
 * A ListView that records where each touch goes down and comes up and, on release, logs a message
 * for each direction whose displacement exceeds DISTANCE pixels. It only logs: every event still
 * goes to ListView's own handling, and its result is returned.
 */
package com.dortefen.appcommons.track;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.dortefen.android.lib.util.commons.LOGGER;

public class TrackerListView extends ListView {
	private static float DISTANCE = 8;
	private float x_tmp_down = 0;
	private float y_tmp_down = 0;

	private float x_tmp_up = 0;
	private float y_tmp_up = 0;

	public TrackerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x_tmp = event.getX();
		float y_tmp = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x_tmp_down = x_tmp;
			y_tmp_down = y_tmp;
			break;
		case MotionEvent.ACTION_UP:
			x_tmp_up = x_tmp;
			y_tmp_up = y_tmp;
			LOGGER.i("zfm", "滑动参值 " + "x1" + "=" + x_tmp_down + "; "
					+ "x2" + "=" + x_tmp_up);
			if (x_tmp_down == 0 || y_tmp_down == 0) {
				break;
			}
			// Example: down at (100, 200) and up at (80, 230) give an x drop of 20 and a y rise of
			// 30, so the first and fourth checks both log.
			if (x_tmp_down - x_tmp_up > DISTANCE) {

				LOGGER.i("zfm", "向左滑动");
			}
			if (x_tmp_up - x_tmp_down > DISTANCE) {

				LOGGER.i("zfm", "向右滑动");
			}
			if (y_tmp_down - y_tmp_up > DISTANCE) {

				LOGGER.i("zfm", "向上滑动");
			}
			if (y_tmp_up - y_tmp_down > DISTANCE) {

				LOGGER.i("zfm", "向下滑动");
			}
			break;
		}
		return super.onTouchEvent(event);
	}
	
}
