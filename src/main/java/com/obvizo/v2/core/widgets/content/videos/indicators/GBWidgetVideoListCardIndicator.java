/*
 * Binds one video item to a list card cell whose card style is given at construction and handed to
 * the cell in initCell. getUIParameters builds card parameters from the widget JSON. refreshCell
 * fills the title, the subtitle, the body text and the thumbnail, then leaves margins and borders
 * to the base class. The infos and text formats are looked up in WidgetsSettings by widget id, and
 * the thumbnail is loaded at extra-large size with no default bitmap.
 */
package com.obvizo.v2.core.widgets.content.videos.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoListCardCell;

public class GBWidgetVideoListCardIndicator extends WidgetBaseIndicator {

    /**
     * Only passed to the cell in initCell; refreshCell does not read it.
     */
    private WVideoListCardCell.CardViewType cardViewType;

    public GBWidgetVideoListCardIndicator(GBWidgetItem aWidgetItem, WVideoListCardCell.CardViewType aCardViewType) {
        super(aWidgetItem);
        cardViewType = aCardViewType;
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String jsonString) {
        // The parameters are keyed by the widget item's id, and refreshCell casts its parameters
        // back to WVideoListCardCell.UIParameters.
        return new WVideoListCardCell.UIParameters().generateWidgetParameters(jsonString, widgetItem.getWidgetId());
    }

    @Override
    public GBWidgetVideo getObjectData() {
        return (GBWidgetVideo) super.getObjectData();
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WVideoListCardCell(context);
    }


    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
        WVideoListCardCell cell = (WVideoListCardCell) holder.itemView;
        cell.initUI((WidgetCommonBaseUIParameters) parameters);

        // Set after initUI and not set again in refreshCell.
        cell.setCurrentCardViewType(cardViewType);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder aViewHolder, GBBaseRecyclerAdapter aAdapter, CommonListCellBaseUIParameters aCommonCellParameters, int aViewType, int aPosition) {
        super.refreshCell(aViewHolder, aAdapter, aCommonCellParameters, aViewType, aPosition);

        WVideoListCardCell cell = (WVideoListCardCell) aViewHolder.itemView;
        WVideoListCardCell.UIParameters params = (WVideoListCardCell.UIParameters) aCommonCellParameters;

        //Title
        int premiumTextSizeDP = (int) UiUtils.convertPixelsToDp(aViewHolder
                .itemView.getContext()
                .getResources()
                .getDimensionPixelSize(R.dimen.widget_podcast_list_card_title_textsize));

        String itemTitle = getObjectData().getVideo().getTitle();
        if(getObjectData().getVideo().isAvailableForSubscription()){
            // Premium titles use mUneTitleFont's size when positive, otherwise the card title
            // dimension converted to dp and truncated to an int; for example a size of 0 falls
            // back to that dimension, while 18 stays 18.
            int titleSize = (params.mUneTitleFont.getSize() > 0) ? params.mUneTitleFont.getSize() : premiumTextSizeDP;
            cell.getItemTitleView().configurePremiumItem(titleSize, itemTitle);
        }else{
            cell.getItemTitleView().configurePremiumItem(itemTitle);
        }

        //Infos
        String infoText = getObjectData().getVideo().formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        // Hidden infos use INVISIBLE, which keeps their space in the layout, while the body text
        // below uses GONE and collapses; the info string is formatted even when it is not shown.
        if (!aCommonCellParameters.mShowInfos) {
            cell.getViewTextSubtitle().setVisibility(View.INVISIBLE);
        } else {
            cell.getViewTextSubtitle().setVisibility(View.VISIBLE);
            cell.getViewTextSubtitle().setText(infoText);
        }

        //Text
        String textContent = getObjectData().getVideo().formatTextWithTextContentType(WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId()));
        // The body text format comes from the widget's text content type setting, which is
        // separate from the infos type above.
        if (!params.mShowText) {
            cell.getViewTextInfos().setVisibility(View.GONE);
        } else {
            cell.getViewTextInfos().setVisibility(View.VISIBLE);
            cell.getViewTextInfos().setText(textContent);
        }

        //Image
        GBImageLoader.Companion.init()
                .url(getObjectData().getVideo().getXLargeThumbnailByDensity())
                .displayInto(cell.getViewImageThumbnail())
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        //Margins and borders
        manageMargins(cell, aCommonCellParameters, 0, 1, true);

        // Borders are applied after margins, and the margins call above passes position 0, the
        // value 1 and true instead of aPosition.
        manageBorders(cell, aCommonCellParameters);
    }
}
