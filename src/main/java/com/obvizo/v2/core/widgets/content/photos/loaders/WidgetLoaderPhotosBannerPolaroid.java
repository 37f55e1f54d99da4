/*
 * Turns a content list into one full-screen pager banner of photos. The list is trimmed to
 * mNbItems, each GBPhoto becomes a photo item that opens the photo detail screen at its index, and
 * all of them are wrapped into a single banner item before listeners are notified. The banner
 * shows a pager indicator, uses the pager swipe effect, and gets its height from the full-screen
 * helper with a fixed true flag. No under-navbar placement is set on it.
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
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderPhotosBannerPolaroid extends WidgetLoaderContent {

    public WidgetLoaderPhotosBannerPolaroid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    /**
     * Trimming keeps at most mNbItems entries: with 10 entries and mNbItems of 4, only the first 4
     * become photo items. The copy keeps the click intents independent of later changes to
     * dataList.
     */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {

        //Filter nb items
        final ArrayList<GBItem> items = new ArrayList<>(dataList.subList(0, Math.min(dataList.size(), mNbItems)));

        // Clearing first makes each call rebuild the widget list rather than append to an earlier
        // one.
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        // When a header is shown, the banner skips its own top margin.
        boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> widgetItems = new ArrayList<>();

        for (int i = 0; i < items.size(); ++i) {
            // Non-photo entries are skipped, but i still counts them, so each click index matches
            // the trimmed items list passed to the detail intent.
            if (items.get(i) instanceof GBPhoto){
                final GBPhoto photo = (GBPhoto) items.get(i);
                // Each anonymous click listener captures its own final copy of the index.
                final int itemPosition = i;

                GBWidgetItem item = new GBWidgetPhoto.Builder(mWidgetId, 31)
                        .setGBPhoto(photo)
                        .setId(photo.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The detail screen receives the whole trimmed list and the tapped
                                // index, so it can page to neighbouring items.
                                Intent intent = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build();
                widgetItems.add(item);

            }

        }

        // With no photos, no banner is added and the widget has no items.
        if (!widgetItems.isEmpty()) {
            // Unlike the version that checks the navbar setting, the full-screen height here is
            // always computed with true, whatever the navbar state.
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(widgetItems)
                    .setDisplayPagerIndicator(true)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, true, mParentSectionWidgetId))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!headerEnabled)
                    .setShoulApplyMarginBottom(true)
                    .build());
        }

        // Listeners are notified on every call, even when the list stays empty.
        notifyDataRefreshed();
    }


    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
