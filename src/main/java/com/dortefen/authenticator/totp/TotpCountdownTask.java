/*
 * Repeats on the main looper until stop is called. Each run reads the corrected clock and tells
 * the listener when the step has changed. It then reports the milliseconds left before the next
 * step and posts itself again after the refresh period.
 */
package com.dortefen.authenticator.totp;

import android.os.Handler;
import android.os.Looper;

/** Reports, every refresh period, the time left in the TOTP step, and each change of step. */
public class TotpCountdownTask implements Runnable {
    private final TotpCounter mCounter;
    private final TotpClock mClock;
    private final long mRefreshPeriodMillis;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts at Long.MIN_VALUE so that the first run counts as a change of step.
     */
    private long mLastValue = Long.MIN_VALUE;
    private Listener mListener;
    private boolean mStopped;

    public interface Listener {
        void onTotpCountdown(long millisRemaining);

        void onTotpCounterValueChanged();
    }

    public TotpCountdownTask(TotpCounter counter, TotpClock clock, long refreshPeriodMillis) {
        mCounter = counter;
        mClock = clock;
        mRefreshPeriodMillis = refreshPeriodMillis;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void startAndNotifyListener() {
        mStopped = false;
        run();
    }

    public void stop() {
        mStopped = true;
        mHandler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // stop sets this flag as well as removing callbacks, so a run already dispatched returns
        // without reposting.
        if (mStopped) {
            return;
        }
        long now = mClock.currentTimeMillis();
        long value = mCounter.getValueAtTime(Utilities.millisToSeconds(now));
        if (mListener != null) {
            if (value != mLastValue) {
                mLastValue = value;
                mListener.onTotpCounterValueChanged();
            }
            // Remaining time is the next step's start minus now; with 30-second steps, now = 95000
            // ms is step 3, step 4 starts at 120 s, so 25000 ms remain.
            mListener.onTotpCountdown(Utilities.secondsToMillis(mCounter.getValueStartTime(value + 1)) - now);
        }
        mHandler.postDelayed(this, mRefreshPeriodMillis);
    }
}
