/*
 * Declares one callback that returns the Parameters for a given view and EventType.
 */
package com.dortefen.appcommons.track;

import android.view.View;

/**
 * 提供添加到统计数据的方法
 */
public interface TrackerListener {

	public abstract Parameters getTrackerParameter(View v, EventType type);

}
