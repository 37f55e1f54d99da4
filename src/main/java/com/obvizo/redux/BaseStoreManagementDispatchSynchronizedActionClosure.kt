/*
 * Dispatches a batch of synchronized actions through one store in list order, as a suspend
 * function that takes a coroutine scope.
 */
package com.obvizo.redux

import kotlinx.coroutines.CoroutineScope

internal class BaseStoreManagementDispatchSynchronizedActionClosure(
    private val actions: GenericActions.SynchronizedActions,
    private val management: BaseStoreManagement<*, *>
) : suspend (CoroutineScope) -> Unit {

    /** Dispatches the synchronized actions one after the other */
    override suspend fun invoke(scope: CoroutineScope) {
        val iterator: Iterator<BaseActionStore> = actions.actions.iterator()
        while (iterator.hasNext()) {
            // Suspends until this action is reduced and posted to actionsFlow, so the next action
            // starts only after that.
            management.dispatchSynchAction(iterator.next())
        }
    }
}
