/*
 * Handles a Logout action as a suspended side effect that only acts for a logged-in user. It shows
 * a progress dialog and dispatches push-token deletion, then sends the logout request through the
 * JWT request helper. On a 2XX response it dispatches synchronous actions that reset the
 * skipped-login flag, the JWT, the user and the event type, and it tracks the logout in stats. On
 * other responses or thrown exceptions it builds an error message, which is shown only after the
 * dialog is dismissed.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3ResponseUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.ClassicUserV3AuthJWTRequests
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions
import com.obvizo.v2.store.data.models.LoadingType

class LogoutEffect : BaseSideEffect<Actions.Logout, UserInfoState>() {

    val TAG = LogoutEffect::class.simpleName

    override suspend fun run(action: Actions.Logout, state: UserInfoState?): BaseActionStore {

        // Only a logged-in user can log out
        if (UserV3StoreManagement.selectorStore.getIsLoggedIn() != true) {
            return action
        }

        // The matching dismiss below is reached after a success, a non-2XX response or a caught
        // Exception.
        AppStateStoreManagement.dispatchSynchAction(
            LoadingActions.DisplayLoadingAction(
                LoadingType.PROGRESS_DIALOG,
                Languages.getPullToRefreshLoading()
            )
        )

        // Dispatched before the request, so the push token is deleted even when the logout later
        // fails.
        UserV3StoreManagement.dispatchSynchAction(Actions.DeletePushToken())

        // Stays null on success; only the failure and catch branches set it, and only a valid
        // message is shown.
        var errorMessage: String? = null
        try {
            // Sent through the JWT helper before the JWT is cleared; the second argument is null.
            val result = ClassicUserV3AuthJWTRequests.get(
                GBClassicUserV3RequestUtils.getLogoutUrl(),
                null
            )
            // Any 2XX status counts as success, for example 200 or 204.
            if (result.is2XX) {
                // Logout OK
                UserV3StoreManagement.dispatchSynchAction(Actions.UpdateUserHasSkippedLogin(false))

                // Reset jwt
                JWTStoreManagement.dispatchSynchAction(JWTActions.ClearJWTokenAction())

                // Clear user
                UserV3StoreManagement.dispatchSynchAction(Actions.ClearUser())

                // Update EventType
                UserV3StoreManagement.dispatchSynchAction(
                    Actions.UpdateUserEventType(
                        GBApiUserHelper.UserEventType.LOGGEDOUT
                    )
                )

                // Stats
                if (ExternalStatsModuleManager.isModuleActivated) {
                    (ExternalStatsModuleManager.bridgeImplementation as IExternalStatsModuleInterface).trackLogout()
                }
            } else {
                // It fails
                GBLog.w(TAG, "Impossible to do logout")
                // The localized message is built from the failed response's JSON body.
                errorMessage =
                    GBClassicUserV3ResponseUtils.createLocalizedErrorMessage(result.jsonBody)
            }
        } catch (ex: Exception) {
            GBLog.e(TAG, "Error while logout", ex)
            // Exceptions such as a network failure get a generic error string instead of a server
            // message.
            errorMessage = GBClassicUserV3ResponseUtils.getErrorString()
        }

        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())
        if (Utils.isStringValid(errorMessage)) {
            GBClassicUserV3ResponseUtils.showMessage(errorMessage!!)
        }
        // Returned unchanged on every path, because the effect's work is done through the actions
        // it dispatches.
        return action
    }
}
