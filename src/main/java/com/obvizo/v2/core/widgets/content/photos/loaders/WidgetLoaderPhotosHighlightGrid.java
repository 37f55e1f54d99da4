/*
 * Lays out photos as a two-column grid with a clickable title cell for one widget.
 * createGBWidgetItemsFromDataList trims and copies the data and adds the title only when at least
 * one item exists. It then adds a half-width GBWidgetPhoto for each GBPhoto and calls
 * notifyDataRefreshed. The title opens the parent section at this widget's sub-category through
 * GBLinksManager; each photo opens the photo detail screen on the trimmed list at its own index.
 */
package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderPhotosHighlightGrid extends WidgetLoaderContent {

    public WidgetLoaderPhotosHighlightGrid(Context context, String aWidgetId, WidgetLoader.WidgetLoaderListener aListener) {

        super(context, aWidgetId, aListener);
    }

    /**
     * Convert GBItems into GBWidgetItems
     * @param  dataList the GBItems to be converted to GBWidgetItem
     */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
        // Copying the subList detaches the list captured by the click listeners from dataList; at
        // most mNbItems items are kept.
        final List<GBItem> items = new ArrayList<>(dataList.subList(0, Math.min(dataList.size(), mNbItems)));
        mWidgetItems.clear();

        // The parity of the kept item count decides the title width. With an even count the title
        // spans the full row; with an odd count it takes half a row and shares the first row with
        // photo 0. For example, three items give a half-width title beside photo 0, then photos 1
        // and 2 on the next row.
        final int itemsSize = items.size();
        final boolean isHeaderVisible = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        // Check if items are even
        final boolean even = (itemsSize% 2) == 0;

        // Build the title
        if (!items.isEmpty()) {
            // The title keeps a bottom margin only when fewer than two items exist, which here
            // means exactly one. Its click builds a deep link from the custom scheme with the
            // parent section id and the sub-category index, then navigates to that section.
            GBWidgetItem title = new GBWidgetItem.Builder(mWidgetId, 51)
                    .setId(mWidgetId)
                    .setSpanWidth(even ? 1f : .5f)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!isHeaderVisible)
                    .setShoulApplyMarginBottom(itemsSize < 2)
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String subCatId = WidgetUtils.getWidgetSubCategoryIndex(mWidgetId);
                            GBLinksManager.instance().navigateToSection(
                                    GBLinkContextBundle.createSectionContext(mContext,
                                            CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + mParentSectionWidgetId +"&cat=" + subCatId, null),
                                    mParentSectionWidgetId, subCatId);
                        }
                    })
                    .build();

            mWidgetItems.add(title);
        }

        for (int i = 0; i < items.size(); i++) {
            if(items.get(i) instanceof GBPhoto) {
                final GBPhoto photo = (GBPhoto) items.get(i);
                final int itemPosition = i;

                // Bottom margins go on the last two indices of items, the bottom row of a
                // two-column grid; with five items, indices 3 and 4 get them. Photo 0 gets a top
                // margin only with an odd count and a hidden header, since it then sits beside the
                // half-width title on the first row.
                GBWidgetItem widgetItem = new GBWidgetPhoto.Builder(mWidgetId, 55)
                        .setGBPhoto(photo)
                        .setId(photo.getId())
                        .setSpanWidth(.5f)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .setShoulApplyMarginTop(i == 0 && !even && !isHeaderVisible)
                        .setShoulApplyMarginBottom(i == (items.size() - 1) || i == (items.size() - 2))
                        .build();

                mWidgetItems.add(widgetItem);
            }
        }

        // Notify the listener that the widget's items are refreshed
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        // The header is drawn without a top border.
        return false;
    }
}
