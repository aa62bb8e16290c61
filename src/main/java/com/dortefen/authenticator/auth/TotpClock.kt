package com.dortefen.authenticator.auth

/** The system clock, corrected by the offset from the server's time. */
class TotpClock {
    var offsetMillis: Long = 0

    fun currentTimeMillis(): Long = System.currentTimeMillis() + offsetMillis
}
