/*
 * Builds one full-width list row per GBUser in the loaded data, each added directly to
 * mWidgetItems rather than grouped in a banner. createGBWidgetItemsFromDataList caps the data at
 * mNbItems, clears the old items, builds the rows, then calls notifyDataRefreshed. Borders and
 * margins go on the first and last positions so the rows read as one block. The first-row top
 * border and margin are dropped when the section has a header.
 */
package com.obvizo.v2.core.widgets.content.users.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.users.data.GBWidgetUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Widget to display several users in a classic list
 * <p>
 * Widget id : 29
 */
public class WidgetLoaderUsersListClassic extends WidgetLoaderContent {

    /**
     * Constructor
     *
     * @param context
     * @param parentWidgetId
     * @param listener
     */
    public WidgetLoaderUsersListClassic(Context context, String parentWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, parentWidgetId, listener);
    }

    @Override
    public void selfInit() {
        super.selfInit();
        mStandalone = true;
    }

    /*
     * (non-Javadoc)
     * @see com.obvizo.v2.core.widgets.WidgetLoaderContent#createGBWidgetItemsFromDataList(java.util.List)
     */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> data) {
        // Copies at most mNbItems entries into a new list that the click listeners capture.
        final List<GBItem> items = new ArrayList<GBItem>(data.subList(0, Math.min(data.size(), mNbItems)));

        // Clear current widget items
        mWidgetItems.clear();

        // In the case of the parent section has a header, we don't apply theses margins
        boolean headerSection = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        for (int i = 0; i < items.size() && i < mNbItems; i++) {

            if (items.get(i) instanceof GBUser) {
                final GBUser user = (GBUser) items.get(i);
                final int firstItemPosition = i;

                // Edge flags are tested against positions in items, not among users only. For
                // items [user, user, event], index 0 gets the top border and margin when there is
                // no header. The last user, at index 1, is not items.size() - 1 = 2, so no row
                // gets a bottom border or margin.
                final GBWidgetItem auser = new GBWidgetUser.Builder(mWidgetId, 29)
                        .setGBUser(user)
                        .setSpanWidth(1.0f)
                        .setId(user.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShowBorderTop(i == 0 && !headerSection)
                        .setShowBorderBottom(i == items.size() - 1)
                        .setShoulApplyMarginTop(i == 0 && !headerSection)
                        .setShoulApplyMarginBottom(i == items.size() - 1)
                        .setClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Gives the detail screen its own copy of the capped list, with
                                // the clicked row's index in that list as the start position.
                                final Intent intent = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(mContext, mParentSectionWidgetId, new ArrayList<>(items), firstItemPosition);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build();

                mWidgetItems.add(auser);
            }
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
        // Returns true, where the banner loader returns false.
        return true;
    }
}
