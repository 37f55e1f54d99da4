/*
 * Turns a loaded item list into one full-height paged banner with a page for each upcoming event.
 * Each call drops ended events through filterOldEvents and rebuilds mWidgetItems from scratch. It
 * wraps each event in a page item whose click opens the event detail screen on that event, then
 * adds one banner holding all the pages and calls notifyDataRefreshed. Unlike the polaroid and
 * visual loaders, it does not cut the list to mNbItems; it caps getItemsNumber at 24 instead.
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
 * Builds the minimal banner of upcoming events: one full screen page per event.
 */
public class WidgetLoaderEventBannerMinimal extends BaseWidgetLoaderEvent {

    public WidgetLoaderEventBannerMinimal(Context context, String widgetId, WidgetLoader.WidgetLoaderListener loaderListener) {
        super(context, widgetId, loaderListener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> data) {

        // Reassigning data leaves the caller's list untouched. The filtered list keeps only items
        // that are not events, plus events whose end date is null or not before now.
        data = filterOldEvents(data);
        // This copy is captured by every click listener and handed whole to the detail intent, so
        // its order fixes which event each index opens.
        final ArrayList<GBItem> events = new ArrayList<>(data);
        // Clearing first makes each call replace the previous items instead of appending to them.
        mWidgetItems.clear();

        // The three banner loaders set this flag; the two grid loaders do not.
        mHeaderOnlyVerticalMargins = true;
        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> bannerItemList = new ArrayList<>();
        // Non-event items are skipped but the index stays in step with events, which the click
        // listener hands to the detail screen.
        for (int i = 0, j = events.size(); i < j; i++) {

            if (events.get(i) instanceof GBEvent) {

                final GBEvent event = (GBEvent) events.get(i);
                // The index refers to events, not bannerItemList, to match the list passed to
                // the detail intent.
                final int finali = i; //int used in the onClickListener below needs to be final

                // Each page takes the event's own id and the widget's section id. The index
                // finali, not a count of pages added, picks the event on click. Example: events
                // [A, note, B] give pages A and B, and tapping B sends index 2.
                bannerItemList.add(
                        new GBWidgetEvent.Builder(mWidgetId, 39)
                                .setGBEvent(event)
                                .setId(event.getId())
                                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                                .setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The detail intent receives the full events list plus the
                                        // tapped index, rather than the single event.
                                        Intent i = NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, events, finali, mContext);
                                        startActivityWithAnim(i, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                    }
                                })
                                .build()
                );
            }
        }

        // The banner is added only when it holds at least one event.
        if (!bannerItemList.isEmpty()) {
            // The banner's height and its under-navbar flag both come from
            // isUnderNavbarEnabled(0), with the height call taking the negated result. spanWidth
            // 1f makes the banner fill the row, the top margin is requested only when the header
            // setting is off, and the id is the widget id plus "_BANNER".
            mWidgetItems.add(
                    new GBWidgetBannerItem.Builder(mWidgetId, 20).
                            setOnlyVerticalMargin(true).
                            setWidgetItemsList(bannerItemList).
                            setDisplayPagerIndicator(true).
                            setApplyIndicatorBottomMargin(true).
                            setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT).
                            setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, !isUnderNavbarEnabled(0), mParentSectionWidgetId)).
                            setShouldBeginUnderNavbar(isUnderNavbarEnabled(0)).
                            setSpanWidth(1f).
                            setId(mWidgetId + "_BANNER").
                            setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId)).
                            setShoulApplyMarginTop(!isHeaderEnabled).
                            setShoulApplyMarginBottom(true).
                            build()
            );
        }

        // Called even when no banner was added, so listeners also hear about an empty result.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        // The header of this widget gets no top border.
        return false;
    }

    /**
     * Caps the number of requested items at 24.
     */
    @Override
    protected int getItemsNumber() {
        // Example: a configured count of 50 requests 24, while a count of 10 stays 10.
        return Math.min(24, super.getItemsNumber());
    }

}
