/*
 * Suspending handler for an action and optional state that may return another action.
 */
package com.obvizo.redux

abstract class BaseSideEffect<ActionType : BaseActionStore, StateType> {
    abstract suspend fun run(action: ActionType, state: StateType?): BaseActionStore?
}
