/*
 * When invoked, sets SubmitContentManager.mSubmitStateLive to the captured SubmitState and ignores
 * the scope argument.
 */
package com.obvizo.v2.core.submit.manager

import kotlinx.coroutines.CoroutineScope

internal class SubmitContentManagerPublishStateClosure(
    private val newSubmitState: SubmitState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        SubmitContentManager.mSubmitStateLive.value = newSubmitState
    }
}
