/*
 * Routes a subscription entry point. When the stored app info has in-app purchase enabled,
 * subscribed users go to the profile section and other users go to the subscription landing page;
 * otherwise the not-found screen opens.
 */
package com.obvizo.v2.classicV3.core.users.utils

import android.content.Context

import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.activities.SubscriptionLandingPageActivity
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreSelector
import com.obvizo.v2.core.data.links.GBLinkNavigationController
import com.obvizo.v2.core.data.links.GBLinksManager
import com.obvizo.v2.data.Settings

object NavigationV3Utils {
    fun initSubscriptionNavigation(context: Context, animated: Boolean) {
        // A missing state or missing app info counts as disabled, because only an exact true
        // passes this check.
        if ((ClassicAppInfoStoreManagement.selectorStore as ClassicAppInfoStoreSelector).stateData?.appInfo?.inAppPurchaseEnabled == true) {
            if (UserV3StoreManagement.selectorStore.isUserSubscribed()) {
                GBLinkNavigationController.openSectionNavigation(context, Settings.getProfileSectionId())
            } else{
                SubscriptionLandingPageActivity.startActivity(context, animated)
            }
        } else {
            GBLinksManager.instance().navigateToNotfound(context, "")
        }
    }
}
