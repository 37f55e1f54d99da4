/*
 * Fills a polaroid-style banner row with one map place from the widget's GBWidgetMap. getViewCell
 * creates a WMapBannerPolaroidCell, initCell applies parameters from getUIParameters, and
 * refreshCell binds the header, title, address, distance and background on each bind. Unlike the
 * minimal banner, the title size comes from the parameters' mUneTitleFont with no fallback. The
 * background is hidden when the place has no extra-large thumbnail, and no border or margin
 * handling is done here.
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
import com.obvizo.v2.core.widgets.content.maps.views.WMapBannerPolaroidCell;

public class GBWidgetMapBannerPolaroidIndicator extends WidgetBaseIndicator {

    public GBWidgetMapBannerPolaroidIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder holder, final GBBaseRecyclerAdapter adapter, final CommonListCellBaseUIParameters params,
                            final int position, final int spanIndex){
        // The base refresh runs before the casts; the holder's view must be the cell built by
        // getViewCell.
        super.refreshCell(holder, adapter,params, position, spanIndex);
        WMapBannerPolaroidCell cell = (WMapBannerPolaroidCell)holder.itemView;
        GBMaps gbMaps = getObjectData().getPlace();
        WMapBannerPolaroidCell.UIParameters uiParameters = (WMapBannerPolaroidCell.UIParameters)params;

        if (uiParameters.mShowText){
            cell.mHeader.setVisibility(View.VISIBLE);
            // The per-widget text template has its tags filled from the place before it is shown
            // as the header.
            String textWidgetTemplate = WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId());
            cell.mHeader.setText(gbMaps.replaceTagsInString(textWidgetTemplate));
        }else{
            cell.mHeader.setVisibility(View.GONE);
        }

        if (gbMaps.isAvailableForSubscription()) {
            // A subscription place takes its title size straight from mUneTitleFont, so a size of
            // 0 is passed on as is.
            cell.mItemTitleView.configurePremiumItem(uiParameters.mUneTitleFont.getSize(), gbMaps.getTitle());
        } else {
            cell.mItemTitleView.configurePremiumItem(gbMaps.getTitle());
        }



        if (uiParameters.mShowInfos){
            cell.mAddressContainer.setVisibility(View.VISIBLE);
            cell.mAddress.setText(gbMaps.getAddress());
        }else{
            cell.mAddressContainer.setVisibility(View.GONE);
        }


        // The distance is shown only with a valid distance string that is not disabled for the
        // widget. Subscription places without the full version stay INVISIBLE, which keeps the
        // view's space.
        if (Utils.isStringValid(gbMaps.getDistanceString()) && !WidgetsSettings.getGbsettingsWidgetsDistancedisabled(widgetItem.getWidgetId())) {
            if(gbMaps.isAvailableForSubscription() && !gbMaps.isFullVersion()){
                cell.mDistance.setVisibility(View.INVISIBLE);
            }else {
                cell.mDistance.setVisibility(View.VISIBLE);
                cell.mDistance.setText(gbMaps.getDistanceString());
            }
        } else {
            cell.mDistance.setVisibility(View.INVISIBLE);
        }

        // An image is only requested when the thumbnail string is non-null. Otherwise the
        // background is set to GONE, so no empty area is left.
        if (Utils.isStringNonNull(gbMaps.getXLargeThumbnailByDensity())) {
            cell.mBackground.setVisibility(View.VISIBLE);
            //Image bg
            GBImageLoader.Companion.init().url(gbMaps.getXLargeThumbnailByDensity()).displayInto(cell.mBackground)
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
        } else {
            cell.mBackground.setVisibility(View.GONE);
        }
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        // Each call creates a new cell that the casts in initCell and refreshCell rely on.
        return new WMapBannerPolaroidCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParams) {
        ((WMapBannerPolaroidCell) holder.itemView).initUI((WMapBannerPolaroidCell.UIParameters)uiParams);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String globalType) {
        // The parameters are built from the global type and this widget's id, and refreshCell
        // reads mShowText, mShowInfos and mUneTitleFont from them.
        return new WMapBannerPolaroidCell.UIParameters().generateWidgetParameters(globalType, widgetItem.getWidgetId());
    }

    @Override
    public GBWidgetMap getObjectData(){
        // This narrows the base data to GBWidgetMap and throws for any other type.
        return (GBWidgetMap)super.getObjectData();
    }

}
