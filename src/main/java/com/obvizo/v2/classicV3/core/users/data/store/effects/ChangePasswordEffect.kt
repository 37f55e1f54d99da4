/*
 * Runs a password change for the logged-in user as a side effect of Actions.ChangePassword. It
 * shows a progress dialog, then posts the old and new passwords through the JWT-authenticated
 * request helper, and stores any token the response returns. Afterwards it dismisses the dialog,
 * dispatches OnAPIResponse with a success flag and shows a localized message. It returns the
 * incoming action unchanged on every path.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3ResponseUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.HttpResultAuth
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions
import com.obvizo.v2.store.data.models.LoadingType

class ChangePasswordEffect : BaseSideEffect<Actions.ChangePassword, UserInfoState>() {
    val TAG = ChangePasswordEffect::class.simpleName

    override suspend fun run(
        action: Actions.ChangePassword,
        state: UserInfoState?
    ): BaseActionStore {
        // Null means success; any error text set by the non-2XX branch or the catch marks failure
        // and is shown to the user.
        var errorMessageToShow: String?
        if (UserV3StoreManagement.selectorStore.getIsLoggedIn() == true) {
            // Reached only when the logged-in selector returns exactly true; false or null returns
            // the action at once, with no dialog, request or response dispatch.
            AppStateStoreManagement.dispatchSynchAction(LoadingActions.DisplayLoadingAction(LoadingType.PROGRESS_DIALOG, Languages.getPullToRefreshLoading()))
        } else return action
        try {
            val changePasswordURL = GBClassicUserV3RequestUtils.getChangePasswordUrl(action.userId)
            val postJsonParams = GBClassicUserV3RequestUtils.getChangePasswordJsonParams(action.oldPassword, action.newPassword)
            val httpResultAuth: HttpResultAuth = ClassicUserV3AuthJWTRequests.post(changePasswordURL, postJsonParams)

            // On a non-2XX status the error message is built from the response body rather than a
            // fixed string.
            if (!httpResultAuth.is2XX){
                GBLog.w(TAG, "Impossible to do change password")
                val jsonResult = httpResultAuth.jsonBody
                errorMessageToShow = GBClassicUserV3ResponseUtils.createLocalizedErrorMessage(jsonResult)
            } else {
                val jsonResult = httpResultAuth.jsonBody
                // The token is optional, so the stored JWT is replaced only when the key is
                // present.
                if (jsonResult.has("token")) {
                    val jwtToken = jsonResult.optString("token")
                    //save jw in case backend return new one
                    JWTStoreManagement.dispatchSynchAction(JWTActions.SetJWTokenAction(jwtToken))
                }

                errorMessageToShow = null
            }
        } catch (e: Exception) {
            // Any exception, including one from building the URL or parameters, falls back to the
            // generic error string.
            GBLog.e(TAG, "Error while change password", e)
            errorMessageToShow = GBClassicUserV3ResponseUtils.getErrorString()
        }
        // The catch above takes every Exception, so the dialog is closed on both outcomes before
        // results are dispatched.
        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())

        if (Utils.isStringValid(errorMessageToShow)) {
            UserV3StoreManagement.dispatchSynchAction(Actions.OnAPIResponse(APIRequestType.ChangePassword, false))
            GBClassicUserV3ResponseUtils.showMessage(errorMessageToShow!!)
            return action
        }

        // Reached only when no error message passed the check above.
        UserV3StoreManagement.dispatchSynchAction(Actions.OnAPIResponse(APIRequestType.ChangePassword, true))
        GBClassicUserV3ResponseUtils.showMessage(Languages.getProfileV3PasswordsResetSuccess())

        return action
    }
}
