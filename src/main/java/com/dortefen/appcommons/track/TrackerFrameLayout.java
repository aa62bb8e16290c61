/*
 * A frame layout that reports clicks and long clicks on the layout itself once its listeners have
 * handled them. It forwards its id name, the event kind and any remembered tracking listener to
 * TrackerUtils. Only listeners implementing the tracking interface are remembered for this.
 */
package com.dortefen.appcommons.track;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class TrackerFrameLayout extends FrameLayout {

	
	private TrackOnClickListener onTrackOnClickListener;
	private TrackOnLongClickListener onTrackOnLongClickListener;

	public TrackerFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TrackerFrameLayout(Context context) {
		super(context);
	}

	@Override
	public boolean performClick() {
		// Tracking runs only when super reports that a click listener was called.
		if (super.performClick()) {
			dealClickEvent(EventType.ACTION_CLICK);
			return true;
		}
		return false;
	}
	
	@Override
	public boolean performLongClick() {
		if (super.performLongClick()) {
			dealClickEvent(EventType.ACTION_LONGCLICK);
			return true;
		}
		return false;
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		super.setOnClickListener(listener);
		// The previous tracking listener survives if a non-tracking listener or null is set
		// afterwards.
		if (listener instanceof TrackOnClickListener) {
			onTrackOnClickListener = (TrackOnClickListener) listener;
		}
	}
	
	@Override
	public void setOnLongClickListener(View.OnLongClickListener listener) {
		super.setOnLongClickListener(listener);
		if (listener instanceof TrackOnLongClickListener) {
			onTrackOnLongClickListener = (TrackOnLongClickListener) listener;
		}
	}
	
	
	/**
	 * A layout without an id from resources is not tracked.
	 */
	private void dealClickEvent(EventType e) {
		
		// TODO 需要研究拼写规则
		String idString = TrackerUtils.getIdName(this);
		
		
		// The layout's id name must resolve; otherwise nothing is passed on for either event.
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
