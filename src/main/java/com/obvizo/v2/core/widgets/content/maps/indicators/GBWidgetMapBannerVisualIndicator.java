/*
 * Fills a visual banner cell with one map place from the widget's GBWidgetMap. The cell shows a
 * title, an address subtitle, a distance and an image loaded with a default bitmap. initCell
 * applies UI parameters from getUIParameters, which uses the banner variant of the parameter
 * generator. It then sets the cell's size and widget padding from the widget item's top and bottom
 * border flags. refreshCell only binds data and does not touch padding, so the layout chosen in
 * initCell stays in place across binds.
 */
package com.obvizo.v2.core.widgets.content.maps.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;
import com.obvizo.v2.core.widgets.content.maps.views.WMapBannerVisualCell;

public class GBWidgetMapBannerVisualIndicator extends WidgetBaseIndicator {

    public GBWidgetMapBannerVisualIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder holder, final GBBaseRecyclerAdapter adapter, final CommonListCellBaseUIParameters params,
                            final int position, final int spanIndex){
        super.refreshCell(holder, adapter,params, position, spanIndex);
        WMapBannerVisualCell cell = (WMapBannerVisualCell)holder.itemView;
        GBMaps gbMaps = getObjectData().getPlace();

        if (gbMaps.isAvailableForSubscription()) {
            // A subscription place uses the title font size from params as is, with no default
            // when it is 0.
            cell.mItemTitleView.configurePremiumItem(params.mTitleFont.getSize(), gbMaps.getTitle());
        } else {
            cell.mItemTitleView.configurePremiumItem(gbMaps.getTitle());
        }

        // The address is always written to the subtitle, with no visibility toggle.
        cell.mSubtitle.setText(gbMaps.getAddress());

        // Distance is visible only with a valid string, distance enabled for the widget, and
        // either no subscription or the full version. Every other case is INVISIBLE.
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

        // The default bitmap from params is shown until the load completes, or when it fails.
        GBImageLoader.Companion.init().url(gbMaps.getXLargeThumbnailByDensity()).displayInto(cell.mImage)
                .defaultBitmap(params.mDefaultBitmap)
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WMapBannerVisualCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParams) {
        WMapBannerVisualCell bannercell = (WMapBannerVisualCell)holder.itemView;
        bannercell.initUI((WMapBannerVisualCell.UIParameters)uiParams);

        // Three dimensions feed the padding below: the right margin, the left margin of the first
        // item, and the top and bottom padding.
        final int marginRight = bannercell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_right_margin);
        final int marginHorizontal = bannercell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_first_item_left_margin);
        final int marginVertical = bannercell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_top_bottom_padding);

        // When both top and bottom borders are shown, the content fills its parent and the widget
        // content is fixed to the full screen width in pixels.
        if (widgetItem.showBorderTop() && widgetItem.showBorderBottom()){
            // The x component of the screen dimensions is the screen width in pixels, and it is
            // used as the widget content width.
            int widthPx = UiUtils.getScreenDimensions(bannercell.getContext()).x;

            // Both layout params are cast to FrameLayout.LayoutParams, so these children must sit
            // in FrameLayouts.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)bannercell.getContent().getLayoutParams();
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            bannercell.getContent().setLayoutParams(params);
            bannercell.invalidate();

            FrameLayout.LayoutParams paramsWidget = (FrameLayout.LayoutParams)bannercell.getWidgetContent().getLayoutParams();
            paramsWidget.width = widthPx;
            bannercell.getWidgetContent().setLayoutParams(paramsWidget);
            bannercell.invalidate();

            // In this branch showBorderTop() is true, so the left padding is marginHorizontal and
            // the right padding uses that same value.
            bannercell.setWidgetPadding(widgetItem.showBorderTop() ? marginHorizontal : 0,
                    marginVertical,
                    marginHorizontal,
                    marginVertical);
        }else{
            // Without a top border the left padding is 0, otherwise marginHorizontal. The right
            // side uses the item right margin, and top and bottom use marginVertical. For example,
            // with no top border the padding is (0, marginVertical, marginRight, marginVertical).
            bannercell.setWidgetPadding(!widgetItem.showBorderTop() ? 0 : marginHorizontal, marginVertical, marginRight, marginVertical);
        }
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String globalType) {
        // Banner parameters come from generateWidgetBannerParameters, not the
        // generateWidgetParameters used by the other map cells.
        return new WMapBannerVisualCell.UIParameters().generateWidgetBannerParameters(globalType, widgetItem.getWidgetId());
    }

    @Override
    public GBWidgetMap getObjectData(){
        // This narrows the base data to GBWidgetMap and throws for any other type.
        return (GBWidgetMap)super.getObjectData();
    }



}
