/*
 * Sends the request that completes a password reset for a user who is known to be logged out,
 * using the user id, JWT and new password carried by the ResetPassword action. A progress dialog
 * is raised on the app store before the call and dismissed after it. A non-2XX response or a
 * thrown exception both leave an error string, and that string decides whether the user store gets
 * a failed or successful OnAPIResponse for ResetPassword and which message the user sees. The
 * action is returned unchanged on every path.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3ResponseUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions.OnAPIResponse
import com.obvizo.v2.classicV3.core.users.data.store.Actions.ResetPassword
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions.DismissLoadingAction
import com.obvizo.v2.store.LoadingActions.DisplayLoadingAction
import com.obvizo.v2.store.data.models.LoadingType

class ResetPasswordEffect : BaseSideEffect<ResetPassword, UserInfoState>() {
    val TAG = ResetPasswordEffect::class.simpleName

    override suspend fun run(action: ResetPassword, state: UserInfoState?): BaseActionStore? {
        // Only runs when the user is known to be logged out
        if (UserV3StoreManagement.selectorStore.getIsLoggedIn() != false) {
            // getIsLoggedIn() returning true or null both skip the request here, because only an
            // explicit false passes the check.
            return action
        }

        AppStateStoreManagement.dispatchSynchAction(
            DisplayLoadingAction(
                LoadingType.PROGRESS_DIALOG, Languages.getPullToRefreshLoading()
            )
        )

        // Stays null on success; a valid value marks failure and is also the text later shown to
        // the user.
        var error: String? = null
        try {
            val endpoint = GBClassicUserV3RequestUtils.getResetPasswordUrl(action.userId)
            val jsonBody = GBClassicUserV3RequestUtils.getResetPasswordJsonParams(action.jwt, action.password)
            // The headers authenticate this call with the action's token and user id rather than a
            // stored session.
            val headers = generateJWTHeaders(action.userId, action.jwt)
            val result = ClassicUserV3AuthJWTRequests.post(endpoint, jsonBody, headers)
            if (!result.is2XX) {
                GBLog.w(TAG, "Impossible to do reset password")
                // The server's JSON body is turned into a localized message for the user, while
                // the log line records only that the call failed.
                error = GBClassicUserV3ResponseUtils.createLocalizedErrorMessage(result.jsonBody)
            }
        } catch (e: Exception) {
            GBLog.e(TAG, "Error while reset password", e)
            // Network or parsing failures get a generic error string, so the failure branch below
            // still runs.
            error = GBClassicUserV3ResponseUtils.getErrorString()
        }

        // Dismissing before the outcome is dispatched closes the dialog on both the success and
        // failure paths.
        AppStateStoreManagement.dispatchSynchAction(DismissLoadingAction())

        // A valid error string selects the failure branch, which also makes the non-null assertion
        // below hold.
        if (Utils.isStringValid(error)) {
            UserV3StoreManagement.dispatchSynchAction(
                OnAPIResponse(
                    APIRequestType.ResetPassword,
                    false
                )
            )
            GBClassicUserV3ResponseUtils.showMessage(error!!)
        } else {
            UserV3StoreManagement.dispatchSynchAction(
                OnAPIResponse(
                    APIRequestType.ResetPassword,
                    true
                )
            )
            GBClassicUserV3ResponseUtils.showMessage(Languages.getLoginV3ChangePasswordSuccess())
        }

        return action
    }

    /**
     * Builds the two headers for the reset call: JWT carries the token and JWT-User-Id the user
     * id.
     */
    private fun generateJWTHeaders(userId: String, jwt: String): Map<String, String> {
        val result = HashMap<String, String>()
        result["JWT"] = jwt
        result["JWT-User-Id"] = userId
        return result
    }
}
