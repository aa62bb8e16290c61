/*
 * An image view that reports clicks and long clicks once its listeners have handled them. It
 * forwards its resource id name, the event kind and any remembered tracking listener to
 * TrackerUtils. A listener is remembered only when it implements the tracking interface, and both
 * perform methods funnel into one private dispatcher.
 */
package com.dortefen.appcommons.track;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class TrackerImageView extends ImageView {

	
	private TrackOnClickListener onTrackOnClickListener;
	private TrackOnLongClickListener onTrackOnLongClickListener;

	public TrackerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TrackerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TrackerImageView(Context context) {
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
		// Only long clicks that super reports as handled reach the dispatcher.
		if (super.performLongClick()) {
			dealClickEvent(EventType.ACTION_LONGCLICK);
			return true;
		}
		return false;
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		super.setOnClickListener(listener);
		// A later plain listener or null leaves the earlier tracking listener in place, and it is
		// still passed on.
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
	 * A view without an id from resources is not tracked.
	 */
	private void dealClickEvent(EventType e) {
		
		// TODO 需要研究拼写规则
		String idString = TrackerUtils.getIdName(this);
		
		
		// Views without a resource id give a null name and are skipped for both event kinds.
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
