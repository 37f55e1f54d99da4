/*
 * Binds a widget article into a card list cell. getViewCell builds the card view, initCell applies
 * the card UI parameters and the card view type given to the constructor, and refreshCell fills
 * the title, subtitle infos, body text and thumbnail before handing borders and margins to the
 * base class. The infos and text formats are looked up in WidgetsSettings by the item's widget ID,
 * while their visibility comes from the parameters. getUIParameters builds the card parameter type
 * that initCell and refreshCell cast to.
 */
package com.obvizo.v2.core.widgets.content.articles.indicators;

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
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleListCardCell;

/***
 * Card widget cell wrapper
 */

public class GBWidgetArticleListCardIndicator extends WidgetBaseIndicator {

    /**
     * Kept from construction and applied to each cell in initCell only, so every cell of this
     * indicator shares one view type.
     */
    private WArticleListCardCell.CardViewType cardViewType;

    public GBWidgetArticleListCardIndicator(GBWidgetItem widgetItem, WArticleListCardCell.CardViewType viewType) {
        super(widgetItem);
        this.cardViewType = viewType;
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter mAdapter, CommonListCellBaseUIParameters params, int position, int nbVisibleColumns) {
        super.refreshCell(holder, mAdapter, params, position, nbVisibleColumns);

        WArticleListCardCell cell = (WArticleListCardCell) holder.itemView;
        WArticleListCardCell.WArticleListCardCellUIParameters widgetParams = (WArticleListCardCell.WArticleListCardCellUIParameters)params;

        //Title
        final String articleTitle = getObjectData().getArticle().getTitle();
        // Forced visible on every refresh, so the title shows whatever state a recycled cell was
        // in.
        cell.getItemTitleView().getTitleView().setVisibility(View.VISIBLE);

        if (getObjectData().getArticle().isAvailableForSubscription()){
            // The premium title size defaults to the card title dimension, converted from pixels
            // by UiUtils.convertPixelsToDp and truncated to int; a positive une title font size
            // replaces it, and a size of 0 keeps the default.
            int titleSize = (int) UiUtils.convertPixelsToDp(holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.widget_podcast_list_card_title_textsize));
            if (widgetParams.mUneTitleFont.getSize()>0)
                titleSize = widgetParams.mUneTitleFont.getSize();

            cell.getItemTitleView().configurePremiumItem(titleSize, articleTitle);
        }
        else
            cell.getItemTitleView().configurePremiumItem(articleTitle);

        // Infos
        String infos = getObjectData().getArticle().formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        // The infos string is formatted even when it will be hidden; its format comes from
        // WidgetsSettings for this item's widget ID, not from params.
        if (params.mShowInfos){
            cell.getViewTextSubtitle().setVisibility(View.VISIBLE);
            cell.getViewTextSubtitle().setText(infos);
        } else
            //View.INVISIBLE instead of GONE to keep its size
            cell.getViewTextSubtitle().setVisibility(View.INVISIBLE);



        // Text
        String text = getObjectData().getArticle().formatTextWithTextContentType(WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId()));
        // The formatted body text goes into the view returned by getViewTextInfos; hiding it uses
        // GONE, so unlike the subtitle it gives up its space.
        if (widgetParams.mShowText){
            cell.getViewTextInfos().setVisibility(View.VISIBLE);
            cell.getViewTextInfos().setText(text);
        } else
            cell.getViewTextInfos().setVisibility(View.GONE);


        // Thumbnail image
        GBImageLoader.Companion.init()
                .url(getObjectData().getArticle().getXLargeThumbnailByDensity())
                .displayInto(cell.getViewImageThumbnail())
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        // Borders & margins
        manageBorders(cell, params);
        // Borders are set before margins. The thumbnail above loads every time, with no show-thumb
        // check and no default bitmap.
        manageMargins(cell, params);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WArticleListCardCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters cellUIParameters) {
        WArticleListCardCell cell = (WArticleListCardCell) holder.itemView;
        cell.initUI((WArticleListCardCell.WArticleListCardCellUIParameters) cellUIParameters);
        // Applied only when the cell is set up, never on refresh, so the type stays fixed for the
        // cell's lifetime.
        cell.setCurrentCardViewType(cardViewType);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String widgetID) {
        // Builds the card parameter type from the requested widget ID and this item's widget ID;
        // initCell and refreshCell depend on this exact type.
        return new WArticleListCardCell.WArticleListCardCellUIParameters().generateWidgetParameters(widgetID, widgetItem.getWidgetId());
    }

    @Override
    public GBWidgetArticle getObjectData() {
        // Narrows the base data to GBWidgetArticle; any other item type throws ClassCastException.
        return (GBWidgetArticle) super.getObjectData();
    }
}
