/*
 * Builds a banner that holds a horizontal list of event cards from the upcoming events. It filters
 * out ended events and keeps the first mNbItems. Each event becomes a card that opens the event
 * detail screen, and the first and last positions are flagged for top and bottom borders. The
 * cards then go into one banner whose height follows the screen width. mWidgetItems is rebuilt on
 * every call, and notifyDataRefreshed ends each call.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the visual banner of upcoming events: a horizontal list of event cards.
 */
public class WidgetLoaderEventBannerVisual extends BaseWidgetLoaderEvent {

    public WidgetLoaderEventBannerVisual(Context context, String widgetId, WidgetLoader.WidgetLoaderListener loaderListener) {
        super(context, widgetId, loaderListener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> data) {

        data = filterOldEvents(data);
        // The cut happens after filtering: with 7 upcoming items and mNbItems 4, only the first 4
        // become cards.
        final ArrayList<GBItem> events = new ArrayList<>(data.subList(0, Math.min(data.size(), mNbItems)));
        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;
        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> bannerItemList = new ArrayList<>();
        // The size is read from events on each pass and does not change inside the loop.
        for (int i = 0; i < events.size(); i++) {

            if (events.get(i) instanceof GBEvent) {

                final GBEvent event = (GBEvent) events.get(i);
                // The index points into events, the list given to the detail intent.
                final int finali = i; //int used in the onClickListener below needs to be final

                // The border flags test the index against events, which still includes any
                // non-event entries, so they follow positions in that list rather than in
                // bannerItemList.
                bannerItemList.add(
                        new GBWidgetEvent.Builder(mWidgetId, 38)
                                .setGBEvent(event)
                                .setId(event.getId())
                                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                                .setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent i = NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, events, finali, mContext);
                                        startActivityWithAnim(i, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                    }
                                })
                                .setShowBorderTop(i == 0)
                                .setShowBorderBottom(i == events.size() - 1)
                                .build()
                );
            }
        }

        // The height tracks the screen width, not the screen height. Example: a screen 1080 px
        // wide gives 972 px plus 10 dp converted to pixels, truncated to an int.
        int viewHeight = (int) (UiUtils.getScreenDimensions(mContext).x * 0.9 + UiUtils.convertDpToPixel(10f));

        // With no event card the banner is skipped, though the height above has already been
        // computed.
        if (!bannerItemList.isEmpty()) {
            // Unlike the other banner loaders, the section id here is mParentSectionWidgetId, and
            // no pager indicator, swipe effect or span width is set.
            mWidgetItems.add(
                    new GBWidgetBannerItem.Builder(mWidgetId, 20).
                            setWidgetItemsList(bannerItemList).
                            setWidgetHeight(viewHeight).
                            setId(mWidgetId + "_BANNER").
                            setParentWidgetSectionId(mParentSectionWidgetId).
                            setShoulApplyMarginTop(!isHeaderEnabled).
                            setShoulApplyMarginBottom(true).
                            build()
            );
        }

        // Called whether or not a banner was added.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        // The header of this widget gets no top border.
        return false;
    }
}
