/*
 * Handles the tap on a push notification and routes the user to its content. onCreate reads the
 * url, sectionId, notifType and notif_id extras, reports the open to the push server on a worker
 * thread, and passes the URL to the links manager. If the links manager does not handle it,
 * manageClassicPush either loads the section's items asynchronously, with results arriving through
 * the ItemsListener callbacks, or opens a loyalty gift, the internal browser or the splash screen.
 * itemsRetrieved opens the first returned item in a detail screen, falling back to
 * itemsNotRetrieved, which opens the section itself.
 */
package com.obvizo.v2.core.notifications.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.geopush.PushAPIUtils;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;

public class NotificationActivity extends Activity implements IDataManager.ItemsListener {
    public static final String TAG = NotificationActivity.class.getSimpleName();

    private String mSectionId;
    private int mNotifType;
    /**
     * Filled by itemsRetrieved and handed to the detail intent factory.
     */
    private ArrayList<GBItem> mItemsList;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mItemsList = new ArrayList<>();
        Bundle args = getIntent().getExtras();

        setContentView(R.layout.notification_activity);

        final String url = args.getString("url");
        mSectionId = getIntent().getStringExtra("sectionId");
        // Defaults to -1 when the extra is absent and is only forwarded to the section screen in
        // itemsNotRetrieved.
        mNotifType = getIntent().getIntExtra("notifType", -1);

        // The push server is told that this push was opened.
        final String notifId = getIntent().getStringExtra("notif_id");
        if (Utils.isStringValid(notifId)) {
            // The ping runs on the shared thread pool so the network call does not block activity
            // creation.
            GBThreadPoolExecutor.instance().execute(new Runnable() {
                @Override
                public void run() {
                    PushAPIUtils.doPushPing(notifId);
                }
            });
        }

        if(!GBLinksManager.instance().processInternalLink(url,GBLinkContextBundle.createExternContext(this, url))){
            manageClassicPush(url);
        }
    }

    private void manageClassicPush(String url) {
        // Both a section and a URL are needed to fetch items; the result arrives later through
        // itemsRetrieved or itemsNotRetrieved.
        if (mSectionId != null && url != null) {
            DataManager.instance().getItems(this, url, mSectionId, -1, null, false, false, false, false, false);
        } else if (!openScreenBySectionType(url)) {
            // Reached when no section is known and the loyalty shortcut did not apply.
            if (url != null) {
                NavigationAnimationUtils.NavigationAnimationType navigationAnimationType = NavigationAnimationUtils.getAnimationType(GBLinkContextBundle.createSectionContext(this, url, mSectionId));
                IntentUtils.startInternalBrowser(this, url, mSectionId, navigationAnimationType);
            } else {
                GBLog.important(TAG, "Should not happened... NotificationActivity with url ==null");
                // With nothing to open, the app is started from its splash screen.
                startActivity(new Intent(this, SplashscreenActivity.class));
            }
        }
    }

    private boolean openScreenBySectionType(String url) {
        if (url != null && (url.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME) || url.startsWith("obvizo://"))) {
            String sectionType = GBLinksManager.instance().getSectionTypeUrl(url);
            if (sectionType != null && sectionType.equals("loyalty")) {
                // Extracts the item parameter with a regex; for example a URL ending in
                // ?item=42&x=1 gives "42", while a URL without item gives null, so the method
                // returns false.
                String itemId = Utils.findParamInUrl(url, ".*[?&]item=([^&]+)", null);
                if (itemId != null) {
                    // The gift opens under the loyalty card punch section from Settings, not a
                    // section taken from the URL, and this activity then finishes.
                    LoyaltyGiftDetailActivity.startActivity(this, Settings.getLoyaltyCardPunchSectionId(), itemId, true);
                    finish();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
        GBLog.d(TAG, "item retrieved");
        // Clearing first means a repeated callback replaces the list instead of appending to it.
        mItemsList.clear();
        mItemsList.addAll(itemsContainer.items);

        Intent intent = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(this, mSectionId, mItemsList, 0, -1);

        // An empty result or a missing detail intent is treated like a failed load and falls back
        // to the section screen.
        if(intent != null && mItemsList.size() > 0){
            intent.putExtra("isNotification", true);
            intent.putExtra("sectionId", mSectionId);

            startActivity(intent);
        }
        else{
            itemsNotRetrieved();
        }
    }

    @Override
    public void itemsNotRetrieved() {
        GBLog.important(TAG, "item for notification not retrieved");
        // The navigation intent is copied into a new Intent before the notification extras are
        // added.
        Intent intent = new Intent(NavigationAndDetailsFactory.getNavigationIntent(this, mSectionId));
        intent.putExtra("isNotification", true);
        intent.putExtra("notifType", mNotifType);

        startActivity(intent);
    }

}
