/*
 * Turns a content list into event widget items for a one-column split list.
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

public class WidgetLoaderEventListSplit extends BaseWidgetLoaderEvent {

    public WidgetLoaderEventListSplit(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataItems) {

        // We want only items coming from the future.
        dataItems = filterOldEvents(dataItems);
        // We keep the size of nb items needed.
        ArrayList<GBItem> items = new ArrayList<>(dataItems.subList(0, Math.min(dataItems.size(), mNbItems)));
        // Cleared before rebuilding so repeated calls do not stack duplicates. An empty input
        // leaves the widget with no items, yet it is still refreshed.
        mWidgetItems.clear();

        // When the header is enabled, the first item gives up its top border and top margin.
        boolean isSectionStartWithHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(
                mWidgetId);

        for(int i = 0; i < items.size() && i < mNbItems; i++) {
            // Entries that are not GBEvent are skipped but keep their index, so the last-item,
            // border and margin checks use the truncated list size. Example: with mNbItems 4 and
            // two events, index 0 gets top border and margin only without a header, and index 1 is
            // marked last with bottom border and margin.
            if (items.get(i) instanceof GBEvent) {
                GBEvent event = (GBEvent) items.get(i);
                // Final holder for this iteration's index, read later by the anonymous listener.
                final int[] finalItemPosition = {i};
                // 28: widget item display type for this list
                mWidgetItems.add(new GBWidgetEvent.Builder(mWidgetId, 28)
                        .setGBEvent(event)
                        .setSpanWidth(1f) // We fix it to one since it's a linear.
                        .setId(event.getId())
                        .setParentWidgetSectionId(
                                WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setIsLastItem(i == items.size() - 1)
                        .setShowBorderTop(i == 0 && !isSectionStartWithHeader)
                        .setShowBorderBottom(i == items.size() - 1)
                        .setShoulApplyMarginTop(i == 0 && !isSectionStartWithHeader)
                        .setShoulApplyMarginBottom(i == items.size() -1)
                        .setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens details for the event at this position within the copied
                                // list made by this call, with mParentSectionWidgetId.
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
