package com.dortefen.authenticator.util;

/** The library's {@link com.dortefen.android.lib.util.commons.SharePersistentUtils}, under the name the app's screens import. */
public class SharePersistentUtils extends com.dortefen.android.lib.util.commons.SharePersistentUtils {
}
