/*
 * Binds one podcast item's sound data to a classic list cell in a recycler list. getViewCell
 * creates the cell, and initCell styles it once with the classic parameters. refreshCell runs the
 * base refresh, then sets the title, play control and medium thumbnail, and finally applies
 * borders, margins, widget corners and the bottom divider. Both initCell and refreshCell cast the
 * parameters to the classic type that getUIParameters builds.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListClassicCell;

public class GBWidgetPodcastListClassicIndicator extends GBWidgetPodcastBaseIndicator {

    public GBWidgetPodcastListClassicIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WPodcastListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParams) {
        WPodcastListClassicCell podcastListClassicCell = (WPodcastListClassicCell) holder.itemView;
        WPodcastListClassicCell.WPodcastListClassicCellUIParameters wPodcastListClassicCellUIParams = (WPodcastListClassicCell.WPodcastListClassicCellUIParameters) uiParams;
        podcastListClassicCell.initUI(wPodcastListClassicCellUIParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter gbBaseRecyclerAdapter, CommonListCellBaseUIParameters uiParams, int position, int viewType) {
        super.refreshCell(holder, gbBaseRecyclerAdapter, uiParams, position, viewType);
        WPodcastListClassicCell podcastListClassicCell = (WPodcastListClassicCell) holder.itemView;

        // The cast checks the classic type, but the variable keeps the base type because only
        // mTitleFont is read from it.
        CommonListCellBaseUIParameters uiParameters = (WPodcastListClassicCell.WPodcastListClassicCellUIParameters) uiParams;
        if (getObjectData().getGbSound().isAvailableForSubscription()){
            // Fixed fallback for subscription titles when the configured font size is not
            // positive: a size of -1 or 0 gives 22.
            int defaultSize = 22;
            int finalSize = uiParameters.mTitleFont.getSize()>0?uiParameters.mTitleFont.getSize(): defaultSize;
            podcastListClassicCell.getViewTextTitle().configurePremiumItem( finalSize, new SpannableString(getObjectData().getGbSound().getTitle()).toString());
            // For subscription items that are not full versions, the play control is removed from
            // the layout.
            if (!getObjectData().getGbSound().isFullVersion()){
                podcastListClassicCell.getViewPlayContainer().setVisibility(View.GONE);
            } else{
                podcastListClassicCell.getViewPlayContainer().setVisibility(View.VISIBLE);
            }

        } else{
            podcastListClassicCell.getViewTextTitle().configurePremiumItem(new SpannableString(getObjectData().getGbSound().getTitle()).toString());
            podcastListClassicCell.getViewPlayContainer().setVisibility(View.VISIBLE);
        }

        //LOAD IMAGE
        GBImageLoader.Companion.init().url(getObjectData().getGbSound().getMediumThumbnailByDensity()).displayInto(podcastListClassicCell.getViewImageThumb()).defaultBitmap(uiParams.mDefaultBitmap).
                useCache().
                addImagePlugin(new FadeDisplayImagePlugin()).
                loadImage();

        // Styling order is borders, then margins, then widget corners.
        manageBorders(podcastListClassicCell, uiParams);
        manageMargins(podcastListClassicCell, uiParams);
        manageWidgetCorners(podcastListClassicCell, uiParams);

        // The divider is hidden only for the last item whose background shape is not SHARP; a last
        // item with a SHARP shape still shows it. Both branches set the divider, because a reused
        // holder would otherwise keep the previous item's state.
        if (widgetItem.isLastItem() && uiParams.mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP){
            podcastListClassicCell.showBottomDivider(false);
        } else {
            podcastListClassicCell.showBottomDivider(true);
        }
    }

    @Override
    public WPodcastListClassicCell.WPodcastListClassicCellUIParameters getUIParameters(String identifier) {
        // Builds fresh classic parameters keyed by the identifier and this item's widget id.
        return new WPodcastListClassicCell.WPodcastListClassicCellUIParameters().generateWidgetParameters(identifier, getObjectData().getWidgetId());
    }
}
