package com.dortefen.authenticator.auth

/** Counts TOTP time steps: the value at a time is the number of whole steps since the epoch. */
class TotpCounter(val timeStep: Long) {
    fun getValueAtTime(millis: Long): Long = Math.floorDiv(millis, timeStep * 1000)

    fun getValueStartTime(value: Long): Long = value * timeStep * 1000
}
