package com.obvizo.redux

/**
 * Represents every object that the LiveData expects to share with subscribers.
 *
 * The flag [shouldNotifyChanges] tells the observers whether this value has to be notified.
 */
abstract class ObservableData<StateType>(val shouldNotifyChanges: Boolean = true) {
    companion object {
        private val TAG = "ObservableData"
    }

    /**
     * Implementations return an independent copy, so the observer can keep it as the previous
     * value after the live instance changes.
     */
    abstract fun clone(): StateType
}
