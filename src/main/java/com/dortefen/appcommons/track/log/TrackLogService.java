/*
 * Base IntentService that routes each queued intent by its "action_name" extra. A write action
 * passes the "bundle_content" bundle to writeLog, and a send action calls sendLog; subclasses
 * supply both. Intents are handled one at a time on the service's worker thread, so the two hooks
 * never overlap within one instance.
 */
package com.dortefen.appcommons.track.log;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.dortefen.android.lib.util.commons.LOGGER;
import com.dortefen.android.lib.util.commons.LogUtil;

public abstract class TrackLogService extends IntentService {

	public TrackLogService() {
		super("TrackLogService");
	}

	private static final String TAG = LogUtil.makeLogTag(TrackLogService.class);

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		try {
			super.onStart(intent, startId);
		} catch (Exception e) {
			LOGGER.e("TAG", "", e);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			// Names are compared ignoring case. A missing or unknown name matches neither branch,
			// so the intent is dropped.
			String actionName = intent.getStringExtra("action_name");
			if ("actionlog_write_bundle".equalsIgnoreCase(actionName)) {
				Bundle bundleContent = intent.getBundleExtra("bundle_content");
				writeLog(bundleContent);
			} else if ("actionlog_send_process".equalsIgnoreCase(actionName)) {
				sendLog();
			}
		} catch (Exception e) {
			LOGGER.d(TAG, "onHandleIntent" + e.getMessage(), e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public abstract void writeLog(Bundle bundle);

	public abstract void sendLog();

}
