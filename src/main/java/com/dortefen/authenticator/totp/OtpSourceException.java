package com.dortefen.authenticator.totp;

/** A code that could not be made: an unknown account or an unusable secret. */
public class OtpSourceException extends Exception {

    public OtpSourceException(String message) {
        super(message);
    }
}
