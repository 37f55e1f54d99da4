/*
 * Fills a minimal banner row with one map place taken from the widget's GBWidgetMap. getViewCell
 * creates a WMapBannerMinimalCell, initCell applies the UI parameters built by getUIParameters,
 * and refreshCell runs on each bind. On bind it sets the header text, title, address and distance,
 * starts the background image load, and then applies borders, margins and the bottom divider.
 * refreshCell casts both the holder's view and the params, so it expects the cell from getViewCell
 * and the parameters from getUIParameters.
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
import com.obvizo.v2.core.widgets.content.maps.views.WMapBannerMinimalCell;

public class GBWidgetMapBannerMinimalIndicator extends WidgetBaseIndicator {

    public GBWidgetMapBannerMinimalIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder holder, final GBBaseRecyclerAdapter adapter, final CommonListCellBaseUIParameters params,
                            final int position, final int spanIndex){
        // The base refresh runs first; the cast below throws if the holder's view was not created
        // by getViewCell.
        super.refreshCell(holder, adapter,params, position, spanIndex);
        WMapBannerMinimalCell cell = (WMapBannerMinimalCell)holder.itemView;
        GBMaps gbMaps = getObjectData().getPlace();

        // The show-text and show-infos flags are read from the cell-specific parameter type, so
        // params must come from getUIParameters.
        WMapBannerMinimalCell.UIParameters uiParameters = (WMapBannerMinimalCell.UIParameters) params;

        //text
        if (uiParameters.mShowText){
            cell.mHeader.setVisibility(View.VISIBLE);
        // The header template is looked up per widget id, and the place replaces its tags with its
        // own values.
        String textWidgetTemplate = WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId());
        cell.mHeader.setText(gbMaps.replaceTagsInString(textWidgetTemplate));
        }else{
            cell.mHeader.setVisibility(View.GONE);
        }

        if (gbMaps.isAvailableForSubscription()) {
            // Premium title, falls back to a default size when none is set
            int fontSize = params.mTitleFont.getSize() > 0 ? params.mTitleFont.getSize() : 26;
            // With a title font size of 0 or less the premium title uses 26, while a size of 18
            // passes through unchanged.
            cell.mItemTitleView.configurePremiumItem(fontSize, gbMaps.getTitle());
            } else {
            // A non-subscription place uses the overload without a font size.
            cell.mItemTitleView.configurePremiumItem(gbMaps.getTitle());
        }



        if (uiParameters.mShowInfos){
            cell.mAddressContainer.setVisibility(View.VISIBLE);
            cell.mAddress.setText(gbMaps.getAddress());
        }else{
            cell.mAddressContainer.setVisibility(View.GONE);
        }


        // The distance needs a valid distance string and must not be disabled for this widget.
        // Each failing path uses INVISIBLE, which keeps the view's space in the layout.
        if (Utils.isStringValid(gbMaps.getDistanceString()) && !WidgetsSettings.getGbsettingsWidgetsDistancedisabled(widgetItem.getWidgetId())) {
            if(gbMaps.isAvailableForSubscription() && !gbMaps.isFullVersion()){
                // A subscription place without the full version keeps its distance hidden even
                // when it has one.
                cell.mDistance.setVisibility(View.INVISIBLE);
            }else {
                cell.mDistance.setVisibility(View.VISIBLE);
                cell.mDistance.setText(gbMaps.getDistanceString());
            }
        } else {
            cell.mDistance.setVisibility(View.INVISIBLE);
        }


        //image
        GBImageLoader.Companion.init().url(gbMaps.getXLargeThumbnailByDensity()).displayInto(cell.mBackground)
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        //border and margin
        manageBorders(cell, params);
        // Borders are set before margins, and the bottom divider is shown on every bind.
        manageMargins(cell, params);
        cell.showBottomDivider(true);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        // Each call returns a fresh cell, and refreshCell and initCell cast to this type.
        return new WMapBannerMinimalCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParams) {
        ((WMapBannerMinimalCell) holder.itemView).initUI((WMapBannerMinimalCell.UIParameters)uiParams);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String globalType) {
        // The parameters are generated per widget id, so the flags used in refreshCell follow this
        // widget's settings.
        return new WMapBannerMinimalCell.UIParameters().generateWidgetParameters(globalType, widgetItem.getWidgetId());
    }

    @Override
    public GBWidgetMap getObjectData(){
        // This narrows the base object data; it throws if the widget item holds something other
        // than a GBWidgetMap.
        return (GBWidgetMap)super.getObjectData();
    }


}
