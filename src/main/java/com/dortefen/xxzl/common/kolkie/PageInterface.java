/*
 * Operations a page offers to plugins: opening another page, reaching its bridge, starting
 * activities for a result and handing out its fragment.
 */
package com.dortefen.xxzl.common.kolkie;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public interface PageInterface {
    String VERSION = "7.2.0-dev";

    void startPage(String url);

    BridgeEngine getBridgeEngine();

    void startActivityForResult(Intent intent, int request, IActivityCallback callback);

    Fragment getFragment();
}
