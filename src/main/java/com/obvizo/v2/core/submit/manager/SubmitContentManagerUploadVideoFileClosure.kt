/*
 * Captures a file plus its author, text and section as a suspend function. Invoking it hands them
 * to SubmitContentManager.doUploadFile as a VIDEO item and ignores the scope.
 */
package com.obvizo.v2.core.submit.manager

import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import kotlinx.coroutines.CoroutineScope

internal class SubmitContentManagerUploadVideoFileClosure(
    private val fileToUpload: GBFileToUpload,
    private val author: String,
    private val text: String,
    private val sectionId: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        SubmitContentManager.doUploadFile(fileToUpload, SubmitItemType.VIDEO, author, text, sectionId)
    }
}
