/*
 * Turns a loaded list of content items into a single horizontal banner item that holds one rounded
 * cell for each GBUser. createGBWidgetItemsFromDataList caps the input at mNbItems and rebuilds
 * mWidgetItems from scratch. It wraps every user cell in one banner item, then calls
 * notifyDataRefreshed so the UI picks up the new list. Each cell's click handler opens a detail
 * screen over the capped list, starting at that cell's index.
 */
package com.obvizo.v2.core.widgets.content.users.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.users.data.GBWidgetUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Widget to display several users in the same circle style
 *
 * Widget id : 46
 */
public class WidgetLoaderUserBannerClassicRounded extends WidgetLoaderContent {

    /**
     * Constructor
     * @param context
     * @param parentWidgetId
     * @param listener
     */
    public WidgetLoaderUserBannerClassicRounded(Context context, String parentWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, parentWidgetId, listener);
    }

    @Override
    public void selfInit() {
        super.selfInit();
        // Set after super.selfInit() so the base initialisation runs first and this flag is the
        // last word.
        mStandalone = true;
    }

    /*
     * (non-Javadoc)
     * @see com.obvizo.v2.core.widgets.WidgetLoaderContent#createGBWidgetItemsFromDataList(java.util.List)
     */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> data) {
        // Keeps at most mNbItems entries in a new list; with 10 items and mNbItems 4, indices 0 to
        // 3 survive. The click listeners capture this list, so later changes to data do not reach
        // them.
        final List<GBItem> items = new ArrayList<GBItem>(data.subList(0, Math.min(data.size(), mNbItems)));

        // Clear current widget items
        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;

        // In the case of the parent section has a header, we don't apply theses margins
        boolean headerSection = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> usersItems = new ArrayList<GBWidgetItem>();
        // The index counts every item in the capped list, including ones that are not users, so
        // firstItemPosition is the item's index in items, not in usersItems.
        for (int i = 0; i < items.size(); i ++ ) {

            if (items.get(i) instanceof GBUser) {
                final GBUser user = (GBUser)items.get(i);
                final int firstItemPosition = i;

                // Only the item at index 0 gets a top border; if that item is not a GBUser, no
                // cell in the banner has one.
                final GBWidgetItem auser = new GBWidgetUser.Builder(mWidgetId, 46)
                .setGBUser(user)
                .setId(user.getId())
                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                .setShowBorderTop(i == 0 ? true : false)
                .setClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A fresh copy of the capped list is built on each click and handed to the
                        // detail screen with the clicked index. The lateral forward animations are
                        // then applied to the activity start.
                        final Intent intent = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(mContext, mParentSectionWidgetId, new ArrayList<>(items), firstItemPosition);
                        startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                    }
                })
                .build();

                usersItems.add(auser);
            }
        }

        // With no GBUser in the data, no banner is added and mWidgetItems stays empty, but
        // notifyDataRefreshed still runs below.
        if (!usersItems.isEmpty()){
            // The banner takes its height from a fixed dimension, not from its cells. Its id is
            // the widget id plus "_BANNER". It applies a top margin only when the section has no
            // header, and it always shows a bottom border.
            final GBWidgetItem userCarousselClassic = new GBWidgetBannerItem.Builder(mWidgetId, 20)
            .setWidgetItemsList(usersItems)
            .setWidgetHeight(GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_h))
            .setId(mWidgetId + "_BANNER")
            .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
            .setShoulApplyMarginTop(!headerSection)
            .setShowBorderBottom(true)
            .build();


            mWidgetItems.add(userCarousselClassic);
        }

        // We can refresh the UI
        notifyDataRefreshed();
    }

    /*
     * (non-Javadoc)
     * @see com.obvizo.v2.core.widgets.WidgetLoaderContent#applyTopBorderToHeader()
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        // Returns false, where the list loader for the same users returns true.
        return false;
    }
}
