/*
 * Builds at most one clickable live banner item for a standalone widget, scanning the whole
 * content list rather than a prefix of it. The first GBLivePlus becomes a GBWidgetLive whose click
 * listener opens a detail screen, positioned on that entry, over a copy of the list. After the
 * scan it calls notifyDataRefreshed(), even when no live entry was found. getItemsNumber() caps
 * the count at 24, while the navbar rule and standalone flag match the classic banner loader.
 */
package com.obvizo.v2.core.widgets.content.live.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBLivePlus;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.live.data.GBWidgetLive;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderLiveBannerMinimal extends WidgetLoaderContent {

    public WidgetLoaderLiveBannerMinimal(Context context, String widgetId, WidgetLoader.WidgetLoaderListener loaderListener) {
        super(context, widgetId, loaderListener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
        // Unlike the classic loader there is no mNbItems cut, so the detail screen can page
        // through every entry; the copy is what the click listener captures, so later changes to
        // dataList do not reach it.
        final List<GBItem> items = new ArrayList<GBItem>(dataList);
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        //there is 1 live item at most
        boolean isLiveItem = false;
        for (int i = 0, size = items.size(); i < size && !isLiveItem; i++) {
            if (items.get(i) instanceof GBLivePlus) {
                GBLivePlus liveItem = (GBLivePlus) items.get(i);
                isLiveItem = true;
                // Freezes the loop index for the anonymous listener, which can only read
                // effectively final locals; a live entry at index 2 opens the detail screen at
                // index 2.
                final int itemPosition = i;

                mWidgetItems.add(
                        new GBWidgetLive.Builder(mWidgetId, 42)
                                .setLive(liveItem).setId(liveItem.getId())
                                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                                .setShouldBeginUnderNavbar(isUnderNavbarEnabled(0))
                                .setClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Each click passes a fresh list copy, so whatever the
                                        // detail screen does with its list cannot change the
                                        // captured items.
                                        Intent i = NavigationAndDetailsFactory.createDetailActivityIntentToDisplayItem(
                                                mContext, mParentSectionWidgetId, new ArrayList<>(items), itemPosition);
                                        startActivityWithAnim(i, R.anim.activity_forward_enter_lateral_animation,
                                                R.anim.activity_forward_exit_lateral_animation);
                                    }
                                }).build());
            }
        }

        notifyDataRefreshed();
    }

    @Override
    protected int getItemsNumber() {
        // Caps whatever the base class allows at 24, e.g. a base of 30 gives 24 and a base of 10
        // stays 10.
        return Math.min(24, super.getItemsNumber());
    }

    protected boolean applyTopBorderToHeader() {
        return false;
    }

    @Override
    protected boolean isUnderNavbarEnabled(int position) {
        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        // True only for the first widget, at position 0, with its header turned off.
        return mIsFirstWidget && position == 0 && !isHeaderEnabled;
    }

    @Override
    public void selfInit() {
        super.selfInit();
        // Sets the standalone flag once base initialisation has run.
        mStandalone = true;
    }
}
