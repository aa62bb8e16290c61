/*
 * Shows a one-time code with a seconds countdown, driven by lifecycle events: on start it sends
 * the current code, then runs a countdown task that reports rounded-up seconds left and, when it
 * finishes, sends a fresh code with 0 seconds. On stop the task is stopped and dropped. Tick and
 * finish events are ignored unless the lifecycle is at least RESUMED.
 */
package com.dortefen.authenticator.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.dortefen.authenticator.auth.TotpClock
import com.dortefen.authenticator.auth.TotpCountdownTask
import com.dortefen.authenticator.auth.TotpCounter
import com.dortefen.authenticator.util.AppLogger
import kotlin.math.ceil

class TotpLifecycle(val lifecycle: Lifecycle,val callback: Callback): LifecycleObserver {

    private val TOTP_COUNTDOWN_REFRESH_PERIOD = 100L
    private val mTotpCounter: TotpCounter
    private var mTotpCountdownTask : TotpCountdownTask? = null
    private var mTotpClock: TotpClock
    /**
     * The counter and clock are read from this source once, so every countdown task created later
     * shares them.
     */
    private val mProvider: TotpSource = DbHolder.source()

    init {
        mTotpCounter = mProvider.counter()
        mTotpClock = mProvider.clock()
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start(){
        AppLogger.log("Code start")
        // The -1 seconds value marks this first callback as carrying only the code.
        callback.onTimeChange(-1,mProvider.code)
        updateCodesAndStartTotpCountdownTask()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop(){
        AppLogger.log("Code stop")
        stop()

    }
    private fun stop() {
        mTotpCountdownTask?.stop()
        mTotpCountdownTask = null
    }


    private fun updateCodesAndStartTotpCountdownTask() {
        // Stopping first keeps a repeated start from leaving two tasks running.
        stop()
        mTotpCountdownTask = TotpCountdownTask(
            mTotpCounter, mTotpClock, TOTP_COUNTDOWN_REFRESH_PERIOD)
        mTotpCountdownTask?.tickListener = object : TotpCountdownTask.TickListener {
            override fun onTick(millisUntilFinished: Long) {
                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    return
                }
                // Rounds up, so 1500 or 1001 gives 2 and 1000 gives 1; ticks send a null code.
                callback.onTimeChange(ceil(millisUntilFinished / 1000.0).toInt(),null)
            }

            override fun onFinish() {
                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                    return
                }
                callback.onTimeChange(0,mProvider.code)
            }
        }
        mTotpCountdownTask?.start()
    }

    interface Callback {
        fun onTimeChange(second: Int,code: String?)
    }

}
