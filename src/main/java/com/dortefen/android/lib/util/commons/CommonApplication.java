/*
 * Holds process-wide application state in static fields that onCreate fills from the given
 * Context: the channel id from an asset file, the process name, a random log session id, the
 * package name, the data directory and the version string. onCreate ends by copying the version,
 * device model, OS release, UtilLibConstant.AF and connection type into sLogInfo. setupLibSettings
 * fills UtilLibConstant from string resources, so it must run before onCreate for sLogInfo to pick
 * up AF.
 */
package com.dortefen.android.lib.util.commons;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.dortefen.android.lib.util.R;
import com.dortefen.android.lib.util.deviceinfo.DeviceInfoUtils;
import com.dortefen.android.lib.util.network.NetUtils;

import java.io.InputStream;
import java.util.UUID;

import org.apache.http.util.EncodingUtils;

public class CommonApplication {
	public static String sPackageName;
	public static String sDatadir;
	public static String sVersion = "";

	public static String sChannelId = "";
	public static String sProcessName = null;
	public static String sLogSession;
	public static SystemLogInfo sLogInfo = new SystemLogInfo();

	private final static String TAG = CommonApplication.class.getSimpleName();

	public CommonApplication() {
	}

	public static void onCreate(Context context) {
		try {
			// 通过/assets/wuba_channel/channel文件取渠道号
			InputStream is = context.getResources().getAssets()
					.open("wuba_channel/channel");

			// The whole file is read into one buffer sized by available() and decoded as UTF-8;
			// any failure, such as a missing asset, sets the channel to "-2".
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			CommonApplication.sChannelId = EncodingUtils.getString(buffer,
					"UTF-8");
			is.close();
		} catch (Exception e) {
			CommonApplication.sChannelId = "-2";
		}

		sProcessName = getCurProcessName(context);

		try {
			sLogSession = UUID.randomUUID().toString();
		} catch (Exception e) {
			sLogSession = "";
			LOGGER.e(TAG, e.getMessage(), e);
		}

		sPackageName = context.getPackageName();
		sDatadir = context.getApplicationInfo().dataDir;
		try {
			sVersion = DeviceInfoUtils.getVersionString(context);
		} catch (Exception e) {
			// If reading the version fails, the library's own version string resource is used
			// instead.
			sVersion = context.getResources().getString(R.string.version);
		}

		initLogInfo(context);
	}

	/**
	 * Matches this process's pid against the running app processes and returns null when none
	 * match.
	 */
	private static String getCurProcessName(Context context) {
		// 利用系统接口获取当前进程的ID
		int pid = android.os.Process.myPid();
		// 获取系统当前运行的进程的信息
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				LOGGER.d("ml", appProcess.processName);
				return appProcess.processName;
			}
		}
		return null;
	}

	public static void setupLibSettings(Resources res) {
		UtilLibConstant.AF = res.getString(R.string.AF);
		UtilLibConstant.MP3_DIRPATH = res.getString(R.string.MP3_DIRPATH);
		UtilLibConstant.MP3_NAME = res.getString(R.string.MP3_NAME);
		UtilLibConstant.HTTP_API_DOMAIN = res.getString(R.string.http_api_domain);
		// Built from the two values above, e.g. dir "a/b" and name "c.mp3" give "a/b/c.mp3".
		UtilLibConstant.MP3_STORAGE = UtilLibConstant.MP3_DIRPATH + "/" + UtilLibConstant.MP3_NAME;
	}


	private static void initLogInfo(Context ctx) {
		sLogInfo.setVersion(sVersion);
		sLogInfo.setAsm(Build.MODEL);
		sLogInfo.setAsv(Build.VERSION.RELEASE);
		sLogInfo.setAf(UtilLibConstant.AF);
		sLogInfo.setAbt(NetUtils.getConnectionType(ctx));
	}
}
