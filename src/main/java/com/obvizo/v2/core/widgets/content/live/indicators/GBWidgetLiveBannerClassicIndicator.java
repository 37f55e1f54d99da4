/*
 * Fills a classic live banner cell with a title, subtitle, duration text and image. It picks live
 * content or off-state content depending on the inherited schedule check. getViewCell creates the
 * cell, initCell applies the parameters built by getUIParameters, and refreshCell fills in the
 * content each time the cell is bound. Top and bottom padding depend on whether the item shows its
 * borders.
 */
package com.obvizo.v2.core.widgets.content.live.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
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
import com.obvizo.v2.core.widgets.content.live.views.WLiveBannerClassicCell;

public class GBWidgetLiveBannerClassicIndicator extends GBWidgetLiveBannerBaseIndicator {

    public GBWidgetLiveBannerClassicIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int row) {
        // The base refresh runs first, then this method overwrites the cell's content.
        super.refreshCell(holder, adapter, uiParameters, position, row);
        // This cast holds because getViewCell creates this cell type.
        WLiveBannerClassicCell cell = (WLiveBannerClassicCell) holder.itemView;
        GBLivePlus data = getObjectData().getLive();
        // This cast holds because getUIParameters builds parameters of this cell type.
        WLiveBannerClassicCell.UIParameters cellUIParameters = (WLiveBannerClassicCell.UIParameters) uiParameters;

        // The schedule is checked again on every refresh, so the state matches the clock at bind
        // time.
        if (checkIfLiveIsOn()) {
            cell.mTitle.setText(data.getTitle());
            // Subtitle and duration texts come from widget settings keyed by the item's own widget
            // id, not its section id.
            cell.mSubtitle.setText(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
            cell.mDuration.setText(WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId()));
            // Makes the duration visible again, because a recycled cell may still be hidden from
            // the off branch.
            cell.mDuration.setVisibility(View.VISIBLE);
            // Loads the song image, and uses the configured default thumbnail as a fallback
            // bitmap.
            GBImageLoader.Companion.init().url(data.getSongImage()).displayInto(cell.mImage)
                    .defaultBitmap(DataManager.instance().getSettingsBitmap(cellUIParameters.mLiveDefaultThumb)).useCache().addImagePlugin(new FadeDisplayImagePlugin()).loadImage();
        } else {
            cell.mTitle.setText(data.getTitle());
            cell.mSubtitle.setText(WidgetsSettings.getGbsettingsWidgetsLiveoffdescription(widgetItem.getWidgetId()));
            // Duration is hidden when off and made visible again in the live branch.
            cell.mDuration.setVisibility(View.GONE);
            // In the off state, the off background image is both the URL and the key for the
            // fallback bitmap.
            GBImageLoader.Companion.init().url(cellUIParameters.mLiveOffBackgroundImage).displayInto(cell.mImage)
                    .defaultBitmap(DataManager.instance().getSettingsBitmap(cellUIParameters.mLiveOffBackgroundImage)).useCache().addImagePlugin(new FadeDisplayImagePlugin()).loadImage();
        }

        int padding = cell.getResources().getDimensionPixelOffset(R.dimen.widget_common_padding);
        // With a padding of 16px, the top is 16 when the top border is shown and 8 otherwise.
        // Integer division turns 15 into 7.
        int paddingTop = (widgetItem.showBorderTop()) ? padding : padding / 2;
        int paddingBottom = (widgetItem.showBorderBottom()) ? padding : padding / 2;

        cell.setWidgetPadding(paddingTop, padding, paddingBottom, padding);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WLiveBannerClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
        WLiveBannerClassicCell cell = (WLiveBannerClassicCell) holder.itemView;
        cell.initUI((WLiveBannerClassicCell.UIParameters) uiParameters);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String widgetId) {
        // Passes both the given widget id and the item's own widget id to build the banner
        // parameters.
        return new WLiveBannerClassicCell.UIParameters().generateWidgetBannerParameters(widgetId, widgetItem.getWidgetId());
    }

    @Override
    public GBWidgetLive getObjectData() {
        return (GBWidgetLive) super.getObjectData();
    }
}
