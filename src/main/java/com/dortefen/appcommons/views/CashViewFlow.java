/*
 * ViewFlow whose data window is the selected item plus one neighbour on each side, rather than the
 * visible positions. The window is recomputed on every layout and draw.
 */
package com.dortefen.appcommons.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Adapter;

import com.dortefen.appcommons.adapter.CashOneImageAdapter;
import com.dortefen.appcommons.widget.ViewFlow;

public class CashViewFlow extends ViewFlow {

	public CashViewFlow(Context context) {
		super(context);

	}
	
	public CashViewFlow(Context context, int sideBuffer) {
		super(context, sideBuffer);

	}
	
	public CashViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);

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
	
	protected void moveDataWindow(){
		Adapter adpter = getAdapter();
		if (adpter!=null && adpter instanceof CashOneImageAdapter) {
			// Only a CashOneImageAdapter with a nonzero list count is called. The count is read
			// again below to bound the end of the range.
			if (((CashOneImageAdapter) adpter).getListCount() > 0) {
				int index = getSelectedItemPosition();
				// The range is clamped to the list. With count 5, index 0 gives 0..1, index 2
				// gives 1..3 and index 4 gives 3..4.
				int start = index-1;
				if (start<0) {
					start=0;
				}
				
				int count = ((CashOneImageAdapter) adpter).getListCount();
				int end = index+1;
				if (end>=count) {
					end = count-1;
				}

				(( CashOneImageAdapter) adpter ).moveDataWindow(start, end);
			}
		}
	}

}
