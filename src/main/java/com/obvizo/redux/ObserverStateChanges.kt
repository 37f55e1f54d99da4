package com.obvizo.redux

import androidx.lifecycle.Observer

/**
 * Helper class to facilitate the way in which listener can subscribe to Redux object's state change.
 * The goal is to be aware of the previous value and not only the current one.
 */
abstract class ObserverStateChanges<StateData: ObservableData<StateData>>: Observer<StateData> {

    private var previousValue: StateData? = null
    private var currentValue: StateData? = null

    /**
     * Called when the data is changed.
     *
     * @param t The new data
     */
    override fun onChanged(t: StateData) {
        // Cloning the new value keeps the previous snapshot stable even if the same
        // instance is mutated and posted again. On the first change there is no current value, so
        // previous stays null.
        previousValue = currentValue
        currentValue = t.clone()
        // The current value is stored before this check, so a skipped notification still becomes
        // the baseline for the next change.
        if (onShouldNotify(previousValue, currentValue)) {
            onChanged(previousValue, currentValue)
        }
    }

    /**
     * By default a null value is always notified, and otherwise only when its own flag allows it.
     */
    open fun onShouldNotify(previous: StateData?, current: StateData?): Boolean {
        return current == null || current.shouldNotifyChanges
    }

    abstract fun onChanged(previous: StateData?, current: StateData?)
}
