/*
 * Shows a time-based one-time code for the fixed account "admin", together with a countdown
 * indicator and the stored serial. onCreate copies the key saved in preferences into AccountDb as
 * a TOTP account and gets the OTP provider and clock from DependencyInjector. It then opens
 * binding when no "isbind" preference exists and the launch was not from SMS. Between onStart and
 * onStop a TotpCountdownTask ticks every 100 ms to move the indicator, and it recomputes the code
 * whenever the time step changes. If binding returns while "isbind" is still empty, the saved key
 * and serial are cleared and the screen closes.
 */
package com.dortefen.authenticator.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortefen.android.lib.util.commons.LogUtil;
import com.dortefen.android.lib.util.commons.StringUtils;
import com.dortefen.authenticator.R;
import com.dortefen.authenticator.db.AccountDb;
import com.dortefen.authenticator.timesync.SyncNowActivity;
import com.dortefen.authenticator.totp.OtpSource;
import com.dortefen.authenticator.totp.OtpSourceException;
import com.dortefen.authenticator.totp.TotpClock;
import com.dortefen.authenticator.totp.TotpCountdownTask;
import com.dortefen.authenticator.totp.TotpCounter;
import com.dortefen.authenticator.totp.Utilities;
import com.dortefen.authenticator.util.DependencyInjector;
import com.dortefen.authenticator.util.SharePersistentUtils;
import com.dortefen.authenticator.view.CountdownIndicator;

public class VerificationCodeActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = LogUtil.makeLogTag(VerificationCodeActivity.class);

    /**
     * Tick interval in milliseconds given to TotpCountdownTask, so countdown callbacks arrive
     * about ten times a second.
     */
    private static final long TOTP_COUNTDOWN_REFRESH_PERIOD = 100;
    /**
     * Time step in seconds for TotpCounter; the indicator phase is measured against it, as 30 s
     * gives 30000 ms.
     */
    public static final int DEFAULT_INTERVAL = 30;

    /**
     * Request code for BindUserActivity; onActivityResult acts only on results carrying this code.
     */
    public static final int BIND_REQUEST_CODE = 11;

    private OtpSource mOtpProvider;
    private TotpCounter mTotpCounter;
    private TotpClock mTotpClock;

    private TotpCountdownTask mTotpCountdownTask;
    private double mTotpCountdownPhase;
    private AccountDb mAccountDb;

    CountdownIndicator mCountdownIndicator;
    TextView mVerificationCodeTextView;
    TextView mVerificationSerialTextView;

    Button mClearButton;

    /**
     * Setting fromSms to true stops onCreate from opening the bind screen on its own.
     */
    public static void startActivity(Context context, boolean fromSms) {
        Intent intent = new Intent();
        intent.putExtra("fromsms", fromSms);
        intent.setClass(context, VerificationCodeActivity.class);
        context.startActivity(intent);
    }
    
    /**
     * Expects the serial at arr[0] and the key at arr[1]. An array shorter than two throws.
     * onCreate reads the key back and onResume reads the serial back.
     */
    public static void saveSerialAndKey(final Context context, String[] arr) {
        final String serial = arr[0];
        final String key = arr[1];
        Log.d(TAG, "serial = " + serial);
        SharePersistentUtils.savePerference(context,
                "verification_key",
                key);
        SharePersistentUtils.savePerference(context,
                "verification_serial",
                serial);
    }

    /**
     * Single account name under which the key is stored in AccountDb and codes are requested.
     */
    public static final String account = "admin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wuba_verificationcode);

        ////////////init views//////////////////////////////////////////////

        mCountdownIndicator = (CountdownIndicator) findViewById(R.id.countdown_icon);
        mVerificationCodeTextView = (TextView) findViewById(R.id.verificationcode_textview);
        mVerificationSerialTextView = (TextView) findViewById(R.id.info_showserial_textview);

        mClearButton = (Button) findViewById(R.id.clear_button);
        mClearButton.setOnClickListener(this);

        ////////////init views//////////////////////////////////////////////
        mAccountDb = DependencyInjector.getAccountDb();
        String key = SharePersistentUtils.getPerference(this,
                "verification_key");
        // Runs on every creation, so the latest saved key replaces the secret of the "admin" row,
        // or inserts that row, before any code is computed.
        mAccountDb.update(account, key, account, AccountDb.OtpType.TOTP, AccountDb.DEFAULT_HOTP_COUNTER, false);

        mOtpProvider = DependencyInjector.getOtpProvider();
		mTotpCounter = new TotpCounter(DEFAULT_INTERVAL);
        mTotpClock = DependencyInjector.getTotpClock();
        
        final boolean fromsms = getIntent().getBooleanExtra("fromsms", false);
        
        Log.d("liunz", "isfromsms----  " + fromsms);
        Log.d("liunz", "isbind ----  " + SharePersistentUtils.getPerference(this,
                "isbind"));
        // Starts binding only when StringUtils reports "isbind" empty and the intent did not come
        // from SMS.
        if (StringUtils.isEmpty(SharePersistentUtils.getPerference(this,
                "isbind"))
                && !fromsms) {
            BindUserActivity.startActivity(this, BIND_REQUEST_CODE);
        }

        
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Started on every onStart and stopped in onStop, so the task runs only while the screen
        // is visible.
        updateCodesAndStartTotpCountdownTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            String serial = SharePersistentUtils.getPerference(this,
                    "verification_serial");
            // The position and computeHotp arguments have no effect, because computeAndDisplayPin
            // ignores them.
            PinInfo pinInfo = computeAndDisplayPin(account, 0, true);
            mVerificationCodeTextView.setText(pinInfo.pin);
            mVerificationSerialTextView.setText(serial);

            
           
        } catch (OtpSourceException e) {
            Log.e(TAG, "", e);
            Log.d(TAG, "pin exception ");
        }
    }

    @Override
    protected void onStop() {
        stopTotpCountdownTask();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The clear button leaves for HomeActivity and finishes this screen, so back does not
            // return here.
            case R.id.clear_button: {
              
                HomeActivity.startActivity(this);
                finish();
            }
                
                break;
            default:
                break;
        }
    }

    private void updateCodesAndStartTotpCountdownTask() {
      
        // Stopping any earlier task first keeps a single task and listener driving the views.
        stopTotpCountdownTask();
        mTotpCountdownTask = new TotpCountdownTask(mTotpCounter, mTotpClock, TOTP_COUNTDOWN_REFRESH_PERIOD);
        mTotpCountdownTask.setListener(new TotpCountdownTask.Listener() {
            @Override
            public void onTotpCountdown(long millisRemaining) {
                // Skips view updates once the activity is finishing, because the callbacks can
                // still arrive during teardown.
                if (isFinishing()) {
                    // No need to reach to this even because the Activity is finishing anyway
                    return;
                }
                setTotpCountdownPhase(millisRemaining);
            }

            @Override
            public void onTotpCounterValueChanged() {
                if (isFinishing()) {
                    // No need to reach to this even because the Activity is finishing anyway
                    return;
                }
                refreshVerificationCodes();
            }
        });
        mTotpCountdownTask.startAndNotifyListener();
    }

    private void stopTotpCountdownTask() {
        if (mTotpCountdownTask != null) {
            mTotpCountdownTask.stop();
            mTotpCountdownTask = null;
        }
    }
    
    private void setTotpCountdownPhase(double phase) {
    	// Converts the remaining milliseconds into a fraction of the step. For example, 12000 ms
    	// left out of 30000 ms gives 0.4.
    	phase = (phase / Utilities.secondsToMillis(mTotpCounter.getTimeStep()));
        mTotpCountdownPhase = phase;
        updateCountdownIndicators();
    }

    private void refreshVerificationCodes() {
        try {
            // If generation throws, the trace is printed and the previous code stays on screen.
            mVerificationCodeTextView.setText(computeAndDisplayPin(account, 0, true).pin);
            
        } catch (OtpSourceException e) {
            e.printStackTrace();
        }
        // After a new code is shown the indicator is reset to a full step, 30000/30000 = 1.0,
        // until the next tick.
        setTotpCountdownPhase(Utilities.secondsToMillis(mTotpCounter.getTimeStep()));
    }

    private void updateCountdownIndicators() {
    	mCountdownIndicator.setPhase(mTotpCountdownPhase);
    	
    }

    /**
     * Fills only user and pin; the pin comes from the OTP provider's getNextCode for the given
     * user.
     */
    public PinInfo computeAndDisplayPin(String user, int position, boolean computeHotp)
            throws OtpSourceException {
        PinInfo currentPin = new PinInfo();

        currentPin.user = user;
        currentPin.pin = mOtpProvider.getNextCode(user);

        return currentPin;
    }

    private static class PinInfo {
        private boolean isHotp;
        private boolean hotpCodeGenerationAllowed;
        private String pin;
        private String user;

        private PinInfo() {
            isHotp = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1 (time sync) and 2 (bind user) are the values that onOptionsItemSelected
        // dispatches on.
        menu.add(0, 1, 1, "时间同步");
        menu.add(0, 2, 2, "绑定用户");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            SyncNowActivity.startActivity(this);
        } else if (item.getItemId() == 2) {
            BindUserActivity.startActivity(this, BIND_REQUEST_CODE);
        }
        // Returns true for every item, including unknown ids, so the selection is always treated
        // as handled.
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Checks the "isbind" preference rather than resultCode. A binding that did not record
        // "isbind" wipes the key and serial and closes this screen.
        if (requestCode == BIND_REQUEST_CODE && StringUtils.isEmpty(SharePersistentUtils
                .getPerference(this, "isbind"))) {
            SharePersistentUtils.savePerference(this, "verification_key", null);
            SharePersistentUtils.savePerference(this, "verification_serial",
                    null);
            finish();
        }
    }
}
