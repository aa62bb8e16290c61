/*
 * Passes each read, write and removal straight to SharePersistentUtils with the same context and
 * key, so values stored through either class are seen by both.
 */
package com.dortefen.authenticator.util;

import android.content.Context;

/** The older screens' preferences, kept where {@link SharePersistentUtils} keeps them. */
public class PreferenceUtil {

    public static String getString(Context context, String key) {
        return SharePersistentUtils.getPerference(context, key);
    }

    public static void putString(Context context, String key, String value) {
        SharePersistentUtils.savePerference(context, key, value);
    }

    public static void remove(Context context, String key) {
        SharePersistentUtils.removePerference(context, key);
    }
}
