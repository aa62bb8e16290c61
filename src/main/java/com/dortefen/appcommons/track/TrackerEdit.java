/*
 * An edit field that reports clicks and long clicks once its listeners have handled them. It sends
 * its id name, the event kind and the matching remembered tracking listener to TrackerUtils
 * through one private dispatcher. A listener is remembered only if it implements the tracking
 * interface.
 */
package com.dortefen.appcommons.track;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class TrackerEdit extends EditText {

	
	private TrackOnClickListener onTrackOnClickListener;
	private TrackOnLongClickListener onTrackOnLongClickListener;

	public TrackerEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TrackerEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TrackerEdit(Context context) {
		super(context);
	}

	@Override
	public boolean performClick() {
		if (super.performClick()) {
			dealClickEvent(EventType.ACTION_CLICK);
			return true;
		}
		return false;
	}
	
	@Override
	public boolean performLongClick() {
		// A long click is reported only when super reports it as handled, so an unconsumed long
		// press is not tracked.
		if (super.performLongClick()) {
			dealClickEvent(EventType.ACTION_LONGCLICK);
			return true;
		}
		return false;
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		super.setOnClickListener(listener);
		if (listener instanceof TrackOnClickListener) {
			onTrackOnClickListener = (TrackOnClickListener) listener;
		}
	}
	
	@Override
	public void setOnLongClickListener(View.OnLongClickListener listener) {
		// Replacing this with a plain listener or null keeps the previously stored tracking
		// listener.
		super.setOnLongClickListener(listener);
		if (listener instanceof TrackOnLongClickListener) {
			onTrackOnLongClickListener = (TrackOnLongClickListener) listener;
		}
	}
	
	
	/**
	 * A view without an id from resources is not tracked.
	 */
	private void dealClickEvent(EventType e) {
		
		// TODO 需要研究拼写规则
		String idString = TrackerUtils.getIdName(this);
		
		
		// With no resource id the name is null and both event kinds are dropped before
		// TrackerUtils is reached.
		if (idString != null) {
			switch (e) {
			case ACTION_CLICK:
				TrackerUtils.dealClick(getContext(), onTrackOnClickListener, idString, e);
				break;
	
			case ACTION_LONGCLICK:
				TrackerUtils.dealLongClick(getContext(), onTrackOnLongClickListener, idString, e);
				break;

			default:
				break;
			}
		}
	}
}
