package com.dortefen.xxzl.deviceid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A BroadcastReceiver used to listen {@link DeviceIdSDK#INTENT_DEVICE_ID}
 *
 */
public abstract class UpdateListener extends BroadcastReceiver {

    /**
     * Receive device id update event
     *
     * @param deviceId new device id
     * @param smartId new Smart Id
     */
    public abstract void onDeviceIdUpdated(String deviceId, String smartId);

    /**
     * Final, so subclasses only get the "deviceId" and "smartId" extras; either is null if the
     * broadcast omits it.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        String deviceId = intent.getStringExtra("deviceId");
        String smartId = intent.getStringExtra("smartId");

        onDeviceIdUpdated(deviceId, smartId);
    }

}
