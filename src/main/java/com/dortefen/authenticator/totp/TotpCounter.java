package com.dortefen.authenticator.totp;

/** Counts TOTP time steps: the value at a time (in seconds) is the whole steps since the epoch. */
public class TotpCounter {
    private final long mTimeStep;

    public TotpCounter(long timeStep) {
        mTimeStep = timeStep;
    }

    public long getTimeStep() {
        return mTimeStep;
    }

    public long getValueAtTime(long time) {
        return Math.floorDiv(time, mTimeStep);
    }

    public long getValueStartTime(long value) {
        return value * mTimeStep;
    }
}
