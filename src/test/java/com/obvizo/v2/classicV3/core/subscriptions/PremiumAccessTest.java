/*
 * Checks that a premium item stays locked for a signed-in account that holds no purchase.
 * ClassicV3Testing.start resets the app onto the ClassicV3 user API with a signed-out user, so it
 * runs before the module bridge and its subscription manager are read. Purchases are then queried,
 * the account signs in, and a feed article is rewritten as a subscribers-only item. Both the
 * subscription check and the content manager's accessible-items filter must leave that item
 * locked.
 */
package com.obvizo.v2.classicV3.core.subscriptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvizo.v2.core.ContentApp;
import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.classicV3.ClassicV3Testing;
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager;
import com.obvizo.v2.classicV3.module.googleplaybilling.GBGooglePlayBillingModuleManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemFactory;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;
import com.obvizo.v2.modules.classicV3.interfaces.ISubscriptionManagerInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** The paywall of premium items, with the store's billing answering "unpaid". */
@RunWith(RobolectricTestRunner.class)
public class PremiumAccessTest {

    @Test
    public void aPremiumItemStaysLockedWithoutASubscription() throws Exception {
        ClassicV3Testing.start();
        IClassicV3ModuleInterface module = GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation();
        ISubscriptionManagerInterface subscriptions = module.getSubscriptionsManager();

        // the billing module is installed; the store holds no purchase for this account
        assertTrue(new GBGooglePlayBillingModuleManager().isModuleActivated());
        // Set up with the app context before purchases are queried.
        subscriptions.initSubscriptionManager(GBApplication.getAppContext());
        subscriptions.queryPurchases();
        assertTrue(GBSubscriptionManager.INSTANCE.getAcknowledgedPurchases().isEmpty());

        ClassicUserAuthenticationManager.INSTANCE.doLogin("mia@blockislandx.example", "bluffs3", false);
        // waitFor idles the main looper every 20 ms until the store reports a login, and fails
        // after 30 seconds.
        ContentApp.waitFor(ClassicV3Testing::isLoggedIn);
        assertFalse(subscriptions.isUserSubscribed());

        // an article of the feed, as the platform sends it when it is for subscribers only
        JSONObject json = new JSONObject(ClassicV3Testing.get(StubServer.BASE_URL + "/apiv3/feed/101"))
                .getJSONArray("items").getJSONObject(0);
        // Only these two fields are changed; the rest of the article stays as served.
        json.put("isFullVersion", false);
        json.put("availableForSubscriptions", new JSONArray(Collections.singletonList("premium")));
        GBItem premium = GBItemFactory.createItem(json);

        assertFalse(subscriptions.hasPremiumAccess(premium));
        // its full version is not asked for: the list shows the locked item
        List<GBItem> shown = module.getClassicV3ContentManager().getAccessibleItems(Collections.singletonList(premium));
        // The locked item is kept in the list rather than dropped, and its full-version flag stays
        // false.
        assertEquals(1, shown.size());
        assertFalse(shown.get(0).isFullVersion());
    }
}
