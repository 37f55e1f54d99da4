/*
 * Handles a login action as a redux side effect. When the user is not logged in, it shows a
 * progress dialog, posts the credentials and, on a 2XX reply, initializes the user, stores any
 * returned tokens and decides whether the login can finish now. Finishing runs completeLogin on an
 * IO coroutine. If the user is not subscribed and an anonymous token exists, finishing waits for
 * the subscription manager to call onFlowFinish. A server error or an exception shows a message
 * instead of finishing.
 */
package com.obvizo.v2.classicV3.core.users.data.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseFlowState
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3RequestUtils
import com.obvizo.v2.classicV3.core.users.data.GBClassicUserV3ResponseUtils
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.store.Actions
import com.obvizo.v2.classicV3.core.users.data.store.UserInfoState
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.core.users.data.userv3.GBClassicUserV3
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions
import com.obvizo.v2.store.data.models.LoadingType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Implements the subscription flow callback so that it can pass itself to isRestorable and finish
 * the login later.
 */
class LoginEffect : BaseSideEffect<Actions.Login, UserInfoState>(), GBSubscriptionManager.ISubscriptionFlowCallback {

    val TAG = LoginEffect::class.simpleName

    override suspend fun run(action: Actions.Login, state: UserInfoState?): BaseActionStore {

        // A null logged-in status counts as logged in, so the request only runs when the selector
        // returns exactly false.
        if (UserV3StoreManagement.selectorStore.getIsLoggedIn() != false) {
            // User is already logged in
        } else {

            AppStateStoreManagement.dispatchSynchAction(LoadingActions.DisplayLoadingAction(LoadingType.PROGRESS_DIALOG, Languages.getPullToRefreshLoading()))

            var errormsg: String? = null
            // Starts true so a plain successful login completes. Only the restore branch sets it
            // to false.
            var isLoginComplete = true
            try {

                // Do request
                val response = GBNetworkManager.instance().postWithJson(GBClassicUserV3RequestUtils.getLoginUrl(), GBClassicUserV3RequestUtils.getLoginJsonParams(action.login, action.password))
                // On a non-2XX reply, the body is parsed for a localized message. An unreadable
                // body falls back to a minimal object with stat "ko", so a message is still built
                // from it.
                if (!response.is2XX) {
                    GBLog.w(TAG, "Impossible to do login")
                    try {

                        val json: JSONObject = try {
                            JSONObject(Utils.getTextFromStream(response.getDownloadStream()))
                        } catch (e: Exception) {
                            JSONObject("{\"stat\" : \"ko\"}")
                        }

                        // A valid message here later stops completeLogin and is shown to the user
                        // instead.
                        errormsg = GBClassicUserV3ResponseUtils.createLocalizedErrorMessage(json)
                    } catch (e1: Exception) {
                        GBLog.e(TAG, "Error while parsing json while login", e1)
                    }
                } else {

                    val json: JSONObject = try {
                        JSONObject(Utils.getTextFromStream(response.getDownloadStream()))
                    } catch (e: Exception) {
                        JSONObject("{\"stat\" : \"ko\"}")
                    }


                    // Parse Response
                    if (json.has("id")) {
                        val user  = GBClassicUserV3(json)
                        UserV3StoreManagement.dispatchSynchAction(Actions.InitializeUser(user))
                    }

                    // Reads the subscription from the store that InitializeUser has just updated,
                    // so that dispatch must come first.
                    if (UserV3StoreManagement.selectorStore.isUserSubscribed()) {

                        // Success
                        GBSubscriptionManager.mOnPurchaseFlowStateLive.postValue(PurchaseFlowState.SUCCESS)

                        // Posts UNKNOWN straight after SUCCESS to reset the flow state.
                        GBSubscriptionManager.mOnPurchaseFlowStateLive.postValue(PurchaseFlowState.UNKNOWN)

                        isLoginComplete = true
                    } else {

                        val anonymousJwt = JWTStoreManagement.stateData?.anonymousJWT
                        // Without an anonymous token, the login completes now. With one,
                        // isRestorable gets this effect as callback, and completion waits for
                        // onFlowFinish.
                        if (anonymousJwt.isNullOrEmpty()) {

                            // Login as usual
                            isLoginComplete = true
                        } else {
                            // Completion is left to onFlowFinish()
                            isLoginComplete = false
                            GBSubscriptionManager.isRestorable(true, this, action.isOptionalLogin)
                        }
                    }

                    // Tokens are stored after the restore flow has already been started.
                    if (json.has("token")) {
                        val token = json.optString("token")
                        JWTStoreManagement.dispatchSynchAction(JWTActions.SetJWTokenAction(token))
                    }

                    if (json.has("refresh_token")) {
                        val refreshToken = json.optString("refresh_token")
                        JWTStoreManagement.dispatchSynchAction(JWTActions.SetRefreshTokenAction(refreshToken))
                    }
                }

            } catch (ex: java.lang.Exception) {
                GBLog.e(TAG, "Error while login", ex)
                // Any exception from the request or from parsing the user replaces the message
                // with the generic error string.
                errormsg = GBClassicUserV3ResponseUtils.getErrorString()
            }

            // The dialog is dismissed on every path that reached the try block.
            AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())
            // An error takes priority. With no error and isLoginComplete false, nothing more
            // happens until onFlowFinish.
            if (Utils.isStringValid(errormsg)) {
                GBClassicUserV3ResponseUtils.showMessage(errormsg!!)
            } else if (isLoginComplete) {
                completeLogin()
            }
        }

        // The action is returned unchanged, whatever the outcome.
        return action
    }

    /**
     * Called by the subscription manager when the restore flow ends. It runs the same completion
     * as a direct login.
     */
    override fun onFlowFinish() = completeLogin()

    private fun completeLogin() {
        // Called after a successful login and from onFlowFinish()
        CoroutineScope(Dispatchers.IO).launch {
            // Clearing the anonymous token means a later non-subscribed login takes the direct
            // completion branch.
            JWTStoreManagement.dispatchSynchAction(JWTActions.ClearAnonymousJWTokenAction())
            UserV3StoreManagement.dispatchSynchAction(Actions.UpdatePushToken())
            UserV3StoreManagement.dispatchSynchAction(Actions.UpdateUserEventType(GBApiUserHelper.UserEventType.LOGGEDIN))
            UserV3StoreManagement.dispatchSynchAction(Actions.UpdateUserHasSkippedLogin(false))

            // Login tracking runs only when the module is activated, and the bridge is cast to the
            // stats interface to make the call.
            if (ExternalStatsModuleManager.isModuleActivated()) {
                (ExternalStatsModuleManager.getBridgeImplementation() as IExternalStatsModuleInterface).trackLogin(StatsManager.LoginOrSignupMethod.STANDARD.valueName)
            }
        }
    }
}
