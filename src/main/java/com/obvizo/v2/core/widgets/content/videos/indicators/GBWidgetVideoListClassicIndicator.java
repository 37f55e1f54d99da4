/*
 * Binds one video item to a classic list row: the title, an optional subtitle, the duration and an
 * optional medium thumbnail. The row then takes the base class's borders, margins and corners. Its
 * parameters are the common widget parameters, and the infos format is looked up in
 * WidgetsSettings by widget id. The row hides its bottom divider only when it is the widget's last
 * item on a background shape other than SHARP.
 */
package com.obvizo.v2.core.widgets.content.videos.indicators;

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
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoListClassicCell;

public class GBWidgetVideoListClassicIndicator extends WidgetBaseIndicator {

    public GBWidgetVideoListClassicIndicator(GBWidgetItem aWidgetItem) {
        super(aWidgetItem);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String jsonString) {
        // No cell-specific parameter subclass is needed, since refreshCell reads only fields
        // reachable through the common parameter type.
        return new WidgetCommonBaseUIParameters().generateWidgetParameters(jsonString, widgetItem.getWidgetId());
    }

    @Override
    public GBWidgetVideo getObjectData() {
        return (GBWidgetVideo) super.getObjectData();
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WVideoListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
        WVideoListClassicCell cell = (WVideoListClassicCell) holder.itemView;
        cell.initUI((WidgetCommonBaseUIParameters) parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder aViewHolder, GBBaseRecyclerAdapter aAdapter, CommonListCellBaseUIParameters aCommonCellParameters, int aViewType, int aPosition) {
        super.refreshCell(aViewHolder, aAdapter, aCommonCellParameters, aViewType, aPosition);

        //Title
        WVideoListClassicCell cell = (WVideoListClassicCell) aViewHolder.itemView;
        // The video is read once and reused for every field below.
        GBVideo video = getObjectData().getVideo();

        if(video.isAvailableForSubscription()){
            // Premium titles use the configured font size when positive, otherwise 20; a size of
            // -1 or 0 gives 20.
            int premiumTitleSize = (aCommonCellParameters.mTitleFont.getSize() > 0) ? aCommonCellParameters.mTitleFont.getSize() : 20;
            cell.mItemTitleView.configurePremiumItem(premiumTitleSize, video.getTitle());
        }else {
            cell.mItemTitleView.configurePremiumItem(video.getTitle());
        }

        //Infos
        String infoText = video.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        // The subtitle collapses with GONE when infos are off or the formatted text fails
        // Utils.isStringNonNull, so an empty format shows no subtitle row.
        if (!aCommonCellParameters.mShowInfos || !Utils.isStringNonNull(infoText)) {
            cell.mSubtitle.setVisibility(View.GONE);
        } else {
            cell.mSubtitle.setVisibility(View.VISIBLE);
            cell.mSubtitle.setText(infoText);
        }

        //Duration
        if (video.getLength() > 0 && Utils.isStringNonNull(video.getDuration())) {
            // Shown only with a positive length and a duration string; a length of 0 with text set
            // still goes to GONE.
            cell.mDuration.setVisibility(View.VISIBLE);
            cell.mDuration.setText(video.getDuration());
        } else {
            cell.mDuration.setVisibility(View.GONE);
        }

        //Image
        if (aCommonCellParameters.mShowThumb) {
            // Loaded only when thumbnails are enabled, at medium size with the parameters' default
            // bitmap and a fade plugin.
            GBImageLoader.Companion.init()
                    .url(video.getMediumThumbnailByDensity())
                    .displayInto(cell.mImage)
                    .defaultBitmap(aCommonCellParameters.mDefaultBitmap)
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
        }

        // Borders first, then margins, then corners, all through the base class with the same
        // parameters.
        manageBorders(cell, aCommonCellParameters);


        //Margins and corners
        manageMargins(cell, aCommonCellParameters);
        manageWidgetCorners(cell, aCommonCellParameters);

        // Bottom separator
        if (widgetItem.isLastItem() && aCommonCellParameters.mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP) {
            // The divider is dropped only for the last item on a non-SHARP shape; a SHARP shape or
            // any earlier item keeps it, and both branches set it so a recycled row is reset.
            cell.showBottomDivider(false);
        } else {
            cell.showBottomDivider(true);
        }
    }
}
