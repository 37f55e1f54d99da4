/*
 * Turns the first mNbItems content items into a single horizontal banner of photo cells for one
 * widget. createGBWidgetItemsFromDataList trims and copies the data, builds one GBWidgetPhoto per
 * GBPhoto, wraps them all in one GBWidgetBannerItem whose height comes from a dimension resource,
 * and replaces the contents of mWidgetItems before calling notifyDataRefreshed. Clicking a photo
 * opens the photo detail screen on the trimmed list at that photo's index, with a lateral forward
 * animation.
 */
package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderPhotosBannerVisual extends WidgetLoaderContent {

    public WidgetLoaderPhotosBannerVisual(Context context, String aWidgetId, WidgetLoader.WidgetLoaderListener aListener) {

        super(context, aWidgetId, aListener);
    }

    /**
     * Convert GBItems into GBWidgetItems
     * @param  dataList the GBItems to be converted to GBWidgetItem
     */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
        // subList is a view backed by dataList, so copying it into a new ArrayList gives the click
        // listeners below their own list, which later changes to dataList do not touch. Math.min
        // keeps the end index in range: with mNbItems 5 and three items, all three are kept; with
        // ten items, indices 0 to 4 are kept.
        final List<GBItem> items = new ArrayList<>(dataList.subList(0, Math.min(dataList.size(), mNbItems)));
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        final boolean isHeaderVisible = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        List<GBWidgetItem> widgetItems = new ArrayList<>();

        for(int i = 0; i < items.size(); i++) {

            if(items.get(i) instanceof GBPhoto) {
                final GBPhoto photo = (GBPhoto) items.get(i);
                // itemPosition is the index in items, not a count of photos only, so it matches
                // the list handed to the detail intent even when non-photo items sit in between.
                final int itemPosition = i;

                // The top border goes on index 0 and the bottom border on the last index of items.
                // With three items, index 0 gets the top and index 2 the bottom; a single item
                // gets both.
                GBWidgetItem.Builder widetItemBuilder = new GBWidgetPhoto.Builder(mWidgetId, 33)
                        .setGBPhoto(photo)
                        .setId(photo.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShowBorderTop(i == 0)
                        .setShowBorderBottom(i == items.size() - 1)
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        });

                widgetItems.add(widetItemBuilder.build());
            }
        }

        // When no item is a GBPhoto, no banner is added and mWidgetItems stays empty, but the
        // listener is still notified. The banner gets a top margin only when the widget header is
        // hidden.
        if (!widgetItems.isEmpty()) {
            // Build the banner holding the photo items
            GBWidgetItem widgetItem = new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(widgetItems)
                    .setDisplayPagerIndicator(false)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.NONE)
                    .setWidgetHeight(mContext.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_height))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!isHeaderVisible)
                    .setShoulApplyMarginBottom(true)
                    .build();

            mWidgetItems.add(widgetItem);
        }

        // Notify the listener that the widget's items are refreshed
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        // The header above this banner is drawn without a top border.
        return false;
    }
}
