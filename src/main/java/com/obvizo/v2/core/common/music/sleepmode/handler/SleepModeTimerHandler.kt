/*
 * Runs the sleep-mode countdown: a single shared CountDownTimer, replaced on every initTimer call,
 * reports the milliseconds left to the sleep-mode store once a second and tells it when time is
 * up.
 */
package com.obvizo.v2.core.common.music.sleepmode.handler

import android.os.CountDownTimer
import com.obvizo.v2.core.common.music.sleepmode.store.Actions
import com.obvizo.v2.core.common.music.sleepmode.store.SleepModeStoreManagement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object SleepModeTimerHandler {

    private const val COUNTDOWN_INTERVAL = 1000L // in millis

    private var mCountDownTimer: CountDownTimer? = null

    fun initTimer(time: Long) {
        // Cancels any earlier countdown first, so starting 30 minutes and then 10 leaves only the
        // 10-minute timer feeding the store.
        stopTimer()

        mCountDownTimer = object : CountDownTimer(time, COUNTDOWN_INTERVAL) {
            override fun onFinish() {
                SleepModeStoreManagement.dispatchAsyncAction(Actions.OnTimerFinished())
            }

            override fun onTick(millisUntilFinished: Long) {
                CoroutineScope(Dispatchers.Main).launch {
                    SleepModeStoreManagement.dispatchSynchAction(
                        Actions.UpdateRemainingTime(
                            millisUntilFinished
                        )
                    )
                }
            }
        }.start()
    }

    fun stopTimer() {
        mCountDownTimer?.cancel()
    }
}
