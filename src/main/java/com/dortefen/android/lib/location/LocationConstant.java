/*
 * String tags naming which location service produced a result, stored in WubaLocation.owner.
 */
package com.dortefen.android.lib.location;

public class LocationConstant {
		/** 表示当前的定位服务来自于百度定位服务 */
		public static final String TYPE_BAIDU = "baidu";
		/** 表示当前的定位服务来自于谷歌定位服务 */
		public static final String TYPE_GOOGLE = "google";
		/** 表示当前的定位服务来自于桥联定位服务 */
		public static final String TYPE_MAPBAR = "mapbar";
}
