/*
 * Exchanges the acknowledged store purchases for an anonymous JWT by posting them to a bulk-login
 * endpoint, then updates the token store, the user subscription store and the purchase-flow live
 * state. run shows a loading indicator, posts the request, and follows one of three paths: a
 * non-2XX reply, a 2XX body with a usable token, or anything else. Every failing path ends in
 * handleError, which clears the anonymous token and the subscriptions and reports FAILED, so a
 * failed exchange never leaves an earlier token or subscription list behind.
 */
package com.obvizo.v2.classicV3.core.users.data.jwtoken.store.effects

import com.obvizo.redux.BaseActionStore
import com.obvizo.redux.BaseSideEffect
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.subscriptions.models.PurchaseFlowState
import com.obvizo.v2.classicV3.core.subscriptions.utils.GBSubscriptionsRequestUtils
import com.obvizo.v2.classicV3.core.subscriptions.utils.SubscriptionAlertPopup
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions.ClearAnonymousJWTokenAction
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions.GetAnonymousTokenAction
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions.SetAnonymousJWTokenAction
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreState
import com.obvizo.v2.classicV3.core.users.data.store.Actions.AddSubscriptions
import com.obvizo.v2.classicV3.core.users.data.store.Actions.ClearSubscriptions
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.banner_message.ErrorDescriptionExtended
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions.DismissLoadingAction
import com.obvizo.v2.store.LoadingActions.DisplayLoadingAction

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

class GetAnonymousTokenEffect : BaseSideEffect<GetAnonymousTokenAction, JWTStoreState>() {

    private val TAG = "GetAnonymousTokenEffect"
    private val STAT = "stat"
    private val TOKEN = "token"
    val ACCESS_LEVELS = "access_levels"

    override suspend fun run(
        action: GetAnonymousTokenAction,
        state: JWTStoreState?
    ): BaseActionStore {
        AppStateStoreManagement.dispatchSynchAction(DisplayLoadingAction())
        val result = GBNetworkManager.instance().postWithJson(
            GBSubscriptionsRequestUtils.bulkLoginUrl(),
            GBSubscriptionsRequestUtils.getBulkLoginParams(GBSubscriptionManager.getAcknowledgedPurchases())
        )
        // On a non-2XX reply the body may carry an error_description object. Any parse failure is
        // swallowed and leaves error_desc empty.
        if (!result.is2XX()) {
            AppStateStoreManagement.dispatchSynchAction( DismissLoadingAction())
            var error_desc = ""
            try {
                val json = JSONObject(Utils.getTextFromStream(result.getDownloadStream()))
                error_desc = json.optJSONObject("error_description")
                    ?.let { ErrorDescriptionExtended(it).getErrorMessage() } ?: ""
            }
            catch (ignored: Exception) {

            }
            // Without a server message, a failed restore still gets a readable error
            if(!Utils.isStringValid(error_desc) && action.isFromRestore) {
                error_desc = Languages.getIAPRestoreInvalid()
            }
            // An empty description only skips the popup. The token and subscription clearing and
            // the FAILED state still happen.
            handleError(error_desc)
            return action

        }

        try {
            val json = JSONObject(Utils.getTextFromStream(result.getDownloadStream()))
            AppStateStoreManagement.dispatchSynchAction( DismissLoadingAction())

            // Both checks must pass. For example, {"stat":"ok","token":""} falls through to the
            // restore-failed error below.
            if (json.optString(STAT) == "ok" && json.optString(TOKEN).length > 0) {
                JWTStoreManagement.dispatchAsyncAction(SetAnonymousJWTokenAction(json.optString(TOKEN)))

                // LiveData.value may only be set on the main thread, so the state change and the
                // popups are launched on Dispatchers.Main.
                CoroutineScope(Dispatchers.Main).launch{
                    if(!action.isFromRestore){
                        GBSubscriptionManager.mOnPurchaseFlowStateLive.value = PurchaseFlowState.SUCCESS
                    }else{
                        // AddSubscriptions is dispatched whenever the key exists, even with an
                        // empty list when the value is not an array.
                        if(json.has(ACCESS_LEVELS)) {
                            val accessLevelsJson = json.optJSONArray(ACCESS_LEVELS)
                            val accessLevels = ArrayList<String>()
                            if(accessLevelsJson!=null) {
                                // Blank entries are dropped, so ["premium", ""] becomes
                                // ["premium"].
                                for (i in 0..<accessLevelsJson.length()) {
                                    val level = accessLevelsJson.optString(i)
                                    if (level.isNotEmpty()) {
                                        accessLevels.add(level)
                                    }
                                }
                            }
                            UserV3StoreManagement.dispatchSynchAction(AddSubscriptions(accessLevels))
                        }

                        // For restores, SUCCESS is set inside the popup's lambda rather than right
                        // away as in the non-restore branch.
                        SubscriptionAlertPopup.displayAlertPopup(
                            Languages.getIAPRestoreSuccess(), {
                                GBSubscriptionManager.mOnPurchaseFlowStateLive.value = PurchaseFlowState.SUCCESS
                            }, true
                        )
                    }
                }
                return action
            }
            handleError(Languages.getIAPRestoreFailed())
            return action
        } catch (ignored: Exception) {
        }

        // Reached only when reading or parsing the 2XX body throws.
        handleError(Languages.getIAPRestoreFailed())
        return action
    }

    /**
     * Only shows a popup when desc is valid. It uses postValue instead of setting value because it
     * is called from the suspend run without switching to the main thread.
     */
    private suspend fun handleError(desc:String){
        if(Utils.isStringValid(desc)) {
            CoroutineScope(Dispatchers.Main).launch{
                SubscriptionAlertPopup.displayAlertPopup(desc)
            }
        }
        JWTStoreManagement.dispatchSynchAction(ClearAnonymousJWTokenAction())
        UserV3StoreManagement.dispatchSynchAction(ClearSubscriptions())
        GBSubscriptionManager.mOnPurchaseFlowStateLive.postValue(PurchaseFlowState.FAILED)
    }

}
