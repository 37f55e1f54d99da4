package com.obvizo.gbuikit.states

/**
 * Implement to the [GBUIStateController] will manage the state transitions of your UI component.
 */
@Suppress("UNCHECKED_CAST")
interface GBUIStatefulV2<T> {

    /**
     * Return the different states of your stateful UI component.
     */
    val states: List<GBUIStateV2<T>>

    /**
     * Return the transitions map of your stateful UI component.
     */
    val transitions: GBUIStateTransitionMap<T>

    /**
     * Callback when the state changes.
     */
    fun onStateChanged(previousStateId: Int, newStateId: Int)

}
