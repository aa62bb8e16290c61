/*
 * A LinearLayout that reports each handled click or long click to Tracker under the view's
 * resource id name. The setters remember listeners that also implement the tracking interfaces.
 * After performClick or performLongClick sees that a listener handled the event, dealClickEvent
 * passes the id name and the remembered listener to TrackerUtils, which may ask that listener for
 * extra Parameters.
 */
package com.dortefen.appcommons.track;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TrackerLinearLayout extends LinearLayout {
    /**
     * Stored only when the listener given to the setter is a TrackOnClickListener; a later plain
     * listener or null leaves the earlier value in place.
     */
    private TrackOnClickListener onTrackOnClickListener;
    private TrackOnLongClickListener onTrackOnLongClickListener;
	
	public TrackerLinearLayout(Context context,  AttributeSet attrs) {
		super(context,attrs);
	}
	public TrackerLinearLayout(Context context) {
		super(context);
	}
	@Override
	public boolean performClick() {
	    boolean res = false;
        // super.performClick returns true only when a click listener ran, so a layout with no
        // listener is never tracked.
        if(super.performClick()){
            res = true;
            dealClickEvent(EventType.ACTION_CLICK);
        }
		return res;
	}
	@Override
	public boolean performLongClick() {
	    boolean res = false;
        if(super.performLongClick()){
            res = true;
            dealClickEvent(EventType.ACTION_LONGCLICK);
        }
        return res;
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
	    super.setOnClickListener(l);
	    if (l instanceof TrackOnClickListener) {
            this.onTrackOnClickListener = (TrackOnClickListener) l;
        }
	}
	
	@Override
	public void setOnLongClickListener(OnLongClickListener l) {
	    super.setOnLongClickListener(l);
	    if (l instanceof TrackOnLongClickListener) {
            this.onTrackOnLongClickListener = (TrackOnLongClickListener) l;
        }
	}
	
	private void dealClickEvent(EventType eventType) {
	    Context context = getContext();
        // A view without an id from resources is not tracked.
        String name = TrackerUtils.getIdName(this);
        if (null == name) {
            return;
        }
        switch (eventType) {
            case ACTION_CLICK:
                TrackerUtils.dealClick(context, onTrackOnClickListener, name, eventType);
                break;
            case ACTION_LONGCLICK:
                TrackerUtils.dealLongClick(context, onTrackOnLongClickListener, name, eventType);
                break;

            default:
                break;
        }
    }
}
