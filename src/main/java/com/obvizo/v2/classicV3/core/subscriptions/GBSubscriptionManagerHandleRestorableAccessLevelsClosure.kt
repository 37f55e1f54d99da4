/*
 * Walks a server reply of restorable access levels, gathers the purchase tokens it lists and, for
 * each access level, either transfers them at once or asks the user first through an alert.
 * Anonymous tokens go into a shared list held in an AtomicReference, and tokens linked to an
 * authenticated account go into a shared map. Both are filled in place and never cleared here, so
 * each level also sees what earlier levels added. The caller must have set a non-null list in the
 * reference. Transfers go through GBSubscriptionManager.transferSubscriptions with the caller's
 * flow listener.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.core.subscriptions.utils.OnAlertDialogClickListener
import com.obvizo.v2.classicV3.core.subscriptions.utils.SubscriptionAlertPopup
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBAppUser
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal class GBSubscriptionManagerHandleRestorableAccessLevelsClosure(
    private val accessLevels: JSONObject,
    private val restorablePurchasesTokens: AtomicReference<ArrayList<String>?>,
    private val authPurchasesMap: HashMap<String, String>,
    private val isAccountTransfer: Boolean,
    private val isFromOptionalLogin: Boolean,
    private val flowListener: GBSubscriptionManager.ISubscriptionFlowCallback?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Loading is dismissed once, before the loop, because every branch below either shows an
        // alert or starts a transfer.
        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())

        for (key in accessLevels.keys()) {
            val accessLevelSection = accessLevels.getJSONObject(key)
            val isAuthenticatedRestorable = accessLevelSection.optBoolean("authenticated_is_restorable", false)
            // Anonymous tokens are added only when the level marks them restorable; otherwise they
            // are ignored even if present.
            if (accessLevelSection.optBoolean("anonymous_is_restorable", false)) {

                val anonymousPurchasesTokens = accessLevelSection.optJSONArray("anonymous")
                for (i in 0 until anonymousPurchasesTokens.length())
                // add all anonymous purchase tokens from response
                    restorablePurchasesTokens.get()!!.add(
                        anonymousPurchasesTokens.getString(i)
                    )

            }

            val authJson = accessLevelSection.optJSONArray("authenticated")
            if (authJson != null && authJson.length() > 0) {
                // Only the first object of the authenticated array is read. Each of its keys is
                // stored as a token with its value, and a key seen again overwrites the earlier
                // value.
                val jsonObject = authJson.getJSONObject(0)
                // add all authenticated purchases tokens from response
                for (keyPurchase in jsonObject.keys()) {
                    val keyValue = jsonObject.getString(keyPurchase)
                    authPurchasesMap[keyPurchase] = keyValue
                }
            } // end if authJson != null
            when {
                // Branches are checked in order, so restorable authenticated purchases take
                // precedence over anonymous ones. Example: one level with anonymous_is_restorable
                // true, anonymous ["a1"], authenticated [{"t1": "v"}] and
                // authenticated_is_restorable false skips this branch and reaches the next one,
                // because the list holds a1.
                isAuthenticatedRestorable && authPurchasesMap.isNotEmpty() -> {
                    val message = if (isAccountTransfer) {
                        Languages.getIAPTransferAccountCreation(
                            authPurchasesMap.values.first()
                        )
                    } else {
                        Languages.getIAPRestoreAccountToAccount(
                            authPurchasesMap.values.first()
                        )
                    }

                    SubscriptionAlertPopup.displayAlertPopup(
                        message,
                        object : OnAlertDialogClickListener {

                            // Accepting adds the authenticated tokens to the anonymous ones and
                            // transfers them all. The list is read at click time, so tokens added
                            // by later loop passes are included.
                            override fun onOkButtonClick() {
                                restorablePurchasesTokens.get()!!.addAll(
                                    authPurchasesMap.keys
                                )
                                GBSubscriptionManager.transferSubscriptions(
                                    restorablePurchasesTokens.get()!!,
                                    flowListener
                                )
                            }

                            // Declining still transfers the anonymous tokens alone, if any were
                            // collected.
                            override fun onCancelButtonClick() {
                                if (restorablePurchasesTokens.get()!!.isNotEmpty()) {
                                    GBSubscriptionManager.transferSubscriptions(
                                        restorablePurchasesTokens.get()!!,
                                        flowListener
                                    )
                                }
                            }

                            override fun onDismiss() = Unit

                        }
                    )
                }

                restorablePurchasesTokens.get()!!.isNotEmpty() -> {

                    // Only an account transfer that did not start from the optional login asks the
                    // signed-in user, shown by email, before moving anonymous purchases. Other
                    // callers transfer without a prompt.
                    if (isAccountTransfer && !isFromOptionalLogin) {
                        val message = Languages.getIAPRestoreAnonymousToAccount(
                            GBAppUser.instance().email
                        )
                        SubscriptionAlertPopup.displayAlertPopup(
                            message,
                            object : OnAlertDialogClickListener {

                                override fun onOkButtonClick() {
                                    GBSubscriptionManager.transferSubscriptions(
                                        restorablePurchasesTokens.get()!!, flowListener
                                    )
                                }

                                override fun onCancelButtonClick() {
                                    // Declining ends the flow without transferring anything.
                                    flowListener?.onFlowFinish()
                                }

                                override fun onDismiss() = Unit
                            }
                        )
                    } else {
                        GBSubscriptionManager.transferSubscriptions(
                            restorablePurchasesTokens.get()!!, flowListener
                        )
                    }
                }

                // Authenticated purchases that are not restorable only produce an alert naming the
                // first stored value, and nothing is transferred.
                authPurchasesMap.isNotEmpty() -> {
                    SubscriptionAlertPopup.displayAlertPopup(
                        Languages.getIAPRestoreLinkedAccount(
                            authPurchasesMap.values.first()
                        ), GBSubscriptionManagerRestoreLinkedAccountAlertDismissClosure(flowListener), true
                    )
                }

                else -> {
                    // Reached when neither anonymous tokens nor authenticated purchases have been
                    // collected so far.
                    SubscriptionAlertPopup.displayAlertPopup(
                        Languages.getIAPRestoreFailed(),
                        GBSubscriptionManagerNothingToRestoreAlertDismissClosure(flowListener),
                        true
                    )
                }
            }
        }
    }
}
