/*
 * Converts between seconds and milliseconds; millisToSeconds drops the remainder, so 1999 ms
 * becomes 1 s.
 */
package com.dortefen.authenticator.totp;

public class Utilities {

    public static long secondsToMillis(long seconds) {
        return seconds * 1000;
    }

    public static long millisToSeconds(long millis) {
        return millis / 1000;
    }
}
