/*
 * A click listener that can also supply tracking parameters for a view id and event.
 */
package com.dortefen.appcommons.track;

import android.content.Context;
import android.view.View;

public interface TrackOnClickListener extends View.OnClickListener {
	
	public Parameters getOnClickParameters(String idString, Context cxt, EventType eventType);
	
}
