/*
 * Lays out up to mNbItems map entries under a full-width header tile that opens this widget's
 * subcategory section, with the maps in half-width pairs. When the count is odd, the last map is
 * widened to full width so no row is left half filled. Each tile opens the map detail screen at
 * its index, and notifyDataRefreshed follows the rebuild.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderMapHighlightUneGrid extends WidgetLoaderContent
{
    public WidgetLoaderMapHighlightUneGrid(Context context, String widgetId,  WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId,  listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items)
    {
        // Math.min keeps subList in range when fewer than mNbItems items arrive.
        items = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));
        // Clearing makes each call replace the earlier header and tiles rather than add to them.
        mWidgetItems.clear();
        // type is chosen for each item in the loop, and that item's span width is derived from it.
        int type;
        boolean gbsettingsWidgetsHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        // length is read after trimming, so the bottom-margin rule uses the same count as the
        // loop.
        int length = items.size();
        // An empty list adds neither the header nor any tiles.
        if(!items.isEmpty()) {
            // The header gets a top margin only when the widget's header setting is off.
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 52)
                    .setId(mWidgetId)
                    .setSpanWidth(1.0F)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!gbsettingsWidgetsHeaderEnabled)
                    .setShoulApplyMarginBottom(items.isEmpty())
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The subcategory index is read when the header is clicked, not when
                            // it is built.
                            final String cat = WidgetUtils.getWidgetSubCategoryIndex(mWidgetId);
                            GBLinksManager.instance().navigateToSection(GBLinkContextBundle.createSectionContext(mContext,
                                    CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + mParentSectionWidgetId + "&cat=" + cat, null),
                                    mParentSectionWidgetId, cat);
                        }
                    }).build());
        }

        for (int i = 0;i<items.size();i++) {

            if (items.get(i) instanceof GBMaps) {

                GBMaps place = (GBMaps) items.get(i);
                final List<GBItem> items_cpy = items;
                // finali counts skipped non-map entries, so it is a position in the trimmed copy.
                final int finali = i;
                // the last item of an odd count takes the full width
                if (i+1 == items.size() && items.size() % 2 != 0)
                    type = 64;
                else
                    type = 63;
                // With 5 items, indices 0 to 3 get type 63 and half width and index 4 gets type 64
                // and full width; the bottom margin goes to the last index, and also to the one
                // before it when the count is even, so only index 4 for 5 items, and indices 2 and
                // 3 for 4.
                mWidgetItems.add(
                        new GBWidgetMap.Builder(mWidgetId, type)
                                .setPlace(place)
                                .setId(place.getId())
                                .setSpanWidth(type == 63 ?
                                        0.5F : 1.0F)
                                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                                .setShoulApplyMarginTop(false)
                                .setShoulApplyMarginBottom((i == length-1 ||(length%2 == 0 && i == length-2)))
                                .setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A new copy of the list is passed on each click, so the
                                        // detail screen does not share the captured list.
                                        Intent intent = NavigationAndDetailsFactory.createMapDetailIntent(mParentSectionWidgetId, new ArrayList<>(items_cpy), finali, mContext);
                                        startActivityWithAnim(intent,R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                    }
                                })
                                .build());
            }
        }
        // Runs on every path, including an empty list.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
