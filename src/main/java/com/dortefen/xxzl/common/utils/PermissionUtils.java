/*
 * requestPermissions first checks with hasPermissions and answers true at once when every
 * permission is held. Otherwise it hands the callback to PermissionActivity and starts it with the
 * list under the "PERMISSION" extra. isAllGranted folds grant results into one boolean.
 */
package com.dortefen.xxzl.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dortefen.xxzl.common.PermissionActivity;

/** Asks for permissions through PermissionActivity, which reports whether all were granted. */
public class PermissionUtils {

    public interface PermissionCallback {
        void onResult(boolean result);
    }

    /**
     * Stops at the first permission that is not granted; with no permissions passed it returns
     * true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAllGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // An empty result array counts as not granted.
        return grantResults.length > 0;
    }

    /** Answers at once when all are held; otherwise PermissionActivity asks and answers. */
    public static void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
        if (hasPermissions(activity, permissions)) {
            callback.onResult(true);
            return;
        }
        // The callback passes through a static field, which is set before the activity starts;
        // each request replaces the one stored before.
        PermissionActivity.callback = callback;
        activity.startActivity(new Intent(activity, PermissionActivity.class).putExtra("PERMISSION", permissions));
    }
}
