/*
 * Splash screen shown at launch. onCreate posts ONCREATE_INIT to the handler, which starts a
 * thread that sleeps one second and then calls onInitFinish. onInitFinish opens HomeActivity when
 * no verification_key preference is stored and VerificationCodeActivity otherwise, then finishes
 * the splash so it is not left in the back stack.
 */
package com.dortefen.authenticator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.dortefen.android.lib.util.commons.LogUtil;
import com.dortefen.android.lib.util.commons.StringUtils;
import com.dortefen.android.lib.util.file.FileUtils;
import com.dortefen.authenticator.R;
import com.dortefen.authenticator.util.SharePersistentUtils;

/**
 * 欢迎画面，做一些初始化的工作
 */
public class LaunchActivity extends BaseActivity {
    private static final String TAG = LogUtil.makeLogTag(LaunchActivity.class);

    private static final int ONCREATE_INIT = 2;

    boolean misFirstInit = false;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // ONCREATE_INIT is the only message handled; any other what value is ignored.
            if (msg.what == ONCREATE_INIT) {
                new Thread() {
                    @Override
                    public void run() {

                        try {
                            // The sleep runs on its own thread, so the main thread keeps drawing
                            // the splash for about a second. If the sleep is interrupted, the
                            // exception is printed and onInitFinish is never reached.
                            sleep(1000);

                            onInitFinish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }.start();
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, " LaunchActivity onCreate...");

        setContentView(R.layout.wuba_launch);

        handler.sendEmptyMessage(ONCREATE_INIT);
    }

    /**
     * 提示用户没有闪存和sd卡的提示
     */
    private void hintUserDisk() {
        // Any state other than MEDIA_MOUNTED, including read-only mounting, counts as unusable
        // external storage, and only then is internal free space checked.
        String sdcardState = Environment.getExternalStorageState();

        // 如果sd卡不可用且内部空间不足，提示用户
        if (!Environment.MEDIA_MOUNTED.equals(sdcardState)) {
            long capability = FileUtils.getCapability(this.getFilesDir());
            if (capability <= 500) {
                Toast.makeText(this, "没有闪存或SD卡，可能看不", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void onInitFinish() {
        Intent intent = new Intent();
        Log.d("liunz", " CodeConstant.KEY) is empty = " + StringUtils.isEmpty(SharePersistentUtils.getPerference(this,"verification_key")));
        // A stored key means setup was completed before, so the user goes straight to the code
        // screen; otherwise setup starts again from HomeActivity.
        if (StringUtils.isEmpty(SharePersistentUtils.getPerference(this,"verification_key"))) {
            Log.d("liunz", "jump to home");
            intent.setClass(this, HomeActivity.class);
        } else {
            Log.d("liunz", "jump to VerificationCodeActivity");
            intent.setClass(this, VerificationCodeActivity.class);
        }
        // Goes through the startActivity override in BaseActivity, so a registered listener can
        // take over the launch.
        startActivity(intent);
        Log.d(TAG, "onInitFinish()****");
        finish();
    }

}
