/*
 * Binds one map place into a card-style list cell. getViewCell builds a WMapListCardCell, and
 * initCell applies the card UIParameters plus the card view type given to the constructor.
 * refreshCell then fills the title, tag-substituted text, address, distance and thumbnail from the
 * GBMaps place held by the GBWidgetMap data. The casts in initCell and refreshCell hold only when
 * the holder's view is the cell from getViewCell and the parameters are the
 * WMapListCardCell.UIParameters built by getUIParameters.
 */
package com.obvizo.v2.core.widgets.content.maps.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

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
import com.obvizo.v2.core.widgets.content.maps.views.WMapListCardCell;

public class GBWidgetMapListCardIndicator extends WidgetBaseIndicator {

    /**
     * Card layout variant, fixed at construction and pushed to every cell that initCell sets up.
     */
    private WMapListCardCell.CardViewType cardViewType;

    public GBWidgetMapListCardIndicator(GBWidgetItem widgetItem, WMapListCardCell.CardViewType cardViewType) {
        super(widgetItem);
        this.cardViewType = cardViewType;
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int viewType) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, viewType);
        // Works only if the holder view is the cell built by getViewCell; any other view type
        // throws ClassCastException here.
        WMapListCardCell mapListCardCell = (WMapListCardCell) viewHolder.itemView;
        GBMaps dataModel = getObjectData().getPlace();

        mapListCardCell.getItemTitleView().setVisibility(View.VISIBLE);

        if (dataModel.isAvailableForSubscription()) {
            // The default title size is a dimension resource converted from pixels to dp. A
            // configured title font size above zero replaces it, so a size of 0 keeps the resource
            // value while 14 gives 14.
            int textSize = (int) UiUtils.convertPixelsToDp(viewHolder.itemView.getContext()
                    .getResources().getDimensionPixelSize(R.dimen.widget_podcast_list_card_title_textsize));
            if (uiParameters.mTitleFont.getSize() > 0) {
                textSize = uiParameters.mTitleFont.getSize();
            }
            mapListCardCell.getItemTitleView().configurePremiumItem(textSize, dataModel.getTitle());
        } else {
            // Places not available for subscription use the one-argument overload, so no explicit
            // size is passed.
            mapListCardCell.getItemTitleView().configurePremiumItem(dataModel.getTitle());
        }

        // The widget's text-content setting goes through the place's tag replacement, and the
        // result is shown as the subtitle only when mShowText is set.
        String textContent = dataModel.replaceTagsInString(
                WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId()));

        if (((WMapListCardCell.UIParameters)uiParameters).mShowText) {
            mapListCardCell.getViewTextSubtitle().setVisibility(View.VISIBLE);
            mapListCardCell.getViewTextSubtitle().setText(textContent);
        } else {
            // INVISIBLE rather than GONE keeps the subtitle's space in the card layout.
            mapListCardCell.getViewTextSubtitle().setVisibility(View.INVISIBLE);
        }

        //Adress + distance
        if (uiParameters.mShowInfos && Utils.isStringNonNull(getObjectData().getPlace().getAddress())) {
            mapListCardCell.viewContainerAddress.setVisibility(View.VISIBLE);
            mapListCardCell.viewTextAddress.setText(getObjectData().getPlace().getAddress());
        } else {
            // The text is cleared as well as hidden, so no address set by an earlier refresh of
            // this view stays in it.
            mapListCardCell.viewTextAddress.setText("");
            mapListCardCell.viewContainerAddress.setVisibility(View.INVISIBLE);
        }

        // Distance shows only when the place has a valid distance string, the widget does not
        // disable distance, and the place is not a subscription item lacking the full version;
        // every other case hides it.
        if (Utils.isStringValid(dataModel.getDistanceString())
                && !WidgetsSettings.getGbsettingsWidgetsDistancedisabled(widgetItem.getWidgetId())) {
            if (dataModel.isAvailableForSubscription() && !dataModel.isFullVersion()) {
                mapListCardCell.viewTextDistance.setVisibility(View.INVISIBLE);
            } else {
                mapListCardCell.viewTextDistance.setVisibility(View.VISIBLE);
                mapListCardCell.viewTextDistance.setText(dataModel.getDistanceString());
            }
        } else {
            mapListCardCell.viewTextDistance.setVisibility(View.INVISIBLE);
        }

        // Loads the extra-large density thumbnail through the cache with a fade-in; no default
        // bitmap is set for this style.
        GBImageLoader.Companion.init()
                .url(dataModel.getXLargeThumbnailByDensity())
                .displayInto(mapListCardCell.getViewImageThumbnail())
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        // Manage borders and margins
        manageBorders(mapListCardCell, uiParameters);
        // Borders and margins are applied after the content, from the same parameters.
        manageMargins(mapListCardCell, uiParameters);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WMapListCardCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters uiParameters) {
        WMapListCardCell cell = (WMapListCardCell) viewHolder.itemView;
        cell.initUI((WMapListCardCell.UIParameters) uiParameters);
        cell.setCurrentCardViewType(cardViewType);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String widgetId) {
        // Card-specific parameters are created here because initCell and refreshCell cast back to
        // WMapListCardCell.UIParameters.
        return new WMapListCardCell.UIParameters().generateWidgetParameters(widgetId, widgetItem.getWidgetId());
    }

    @Override
    public GBWidgetMap getObjectData() {
        // Narrows the base data to GBWidgetMap; data of any other type throws ClassCastException.
        return ((GBWidgetMap)super.getObjectData());
    }
}
