/*
 * Application subclass that supplies the HTTP API domain from a string resource through the
 * setupAppSettings hook, which runs inside the base onCreate. It then creates the AppApi instance,
 * fills the log info again, and registers a receiver for media mount and unmount. Last, it
 * configures DependencyInjector with the application context.
 */
package com.dortefen.authenticator.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.util.Log;

import com.dortefen.authenticator.R;
import com.dortefen.authenticator.http.AppApi;
import com.dortefen.authenticator.setting.ProjectSetting;
import com.dortefen.authenticator.util.DependencyInjector;

public class WubaApplication extends CommonApplication {
    private static final String TAG = "WubaApplication";

    private AppApi mAppApi;

    @Override
    public void onCreate() {
        // The base onCreate calls setupAppSettings, so HTTP_API_DOMAIN is set before
        // onApplicationLoad creates AppApi.
        super.onCreate();
        Log.i(TAG, "onCreate");

        onApplicationLoad();

        // The base onCreate already ran this once; calling it again rewrites the same sLogInfo
        // fields.
        initLogInfo();

        new MediaCardStateBroadcastReceiver().register();
        DependencyInjector.configureForProductionIfNotConfigured(getApplicationContext());
    }

    @Override
    protected void setupAppSettings(Resources resources) {
        super.setupAppSettings(resources);
        // Overwrites the static domain with the value from the resource.
        ProjectSetting.HTTP_API_DOMAIN = resources.getString(R.string.HTTP_APP_API_DOMAIN);

    }

    private void onApplicationLoad() {
        mAppApi = AppApi.createHttpApi(false, this);
    }

    public AppApi getAppApi() {
        return mAppApi;
    }

    @Override
    protected void initLogInfo() {
        super.initLogInfo();
    }

    private class MediaCardStateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both mount and unmount are received, but only the mount event is logged.
            if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                Log.d(TAG, "SDCARD ACTION_MEDIA_MOUNTED");
            }
        }

        public void register() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            // Media broadcasts carry a file: URI, and a filter without a matching data scheme
            // would not receive them.
            filter.addDataScheme("file");
            WubaApplication.this.registerReceiver(this, filter);
        }
    }
}
