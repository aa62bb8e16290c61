/*
 * Receives the result of an activity started through PageInterface.startActivityForResult.
 */
package com.dortefen.xxzl.common.kolkie;

import android.content.Intent;

public interface IActivityCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
