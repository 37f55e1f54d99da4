/*
 * Captures author, text and section as a suspend function that forwards them to
 * SubmitContentManager.submitItem with item type TEXT.
 */
package com.obvizo.v2.core.submit.manager

import kotlinx.coroutines.CoroutineScope

internal class SubmitContentManagerDoSubmitTextClosure(
    private val author: String,
    private val text: String,
    private val sectionId: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        SubmitContentManager.submitItem(author, text, sectionId, SubmitItemType.TEXT)
    }
}
