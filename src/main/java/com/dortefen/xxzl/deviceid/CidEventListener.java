/*
 * Receives a broadcast, reads its "cid" string extra and hands it to the subclass through
 * onCidReceived; a missing extra arrives as null.
 */
package com.dortefen.xxzl.deviceid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class CidEventListener extends BroadcastReceiver{

    public abstract void onCidReceived(String cid);

    @Override
    public final void onReceive(Context context, Intent intent) {
        String cid = intent.getStringExtra("cid");

        onCidReceived(cid);

    }
}
