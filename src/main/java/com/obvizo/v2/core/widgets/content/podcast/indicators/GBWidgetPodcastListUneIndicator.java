/*
 * Binds one podcast item's sound data to a WPodcastListUneCell in a recycler list. getViewCell
 * creates the cell, and initCell styles it once. refreshCell runs the base refresh, then sets the
 * title, play control, optional subtitle and extra-large thumbnail, and finally applies borders,
 * margins, widget corners and the bottom divider. refreshCell casts the parameters to the visual
 * type that getUIParameters builds.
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
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListUneCell;

public class GBWidgetPodcastListUneIndicator extends GBWidgetPodcastBaseIndicator {

    public GBWidgetPodcastListUneIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public WPodcastListUneCell getViewCell(Context context, ViewGroup parent) {
        return new WPodcastListUneCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParams) {
        WPodcastListUneCell podcastListHeroCell = (WPodcastListUneCell) holder.itemView;
        podcastListHeroCell.initUI((WidgetCommonBaseUIParameters) uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter gbBaseRecyclerAdapter, CommonListCellBaseUIParameters uiParams, int position, int viewType) {
        super.refreshCell(holder, gbBaseRecyclerAdapter, uiParams, position, viewType);
        WPodcastListUneCell podcastListHeroCell = (WPodcastListUneCell) holder.itemView;
        // Reading mUneTitleFont requires the parameters to be the visual type that getUIParameters
        // creates; any other type throws a ClassCastException here.
        WPodcastListUneCell.WidgetPodcastListVisualUIParams wPodcastListHeroUIParams = (WPodcastListUneCell.WidgetPodcastListVisualUIParams) uiParams;

        if (getObjectData().getGbSound().isAvailableForSubscription()){
            // Fallback for subscription titles when mUneTitleFont has no positive size: 0 gives
            // 22, while 16 stays 16.
            int defaultSize = 22;
            int finalSize = wPodcastListHeroUIParams.mUneTitleFont.getSize()>0?wPodcastListHeroUIParams.mUneTitleFont.getSize(): defaultSize;
            podcastListHeroCell.getViewTextTitle().configurePremiumItem( finalSize, new SpannableString(getObjectData().getGbSound().getTitle()).toString());
            // Subscription items that are not full versions lose the play control;
            // non-subscription items always show it.
            if (!getObjectData().getGbSound().isFullVersion()){
                podcastListHeroCell.getViewPlayContainer().setVisibility(View.GONE);
            } else{
                podcastListHeroCell.getViewPlayContainer().setVisibility(View.VISIBLE);
            }
        } else{
            podcastListHeroCell.getViewTextTitle().configurePremiumItem(new SpannableString(getObjectData().getGbSound().getTitle()).toString());
            podcastListHeroCell.getViewPlayContainer().setVisibility(View.VISIBLE);
        }

        // The subtitle comes from getStrText, not from the sound. When that text fails
        // Utils.isStringNonNull, GONE collapses the view so no empty gap remains.
        if (Utils.isStringNonNull(getStrText())){
            podcastListHeroCell.getViewTextSubtitle().setVisibility(View.VISIBLE);
            podcastListHeroCell.getViewTextSubtitle().setText(getStrText());
        } else{
            podcastListHeroCell.getViewTextSubtitle().setVisibility(View.GONE);
        }

        //LOAD IMAGE
        GBImageLoader.Companion.init().url(getObjectData().getGbSound().getXLargeThumbnailByDensity()).displayInto(podcastListHeroCell.getViewImageView()).
                useCache().
                addImagePlugin(new FadeDisplayImagePlugin()).
                loadImage();

        manageBorders(podcastListHeroCell, uiParams);
        manageMargins(podcastListHeroCell, uiParams);
        manageWidgetCorners(podcastListHeroCell, uiParams);

        // The divider is hidden only on the last item when the background shape is not SHARP. Both
        // branches set it so a reused holder does not keep the previous item's state.
        if (widgetItem.isLastItem() && uiParams.mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP){
            podcastListHeroCell.showBottomDivider(false);
        } else {
            podcastListHeroCell.showBottomDivider(true);
        }
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String identifier) {
        // Builds fresh visual parameters keyed by the identifier and this item's widget id.
        return new WPodcastListUneCell.WidgetPodcastListVisualUIParams().generateWidgetParameters(identifier, getObjectData().getWidgetId());
    }
}
