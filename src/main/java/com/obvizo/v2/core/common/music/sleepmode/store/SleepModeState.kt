/*
 * Store snapshot of milliseconds left and timer status; clone returns a data-class copy as a
 * separate instance.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

import com.obvizo.redux.ObservableData

data class SleepModeState (
    val remainingTime: Long,
    val timerStatus: TimerStatus) : ObservableData<SleepModeState>() {

    override fun clone(): SleepModeState {
        return this.copy()
    }
}
