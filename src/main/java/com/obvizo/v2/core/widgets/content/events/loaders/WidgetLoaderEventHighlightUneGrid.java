/*
 * Lays out upcoming events under a full-width header cell that links to the widget's section, two
 * events to a row. When the count is odd, the last event takes a whole row. Ended events are
 * filtered out and the first mNbItems kept, then the header is added and each event becomes a cell
 * whose view type and width depend on whether it is that lone last one. Each cell's click opens
 * the event detail screen at its index, and mWidgetItems is rebuilt on every call before
 * notifyDataRefreshed.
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
 * Builds the highlight grid of upcoming events: two per row, a lone last event on a whole row.
 */
public class WidgetLoaderEventHighlightUneGrid extends BaseWidgetLoaderEvent {

    public WidgetLoaderEventHighlightUneGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener loaderListener) {
        super(context, widgetId, loaderListener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> data) {

        data = filterOldEvents(data);
        // Example: 7 upcoming items with mNbItems 5 keep 5. The click listeners capture this list
        // and pass it to the detail intent.
        final ArrayList<GBItem> events = new ArrayList<>(data.subList(0, Math.min(data.size(), mNbItems)));
        mWidgetItems.clear();

        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        // Equals events.size(), so the margin test below and the isOdd test use the same count.
        int nbEvents = events.size();

        // With nothing left, no header is added, so an empty list gives an empty widget.
        if(!events.isEmpty()) {
            // The header always spans the full row here, because a lone odd event absorbs the
            // parity instead. It requests a top margin only when the header setting is off.
            mWidgetItems.add(
                    new GBWidgetItem.Builder(mWidgetId, 52).
                            setId(mWidgetId).
                            setSpanWidth(1f).
                            setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId)).
                            setShoulApplyMarginTop(!isHeaderEnabled).
                            setShoulApplyMarginBottom(events.isEmpty()).
                            setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The category is read at click time. Example: parent section
                                    // "S1" and category "2" build the custom scheme followed by
                                    // "section=S1&cat=2".
                                    String category = WidgetUtils.getWidgetSubCategoryIndex(mWidgetId);
                                    GBLinksManager.instance().navigateToSection(
                                            GBLinkContextBundle.createSectionContext(mContext, CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" +
                                                    mParentSectionWidgetId + "&cat=" + category, null), mParentSectionWidgetId, category);
                                }
                            }).
                            build()
            );
        }

        for (int i = 0; i < events.size(); i++) {

            int eventViewType;

            if (events.get(i) instanceof GBEvent) {

                // Half-width type by default; the check below may switch it.
                eventViewType = 57;

                // The size here counts non-event items too, so skipped entries still shift which
                // cell counts as the odd last one.
                boolean isOdd = i + 1 == events.size() && events.size() % 2 != 0;

                // The last cell of an odd-sized list takes the full width
                if (isOdd) {
                    // Example: with 5 items, index 4 gives 4 + 1 == 5 and 5 % 2 != 0, so it takes
                    // view type 58. spanWidth below follows the type: 1f for 58 and .5f for 57.
                    eventViewType = 58;
                }

                final GBEvent event = (GBEvent) events.get(i);
                final int finali = i; //int used in the onClickListener below needs to be final

                // No event cell asks for a top margin. The bottom margin goes to the last index
                // always, plus the one before it when the count is even, since both share the
                // final row. Example: 5 items give rows 0+1, 2+3, 4 full, so only 4 gets it; 4
                // items give 0+1, 2+3, so 2 and 3 get it.
                mWidgetItems.add(
                        new GBWidgetEvent.Builder(mWidgetId, eventViewType)
                                .setGBEvent(event)
                                .setId(event.getId())
                                .setSpanWidth(eventViewType == 57 ? .5f : 1f)
                                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                                .setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Opens the detail screen with the kept list and this
                                        // event's index, using the lateral forward animations.
                                        Intent i = NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, events, finali, mContext);
                                        startActivityWithAnim(i, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                    }
                                })
                                .setShoulApplyMarginTop(false)
                                .setShoulApplyMarginBottom(i == nbEvents -1 || (nbEvents % 2 == 0 && i == nbEvents - 2))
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
