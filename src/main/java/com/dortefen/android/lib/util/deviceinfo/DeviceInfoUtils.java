package com.dortefen.android.lib.util.deviceinfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class DeviceInfoUtils {

	/** The app's versionName, or "" when the package cannot be read. */
	public static String getVersionString(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** A per-device id: the IMEI is not readable by apps, so the Android id stands for it. */
	public static String getImei(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static int fromDipToPx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
