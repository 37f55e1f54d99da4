/*
 * Stacks photos one per full-width row for one widget. createGBWidgetItemsFromDataList trims and
 * copies the data, builds one GBWidgetPhoto for each GBPhoto, and calls notifyDataRefreshed. Each
 * photo opens the photo detail screen on the trimmed list at its index.
 */
package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderPhotosListEdgeToEdge extends WidgetLoaderContent {

    public WidgetLoaderPhotosListEdgeToEdge(Context context, String aWidgetId, WidgetLoader.WidgetLoaderListener aListener) {

        super(context, aWidgetId, aListener);
    }

    /**
     * Convert GBItems into GBWidgetItems
     * @param  dataList the GBItems to be converted to GBWidgetItem
     */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
        // A copy of at most mNbItems items, captured by the click listeners so that later changes
        // to dataList do not reach them.
        final List<GBItem> items = new ArrayList<>(dataList.subList(0, Math.min(dataList.size(), mNbItems)));
        mWidgetItems.clear();

        final boolean isHeaderVisible = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        mHeaderOnlyVerticalMargins = true;

        for (int i = 0; i < items.size() && i < mNbItems; i++) {
            if(items.get(i) instanceof GBPhoto) {
                final GBPhoto photo = (GBPhoto) items.get(i);
                final int itemPosition = i;

                // Whether a photo starts under the navigation bar is asked of the base class for
                // each index. Index 0 gets the top border and margin only when the header is
                // hidden, since a visible header then sits above it. The last index gets the
                // bottom border and margin, so a single photo with a hidden header gets all four.
                GBWidgetItem widgetItem = new GBWidgetPhoto.Builder(mWidgetId, 6)
                        .setGBPhoto(photo)
                        .setId(photo.getId())
                        .setSpanWidth(1f)
                        .setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
                        .setShowBorderTop(i == 0 && !isHeaderVisible)
                        .setShowBorderBottom(i == items.size() - 1)
                        .setShoulApplyMarginTop(i == 0 && !isHeaderVisible)
                        .setShoulApplyMarginBottom(i == items.size() - 1)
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
        // The header is drawn with its own top border, which the first photo omits when the header
        // is visible.
        return true;
    }
}
