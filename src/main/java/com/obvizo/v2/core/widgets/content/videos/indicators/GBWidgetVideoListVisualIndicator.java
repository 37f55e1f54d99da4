/*
 * Binds one video item to a visual list row, following the same steps as the classic row with a
 * few differences. Its parameters are parsed as WidgetUneUIParameters, and the premium title falls
 * back to size 25. The extra-large thumbnail is loaded on every bind, with no thumbnail flag check
 * and no default bitmap. A missing duration is made INVISIBLE rather than GONE. The bottom divider
 * rule is the same: hidden only for the last item on a shape other than SHARP.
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
import com.obvizo.v2.core.widgets.WidgetUneUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoListVisualCell;

public class GBWidgetVideoListVisualIndicator extends WidgetBaseIndicator {

    public GBWidgetVideoListVisualIndicator(GBWidgetItem aWidgetItem) {
        super(aWidgetItem);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String jsonString) {
        // refreshCell reads only fields reachable through the common parameter type, so the
        // subtype matters only to the base class and the cell's initUI.
        return new WidgetUneUIParameters().generateWidgetParameters(jsonString, widgetItem.getWidgetId());
    }

    @Override
    public GBWidgetVideo getObjectData() {
        return (GBWidgetVideo) super.getObjectData();
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WVideoListVisualCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
        WVideoListVisualCell cell = (WVideoListVisualCell) holder.itemView;
        cell.initUI((WidgetCommonBaseUIParameters) parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder aViewHolder, GBBaseRecyclerAdapter aAdapter, CommonListCellBaseUIParameters aCommonCellParameters, int aViewType, int aPosition) {
        super.refreshCell(aViewHolder, aAdapter, aCommonCellParameters, aViewType, aPosition);

        //Title
        WVideoListVisualCell cell = (WVideoListVisualCell) aViewHolder.itemView;
        GBVideo video = getObjectData().getVideo();

        if(video.isAvailableForSubscription()){
            // Premium titles use the configured font size when positive, otherwise 25; a size of 0
            // gives 25 and a size of 30 stays 30.
            int premiumTitleSize = (aCommonCellParameters.mTitleFont.getSize() > 0) ? aCommonCellParameters.mTitleFont.getSize() : 25;
            cell.mItemTitleView.configurePremiumItem(premiumTitleSize, video.getTitle());
        }else {
            cell.mItemTitleView.configurePremiumItem(video.getTitle());
        }

        //Infos
        String infoText = video.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        // The subtitle collapses when infos are off or the formatted text fails
        // Utils.isStringNonNull.
        if (!aCommonCellParameters.mShowInfos || !Utils.isStringNonNull(infoText)) {
            cell.mSubtitle.setVisibility(View.GONE);
        } else {
            cell.mSubtitle.setVisibility(View.VISIBLE);
            cell.mSubtitle.setText(infoText);
        }

        //Duration
        if (video.getLength() > 0 && Utils.isStringNonNull(video.getDuration())) {
            cell.mDuration.setVisibility(View.VISIBLE);
            cell.mDuration.setText(video.getDuration());
        } else {
            // INVISIBLE keeps the duration's space in the layout, so rows with and without a
            // duration keep the same layout.
            cell.mDuration.setVisibility(View.INVISIBLE);
        }

        //Image
        GBImageLoader.Companion.init()
                .url(video.getXLargeThumbnailByDensity())
                .displayInto(cell.mImage)
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        // Borders, then margins, then corners are applied by the base class.
        manageBorders(cell, aCommonCellParameters);

        //Margins and corners
        manageMargins(cell, aCommonCellParameters);
        manageWidgetCorners(cell, aCommonCellParameters);

        //Bottom separator
        if (widgetItem.isLastItem() && aCommonCellParameters.mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP) {
            // The last item on a non-SHARP shape drops the divider; any other case shows it, so a
            // recycled row is always reset.
            cell.showBottomDivider(false);
        } else {
            cell.showBottomDivider(true);
        }
    }
}
