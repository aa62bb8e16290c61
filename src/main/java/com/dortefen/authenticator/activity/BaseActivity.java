package com.dortefen.authenticator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dortefen.android.lib.util.commons.LogUtil;
import com.dortefen.authenticator.util.DependencyInjector;
import com.dortefen.authenticator.util.StartActivityListener;

public class BaseActivity extends Activity {

    private static final String TAG = LogUtil.makeLogTag(BaseActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the subclass name, so each screen's creation shows in the log.
        Log.d(TAG, getLocalClassName() + "  onCreate...");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    protected void sendInfo() {

    }

    @Override
    public void startActivity(Intent intent) {
        StartActivityListener listener = DependencyInjector.getStartActivityListener();
        // A registered listener can take over the launch by returning true. With no listener, or a
        // false return, the normal Activity launch runs.
        if (listener == null || !listener.onStartActivityInvoked(this, intent)) {
            super.startActivity(intent);
        }
    }

}
