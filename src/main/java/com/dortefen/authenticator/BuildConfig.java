package com.dortefen.authenticator;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
