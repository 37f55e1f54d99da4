/*
 * Binds one podcast item's sound data to a card-style cell in a recycler list. getViewCell creates
 * the cell. initCell styles it once and applies the card view type given to the constructor.
 * refreshCell first runs the base class refresh, then fills the title, subtitle, info text and
 * thumbnail, and finally applies margins and borders. refreshCell casts the parameters to the card
 * type that getUIParameters builds, so any other parameter type fails with a ClassCastException.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

import android.content.Context;
import android.text.SpannableString;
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
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListCardCell;

public class GBWidgetPodcastListCardIndicator extends GBWidgetPodcastBaseIndicator {

    /**
     * Card layout variant. It is fixed at construction and pushed into each cell only in initCell.
     */
    private WPodcastListCardCell.CardViewType cardViewType;

    public GBWidgetPodcastListCardIndicator(GBWidgetItem widgetItem, WPodcastListCardCell.CardViewType cardViewType) {
        super(widgetItem);
        this.cardViewType = cardViewType;
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WPodcastListCardCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParams) {
        WPodcastListCardCell podcastListHeroCell = (WPodcastListCardCell) holder.itemView;
        podcastListHeroCell.initUI((WidgetCommonBaseUIParameters) uiParams);
        // Set once when a cell is initialised; refreshCell never sets it again.
        podcastListHeroCell.setCurrentCardViewType(cardViewType);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter gbBaseRecyclerAdapter, CommonListCellBaseUIParameters uiParams, int position, int viewType) {
        // Runs the base class refresh before this class sets the cell's own views.
        super.refreshCell(holder, gbBaseRecyclerAdapter, uiParams, position, viewType);
        WPodcastListCardCell podcastListHeroCell = (WPodcastListCardCell) holder.itemView;

        WPodcastListCardCell.WidgetPodcastListCardUIParams wPodcastListHeroUIParams = (WPodcastListCardCell.WidgetPodcastListCardUIParams) uiParams;

        // Subscription items get a premium title with an explicit font size, and their play
        // control is hidden unless the sound is a full version. Other items always show the play
        // control.
        if (getObjectData().getGbSound().isAvailableForSubscription()){
            // The dimension resource is read in pixels and converted to dp. It is the fallback
            // when the configured title font has no positive size: a size of 0 uses this default,
            // while 18 stays 18.
            int defaultSize = (int) UiUtils.convertPixelsToDp(holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.widget_podcast_list_card_title_textsize));
            int finalSize = wPodcastListHeroUIParams.mUneTitleFont.getSize()>0?wPodcastListHeroUIParams.mUneTitleFont.getSize(): defaultSize;
            // Wrapping the title in a SpannableString and calling toString passes plain title text
            // to the premium configuration.
            podcastListHeroCell.getViewTextTitle().configurePremiumItem( finalSize, new SpannableString(getObjectData().getGbSound().getTitle()).toString());
            if (!getObjectData().getGbSound().isFullVersion()){
                podcastListHeroCell.getViewPlayContainer().setVisibility(View.GONE);
            } else{
                podcastListHeroCell.getViewPlayContainer().setVisibility(View.VISIBLE);
            }
        } else{
            podcastListHeroCell.getViewTextTitle().configurePremiumItem(new SpannableString(getObjectData().getGbSound().getTitle()).toString());
            podcastListHeroCell.getViewPlayContainer().setVisibility(View.VISIBLE);
        }

        // The subtitle is built from the sound, the parent section id and the configured content
        // type. It is computed even when mShowText hides it.
        String infos = getObjectData().getGbSound().formatSubtitleWithInfosContentType(getObjectData().getParentWidgetSectionId(),wPodcastListHeroUIParams.mInfosContentType);
        if (wPodcastListHeroUIParams.mShowText){
            podcastListHeroCell.getViewTextSubtitle().setVisibility(View.VISIBLE);
            podcastListHeroCell.getViewTextSubtitle().setText(infos);

        } else{
            // INVISIBLE keeps the subtitle's space in the layout, while the info text below uses
            // GONE and frees its space. mShowText drives both.
            podcastListHeroCell.getViewTextSubtitle().setVisibility(View.INVISIBLE);
        }

        // A null content-type template becomes an empty string before the sound's tags are
        // replaced in it.
        String textContentType = getObjectData().getGbSound().replaceTagsInString(wPodcastListHeroUIParams.mTextContentType==null?"":wPodcastListHeroUIParams.mTextContentType);
        if (wPodcastListHeroUIParams.mShowText){
            podcastListHeroCell.getViewTextInfos().setVisibility(View.VISIBLE);
            podcastListHeroCell.getViewTextInfos().setText(textContentType);
        } else{
            podcastListHeroCell.getViewTextInfos().setVisibility(View.GONE);

        }

        //LOAD IMAGE
        GBImageLoader.Companion.init().url(getObjectData().getGbSound().getXLargeThumbnailByDensity()).displayInto(podcastListHeroCell.getViewImageThumbnail()).
                useCache().
                addImagePlugin(new FadeDisplayImagePlugin()).
                loadImage();

        // Margins use the overload with the extra arguments 0, 1 and true. The classic and Une
        // indicators pass only the cell and parameters.
        manageMargins(podcastListHeroCell, uiParams, 0,1,true);
        manageBorders(podcastListHeroCell, uiParams);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String identifier) {
        // Builds fresh card parameters keyed by the identifier and this item's widget id.
        return new WPodcastListCardCell.WidgetPodcastListCardUIParams().generateWidgetParameters(identifier, getObjectData().getWidgetId());
    }
}
