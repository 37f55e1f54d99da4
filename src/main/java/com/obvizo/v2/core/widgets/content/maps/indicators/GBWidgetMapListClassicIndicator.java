/*
 * Binds one map place into the classic list cell, using plain WidgetCommonBaseUIParameters.
 * refreshCell sets the title and an address row. It then shows either a thumbnail with an overlaid
 * distance or, when thumbnails are off, a separate distance label. Last come borders, margins,
 * corners and the bottom divider. getViewCell creates the WMapListClassicCell that initCell and
 * refreshCell cast the holder's view to.
 */
package com.obvizo.v2.core.widgets.content.maps.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;
import com.obvizo.v2.core.widgets.content.maps.views.WMapListClassicCell;

public class GBWidgetMapListClassicIndicator extends WidgetBaseIndicator {

    public GBWidgetMapListClassicIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int viewType) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, viewType);
        WMapListClassicCell mapListClassicCell = (WMapListClassicCell) viewHolder.itemView;
        GBMaps dataModel = getObjectData().getPlace();

        //Title
        if (dataModel.isAvailableForSubscription()) {
            // Subscription places get the configured title font size directly, with no fallback
            // when it is zero, unlike the card style.
            mapListClassicCell.mItemTitleView.configurePremiumItem(
                    uiParameters.mTitleFont.getSize(), dataModel.getTitle());
        } else {
            mapListClassicCell.mItemTitleView.configurePremiumItem(dataModel.getTitle());
        }

        //Subtitle
        if (Utils.isStringNonNull(dataModel.getAddress())) {
            mapListClassicCell.mAddressContainer.setVisibility(View.VISIBLE);
            mapListClassicCell.mSubtitle.setText(dataModel.getAddress());
        } else {
            mapListClassicCell.mAddressContainer.setVisibility(View.GONE);
        }

        //Thumbnail + distance
        if (uiParameters.mShowThumb) {

            // The medium density thumbnail is loaded only when thumbnails are enabled, with the
            // configured default bitmap, cache and fade-in.
            GBImageLoader.Companion.init()
                    .url(dataModel.getMediumThumbnailByDensity())
                    .displayInto(mapListClassicCell.mImage)
                    .defaultBitmap(uiParameters.mDefaultBitmap)
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();

            // With a thumbnail, distance goes in mImageDistance and is hidden with INVISIBLE; a
            // subscription place without the full version never shows it.
            if (Utils.isStringValid(dataModel.getDistanceString())
                    && !WidgetsSettings.getGbsettingsWidgetsDistancedisabled(widgetItem.getWidgetId()) ) {
                if (dataModel.isAvailableForSubscription() && !dataModel.isFullVersion()) {
                    mapListClassicCell.mImageDistance.setVisibility(View.INVISIBLE);
                } else {
                    mapListClassicCell.mImageDistance.setVisibility(View.VISIBLE);
                    mapListClassicCell.mImageDistance.setText(dataModel.getDistanceString());
                }
            } else {
                mapListClassicCell.mImageDistance.setVisibility(View.INVISIBLE);
            }
        } else {
            // Without a thumbnail, the same rule drives mNoImageDistance instead, but hiding uses
            // GONE so the label collapses.
            if (Utils.isStringValid(dataModel.getDistanceString())
                    && !WidgetsSettings.getGbsettingsWidgetsDistancedisabled(widgetItem.getWidgetId()) ) {
                if (dataModel.isAvailableForSubscription() && !dataModel.isFullVersion()) {
                    mapListClassicCell.mNoImageDistance.setVisibility(View.GONE);
                } else {
                    mapListClassicCell.mNoImageDistance.setVisibility(View.VISIBLE);
                    mapListClassicCell.mNoImageDistance.setText(dataModel.getDistanceString());
                }
            } else {
                mapListClassicCell.mNoImageDistance.setVisibility(View.GONE);
            }
        }

        // Manage borders and margins
        manageBorders(mapListClassicCell, uiParameters);
        // Borders, margins and corners all read the same parameters after the content is bound.
        manageMargins(mapListClassicCell, uiParameters);

        // Manage corners
        manageWidgetCorners(mapListClassicCell, uiParameters);

        // Manage bottom content divider
        if (widgetItem.isLastItem() && uiParameters.mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP) {
            // The divider is hidden only for the last item whose background shape is not SHARP. A
            // last item on a SHARP shape, or any earlier item, still shows it.
            mapListClassicCell.showBottomDivider(false);
        } else {
            mapListClassicCell.showBottomDivider(true);
        }
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WMapListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters uiParameters) {
        WMapListClassicCell cell = (WMapListClassicCell) viewHolder.itemView;
        cell.initUI((WidgetCommonBaseUIParameters) uiParameters);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String widgetId) {
        // Base common parameters suffice here because refreshCell and initCell read only base
        // fields.
        return new WidgetCommonBaseUIParameters().generateWidgetParameters(widgetId, widgetItem.getWidgetId());
    }

    @Override
    public GBWidgetMap getObjectData() {
        // Narrows the base data to GBWidgetMap for access to its place.
        return ((GBWidgetMap)super.getObjectData());
    }
}
