/*
 * Holds one process-wide submission state in LiveData and drives text, photo and video submissions
 * through it. Each submit method first publishes IN_PROGRESS with progress 0 for its item type,
 * then launches its work on the IO dispatcher. For files, the upload listener feeds percentages
 * into updateState, and doUploadFile posts the file, reads the returned object name and session
 * cookie, then hands them to submitItem, whose reply ends the flow in FINISH_SUCCESS or
 * FINISH_ERROR. updateState switches to the main thread and merges only the changed fields into
 * the current value.
 */
package com.obvizo.v2.core.submit.manager

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.submit.utils.SubmitRequestUtils
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

object SubmitContentManager {

    /**
     * Starts non-null and is only ever replaced by whole SubmitState objects, which the non-null
     * assertions in updateState rely on.
     */
    val mSubmitStateLive = MutableLiveData(SubmitState())

    /**
     * Resets to a fresh default state, so observers stop seeing the result of the previous
     * submission.
     */
    fun initManager() {
        mSubmitStateLive.value = SubmitState()
    }

    fun doSubmitText(text: String, author: String, sectionId: String) {

        mSubmitStateLive.value =
            SubmitState(SubmitStateType.IN_PROGRESS, 0, SubmitItemType.TEXT)
        CoroutineScope(Dispatchers.IO).launch(block = SubmitContentManagerDoSubmitTextClosure(author, text, sectionId))
    }

    fun doSubmitPhoto(
        fileToUpload: GBFileToUpload,
        sectionId: String,
        text: String,
        author: String
    ) {

        // Unlike the text and video paths, this uses postValue, so the IN_PROGRESS state is queued
        // for the main thread rather than set at once.
        mSubmitStateLive.postValue(SubmitState(SubmitStateType.IN_PROGRESS, 0, SubmitItemType.PHOTO))

        val bytesToSend = fileToUpload.fileTotalSize
        fileToUpload.setListener { bytesSent ->
            CoroutineScope(Dispatchers.IO).launch {
                // Percentage of the total, truncated: 512 of 2048 bytes gives 0.25 * 100 = 25.
                // With a total of 0, float division gives Infinity (Int.MAX_VALUE) or NaN (0).
                val progress: Int =
                    ((bytesSent.toFloat() / bytesToSend) * 100).toInt()
                updateState(progress = progress)
            }
        }

        fileToUpload.setContentType("image/png")
        // The random UUID keeps names from repeating when the same section gets several uploads.
        fileToUpload.uniqueFileName = "attachment${sectionId}${UUID.randomUUID()}"

        CoroutineScope(Dispatchers.IO).launch {
            doUploadFile(fileToUpload, SubmitItemType.PHOTO, author, text, sectionId)
        }

    }

    fun doSubmitVideo(
        fileToUpload: GBFileToUpload,
        sectionId: String,
        text: String,
        author: String
    ) {
        mSubmitStateLive.value =
            SubmitState(SubmitStateType.IN_PROGRESS, 0, SubmitItemType.VIDEO)
        fileToUpload.setContentType("video/quicktime")
        fileToUpload.uniqueFileName = "video${sectionId}${UUID.randomUUID()}"

        val bytesToSend = fileToUpload.fileTotalSize
        fileToUpload.setListener { bytesSent ->
            CoroutineScope(Dispatchers.IO).launch {
                val progress: Int =
                    ((bytesSent.toFloat() / bytesToSend) * 100).toInt()
                updateState(progress = progress)
            }
        }

        CoroutineScope(Dispatchers.IO).launch(
            block = SubmitContentManagerUploadVideoFileClosure(fileToUpload, author, text, sectionId)
        )
    }


    internal suspend fun doUploadFile(
        upload: GBFileToUpload,
        type: SubmitItemType,
        author: String,
        text: String,
        sectionId: String,
    ) {
        val result = GBNetworkManager.instance().postWithGBFileToUpload(
            SubmitRequestUtils.getUploadFileUrl(),
            SubmitRequestUtils.getUploadFileParams(upload, type.value),
            null,
            60000,
            "file",
            upload,
            true
        )

        // Any non-2XX reply ends the flow here, so submitItem is never reached.
        if (!result.is2XX()) {
            updateState(state = SubmitStateType.FINISH_ERROR)
            return
        }
        try {
            val jObject = JSONObject(Utils.getTextFromStream(result.downloadStream))
            val objectStatus = jObject.optString("stat")
            // Both a "stat" of "ok" and a "file" object are needed; optString returns an empty
            // string when "stat" is absent, which falls to the error branch.
            if (objectStatus == "ok" && jObject.has("file")) {
                val jObjFile = jObject.getJSONObject("file")
                val uploadObjectName = jObjFile.optString("object_name")
                // The upload session cookie is sent back with the item submission
                var cookie = result.getHeader("Set-Cookie")[0] as String
                // Leaves only the name=value pair for the Cookie request header, e.g. "sid=abc;
                // path=/" becomes "sid=abc".
                cookie = cookie.replace("; path=/", "")
                submitItem(
                    author = author,
                    text = text,
                    sectionId = sectionId,
                    type = type,
                    objectName = uploadObjectName,
                    cookie = cookie
                )
            } else {
                updateState(SubmitStateType.FINISH_ERROR)
            }
        } catch (e: Exception) {
            // Also catches malformed JSON, a missing Set-Cookie header and exceptions thrown by
            // submitItem itself, all reported as FINISH_ERROR.
            updateState(state = SubmitStateType.FINISH_ERROR)
        }

    }

    internal suspend fun submitItem(
        author: String,
        text: String = "",
        sectionId: String,
        type: SubmitItemType,
        objectName: String = "",
        cookie: String = ""
    ) {
        val headers: MutableMap<String, String> = HashMap()
        // A text submission passes no cookie, so the default empty string sends no Cookie header.
        if (cookie.isNotEmpty()) headers["Cookie"] = cookie

        val result = GBNetworkManager.instance().post(
            SubmitRequestUtils.getSubmitItemUrl(sectionId),
            SubmitRequestUtils.getSubmitItemParams(text, author, type.value, objectName),
            headers,
            -1
        )

        if (!result.is2XX()) {
            updateState(SubmitStateType.FINISH_ERROR)
            return
        }
        try {
            val jObject = JSONObject(Utils.getTextFromStream(result.downloadStream))
            val objectStatus = jObject.optString("stat")
            // Only an exact "ok" counts as success; any other or missing status becomes
            // FINISH_ERROR.
            when (objectStatus) {
                "ok" -> {
                    updateState(SubmitStateType.FINISH_SUCCESS)
                }
                else -> {
                    updateState(SubmitStateType.FINISH_ERROR)
                }
            }
        } catch (e: Exception) {
            updateState(SubmitStateType.FINISH_ERROR)
        }
    }

    /**
     * Maps to the state field alone and drops repeats, so progress-only updates do not re-notify
     * state observers.
     */
    fun submitsStateStatusLiveData() =
        Transformations.distinctUntilChanged(Transformations.map(mSubmitStateLive) { state -> state.state })

    /**
     * Equal consecutive percentages, such as 25 then 25, are emitted once.
     */
    fun submitsProgressLiveData() =
        Transformations.distinctUntilChanged(Transformations.map(mSubmitStateLive) { state -> state.progress })

    private suspend fun updateState(
        state: SubmitStateType? = null,
        progress: Int? = null,
        itemType: SubmitItemType? = null
    ) {
        withContext(Dispatchers.Main) {
            val lastState = SubmitState()

            // Each null argument falls back to the field of the current value; the assertion holds
            // because the value is never set to null.
            lastState.state = state ?: mSubmitStateLive.value!!.state
            lastState.progress = progress ?: mSubmitStateLive.value!!.progress
            lastState.itemType = itemType ?: mSubmitStateLive.value!!.itemType
            // Merges the given fields with the current value, so a caller passes only what changed. A
            // progress-only update keeps the state and item type as they are. The read and the
            // assignment both run on Main, because LiveData.value must be set on the main thread.
            SubmitContentManagerPublishStateClosure(lastState).invoke(this)
        }
    }
}
