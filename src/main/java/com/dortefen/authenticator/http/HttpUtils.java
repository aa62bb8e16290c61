/*
 * Lazily creates one shared plain-HTTP AppApi for the default domain using double-checked locking;
 * later calls ignore their context.
 */
package com.dortefen.authenticator.http;

import android.content.Context;

public class HttpUtils {

	private static volatile AppApi mAppApi;

	public static AppApi getInstance(Context context) {
		if (mAppApi == null) {
			synchronized (HttpUtils.class) {
				if (mAppApi == null) {
					mAppApi = AppApi.createHttpApi(false, context);
				}
			}
		}
		return mAppApi;
	}

}
