package com.dortefen.authenticator.util;

/** The library's {@link com.dortefen.android.lib.util.commons.LogUtil}, under the name the app's screens import. */
public class LogUtil extends com.dortefen.android.lib.util.commons.LogUtil {
}
