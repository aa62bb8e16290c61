/*
 * Lists the click, long-click and direction kinds that tracking calls are tagged with.
 */
package com.dortefen.appcommons.track;

public enum EventType {
	
	ACTION_CLICK,
	ACTION_LONGCLICK,
	ACTION_DOWN,
	ACTION_UP,
	ACTION_RIGHT,
	ACTION_LEFT,
	ACTION_IN,
	ACTION_OUT

}
