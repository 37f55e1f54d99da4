package com.obvizo.v2.core.common.music.sleepmode.store

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

import com.obvizo.redux.BaseStoreSelector
import com.obvizo.v2.core.data.languages.Languages

/**
 * Each selector maps the shared state through distinctUntilChanged, so observers fire only when
 * the selected value actually changes.
 */
class SleepModeStoreSelector constructor(store: SleepModeStoreManagement) :
    BaseStoreSelector(store) {

    /**
     * Return the remaining time of the sleep mode timer (in ms)
     */
    fun selectorRemainingTime(): LiveData<Long> =
        Transformations.distinctUntilChanged(Transformations.map(SleepModeStoreManagement.stateLiveData) {
            it.remainingTime
        })


    /**
     * Return the remaining time of the sleep mode timer as a countdown string (hours, minutes, seconds)
     */
    fun selectorRemainingTimeString(): LiveData<String> =
        Transformations.distinctUntilChanged(Transformations.map(SleepModeStoreManagement.stateLiveData) {
            // Splits milliseconds into hours, minutes and seconds, truncating each. For example
            // 3,725,000 ms gives 1 h, 2 min, 5 s. Any leftover under a second is dropped.
            Languages.getLivePlusSleepModeCountDown(
                it.remainingTime.div(3600000L).toInt(),
                (it.remainingTime % 3600000L).div(60000).toInt(),
                (it.remainingTime % 3600000L % 60000).div(1000).toInt()
            )
        })

    /**
     * Return the sleep mode timer status (stopped/started)
     */
    fun selectorTimerStatus(): LiveData<TimerStatus> =
        Transformations.distinctUntilChanged(Transformations.map(SleepModeStoreManagement.stateLiveData) {
            it.timerStatus
        })
}
