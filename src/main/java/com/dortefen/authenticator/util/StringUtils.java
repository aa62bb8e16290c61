package com.dortefen.authenticator.util;

/** The library's {@link com.dortefen.android.lib.util.commons.StringUtils}, under the name the app's screens import. */
public class StringUtils extends com.dortefen.android.lib.util.commons.StringUtils {
}
