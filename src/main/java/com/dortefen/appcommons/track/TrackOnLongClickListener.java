/*
 * A long-click listener that can also supply tracking parameters for a view id and event kind.
 */
package com.dortefen.appcommons.track;

import android.content.Context;
import android.view.View;

public interface TrackOnLongClickListener extends View.OnLongClickListener {
	
	public Parameters getOnLongClickParameters(String idString, Context cxt, EventType eventType);

}
