/*
 * Keeps states by integer key in a sparse array and applies a state's style when the current key
 * is set or refreshed.
 */
package com.obvizo.gbuikit.states

import android.util.SparseArray
import androidx.core.util.putAll

@Suppress("unused")
class GBUIStateHandler(states: SparseArray<GBUIState>) {

    companion object

    private var statesList: SparseArray<GBUIState> = SparseArray()

    private var lastState = 0

    var currentState: Int = -1
        set(value) {
            field = value
            // The style is applied with false only when a state exists for the new key. Otherwise
            // the key still changes, but the last state stays as it was.
            if (statesList.indexOfKey(currentState) >= 0) {
                lastState = currentState
                statesList[lastState].applyStateStyle(false)
            }
        }

    init {
        statesList.putAll(states)
    }

    fun putAllStates(newStates: SparseArray<GBUIState>) {
        val len = newStates.size()
        for (i in 0 until len) {
            putState(newStates.keyAt(i), newStates.valueAt(i))
        }
    }

    fun putState(key: Int, state: GBUIState) = statesList.put(key, state)


    fun updateCurrentState() {
        if (statesList.indexOfKey(currentState) >= 0) {
            // Refreshing passes true.
            statesList[currentState].applyStateStyle(true)
        }
    }
}
