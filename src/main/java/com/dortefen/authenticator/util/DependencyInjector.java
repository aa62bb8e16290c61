package com.dortefen.authenticator.util;

import android.content.Context;

import com.dortefen.authenticator.db.AccountDb;

/** Hands the older screens their shared objects, made once for the application. */
public class DependencyInjector {
    private static Context sContext;
    private static AccountDb sAccountDb;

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
}
