package com.dortefen.authenticator.util;

/** The library's {@link com.dortefen.android.lib.util.deviceinfo.DeviceInfoUtils}, under the name the app's screens import. */
public class DeviceInfoUtils extends com.dortefen.android.lib.util.deviceinfo.DeviceInfoUtils {
}
