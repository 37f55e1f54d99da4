/*
 * Builds a paged banner of upcoming events with a page for each event, in the polaroid style.
 * Ended events are removed, the rest are cut to the first mNbItems, and each event becomes a page
 * whose click opens the event detail screen at its index in the cut list. The banner is added to
 * mWidgetItems only if at least one page exists, and notifyDataRefreshed is called last in every
 * case. Its height comes from getHeightForFullScreenWidget with a constant true, with no
 * under-navbar check.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the polaroid banner of upcoming events: one page per event.
 */
public class WidgetLoaderEventBannerPolaroid extends BaseWidgetLoaderEvent {

    public WidgetLoaderEventBannerPolaroid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener loaderListener) {
        super(context, widgetId, loaderListener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> data) {

        // Ended events are dropped before the cut, so old events never use up the item count.
        data = filterOldEvents(data);
        // Example: 8 upcoming items with mNbItems 5 keep the first 5, while 3 items keep all 3
        // because Math.min stops subList from running past the end. The click listeners capture
        // this copy and pass it to the detail intent.
        final ArrayList<GBItem> events = new ArrayList<>(data.subList(0, Math.min(data.size(), mNbItems)));
        // Previous items are cleared, so a reload replaces the banner rather than adding a second
        // one.
        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;
        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> bannerItemList = new ArrayList<>();
        // The size is read once because events does not change inside the loop.
        for (int i = 0, j = events.size(); i < j; i++) {

            if (events.get(i) instanceof GBEvent) {

                final GBEvent event = (GBEvent) events.get(i);
                // The index points into events, which the click listener passes to the detail
                // screen, so skipped non-event entries do not shift it.
                final int finali = i; //int used in the onClickListener below needs to be final

                // The page build matches the other banner loaders except for view type 40. Each
                // page takes its id from the event.
                bannerItemList.add(
                        new GBWidgetEvent.Builder(mWidgetId, 40)
                                .setGBEvent(event)
                                .setId(event.getId())
                                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                                .setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Opens the detail screen with the same list and index
                                        // that placed this page, using the lateral forward
                                        // animations.
                                        Intent i = NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, events, finali, mContext);
                                        startActivityWithAnim(i, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                    }
                                })
                                .build()
                );
            }
        }

        // No banner is added when no item was an event.
        if (!bannerItemList.isEmpty()) {

            mContext.getResources();

            // Unlike the minimal banner, this one sets no under-navbar, vertical-margin or
            // indicator-margin options. It requests a top margin only when the header setting is
            // off and a bottom margin always, and its id is the widget id plus "_BANNER".
            mWidgetItems.add(
                    new GBWidgetBannerItem.Builder(mWidgetId, 20).
                            setWidgetItemsList(bannerItemList).
                            setDisplayPagerIndicator(true).
                            setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT).
                            setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, true, mParentSectionWidgetId)).
                            setSpanWidth(1f).
                            setId(mWidgetId + "_BANNER").
                            setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId)).
                            setShoulApplyMarginTop(!isHeaderEnabled).
                            setShoulApplyMarginBottom(true).
                            build()
            );
        }

        // Runs whether or not a banner was added.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        // No top border above the header.
        return false;
    }
}
