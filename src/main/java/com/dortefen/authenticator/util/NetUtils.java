package com.dortefen.authenticator.util;

/** The library's {@link com.dortefen.android.lib.util.network.NetUtils}, under the name the app's screens import. */
public class NetUtils extends com.dortefen.android.lib.util.network.NetUtils {
}
