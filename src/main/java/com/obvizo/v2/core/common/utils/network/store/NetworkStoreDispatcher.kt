/*
 * Turns HTTP calls into DoRequest actions and HttpResult objects into PostResponse actions, and
 * dispatches both asynchronously on NetworkStoreManagement. Each request entry point returns
 * without dispatching unless CompanionAppController.isCompanionAppEnabled is exactly true, so null
 * counts as disabled. The JSON variants first flatten their parameters with
 * ParamsUtils.getMapFromJSONObjectParams, while the others pass their map through unchanged. A
 * response is dispatched only when isDebug is true and shouldDispatchAction accepts its URL.
 */
package com.obvizo.v2.core.common.utils.network.store

import com.obvizo.redux.companionapp.CompanionAppController
import com.obvizo.v2.core.common.utils.ParamsUtils
import com.obvizo.v2.core.common.utils.network.HttpResult
import com.obvizo.v2.core.common.utils.network.store.Actions.DoRequest
import com.obvizo.v2.core.common.utils.network.store.Actions.PostResponse
import com.obvizo.v2.core.common.utils.network.store.data.models.RequestType
import org.json.JSONObject

object NetworkStoreDispatcher {

    /**
     * While this constant is false, postResponse returns at its first check and never dispatches.
     */
    private const val isDebug = false

    /**
     * Each entry is matched with a plain substring test, so it excludes a URL wherever it appears,
     * whether in the path or the query.
     */
    private val mBlackListUrls = arrayOf(
        "/apiv3/getPublishedFiles",
        "cmsphoto"
    )

    @JvmOverloads
    fun doRequestWithJson(type: RequestType, url: String?, jsonParams: JSONObject?, timeoutMS: Int = -1, header: Map<String, String>? = HashMap(), fileNameToUpload: String? = "") {
        if (CompanionAppController.isCompanionAppEnabled != true) {
            return
        }

        NetworkStoreManagement.dispatchAsyncAction(
            DoRequest(
                type, url,
                ParamsUtils.getMapFromJSONObjectParams(jsonParams),
                timeoutMS,
                header,
                fileNameToUpload
            )
        )

    }

    @JvmOverloads
    fun doRequest(type: RequestType, url: String?, params: Map<String, String>?, timeoutMS: Int = -1, header: Map<String, String>? = HashMap(), fileNameToUpload: String? = "") {
        if (CompanionAppController.isCompanionAppEnabled != true) {
            return
        }

        NetworkStoreManagement.dispatchAsyncAction(
            DoRequest(
                type, url,
                params,
                timeoutMS,
                header,
                fileNameToUpload
            )
        )
    }

    /**
     * Works like doRequest with the type fixed to GET.
     */
    @JvmOverloads
    fun doGet(url: String?, params: Map<String, String>?, timeoutMS: Int = -1, header: Map<String, String>? = HashMap(), fileNameToUpload: String? = "") {
        if (CompanionAppController.isCompanionAppEnabled != true) {
            return
        }

        NetworkStoreManagement.dispatchAsyncAction(
            DoRequest(
                RequestType.GET, url,
                params,
                timeoutMS,
                header,
                fileNameToUpload
            )
        )
    }

    /**
     * Works like doRequest with the type fixed to POST.
     */
    @JvmOverloads
    fun doPost(url: String?, params: Map<String, String>?, timeoutMS: Int = -1, header: Map<String, String>? = HashMap(), fileNameToUpload: String? = "") {
        if (CompanionAppController.isCompanionAppEnabled != true) {
            return
        }

        NetworkStoreManagement.dispatchAsyncAction(
            DoRequest(
                RequestType.POST, url,
                params,
                timeoutMS,
                header,
                fileNameToUpload
            )
        )
    }

    /**
     * Works like doRequestWithJson with the type fixed to DELETE.
     */
    @JvmOverloads
    fun doDeleteWithJson(url: String?, jsonParams: JSONObject?, timeoutMS: Int = -1, header: Map<String, String>? = HashMap(), fileNameToUpload: String? = "") {
        if (CompanionAppController.isCompanionAppEnabled != true) {
            return
        }

        NetworkStoreManagement.dispatchAsyncAction(
            DoRequest(
                RequestType.DELETE, url,
                ParamsUtils.getMapFromJSONObjectParams(jsonParams),
                timeoutMS,
                header,
                fileNameToUpload
            )
        )
    }

    /**
     * Unlike the other entry points, this one passes a null header map instead of an empty one,
     * puts fileId into the fileNameToUpload slot and gives the timeout no default.
     */
    fun doPostWithGBFileToUpload(
        url: String?, params: Map<String, String>?,
        fileId: String?, timeoutMS: Int
    ) {
        if (CompanionAppController.isCompanionAppEnabled != true) {
            return
        }

        val doRqAction = DoRequest(
            RequestType.POST,
            url,
            params,
            timeoutMS,
            null,
            fileId
        )
        NetworkStoreManagement.dispatchAsyncAction(doRqAction)
    }

    /**
     * The URL filter is evaluated only when isDebug is true, because the check short-circuits.
     */
    fun postResponse(httpResult: HttpResult) {
        if (!isDebug || !shouldDispatchAction(httpResult.requestUrl)) {
            return
        }

        NetworkStoreManagement.dispatchAsyncAction(
            PostResponse(
                httpResult.requestUrl,
                httpResult.body,
                httpResult.headers,
                httpResult.httpCode
            )
        )
    }

    /**
     * Examples: a URL containing /apiv3/getPublishedFiles returns false, as does /img/a.png, while
     * /api/items returns true. The test is case-sensitive, so .PNG passes.
     */
    fun shouldDispatchAction(requestUrl: String?):Boolean {
        mBlackListUrls.forEach {
            if(requestUrl?.contains(it) == true) {
                return false
            }
        }

        // A null URL passes the blacklist loop, because the safe call yields null rather than
        // true, and is rejected here instead.
        return requestUrl != null && !requestUrl.contains(".png") && !requestUrl.contains(".jpg")
    }
}
