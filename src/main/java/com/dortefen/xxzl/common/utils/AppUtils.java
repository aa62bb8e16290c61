package com.dortefen.xxzl.common.utils;

import android.content.Context;

import com.dortefen.android.lib.util.deviceinfo.DeviceInfoUtils;

public class AppUtils {

    /** The app's versionName, or "" when it cannot be read. */
    public static String getVersionName(Context context) {
        return DeviceInfoUtils.getVersionString(context);
    }
}
