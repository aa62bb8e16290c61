package com.dortefen.authenticator.util;

import android.content.Context;

import com.dortefen.authenticator.db.AccountDb;
import com.dortefen.authenticator.totp.OtpProvider;
import com.dortefen.authenticator.totp.OtpSource;
import com.dortefen.authenticator.totp.TotpClock;

/** Hands the older screens their shared objects, made once for the application. */
public class DependencyInjector {
    private static Context sContext;
    private static AccountDb sAccountDb;
    private static TotpClock sTotpClock;
    private static OtpSource sOtpProvider;
    private static StartActivityListener sStartActivityListener;

    /** Keeps an existing configuration; otherwise sets up the production objects. */
    public static synchronized void configureForProductionIfNotConfigured(Context context) {
        if (sContext != null) {
            return;
        }
        sContext = context;
    }

    public static synchronized AccountDb getAccountDb() {
        if (sAccountDb == null) {
            sAccountDb = new AccountDb(sContext);
        }
        return sAccountDb;
    }

    public static synchronized TotpClock getTotpClock() {
        if (sTotpClock == null) {
            sTotpClock = new TotpClock(sContext);
        }
        return sTotpClock;
    }

    public static synchronized OtpSource getOtpProvider() {
        if (sOtpProvider == null) {
            sOtpProvider = new OtpProvider(getAccountDb(), getTotpClock());
        }
        return sOtpProvider;
    }

    /** The listener that may take over the older screens' launches; none in production. */
    public static synchronized StartActivityListener getStartActivityListener() {
        return sStartActivityListener;
    }
}
