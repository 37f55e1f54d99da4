/*
 * Actions the sleep-mode store handles: start with a duration in milliseconds, stop, countdown
 * finished, and remaining-time update.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

import com.obvizo.redux.BaseActionStore

object Actions {
    data class StartTimer(val time: Long): BaseActionStore()
    class StopTimer : BaseActionStore()

    class OnTimerFinished : BaseActionStore()

    data class UpdateRemainingTime(val timeRemaining : Long): BaseActionStore()
}
