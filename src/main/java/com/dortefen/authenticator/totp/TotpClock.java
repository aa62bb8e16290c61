package com.dortefen.authenticator.totp;

import android.content.Context;
import android.content.SharedPreferences;

/** The system clock, corrected by the offset found by time sync; the offset is kept. */
public class TotpClock {
    private static final String PREF_KEY_OFFSET = "totp_time_offset";
    private final SharedPreferences mPrefs;

    public TotpClock(Context context) {
        mPrefs = context.getSharedPreferences("totp_clock", Context.MODE_PRIVATE);
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis() + getTimeCorrectionMillis();
    }

    public long getTimeCorrectionMillis() {
        return mPrefs.getLong(PREF_KEY_OFFSET, 0);
    }

    public void setTimeCorrectionMillis(long millis) {
        mPrefs.edit().putLong(PREF_KEY_OFFSET, millis).commit();
    }
}
