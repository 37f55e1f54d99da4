package com.obvizo.gbuikit.states

/**
 * Defined each transition (start and target) and use them in [GBUIStatefulV2].
 * @param statefulView : The [GBUIStatefulV2] to which you are applying this transition.
 */
abstract class GBUIStateTransition<T>(protected val statefulView: T) {

    /**
     * Return the starting state ID.
     */
    abstract val startingStateId: Int

    /**
     * Return the target state ID.
     */
    abstract val targetStateId: Int

    /**
     * Apply the transition when moving from the starting state to the target state.
     */

    abstract fun applyTransition()

}
