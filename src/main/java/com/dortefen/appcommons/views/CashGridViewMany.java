/*
 * GridView counterpart of the gallery. On every layout and draw it passes the first and last
 * visible positions to a CashOneImageManyAdapter.
 */
package com.dortefen.appcommons.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.dortefen.appcommons.adapter.CashOneImageManyAdapter;

public class CashGridViewMany extends GridView {


	public CashGridViewMany(Context context) {
		super(context);
	}

	public CashGridViewMany(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CashGridViewMany(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs after super.onLayout, so the visible positions reflect the layout just completed.
		moveDataWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		moveDataWindow();
	}

	/**
	 * Skipped when the adapter is another type or its list count is zero, so an empty adapter is
	 * never asked to move its window.
	 */
	private void moveDataWindow() {
		ListAdapter adapter = this.getAdapter();
		if (adapter != null && adapter instanceof CashOneImageManyAdapter) {
			CashOneImageManyAdapter lAdapter = (CashOneImageManyAdapter) adapter;
			int lCount = lAdapter.getListCount();
			if (lCount > 0) {
				int startPos = getFirstVisiblePosition();
				int endPos = getLastVisiblePosition();
				lAdapter.moveDataWindow(startPos, endPos);
			}
		}
	}
}
