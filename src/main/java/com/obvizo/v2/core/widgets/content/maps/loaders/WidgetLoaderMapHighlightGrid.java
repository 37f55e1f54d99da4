/*
 * Lays out up to mNbItems map entries as a two-column grid under a clickable header tile that
 * opens this widget's subcategory section. The header spans full width when the count is even and
 * half width when it is odd, so with an odd count the first map sits beside it and the rest fill
 * complete rows. Each map tile is half width and opens the map detail screen at its index, and
 * notifyDataRefreshed runs after the rebuild.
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

public class WidgetLoaderMapHighlightGrid extends WidgetLoaderContent
{
    public WidgetLoaderMapHighlightGrid(Context context, String widgetId,  WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId,  listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items)
    {
        // Trimming comes first, so the header's width choice and the tiles both use the trimmed
        // count.
        items= new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));
        mWidgetItems.clear();

        int length = items.size();

        boolean gbsettingsWidgetsHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        // true when the item count is even: the header then takes the full width
        boolean isEven = (length % 2 == 0);
        // An empty list gets neither header nor tiles.
        if(!items.isEmpty()) {
            // Only a one-item list gives the header a bottom margin: the header and that item then
            // form the last row.
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 51)
                    .setId(mWidgetId)
                    .setSpanWidth(isEven ? 1.0F : 0.5F)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!gbsettingsWidgetsHeaderEnabled)
                    .setShoulApplyMarginBottom(items.size() < 2)
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The subcategory index is read at click time, not when the tile is
                            // built.
                            final String cat = WidgetUtils.getWidgetSubCategoryIndex(mWidgetId);
                            // The link carries the parent section and category as query values,
                            // and the same two values are passed again to navigateToSection.
                            GBLinksManager.instance().navigateToSection(GBLinkContextBundle.createSectionContext(mContext,
                                    CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + mParentSectionWidgetId + "&cat=" + cat, null),
                                    mParentSectionWidgetId, cat);
                        }
                    }).build());
        }

        for (int i =0;i<items.size();i++) {

            if (items.get(i) instanceof GBMaps) {
                GBMaps place = (GBMaps) items.get(i);
                final int finali=i;
                final List<GBItem> items_cpy = items;
                // Only the first tile of an odd count gets a top margin, since it shares the first
                // row with the header; the last two indices get a bottom margin, e.g. indices 1
                // and 2 for 3 items and 2 and 3 for 4, which is the final row in both cases.
                mWidgetItems.add(
                        new GBWidgetMap.Builder(mWidgetId, 63)
                                .setPlace(place)
                                .setId(place.getId())
                                .setSpanWidth(0.5F)
                                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                                .setShoulApplyMarginTop(i == 0 && !isEven && !gbsettingsWidgetsHeaderEnabled)
                        .setShoulApplyMarginBottom((i == items.size() - 1 || i == items.size() - 2))
                                .setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // finali counts any skipped non-map entries, so it is a
                                        // position in the trimmed copy the listener captured.
                                        Intent intent = NavigationAndDetailsFactory.createMapDetailIntent(mParentSectionWidgetId, new ArrayList<>(items_cpy), finali, mContext);
                                        startActivityWithAnim(intent,R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                    }
                                })
                                .build());
            }
        }
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
