/*
 * Turns a content list into one full-screen pager banner of photos. The whole list is copied, each
 * GBPhoto becomes a photo item that opens the photo detail screen at its index, and all of them
 * are wrapped into a single banner item. The banner shows a pager indicator, uses the pager swipe
 * effect, and takes its height from the full-screen helper, which depends on whether the widget
 * starts under the navbar. getItemsNumber caps the item count at 24 for this banner.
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

public class WidgetLoaderPhotosBannerMinimal extends WidgetLoaderContent {

    public WidgetLoaderPhotosBannerMinimal(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {

        // The whole list is copied without trimming; copying keeps the click intents independent
        // of later changes to dataList.
        final ArrayList<GBItem> items = new ArrayList<>(dataList);

        // Clearing first makes each call rebuild the widget list rather than append to an earlier
        // one.
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        // When a header is shown, the banner skips its own top margin.
        boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> widgetItems = new ArrayList<>();

        for (int i = 0; i < items.size(); ++i) {
            // Non-photo entries are skipped, but i still counts them, so each click index lines up
            // with the full items list given to the detail intent.
            if (items.get(i) instanceof GBPhoto){
                final GBPhoto photo = (GBPhoto) items.get(i);
                // Each click listener captures its own final copy of the index.
                final int itemPosition = i;

                GBWidgetItem item = new GBWidgetPhoto.Builder(mWidgetId, 30)
                        .setGBPhoto(photo)
                        .setId(photo.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The detail screen receives the whole copied list and the tapped
                                // index.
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
            // The height is computed with the negation of isUnderNavbarEnabled(0), and
            // setShouldBeginUnderNavbar receives the same call, so the height and placement agree
            // as long as that call returns the same value twice.
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(widgetItems)
                    .setDisplayPagerIndicator(true)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, !isUnderNavbarEnabled(0), mParentSectionWidgetId))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!headerEnabled)
                    .setShoulApplyMarginBottom(true)
                    .setShouldBeginUnderNavbar(isUnderNavbarEnabled(0))
                    .build());
        }

        // Listeners are notified on every call, even when nothing was added.
        notifyDataRefreshed();
    }

    @Override
    protected int getItemsNumber() {
        // Caps the count at 24: a base value of 30 becomes 24, and a base value of 10 stays 10.
        return Math.min(24, super.getItemsNumber());
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        // The header above this banner never gets a top border.
        return false;
    }
}
