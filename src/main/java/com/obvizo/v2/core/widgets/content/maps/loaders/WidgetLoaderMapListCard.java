/*
 * Turns up to mNbItems content items into a vertical list of full-width map cards, one for each
 * GBMaps entry, and each card opens the map detail screen at its index. Only the first and last
 * positions get borders and margins, and the first gets them only when the widget header setting
 * is off. Each card asks isUnderNavbarEnabled with its own index, and notifyDataRefreshed runs
 * after the rebuild.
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

public class WidgetLoaderMapListCard extends WidgetLoaderMapBase {

    public WidgetLoaderMapListCard(Context context,String widgetId,WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId,  listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items)
    {
        // Math.min keeps subList in range, and the trimmed copy is what the click handlers
        // capture.
        items = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));
        // Clearing makes each call replace the earlier cards rather than add to them.
        mWidgetItems.clear();
        boolean gbsettingsWidgetsHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        for (int i =0,length = items.size();i<length;i++) {

            if (items.get(i) instanceof GBMaps) {

                GBMaps place = (GBMaps) items.get(i);

                final List<GBItem> items_cpy = items;
                // finali counts skipped non-map entries, so it is a position in the trimmed copy.
                final int finali=i;
                // Edges follow positions in the trimmed list: if the last entry is not a map, no
                // card gets the bottom border or bottom margin, and if the header setting is on,
                // the first card gets neither top border nor top margin.
                mWidgetItems.add(
                        new GBWidgetMap.Builder(mWidgetId, 17)
                                .setPlace(place)
                                .setSpanWidth(1.0F)
                                .setId(place.getId())
                                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                                .setShowBorderTop(i == 0 && !gbsettingsWidgetsHeaderEnabled)
                                .setShowBorderBottom(i == items.size() - 1)
                                .setShoulApplyMarginTop(i == 0 && !gbsettingsWidgetsHeaderEnabled)
                                .setShoulApplyMarginBottom(i == items.size() - 1)
                                .setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Each click passes a fresh copy, so the detail screen
                                        // gets its own list.
                                        Intent intent = NavigationAndDetailsFactory.createMapDetailIntent(mParentSectionWidgetId, new ArrayList<>(items_cpy), finali,mContext);
                                        startActivityWithAnim(intent,R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                    }
                                })
                                .setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
                                .build());
            }
        }
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
       // Returns true, where the other loaders in this document return false.
       return true;
    }
}
