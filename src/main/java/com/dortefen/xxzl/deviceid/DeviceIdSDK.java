/*
 * Static entry points for reading device identifiers and starting their collection. Each getter
 * and init first runs SdkInitializer.init and then DeviceIdStore.init with the given context, and
 * only then touch the store. init also checks the app key and starts HttpService with the user id
 * and key as extras. Results reach apps as local broadcasts on INTENT_CID or INTENT_DEVICE_ID, and
 * the add and remove methods register and unregister listeners for those actions.
 */
package com.dortefen.xxzl.deviceid;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortefen.xxzl.deviceid.h.DeviceIdStore;
import com.dortefen.xxzl.deviceid.h.Logger;
import com.dortefen.xxzl.deviceid.h.SdkInitializer;

import java.security.InvalidParameterException;

public class DeviceIdSDK {

    @Deprecated
    public static final String INTENT_DEVICE_ID = "filter.deviceid";

    public static final String INTENT_CID = "filter.cid";

    /**
     * 添加获取cid结果回调
     */
    public static void addCidCallBack(Context context, CidEventListener eventListener){

        // Registration goes through LocalBroadcastManager, so only broadcasts sent in this process
        // through the same manager reach the listener. The listener stays registered until it is
        // passed to removeCidCallBack.
        IntentFilter filter = new IntentFilter(INTENT_CID);
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(eventListener, filter);

    }

    @Deprecated
    public static void addUpdateListener(Context context, UpdateListener eventListener){

        IntentFilter filter = new IntentFilter(INTENT_DEVICE_ID);
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(eventListener, filter);

    }


    /**
     * 移除 CidEventListener 回调
     */
    public static void removeCidCallBack(Context context, CidEventListener eventListener) {
        LocalBroadcastManager.getInstance(context)
                .unregisterReceiver(eventListener);
    }

    @Deprecated
    public static void removeUpdateListener(Context context, UpdateListener eventListener) {
        LocalBroadcastManager.getInstance(context)
                .unregisterReceiver(eventListener);
    }


    /**
     *   获取设备唯一ID
     */
    @Deprecated
    public static String getDeviceId(Context context) {
        SdkInitializer.init(context);
        DeviceIdStore.init(context);
        return DeviceIdStore.getDeviceId();
    }


    /**
     * 获取设备Smartid
     */
    @Deprecated
    public static String getSmartId(Context context) {
        SdkInitializer.init(context);
        DeviceIdStore.init(context);
        return DeviceIdStore.getSmartId();
    }


    /**
     * 获取 xxzl sid
     */
    @Deprecated
    public static String getXxxzlSId(Context context) {
        SdkInitializer.init(context);
        DeviceIdStore.init(context);
        return DeviceIdStore.getXxzlSid();
    }

    /**
     * 获取设备 CID
     */
    public static String getCid(Context context) {
        SdkInitializer.init(context);
        DeviceIdStore.init(context);
        return DeviceIdStore.getCid();
    }

    /**
     * init device id.
     */
    public static void init(final Context context, String appKey, String userId) {

        // A null or empty app key fails here, before any initialization or service start.
        if (TextUtils.isEmpty(appKey)) {
            throw new InvalidParameterException("app key can't be empty");
        }
        SdkInitializer.init(context);
        DeviceIdStore.init(context);
        Logger.log("DeviceIdSDK", "init: device id sdk init");
        Intent intent = new Intent(context, HttpService.class);
        Logger.log("device", "init");
        intent.putExtra(HttpService.EXTRA_UID, userId);
        intent.putExtra(HttpService.EXTRA_APP_KEY, appKey);

        // The service is started from the application context rather than the caller's context.
        // Any exception from startService is swallowed, so init returns normally even when the
        // service did not start.
        try {
            context.getApplicationContext().startService(intent);
        } catch (Exception e) {
        }
    }
}
