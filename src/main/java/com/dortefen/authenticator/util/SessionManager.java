package com.dortefen.authenticator.util;

import java.util.HashMap;
import java.util.Map;

/** What one run of the bind flow has learnt, such as the verified phone, until it is cleared. */
public class SessionManager {
    private static final SessionManager sInstance = new SessionManager();
    private final Map<String, String> mValues = new HashMap<String, String>();

    public static SessionManager getInstance() {
        return sInstance;
    }

    public synchronized void put(String key, String value) {
        mValues.put(key, value);
    }

    public synchronized String get(String key) {
        return mValues.get(key);
    }

    public synchronized void clear() {
        mValues.clear();
    }
}
