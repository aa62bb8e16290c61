package com.dortefen.appcommons.track;

import android.content.Context;
import android.view.View;

import com.dortefen.android.lib.util.commons.LOGGER;

/**
 * 说明:这是为开发者提供的公开传递埋点Track信息的工具接口，使用不同的参数、会有不同的使用情况，
 * 		包含3种类型的接口
 * 
 *    第一种：直接传递标示符。
 *
 *		 第二种：传递View，由实现了TrackerListener的Context获取参数。
 * 
 *    第三种：既传递标识符，又传递外界参数。
 */
public class Tracker {
	
	// 情况1 （无parameters）
	public static void track(String idString, Context cxt, EventType eventType){
		
		// Only writes the id and event type to the log under the trackdebug tag.
		LOGGER.e("trackdebug", "idString="+idString+"--eventType="+eventType);
	}

	
	// 情况 3 （既有parameters）
	public static void track(String idString, Context cxt, Parameters params, EventType eventType){
		
		LOGGER.e("trackdebug", "idString="+idString+"--params="+params +"--eventType="+eventType);
	}
	
	
	// 情况 2 Activity关系（这个方法中，需要借助Activity中注册的监听类）
	public static void track(View view, EventType eventType) {
		
		Context cxt = view.getContext();
		// Null when the view has no id from resources.
		String idString = TrackerUtils.getIdName(view);
		
		// 查询Activity 是否实现监听？
		// 是：执行一则流程
		// 否：不执行
		if (cxt instanceof TrackerListener) {
			// 如果要想得到对应的信息 、需要获得监听类的实例，然后交给它获取。
			TrackerListener listener = (TrackerListener) cxt;
			listener.getTrackerParameter(view, eventType);
			// TODO 然后完成上报
		}
	}

}
