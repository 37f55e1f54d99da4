/*
 * Turns a content list into event widget items for a classic list whose first entry uses its own
 * display type. createGBWidgetItemsFromDataList runs the input through filterOldEvents, keeps at
 * most mNbItems entries, rebuilds mWidgetItems from the GBEvent entries and then calls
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

public class WidgetLoaderEventListUneClassic extends BaseWidgetLoaderEvent {

    public WidgetLoaderEventListUneClassic(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    /**
     * Here the parameter is named items and the truncated copy dataItems, the reverse of the
     * sibling loaders.
     */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {

        // We want only items coming from the future.
        items = filterOldEvents(items);
        // We keep the size of nb items needed.
        ArrayList<GBItem> dataItems = new ArrayList<>(items.subList(0, Math.min(items.size(), mNbItems)));
        // Cleared first so each call fully replaces the items. If filtering leaves nothing, no
        // items remain and the refresh still fires.
        mWidgetItems.clear();

        // With the header enabled, the first item leaves its top border and top margin off.
        boolean isSectionStartWithHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(
                mWidgetId);

        for(int i = 0; i < dataItems.size() && i < mNbItems; i++) {
            // Entries that are not GBEvent are skipped but keep their index, so a skipped entry at
            // index 0 means no built item gets display type 26 or the first-item flag.
            if (dataItems.get(i) instanceof GBEvent) {
                GBEvent event = (GBEvent) dataItems.get(i);
                // Position drives the layout. Index 0 gets type 26, isFirstItem and top corners;
                // the last index gets isLastItem, bottom corners, border and margin. Left and
                // right corners are always on. Example with three events: 26, 25, 25, with index 2
                // closing the block. A single event gets type 26 with both first and last flags.
                final int[] finalItemPosition = {i};
                // first item uses display type 26, the others 25
                mWidgetItems.add(new GBWidgetEvent.Builder(mWidgetId, i == 0 ? 26 : 25)
                        .setGBEvent(event)
                        .setSpanWidth(1f)
                        .setId(event.getId())
                        .setParentWidgetSectionId(
                                WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShowBorderTop(i == 0 && !isSectionStartWithHeader)
                        .setIsFirstItem(i == 0)
                        .setIsLastItem(i == dataItems.size() - 1)
                        .setShowBorderBottom(i == dataItems.size() - 1)
                        .setShoulApplyMarginTop(i == 0 && !isSectionStartWithHeader)
                        .setShoulApplyMarginBottom(i == dataItems.size() - 1)
                        .setShouldApplyTopCorners(i == 0)
                        .setShouldApplyBottomCorners(i == dataItems.size() -1)
                        .setShouldApplyLeftCorners(true)
                        .setShouldApplyRightCorners(true)
                        .setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes the truncated copy made by this call and this item's
                                // index, so a later rebuild does not change what this listener
                                // opens.
                                Intent intent = NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, dataItems, finalItemPosition[0], mContext);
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
