/*
 * Runs on the main looper and reposts itself every refreshPeriod ms between start and stop.
 */
package com.dortefen.authenticator.auth

import android.os.Handler
import android.os.Looper

/**
 * Ticks every refresh period with the time left in the current TOTP step, and reports each step's
 * end.
 */
class TotpCountdownTask(
    private val counter: TotpCounter,
    private val clock: TotpClock,
    private val refreshPeriod: Long
) : Runnable {
    interface TickListener {
        fun onTick(millisUntilFinished: Long)
        fun onFinish()
    }

    var tickListener: TickListener? = null
    private val handler = Handler(Looper.getMainLooper())
    private var lastValue = Long.MIN_VALUE
    private var stopped = true

    fun start() {
        stopped = false
        // Recording the current step first makes the first run tick instead of reporting a step
        // end.
        lastValue = counter.getValueAtTime(clock.currentTimeMillis() / 1000)
        run()
    }

    fun stop() {
        stopped = true
        handler.removeCallbacks(this)
    }

    override fun run() {
        // A run that was already taken from the queue when stop was called ends here.
        if (stopped) return
        val now = clock.currentTimeMillis()
        val value = counter.getValueAtTime(now / 1000)
        if (value != lastValue) {
            lastValue = value
            tickListener?.onFinish()
        } else {
            // The counter works in seconds and this code in ms: if the next step starts at 60 s
            // and now is 45200 ms, onTick gets 14800.
            tickListener?.onTick(counter.getValueStartTime(value + 1) * 1000 - now)
        }
        handler.postDelayed(this, refreshPeriod)
    }
}
