/*
 * Fetches the user's subscriptions and opens the matching Play Store management screen, or asks
 * the view to show a dialog when there is none. invoke scans the list in order: the first
 * renewable Android subscription opens its own product page and returns at once. Otherwise any
 * Android entry leads to the general subscriptions page. Every UI call is wrapped in
 * Dispatchers.Main, so the closure can be launched on a background dispatcher.
 */
package com.obvizo.v2.classicV3.core.users.profile.views

import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.subscriptions.models.GBApiSubscription
import com.obvizo.v2.core.common.utils.IntentUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ProfileListAdvancedLoggedViewManageSubscriptionsClosure(
    private val view: ProfileListAdvancedLoggedView
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Only non-renewable Android entries can set this, because a renewable one returns before
        // the check.
        var hasAnAndroidPlatformEntry = false

        val plateformSubscriptionList =
            GBSubscriptionManager.getSubscriptionsFromAPI()

        for (subscription in plateformSubscriptionList) {
            // A renewable Android subscription opens its own Play Store page and ends here
            if (subscription.isRenewable && subscription.platform == GBApiSubscription.PlatformType.ANDROID) {
                withContext(Dispatchers.Main) {
                    IntentUtils.openPlayStoreSubscription(
                        view.context,
                        subscription.productSku
                    )
                }
                // Returning here skips the final block, so only one screen is ever opened.
                return
            }

            if (subscription.platform == GBApiSubscription.PlatformType.ANDROID) {
                hasAnAndroidPlatformEntry = true
            }
        }

        // For example, [iOS renewable, Android non-renewable] opens the general page, while an
        // empty or iOS-only list shows the dialog.
        withContext(Dispatchers.Main) {
            if (hasAnAndroidPlatformEntry) {
                IntentUtils.openPlayStoreSubscriptions(view.context)
            } else {
                view.showImpossibleToManageSubscriptionDialog()
            }
        }
    }
}
