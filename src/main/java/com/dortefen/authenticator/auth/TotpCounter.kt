package com.dortefen.authenticator.auth

/** The TOTP step counter (values at times in seconds), shared with the older code screen. */
typealias TotpCounter = com.dortefen.authenticator.totp.TotpCounter
