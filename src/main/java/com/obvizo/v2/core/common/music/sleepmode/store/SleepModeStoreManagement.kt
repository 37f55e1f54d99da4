/*
 * Holds sleep-mode state and wires its actions to work. reduce sets the timer status and remaining
 * time, while mapSideEffects starts the countdown on StartTimer, cancels it on StopTimer and stops
 * sound playback on OnTimerFinished. The countdown handler closes the loop by dispatching
 * UpdateRemainingTime each second and OnTimerFinished at the end.
 */
package com.obvizo.v2.core.common.music.sleepmode.store

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.sleepmode.handler.SleepModeTimerHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SleepModeStoreManagement : BaseStoreManagement<SleepModeState, SleepModeStoreSelector>() {
    override fun initializeState(): SleepModeState {
        // Starts with no time left and STOPPED, so observers see an idle timer before any
        // StartTimer.
        return SleepModeState(0L,TimerStatus.STOPPED)
    }

    override fun getStoreId(): String = "SleepModeStoreManagement"

    /**
     * Only the three control actions get a side effect; UpdateRemainingTime and any other action
     * return null here.
     */
    override fun mapSideEffects(action: BaseActionStore): BaseSideEffect<*, SleepModeState>? {
        return if (action is Actions.StartTimer) {
            object : BaseSideEffect<Actions.StartTimer, SleepModeState>() {
                override suspend fun run(
                    action: Actions.StartTimer,
                    state: SleepModeState?
                ): BaseActionStore? {
                    // The timer is created on the main dispatcher so its tick and finish callbacks
                    // run on the main looper.
                    withContext(Dispatchers.Main) {
                        SleepModeTimerHandler.initTimer(action.time)
                    }
                    return action
                }
            }
        }
        else if (action is Actions.StopTimer) {
            object : BaseSideEffect<Actions.StopTimer, SleepModeState>() {
                override suspend fun run(
                    action: Actions.StopTimer,
                    state: SleepModeState?
                ): BaseActionStore? {
                    // Does nothing if no timer was ever started, since the field is still null.
                    SleepModeTimerHandler.stopTimer()
                    return action
                }
            }
        }
        else if (action is Actions.OnTimerFinished) {
            object : BaseSideEffect<Actions.OnTimerFinished, SleepModeState>() {
                override suspend fun run(
                    action: Actions.OnTimerFinished,
                    state: SleepModeState?
                ): BaseActionStore? {
                    withContext(Dispatchers.Main) {
                        GBSoundPlayerManager.stop()
                    }
                    return action
                }
            }
        } else {
            null
        }
    }

    override fun reduce(
        state: SleepModeState?,
        action: BaseActionStore
    ): SleepModeState? {
        // StartTimer only flips the status; remainingTime keeps its old value until the first tick
        // reports the new one. A null state gives null here.
        return if (action is Actions.StartTimer){
            state?.copy(timerStatus = TimerStatus.STARTED)
        } else if (action is Actions.StopTimer || action is Actions.OnTimerFinished) {
            state?.copy(timerStatus = TimerStatus.STOPPED)
        } else if (action is Actions.UpdateRemainingTime && state!= null){
            state.copy(remainingTime = action.timeRemaining)
        } else {
            null
        }
    }

    override fun factorySelectorStore(): SleepModeStoreSelector {
        return SleepModeStoreSelector(this)
    }

}
