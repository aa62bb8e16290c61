/*
 * Gallery that tells a CashOneImageAdapter which positions are on screen after every layout and
 * draw pass, so the adapter can move its data window to match.
 */
package com.dortefen.appcommons.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.Gallery;

import com.dortefen.appcommons.adapter.CashOneImageAdapter;

public class CashGallery extends Gallery {

	public CashGallery(Context context) {
		super(context);
	}

	public CashGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CashGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		moveDataWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		moveDataWindow();
	}

	/**
	 * Does nothing unless the adapter is a CashOneImageAdapter with a list count above zero. The
	 * range it passes runs from the first to the last visible position. It is protected so that
	 * subclasses such as GradientGallery inherit it.
	 */
	protected void moveDataWindow() {
		Adapter adpter = getAdapter();
		if (adpter != null && adpter instanceof CashOneImageAdapter) {
			if (((CashOneImageAdapter) adpter).getListCount() > 0) {
				int start = getFirstVisiblePosition();
				int end = getLastVisiblePosition();

				( (CashOneImageAdapter) adpter).moveDataWindow(start, end);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any exception from Gallery's own touch handling is swallowed and reported as an
		// unhandled event by returning false.
		try {
			return super.onTouchEvent(event);
		} catch (Exception e){
			return false;
		}
	}
}
