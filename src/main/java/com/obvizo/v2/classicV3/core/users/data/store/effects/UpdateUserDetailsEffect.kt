/*
 * Sends the logged-in user's edited details to the server as a PATCH and reports the outcome to
 * the user store. While the call runs, a progress dialog is shown through the app store and
 * dismissed afterwards. A failed response or a thrown exception becomes an error message shown at
 * the end. A successful response that carries the user also replaces the stored user info.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3ResponseUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.store.APIRequestType
import com.obvizo.v2.classicV3.core.users.data.store.Actions.OnAPIResponse
import com.obvizo.v2.classicV3.core.users.data.store.Actions.UpdateUserDetails
import com.obvizo.v2.classicV3.core.users.data.store.Actions.UpdateUserInfo
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions
import com.obvizo.v2.store.data.models.LoadingType

class UpdateUserDetailsEffect : BaseSideEffect<UpdateUserDetails, UserInfoState>() {

    val TAG = UpdateUserDetailsEffect::class.simpleName

    override suspend fun run(action: UpdateUserDetails, state: UserInfoState?): BaseActionStore {
        // A null or false logged-in flag counts as logged out: the action is returned as is, with
        // no request and no loading dialog.
        if (UserV3StoreManagement.selectorStore.getIsLoggedIn() == true) {
            AppStateStoreManagement.dispatchSynchAction(
                LoadingActions.DisplayLoadingAction(
                    LoadingType.PROGRESS_DIALOG,
                    Languages.getPullToRefreshLoading()
                )
            )
        } else return action

        // Stays null on success; set by the non-2XX branch or the catch, and it alone decides
        // whether a message is shown at the end.
        var errorMessage: String? = null
        try {
            val updateUserUrl =
                GBClassicUserV3RequestUtils.getUpdateUserUrl()
            // A null response or a null userDetails throws here, which the catch turns into the
            // generic error string.
            val reponse = ClassicUserV3AuthJWTRequests.patch(
                updateUserUrl,
                action.userDetails!!
            )

            // Check if request succeed
            if (!reponse!!.is2XX) {
                GBLog.w(TAG, "Impossible to get update user details")
                val jsonObject = reponse.jsonBody
                // The error text is built from the server's JSON body, so a 400 with a message
                // field shows that message rather than a generic one.
                errorMessage =
                    GBClassicUserV3ResponseUtils.createLocalizedErrorMessage(
                        jsonObject
                    )

                // Listeners keyed on UpdatedUserDetails learn of the failure; the catch path sends
                // no such result.
                UserV3StoreManagement.dispatchSynchAction(
                    OnAPIResponse(
                        APIRequestType.UpdatedUserDetails,
                        false
                    )
                )
            } else {
                val data = reponse.jsonBody
                // Only refresh the stored user info when the response carries the user
                if (data.has("id")) {
                    UserV3StoreManagement.dispatchSynchAction(UpdateUserInfo(data))
                }
                // Dispatched after UpdateUserInfo, so the stored info is already replaced when the
                // success result goes out.
                UserV3StoreManagement.dispatchSynchAction(
                    OnAPIResponse(
                        APIRequestType.UpdatedUserDetails,
                        true
                    )
                )
            }
        } catch (e: java.lang.Exception) {
            GBLog.e(TAG, "Error while updating the user details", e)
            // Covers network errors and the null checks above with one generic string.
            errorMessage = GBClassicUserV3ResponseUtils.getErrorString()
        }

        // Runs after both branches and the catch, so the dialog opened above is always closed; the
        // logged-out path never opened one.
        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())
        // A null message, as on success, skips the popup.
        if (Utils.isStringValid(errorMessage)) {
            GBClassicUserV3ResponseUtils.showMessage(errorMessage!!)
        }
        return action
    }
}
