/*
 * Downloads the app's product list from the remote API for the current webzine id and publishes it
 * as SKU details. A progress dialog is shown first, and each JSON entry becomes a
 * GBSubscriptionProduct. Only entries with a non-empty Android product id become GBSkuDetails,
 * priced with the preview currency. The resulting list is posted to the live data on the main
 * thread. The dialog is dismissed at the end whether the request failed, succeeded or threw.
 */
package com.obvizo.v2.classicV3.core.subscriptions

import com.obvizo.v2.classicV3.core.subscriptions.models.GBSkuDetails
import com.obvizo.v2.classicV3.core.subscriptions.models.GBSubscriptionProduct
import com.obvizo.v2.classicV3.core.subscriptions.utils.SubscriptionTokenUtils
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings
import com.obvizo.v2.store.AppStateStoreManagement
import com.obvizo.v2.store.LoadingActions
import com.obvizo.v2.store.data.models.LoadingType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

internal class GBSubscriptionManagerLoadAppSubscriptionsFromGBApiClosure : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DisplayLoadingAction(LoadingType.PROGRESS_DIALOG, Languages.getPullToRefreshLoading()))

        try {
            val result = GBNetworkManager.instance().get(String.format("https://api.example/v1/front/app/%s/products", Settings.getWebzineid()), null)
            // A non-2XX status only logs a warning, so the live data keeps whatever value it held
            // before.
            if (!result.is2XX()) {
                GBLog.w(GBSubscriptionManager.TAG, "Impossible to do get app subscriptions")
            } else {
                val response = Utils.getTextFromStream(result.getDownloadStream())
                // The body must be a top-level JSON array; an object or malformed text throws and
                // lands in the empty catch, skipping the publish.
                val jsonArray = JSONArray(response)

                val subscriptionsList = ArrayList<GBSkuDetails>()
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    val subProduct = GBSubscriptionProduct(jsonObject)
                    // Entries with a blank Android id are skipped, so a response of three products
                    // with one blank id yields two SKU details.
                    if (subProduct.androidProductId.isNotEmpty()) {
                        subscriptionsList.add(GBSkuDetails(
                                subProduct.androidProductId,
                                subProduct.priceValue + SubscriptionTokenUtils.getCurrencyForPreview(),
                                subProduct.title,
                                subProduct.description,
                                SubscriptionTokenUtils.getCurrencyForPreview(),
                                subProduct.subscriptionPeriod,
                                subProduct.freeTrialPeriod))
                    }
                }


                // The whole list replaces the previous value in one assignment, made on the main
                // thread.
                withContext(Dispatchers.Main) {
                    GBSubscriptionManager.mSubscriptionsDetailsLive.value = subscriptionsList
                }
            }

        } catch (e: Exception) {}

        // Sits after the try, so it runs on every path, including caught exceptions, and closes
        // the dialog opened at the start.
        AppStateStoreManagement.dispatchSynchAction(LoadingActions.DismissLoadingAction())
    }
}
