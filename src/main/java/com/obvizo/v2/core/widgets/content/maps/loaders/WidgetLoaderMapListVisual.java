/*
 * Converts the first mNbItems content items into visual-style map rows for one widget, skipping
 * any entry that is not a GBMaps, then refreshes listeners. The flow matches the split loader:
 * clear mWidgetItems, read the header setting, and build each row with index-based border and
 * margin flags, a tap handler and a per-index navbar flag. It finishes with notifyDataRefreshed.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderMapListVisual extends WidgetLoaderMapBase {


    public WidgetLoaderMapListVisual(Context context, String id, WidgetLoader.WidgetLoaderListener listener)
	{
		super(context, id, listener);
	}

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
        final List<GBItem> items = new ArrayList<>(dataList.subList(0, Math.min(dataList.size(), mNbItems)));
        // Clearing first means a repeated call replaces the previous rows instead of appending to
        // them.
        mWidgetItems.clear();

        final boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        for(int i = 0; i < items.size(); i++) {
            if(items.get(i) instanceof GBMaps) {
                final GBMaps place = (GBMaps) items.get(i);
                final int itemPosition = i;
                mWidgetItems.add(new GBWidgetMap.Builder(mWidgetId, 19)
                                .setPlace(place)
                                .setSpanWidth(1f)
                                .setId(place.getId())
                                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                                .setShowBorderTop(i == 0 && !headerEnabled)
                                .setShowBorderBottom(i == items.size() - 1)
                                .setShoulApplyMarginTop(i == 0 && !headerEnabled)
                                .setShoulApplyMarginBottom(i == items.size() - 1)
                                .setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = NavigationAndDetailsFactory.createMapDetailIntent(mParentSectionWidgetId, new ArrayList<>(items), itemPosition, mContext);
                                        startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                    }
                                })
                                .setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
                                .build());
            }
        }

        // Called after the loop so listeners are notified once, with the list complete, even when
        // it ended up empty.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }
}
