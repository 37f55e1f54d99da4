/*
 * Deletes the signed-in user's account on the server and, when that succeeds, clears local session
 * state through synchronous store dispatches. run checks the login flag, shows a progress dialog,
 * sends an authenticated delete with an empty JSON body, then branches on the HTTP status. Success
 * clears the JWT store and the user store and reports DeleteAccount true. An error status reports
 * false, and a thrown exception reports nothing to the user store. Every path past the login check
 * ends by dismissing the dialog, and the action is returned unchanged.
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
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions
import com.obvizo.v2.store.data.models.LoadingType

import org.json.JSONObject

class DeleteEffect : BaseSideEffect<Actions.Delete, UserInfoState>() {

    val TAG: String? = DeleteEffect::class.simpleName

    override suspend fun run(action: Actions.Delete, state: UserInfoState?): BaseActionStore {

        // A null login flag counts as logged out. In that case no request, dialog or dispatch
        // happens and the action passes straight through.
        if (UserV3StoreManagement.selectorStore.getIsLoggedIn() != true) {
            return action
        }

        // Message shown to the user once loading is dismissed, null on success
        var errorMessage: String? = null

        // Start loading
        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DisplayLoadingAction(LoadingType.PROGRESS_DIALOG, Languages.getPullToRefreshLoading()))

        try {

            // The JWT-authenticated call runs before any local cleanup, so the token is still
            // present to authorize it.
            val result: HttpResultAuth = ClassicUserV3AuthJWTRequests.delete(GBClassicUserV3RequestUtils.getDeleteUserUrl(), JSONObject())

            if (result.is2XX()) {

                // These dispatches are synchronous and run in a fixed order. The event type
                // becomes LOGGEDOUT first, then the token is cleared, then the user record.
                UserV3StoreManagement.dispatchSynchAction(Actions.UpdateUserEventType(GBApiUserHelper.UserEventType.LOGGEDOUT))

                // Action to remove the jwt token
                JWTStoreManagement.dispatchSynchAction(JWTActions.ClearJWTokenAction())

                //Reset the user
                UserV3StoreManagement.dispatchSynchAction(Actions.ClearUser())

                // Emit the success event
                AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())

                UserV3StoreManagement.dispatchSynchAction(Actions.OnAPIResponse(APIRequestType.DeleteAccount, true))

                errorMessage = null

            } else {
                // Error case
                GBLog.w(TAG, "Impossible to do delete user")
                // The server's error body becomes a localized text. The user store gets
                // DeleteAccount false, while the token and user data stay as they were.
                errorMessage = GBClassicUserV3ResponseUtils.createLocalizedErrorMessage(result.jsonBody)
                UserV3StoreManagement.dispatchSynchAction(Actions.OnAPIResponse(APIRequestType.DeleteAccount, false))
            }
        } catch (e: Exception) {
            GBLog.e(TAG, "Error while login", e)
            // A thrown exception gets a generic message and no OnAPIResponse dispatch, so
            // DeleteAccount listeners get no result on this path.
            errorMessage = GBClassicUserV3ResponseUtils.getErrorString()
        }

        // This runs on every path past the login check, including success, where the dialog was
        // already dismissed above.
        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())
        // On success errorMessage is null. So a message is shown only on the error or exception
        // path, and only when isStringValid accepts the text.
        if (Utils.isStringValid(errorMessage)) {
            GBClassicUserV3ResponseUtils.showMessage(errorMessage!!)
        }

        return action
    }
}
