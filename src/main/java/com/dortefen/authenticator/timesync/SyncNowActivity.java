/*
 * Shows a status line while a pool thread fetches the server time. It stores the difference from
 * local time as the code clock's correction, then posts the outcome to the main thread for
 * display.
 */
package com.dortefen.authenticator.timesync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.dortefen.android.lib.util.commons.ThreadPoolManager;
import com.dortefen.authenticator.R;
import com.dortefen.authenticator.activity.BaseActivity;
import com.dortefen.authenticator.http.HttpUtils;
import com.dortefen.authenticator.totp.TotpClock;
import com.dortefen.authenticator.util.DependencyInjector;

/** Time sync: reads the server's time and corrects the code clock by the difference. */
public class SyncNowActivity extends BaseActivity {

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SyncNowActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timesync);
        final TextView status = (TextView) findViewById(R.id.sync_status);
        status.setText("正在同步时间…");
        ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {
            @Override
            public void run() {
                String text;
                try {
                    long before = System.currentTimeMillis();
                    // The reply is read as milliseconds, like currentTimeMillis. A network or
                    // parse failure jumps to the catch before the correction is set, so the stored
                    // correction stays as it was.
                    long server = Long.parseLong(HttpUtils.getInstance(SyncNowActivity.this).getNetTime().trim());
                    // Local time is taken as the midpoint of the request; e.g. sent at 1000 and
                    // answered at 1400 gives 1200.
                    long local = (before + System.currentTimeMillis()) / 2;
                    TotpClock clock = DependencyInjector.getTotpClock();
                    // The correction replaces the stored one, since local comes from the
                    // uncorrected system clock. E.g. server 1005000 and local 1000000 store 5000,
                    // and the message shows 5 seconds by integer division.
                    clock.setTimeCorrectionMillis(server - local);
                    text = "时间已同步，校正 " + (server - local) / 1000 + " 秒";
                } catch (Exception e) {
                    text = "时间同步失败，请检查网络";
                }
                final String result = text;
                // Views may only be changed on the main thread, hence the post from the pool
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        status.setText(result);
                    }
                });
            }
        });
    }
}
