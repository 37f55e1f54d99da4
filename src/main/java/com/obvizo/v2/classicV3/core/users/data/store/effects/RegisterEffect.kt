/*
 * Handles a Register action as a suspended side effect that only acts when the logged-in flag is
 * exactly false. It shows a progress dialog and posts the registration JSON to the register URL. A
 * 2XX body containing "id" triggers a synchronous Login with the same credentials. A non-2XX body
 * is turned into a localized error message. After the dialog is dismissed, the effect either shows
 * that message or updates the push token and tracks the sign-up.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3ResponseUtils
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions
import com.obvizo.v2.store.data.models.LoadingType
import org.json.JSONObject

class RegisterEffect : BaseSideEffect<Actions.Register, UserInfoState>() {

    val TAG = RegisterEffect::class.simpleName

    override suspend fun run(action: Actions.Register, state: UserInfoState?): BaseActionStore {

        // Check that the user is not logged
        if (UserV3StoreManagement.selectorStore.getIsLoggedIn() != false) {
            return action
        }

        AppStateStoreManagement.dispatchSynchAction(
            LoadingActions.DisplayLoadingAction(
                LoadingType.PROGRESS_DIALOG,
                Languages.getPullToRefreshLoading()
            )
        )

        var errorMessage: String? = null
        try {
            // The fourth parameter is passed as an empty string, and the terms flag comes from the
            // action.
            val result = GBNetworkManager.instance().postWithJson(
                GBClassicUserV3RequestUtils.getRegisterUrl(),
                GBClassicUserV3RequestUtils.getRegisterJsonParams(
                    action.email,
                    action.password,
                    action.name,
                    "",
                    action.acceptedTerms
                )
            )
            if (result.is2XX) {
                var userJson: JSONObject
                try {
                    userJson = JSONObject(
                        Utils.getTextFromStream(result.getDownloadStream())
                    )
                } catch (ignored: Exception) {
                    // The fallback object has no "id", so an unreadable success body dispatches no
                    // Login and sets no error message.
                    userJson = JSONObject("{\"stat\" : \"ko\"}")
                }

                // Registration succeeded: log the new user in
                if (userJson.has("id")) {
                    // The Login reuses the email, password and isOptionalSignUp from the Register
                    // action, so the user does not type the credentials again.
                    UserV3StoreManagement.dispatchSynchAction(
                        Actions.Login(
                            action.email,
                            action.password,
                            action.isOptionalSignUp
                        )
                    )
                }

            } else {
                GBLog.w(TAG, "Impossible to do register")
                var errorJson: JSONObject?
                var exception: Exception? = null
                try {
                    // If the error body cannot be read as JSON, errorJson falls back to the same
                    // {"stat" : "ko"} object used above.
                    errorJson = JSONObject(Utils.getTextFromStream(result.getDownloadStream()))
                } catch (e: Exception) {
                    try {
                        errorJson = JSONObject("{\"stat\" : \"ko\"}")
                    } catch (e2: Exception) {
                        exception = e2
                        errorJson = null
                    }
                }
                // A message is built only when errorJson was set; if createLocalizedErrorMessage
                // throws, errorMessage stays null and the exception is logged below.
                if (exception == null) {
                    try {
                        errorMessage =
                            GBClassicUserV3ResponseUtils.createLocalizedErrorMessage(errorJson!!)
                    } catch (e: Exception) {
                        exception = e
                    }
                }
                if (exception != null) {
                    GBLog.e(TAG, "Error while parsing json  while register", exception)
                }
            }
        } catch (ex: Exception) {
            GBLog.e(TAG, "Error while login", ex)
            // A failed request or stream read gets a generic error string.
            errorMessage = GBClassicUserV3ResponseUtils.getErrorString()
        }

        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())
        if (Utils.isStringValid(errorMessage)) {
            GBClassicUserV3ResponseUtils.showMessage(errorMessage!!)
        } else {
            // This branch runs whenever errorMessage is not valid. That covers any 2XX response,
            // and also a non-2XX response whose body produced no message.
            UserV3StoreManagement.dispatchSynchAction(Actions.UpdatePushToken())
            if (ExternalStatsModuleManager.isModuleActivated) {
                (ExternalStatsModuleManager.bridgeImplementation as IExternalStatsModuleInterface).trackSignUp(
                    StatsManager.LoginOrSignupMethod.STANDARD.valueName
                )
            }
        }
        // The action is returned unchanged, as in the early-return path.
        return action
    }
}
