/*
 * Turns a content list into event widget items for a one-column classic list drawn as one rounded
 * block. createGBWidgetItemsFromDataList runs the input through filterOldEvents, keeps at most
 * mNbItems entries, rebuilds mWidgetItems from the GBEvent entries and then calls
 * notifyDataRefreshed. Each built item opens the event detail screen when clicked.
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

public class WidgetLoaderEventListClassic extends BaseWidgetLoaderEvent {

    public WidgetLoaderEventListClassic(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataItems) {

        // We want only items coming from the future.
        dataItems = filterOldEvents(dataItems);
        // We keep the size of nb items needed.
        ArrayList<GBItem> items = new ArrayList<>(dataItems.subList(0, Math.min(dataItems.size(), mNbItems)));
        // Cleared first so each call fully replaces the items. With nothing left after filtering,
        // the widget shows no items but is still refreshed.
        mWidgetItems.clear();

        // With the header enabled, the first item leaves its top border and top margin off.
        boolean isSectionStartWithHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(
                mWidgetId);

        for(int i = 0; i < items.size() && i < mNbItems; i++) {
            // Entries that are not GBEvent are skipped but keep their index, so first and last
            // checks and click positions use the truncated list.
            if (items.get(i) instanceof GBEvent) {
                GBEvent event = (GBEvent) items.get(i);
                // Corners follow position. Index 0 gets top corners, the last index gets bottom
                // corners and isLastItem, and left and right corners are set on every item, so the
                // run reads as one rounded block. Example with three events: index 0 has top
                // corners, index 1 only side corners, index 2 bottom corners plus bottom border
                // and margin. A single event gets all four.
                final int[] finalItemPosition = {i};
                // 25: widget item display type for this list
                mWidgetItems.add(new GBWidgetEvent.Builder(mWidgetId, 25)
                        .setGBEvent(event)
                        .setSpanWidth(1f)
                        .setId(event.getId())
                        .setIsLastItem(i == items.size() - 1)
                        .setParentWidgetSectionId(
                                WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShowBorderTop(i == 0 && !isSectionStartWithHeader)
                        .setShowBorderBottom(i == items.size() - 1)
                        .setShoulApplyMarginTop(i == 0 && !isSectionStartWithHeader)
                        .setShoulApplyMarginBottom(i == items.size() - 1)
                        .setShouldApplyTopCorners(i == 0)
                        .setShouldApplyBottomCorners(i == items.size() -1)
                        .setShouldApplyLeftCorners(true)
                        .setShouldApplyRightCorners(true)
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes the whole truncated list with this item's index and
                                // mParentSectionWidgetId. The list is a new copy made by each
                                // call, so it is not changed by a later rebuild.
                                Intent intent = NavigationAndDetailsFactory.createEventDetailIntent(
                                        mParentSectionWidgetId, items, finalItemPosition[0],
                                        mContext);
                                startActivityWithAnim(intent,
                                        R.anim.activity_forward_enter_lateral_animation,
                                        R.anim.activity_forward_exit_lateral_animation);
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
