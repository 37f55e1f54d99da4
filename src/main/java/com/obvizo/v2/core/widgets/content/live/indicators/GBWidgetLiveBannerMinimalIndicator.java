/*
 * Fills a minimal live banner cell with a header, title, subtitle, foreground image and background
 * image. It picks live or off-state content depending on the inherited schedule check. Like the
 * classic variant, getViewCell creates the cell, initCell applies the parameters from
 * getUIParameters, and refreshCell fills in the content on each bind. Unlike the classic variant,
 * it applies no padding of its own.
 */
package com.obvizo.v2.core.widgets.content.live.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBLivePlus;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.live.data.GBWidgetLive;
import com.obvizo.v2.core.widgets.content.live.views.WLiveBannerMinimalCell;

public class GBWidgetLiveBannerMinimalIndicator extends GBWidgetLiveBannerBaseIndicator {

    public GBWidgetLiveBannerMinimalIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int row) {
        // The base refresh runs first, and its content is then replaced for this cell.
        super.refreshCell(holder, adapter, uiParameters, position, row);
        // This cast holds because getViewCell creates this cell type, and the next cast holds
        // because getUIParameters builds this parameter type.
        WLiveBannerMinimalCell cell = (WLiveBannerMinimalCell) holder.itemView;
        GBLivePlus data = getObjectData().getLive();
        WLiveBannerMinimalCell.UIParameters cellUIParameters = (WLiveBannerMinimalCell.UIParameters) uiParameters;

        // The schedule is checked on every refresh, so a rebound cell reflects the current time.
        if (checkIfLiveIsOn()) {
            // Makes the header visible again, because a recycled cell may have hidden it in the
            // off branch.
            cell.mHeader.setVisibility(View.VISIBLE);
            // Header and subtitle texts come from widget settings keyed by the item's own widget
            // id.
            cell.mHeader.setText(WidgetsSettings.getGbsettingsWidgetsHeaderTitle(widgetItem.getWidgetId()));
            cell.mTitle.setText(data.getTitle());
            cell.mSubtitle.setText(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));

            // Loads the same song image into both the foreground and the background views, each
            // with the default thumbnail as its fallback.
            GBImageLoader.Companion.init().url(data.getSongImage()).displayInto(cell.mImage)
                    .defaultBitmap(DataManager.instance().getSettingsBitmap(cellUIParameters.mLiveDefaultThumb)).useCache().addImagePlugin(new FadeDisplayImagePlugin()).loadImage();
            GBImageLoader.Companion.init().url(data.getSongImage()).displayInto(cell.mBackground)
                    .defaultBitmap(DataManager.instance().getSettingsBitmap(cellUIParameters.mLiveDefaultThumb)).useCache().addImagePlugin(new FadeDisplayImagePlugin()).loadImage();
        } else {
            // The header is hidden when off and made visible again when live.
            cell.mHeader.setVisibility(View.GONE);
            cell.mTitle.setText(data.getTitle());
            cell.mSubtitle.setText(WidgetsSettings.getGbsettingsWidgetsLiveoffdescription(widgetItem.getWidgetId()));
            // In the off state, both views show the off background image, which also serves as the
            // key for the fallback bitmap.
            GBImageLoader.Companion.init().url(cellUIParameters.mLiveOffBackgroundImage).displayInto(cell.mImage)
                    .defaultBitmap(DataManager.instance().getSettingsBitmap(cellUIParameters.mLiveOffBackgroundImage)).useCache().addImagePlugin(new FadeDisplayImagePlugin()).loadImage();
            GBImageLoader.Companion.init().url(cellUIParameters.mLiveOffBackgroundImage).displayInto(cell.mBackground)
                    .defaultBitmap(DataManager.instance().getSettingsBitmap(cellUIParameters.mLiveOffBackgroundImage)).useCache().addImagePlugin(new FadeDisplayImagePlugin()).loadImage();
        }
    }
    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WLiveBannerMinimalCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
        WLiveBannerMinimalCell cell = (WLiveBannerMinimalCell) holder.itemView;
        cell.initUI((WLiveBannerMinimalCell.UIParameters) uiParameters);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String widgetId) {
        // The parameters are built from both the given widget id and the item's own widget id, and
        // initCell later casts them back to this cell's type.
        return new WLiveBannerMinimalCell.UIParameters().generateWidgetBannerParameters(widgetId, widgetItem.getWidgetId());
    }

    @Override
    public GBWidgetLive getObjectData() {
        return (GBWidgetLive) super.getObjectData();
    }
}
