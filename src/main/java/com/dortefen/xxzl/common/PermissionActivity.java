/*
 * Short-lived screen that asks for the permissions in its PERMISSION extra, reports one yes-or-no
 * answer through the static callback and then closes itself. Below Android 6, or when all are
 * already held, it answers true at once; otherwise the answer comes from
 * onRequestPermissionsResult.
 */
package com.dortefen.xxzl.common;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dortefen.xxzl.common.utils.PermissionUtils;

public class PermissionActivity extends Activity {
    /**
     * Shared static slot read in both answer paths; it is not cleared here, so it keeps the last
     * value assigned.
     */
    public static PermissionUtils.PermissionCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no intent or no permissions the screen closes without calling the callback at all.
        if (getIntent() == null) {
            finish();
            return;
        }
        String[] permissions = getIntent().getStringArrayExtra("PERMISSION");
        if (permissions == null || permissions.length == 0) {
            finish();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasAll = PermissionUtils.hasPermissions(this, permissions);
            if (!hasAll) {
                requestPermissions(permissions, 3);
                return;
            }
        }
        // Everything asked for is granted already, so the caller hears it at once.
        if (callback != null) {
            callback.onResult(true);
        }
        finish();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (callback != null) {
            // Passes on what isAllGranted says about the grant array; the request code 3 is not
            // compared.
            callback.onResult(PermissionUtils.isAllGranted(grantResults));
        }
        finish();
    }
}
