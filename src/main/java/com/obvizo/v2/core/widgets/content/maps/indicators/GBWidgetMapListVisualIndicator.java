/*
 * Binds one map place into the visual list cell, whose parameters are
 * WMapListVisualCell.UIParameters. refreshCell sets the title, using that type's mUneTitleFont
 * size for subscription items. It then fills the address, the distance and the extra-large
 * thumbnail with a default bitmap, then applies borders and margins. The casts in initCell and
 * refreshCell need the WMapListVisualCell from getViewCell and the parameters built by
 * getUIParameters.
 */
package com.obvizo.v2.core.widgets.content.maps.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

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
import com.obvizo.v2.core.widgets.content.maps.views.WMapListVisualCell;

public class GBWidgetMapListVisualIndicator extends WidgetBaseIndicator {

    public GBWidgetMapListVisualIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int viewType) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, viewType);
        WMapListVisualCell mapListVisualCell = (WMapListVisualCell) viewHolder.itemView;
        // The cast gives access to mUneTitleFont and fails if the parameters did not come from
        // getUIParameters.
        WMapListVisualCell.UIParameters uiParams = (WMapListVisualCell.UIParameters) uiParameters;
        GBMaps dataModel = getObjectData().getPlace();

        //Title
        if (dataModel.isAvailableForSubscription()) {
            mapListVisualCell.mItemTitleView.configurePremiumItem(
                    uiParams.mUneTitleFont.getSize(), dataModel.getTitle());
        } else {
            mapListVisualCell.mItemTitleView.configurePremiumItem(dataModel.getTitle());
        }

        //Subtitle
        dataModel.replaceTagsInString(
                WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));

        // The address row collapses with GONE when Utils.isStringNonNull rejects the address.
        if (Utils.isStringNonNull(dataModel.getAddress())) {
            mapListVisualCell.mAddressContainer.setVisibility(View.VISIBLE);
            mapListVisualCell.mAddressText.setText(dataModel.getAddress());
        } else {
            mapListVisualCell.mAddressContainer.setVisibility(View.GONE);
        }

        //Distance
        if (Utils.isStringValid(dataModel.getDistanceString())
                && !WidgetsSettings.getGbsettingsWidgetsDistancedisabled(widgetItem.getWidgetId())) {
            if (dataModel.isAvailableForSubscription() && !dataModel.isFullVersion()) {
                mapListVisualCell.mDistance.setVisibility(View.GONE);
            } else {
                mapListVisualCell.mDistance.setVisibility(View.VISIBLE);
                mapListVisualCell.mDistance.setText(dataModel.getDistanceString());
            }
        } else {
            mapListVisualCell.mDistance.setVisibility(View.GONE);
        }

        //Image
        GBImageLoader.Companion.init()
                .url(dataModel.getXLargeThumbnailByDensity())
                .displayInto(mapListVisualCell.mImage)
                .defaultBitmap(uiParameters.mDefaultBitmap)
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        // Manage borders and margins
        manageBorders(mapListVisualCell, uiParameters);
        // Borders and margins are applied after content and image binding.
        manageMargins(mapListVisualCell, uiParameters);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WMapListVisualCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters uiParameters) {
        WMapListVisualCell vueVisual = (WMapListVisualCell)viewHolder.itemView;
        vueVisual.initUI((WidgetCommonBaseUIParameters)uiParameters);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String widgetId) {
        // The second widget id is read from the GBWidgetMap data rather than from widgetItem.
        return new WMapListVisualCell.UIParameters().generateWidgetParameters(widgetId, getObjectData().getWidgetId());
    }

    @Override
    public GBWidgetMap getObjectData() {
        // Narrows the base data to GBWidgetMap; other data types throw ClassCastException.
        return ((GBWidgetMap)super.getObjectData());
    }
}
