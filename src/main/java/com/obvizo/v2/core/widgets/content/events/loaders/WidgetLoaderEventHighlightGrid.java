/*
 * Lays out upcoming events as a two-column grid led by a header cell that links to the widget's
 * section. After ended events are filtered out and the first mNbItems kept, the parity of the
 * count sets the header's width so the rows fill evenly. Each event then adds a half-width cell
 * whose click opens the event detail screen. Top and bottom margin flags come from the same count,
 * so they land on the first and last rows. mWidgetItems is rebuilt on each call, and
 * notifyDataRefreshed follows even for an empty list.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the highlight grid of upcoming events: a header cell, then the events two per row.
 */
public class WidgetLoaderEventHighlightGrid extends BaseWidgetLoaderEvent {

    public WidgetLoaderEventHighlightGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener loaderListener) {
        super(context, widgetId, loaderListener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> data) {

        data = filterOldEvents(data);
        // Example: 9 upcoming items with mNbItems 6 keep 6. The click listeners capture this list.
        final ArrayList<GBItem> events = new ArrayList<>(data.subList(0, Math.min(data.size(), mNbItems)));
        mWidgetItems.clear();

        // Counts the kept list with any non-event items included.
        int nbEvents = events.size();
        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        // Parity decides how the header fits the two-column grid. With an even count the header
        // takes the full row; with an odd count it takes half a row and pairs with the first
        // event.
        boolean isEven = nbEvents % 2 == 0;

        // With no items left, no header cell is added either, so an empty list gives an empty
        // widget.
        if(!events.isEmpty()) {
            // The header asks for a bottom margin only with fewer than 2 items. With one event,
            // the header and that event share the single row, which is also the last row.
            mWidgetItems.add(
                    new GBWidgetItem.Builder(mWidgetId, 51).
                            setId(mWidgetId).
                            setSpanWidth(isEven ? 1f : .5f).
                            setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId)).
                            setShoulApplyMarginTop(!isHeaderEnabled).
                            setShoulApplyMarginBottom(nbEvents < 2).
                            setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The category is read at click time. Example: parent section
                                    // "S1" and category "3" build the custom scheme followed by
                                    // "section=S1&cat=3", and the same two ids also go to
                                    // navigateToSection.
                                    String category = WidgetUtils.getWidgetSubCategoryIndex(mWidgetId);
                                    GBLinksManager.instance().navigateToSection(
                                            GBLinkContextBundle.createSectionContext(mContext, CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" +
                                                    mParentSectionWidgetId + "&cat=" + category, null), mParentSectionWidgetId, category);
                                }
                            }).
                            build()
            );
        }

        // Parity and the margin checks count every item, including non-events that are skipped
        // here.
        for (int i = 0; i < events.size(); i++) {

            int eventViewType;

            if (events.get(i) instanceof GBEvent) {

                final GBEvent event = (GBEvent) events.get(i);
                final int finali = i; //int used in the onClickListener below needs to be final

                // Every event cell uses view type 57 at half width. There is no full-width case
                // here, because the header's width absorbs the parity.
                eventViewType = 57;

                // Top margin goes only to the first event, and only when it shares the header's
                // row (odd count) and the header setting is off. Bottom margin goes to the last
                // two indices, which form the last row either way. Example: 5 items give rows
                // header+0, 1+2, 3+4, so 3 and 4 get it; 4 items give header, 0+1, 2+3, so 2 and 3
                // get it.
                mWidgetItems.add(
                        new GBWidgetEvent.Builder(mWidgetId, eventViewType)
                                .setGBEvent(event)
                                .setId(event.getId())
                                .setSpanWidth(.5f)
                                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                                .setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The detail intent receives the full kept list and this
                                        // event's index in it.
                                        Intent i = NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, events, finali, mContext);
                                        startActivityWithAnim(i, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                    }
                                })
                                .setShoulApplyMarginTop(i == 0 && !isEven && !isHeaderEnabled ? true : false)
                                .setShoulApplyMarginBottom(i == nbEvents - 1 || i == nbEvents - 2 ? true : false)
                                .build()
                );
            }
        }

        // Called even when no item was added.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        // The header of this widget gets no top border.
        return false;
    }
}
