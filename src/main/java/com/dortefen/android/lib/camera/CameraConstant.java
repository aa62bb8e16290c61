/*
 * Integer codes for how far camera switching is supported, from not yet known (-1) to front and
 * back.
 */
package com.dortefen.android.lib.camera;

public class CameraConstant {
	public static final int SUPPORT_STATE_UNKOWN = -1; // 未知，初始值
	public static final int SUPPORT_STATE_NO = 0; // 不支持，不需要按钮
	public static final int SUPPORT_STATE_FACE = 1; // 支持前置，需要支持按钮
	public static final int SUPPORT_STATE_YES = 2; // 支持前置和后置，需要支持按钮
}
