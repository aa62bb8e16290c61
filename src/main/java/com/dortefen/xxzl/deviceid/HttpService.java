/*
 * Runs the identifier collection on an IntentService worker thread. onCreate initializes
 * SdkInitializer, DeviceIdStore and ServiceInitializer once per service instance. Each delivered
 * intent then reads the user id and app key extras and points file logging at external storage at
 * ERROR level. It then runs a FingerprintTask synchronously on the worker thread and flushes the
 * file log.
 */
package com.dortefen.xxzl.deviceid;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.Nullable;

import com.dortefen.xxzl.deviceid.d.FingerprintTask;
import com.dortefen.xxzl.deviceid.h.DeviceIdStore;
import com.dortefen.xxzl.deviceid.h.FileLogger;
import com.dortefen.xxzl.deviceid.h.Logger;
import com.dortefen.xxzl.deviceid.h.SdkInitializer;
import com.dortefen.xxzl.deviceid.h.ServiceInitializer;

public class HttpService extends IntentService {

    public static String EXTRA_UID = "uid";
    public static String EXTRA_APP_KEY = "appKey";

    private FingerprintTask task;

    public HttpService() {
        super("deviceid");
    }

    private static void configureLogging() {
        FileLogger.setLogDir(
            Environment.getExternalStorageDirectory()
                .getAbsolutePath());
        FileLogger.setLevel(FileLogger.LogLevel.ERROR);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("httpSvc", "on create device fp service");
        SdkInitializer.init(this);
        DeviceIdStore.init(this);
        ServiceInitializer.init();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        // The handler is installed on the worker thread itself, so an uncaught exception on this
        // thread is written to the file log.
        Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override public void uncaughtException(Thread t, Throwable e) {
                FileLogger.error("httpSvc", "get global exception", e);
            }
        });

        Logger.log("Device", "start device");
        if (intent == null) {
            return;
        }

        String uid = intent.getStringExtra(EXTRA_UID);
        String appKey = intent.getStringExtra(EXTRA_APP_KEY);

        configureLogging();

        Log.i("httpSvc", "onHandleIntent: new get did task");
        // A missing user id becomes an empty string, while a missing app key is passed on as null.
        task = new FingerprintTask(this, uid == null ? "" : uid, appKey);

        task.execute();
        FileLogger.flush();
    }


    @Override public void onDestroy() {
        Log.i("httpSvc", "onDestroy: device fp service destroy");
        super.onDestroy();
    }
}
