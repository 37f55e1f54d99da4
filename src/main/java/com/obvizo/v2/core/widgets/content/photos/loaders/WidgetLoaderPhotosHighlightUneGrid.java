/*
 * Lays out photos as a full-width title cell followed by a two-column grid whose last photo
 * stretches across the row when the count is odd. createGBWidgetItemsFromDataList trims and copies
 * the data, adds the title only when items exist, then adds one GBWidgetPhoto for each GBPhoto and
 * calls notifyDataRefreshed. The title opens the parent section at this widget's sub-category;
 * each photo opens the photo detail screen on the trimmed list at its index.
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

public class WidgetLoaderPhotosHighlightUneGrid extends WidgetLoaderContent {

    public WidgetLoaderPhotosHighlightUneGrid(Context context, String aWidgetId, WidgetLoader.WidgetLoaderListener aListener) {

        super(context, aWidgetId, aListener);
    }

    /**
     * Convert GBItems into GBWidgetItems
     * @param  dataList the GBItems to be converted to GBWidgetItem
     */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
        // The copy of the subList keeps at most mNbItems items and is the list the click listeners
        // capture, detached from later changes to dataList.
        final List<GBItem> items = new ArrayList<>(dataList.subList(0, Math.min(dataList.size(), mNbItems)));
        mWidgetItems.clear();

        final boolean isHeaderVisible = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        final int itemsSize = items.size();

        // Build the title
        if (!items.isEmpty()) {
            // The title always spans the full row, and it gets a top margin only when the widget
            // header is hidden. Its click builds a custom-scheme deep link carrying the parent
            // section id and the sub-category index, then navigates to that section.
            GBWidgetItem title = new GBWidgetItem.Builder(mWidgetId, 52)
                    .setId(mWidgetId)
                    .setSpanWidth(1f)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!isHeaderVisible)
                    .setShoulApplyMarginBottom(items.isEmpty())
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
                // With three items, photos 0 and 1 get type 55 at half width and photo 2 gets type
                // 56 at full width; with four items, all four get type 55 and pair up in two rows.
                final GBPhoto photo = (GBPhoto) items.get(i);
                // The last photo of an odd list takes the full width
                final int photoType = ((i + 1) == items.size() && (items.size() % 2) != 0) ? 56 : 55;
                final int itemPosition = i;

                // Bottom margins mark the last row: the last index always, plus the one before it
                // when the count is even. Four items give margins on indices 2 and 3; three items
                // give one only on index 2, the full-width photo. No photo gets a top margin,
                // because the title is added whenever photos can exist and so always opens the
                // grid.
                GBWidgetItem widgetItem = new GBWidgetPhoto.Builder(mWidgetId, photoType)
                        .setGBPhoto(photo)
                        .setId(photo.getId())
                        .setSpanWidth(photoType == 55 ? .5f : 1)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShoulApplyMarginTop(false)
                        .setShoulApplyMarginBottom(i == (itemsSize - 1) || (itemsSize % 2 == 0 && i == (itemsSize - 2)) )
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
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
