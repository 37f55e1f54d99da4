/*
 * Caller-facing helpers that wrap start and stop requests in actions and dispatch them
 * asynchronously to the sleep-mode store.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

object SleepModeStoreDispatcher {
    fun startTimer(time: Long) {
        SleepModeStoreManagement.dispatchAsyncAction(Actions.StartTimer(time))
    }

    fun stopTimer() {
        SleepModeStoreManagement.dispatchAsyncAction(Actions.StopTimer())
    }
}
