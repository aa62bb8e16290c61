package com.dortefen.appcommons.widget;

/**
 * 
 * @描述：flowView的指示器接口
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	/**
	 * Set the current ViewFlow.
	 * 
	 * @param view
	 *            the flow view
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * The scroll position has been changed.
	 * 
	 * @param h
	 *            The current horizontal scroll origin.
	 * @param v
	 *            The current vertical scroll origin.
	 * @param oldh
	 *            Previous horizontal scroll origin.
	 * @param oldv
	 *            Previous vertical scroll origin.
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);
}
