/*
 * Turns a content list into one horizontal banner of photos. The list is trimmed to mNbItems, and
 * each GBPhoto becomes a photo item whose click opens the photo detail screen at its index. All
 * photo items are wrapped into a single banner item in mWidgetItems before listeners are notified.
 * This banner has no pager indicator, no swipe effect and a height from a dimension resource. When
 * no photos remain, no banner is added, but notifyDataRefreshed still runs.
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

public class WidgetLoaderPhotosBannerClassic extends WidgetLoaderContent {

    public WidgetLoaderPhotosBannerClassic(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    /**
     * Trimming keeps at most mNbItems entries: with 3 entries and mNbItems of 5 all 3 stay, and
     * with 8 entries only the first 5 do. Copying into a new list keeps the click intents
     * independent of later changes to dataList.
     */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {

        //Filter nb items
        final ArrayList<GBItem> items = new ArrayList<>(dataList.subList(0, Math.min(dataList.size(), mNbItems)));


        // Clearing first makes each call rebuild the widget list rather than append to items from
        // an earlier load.
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        // When a header is shown, the banner below skips its own top margin.
        boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> widgetItems = new ArrayList<>();

        for (int i = 0; i < items.size(); ++i) {
            // Non-photo entries are skipped, but i still counts them, so each click index matches
            // the full items list passed to the detail intent.
            if (items.get(i) instanceof GBPhoto){
                final GBPhoto photo = (GBPhoto) items.get(i);
                // A final per-iteration copy of the index, so each click listener captures its own
                // value.
                final int itemPosition = i;

                GBWidgetItem item = new GBWidgetPhoto.Builder(mWidgetId, 32)
                        .setGBPhoto(photo)
                        .setId(photo.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The detail screen receives the whole trimmed list and the tapped
                                // index, so it can page through neighbouring items.
                                Intent intent = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build();
                widgetItems.add(item);

            }

        }

        // With no photos, nothing is added, and the widget ends up with no items at all.
        if (!widgetItems.isEmpty()) {
            // The banner item owns all photo items as its pages; its id is the widget id plus a
            // fixed suffix.
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                .setWidgetItemsList(widgetItems)
                .setDisplayPagerIndicator(false)
                .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.NONE)
                .setWidgetHeight(mContext.getResources().getDimensionPixelSize(R.dimen.widget_photo_banner_classic_height))
                .setId(mWidgetId + "_BANNER")
                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                .setShoulApplyMarginTop(!headerEnabled)
                .setShoulApplyMarginBottom(true)
                .build());
            }

        // Listeners are notified on every call, even when the list was left empty.
        notifyDataRefreshed();
    }


    @Override
    protected boolean applyTopBorderToHeader() {
        // The header above this banner never gets a top border.
        return false;
    }
}
