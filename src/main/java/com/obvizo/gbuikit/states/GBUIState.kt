package com.obvizo.gbuikit.states

/**
 * A visual state of a view handled by a [GBUIStateHandler] (normal, focused, disabled...).
 */
abstract class GBUIState {

    /**
     * Draws the view in this state.
     *
     * @param isRefresh true when the current state is drawn again (a color changed), false when
     * the view just entered this state
     */
    abstract fun applyStateStyle(isRefresh: Boolean)
}
