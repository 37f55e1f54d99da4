/*
 * Asks the server to begin a password reset for the email in the StartResetPassword action, and
 * only when the user is known to be logged out. A progress dialog is shown on the app store while
 * the request runs and dismissed once it ends. The call goes through GBNetworkManager with a plain
 * JSON post. A non-2XX response has its body read from the download stream and parsed into a
 * localized error, and an exception yields a generic one. The presence of an error then selects a
 * failed or successful OnAPIResponse for StartResetPassword and the message shown, and the action
 * is returned unchanged.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3ResponseUtils
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions.OnAPIResponse
import com.obvizo.v2.classicV3.core.users.data.store.Actions.StartResetPassword
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions.DismissLoadingAction
import com.obvizo.v2.store.LoadingActions.DisplayLoadingAction
import com.obvizo.v2.store.data.models.LoadingType

import org.json.JSONObject

/**
 * This effect starts the reset password process by calling the appropriated API. If something went wrong, a user message will be shown.
 */
class StartResetPasswordEffect : BaseSideEffect<StartResetPassword, UserInfoState>() {
    val TAG = StartResetPasswordEffect::class.simpleName

    override suspend fun run(action: StartResetPassword, state: UserInfoState?): BaseActionStore? {
        // Only runs when the user is known to be logged out
        if (UserV3StoreManagement.selectorStore.getIsLoggedIn() != false) {
            // A null or true logged-in flag both end here with no request and no dialog.
            return action
        }

        AppStateStoreManagement.dispatchSynchAction(
            DisplayLoadingAction(
                LoadingType.PROGRESS_DIALOG, Languages.getPullToRefreshLoading()
            )
        )

        // Remains null when the request succeeds; any valid value drives the failure branch below.
        var error: String? = null
        try {
            val networkManager = GBNetworkManager.instance()
            val endpoint = GBClassicUserV3RequestUtils.getStartResetPasswordUrl()
            val jsonBody = GBClassicUserV3RequestUtils.getStartResetPasswordJsonParams(action.email)
            // No JWT headers are sent, unlike the completion call, so only the email identifies
            // the request.
            val result = networkManager.postWithJson(endpoint, jsonBody)
            if (!result.is2XX) {
                GBLog.w(TAG, "Impossible to start reset password")
                // Reading or parsing the error body can fail, so a minimal object with stat set to
                // ko is substituted. That way createLocalizedErrorMessage always receives a
                // JSONObject.
                var jsonResult: JSONObject
                try {
                    val responseBody = Utils.getTextFromStream(result.downloadStream)
                    jsonResult = JSONObject(responseBody)
                } catch (e: Exception) {
                    jsonResult = JSONObject("{\"stat\" : \"ko\"}")
                }
                error = GBClassicUserV3ResponseUtils.createLocalizedErrorMessage(jsonResult)
            }
        } catch (e: Exception) {
            GBLog.e(TAG, "Error while starting reset password", e)
            // Failures of the request itself, outside the inner body parsing, fall back to a
            // generic error string.
            error = GBClassicUserV3ResponseUtils.getErrorString()
        }

        // The dialog closes before any outcome is dispatched, whichever branch follows.
        AppStateStoreManagement.dispatchSynchAction(DismissLoadingAction())

        // On failure the localized or generic error is shown; on success a fixed confirmation text
        // from Languages is shown.
        if (Utils.isStringValid(error)) {
            UserV3StoreManagement.dispatchSynchAction(
                OnAPIResponse(
                    APIRequestType.StartResetPassword,
                    false
                )
            )
            GBClassicUserV3ResponseUtils.showMessage(error!!)
        } else {
            UserV3StoreManagement.dispatchSynchAction(
                OnAPIResponse(
                    APIRequestType.StartResetPassword,
                    true
                )
            )
            GBClassicUserV3ResponseUtils.showMessage(Languages.getLoginV3SuccessSendPassword())
        }

        return action
    }
}
