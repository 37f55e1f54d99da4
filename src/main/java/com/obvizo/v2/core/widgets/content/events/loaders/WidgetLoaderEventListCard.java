/*
 * Turns a content list into event widget items for a one-column card list.
 * createGBWidgetItemsFromDataList runs the input through filterOldEvents, keeps at most mNbItems
 * entries, rebuilds mWidgetItems from the GBEvent entries and then calls notifyDataRefreshed. Each
 * built item opens the event detail screen when clicked.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderEventListCard extends BaseWidgetLoaderEvent {

    public WidgetLoaderEventListCard(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataItems) {

        // We want only items coming from the future.
        dataItems = filterOldEvents(dataItems);
        // We keep the size of nb items needed.
        ArrayList<GBItem> items = new ArrayList<>(dataItems.subList(0, Math.min(dataItems.size(), mNbItems)));
        // Cleared before rebuilding so repeated calls replace the previous items instead of
        // appending. On an empty list the widget ends with no items but is still refreshed below.
        mWidgetItems.clear();

        // When the header is enabled, the first item gets no top border and no top margin.
        boolean isSectionStartWithHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(
                mWidgetId);

        for(int i = 0; i < items.size() && i < mNbItems; i++) {
            // Entries that are not GBEvent are skipped but keep their index, so first and last
            // flags and click positions refer to the truncated list. Example: mNbItems 3 and five
            // events left after filtering gives three items; index 0 gets top border and margin
            // only without a header, and index 2 gets bottom border and margin. A single event
            // gets both.
            if (items.get(i) instanceof GBEvent) {
                GBEvent event = (GBEvent) items.get(i);
                // Holds this iteration's index in a final array so the anonymous listener can read
                // it.
                final int[] finalItemPosition = {i};
                // 27: widget item display type for this list
                mWidgetItems.add(new GBWidgetEvent.Builder(mWidgetId, 27)
                        .setGBEvent(event)
                        .setSpanWidth(1f) // We fix it to one since it's a linear.
                        .setId(event.getId())
                        .setParentWidgetSectionId(
                                WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShowBorderTop(i == 0 && !isSectionStartWithHeader)
                        .setShowBorderBottom(i == items.size() - 1)
                        .setShoulApplyMarginTop(i == 0 && !isSectionStartWithHeader)
                        .setShoulApplyMarginBottom(i == items.size() -1)
                        .setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // items is a new list made by each call, so this listener keeps
                                // its own list even after a later rebuild.
                                Intent intent = NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, items, finalItemPosition[0], mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());
            }
        }
        // fire to the adapters that the data need to be refreshed
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        // Overrides the base loader's hook with true for this layout.
        return true;
    }
}
