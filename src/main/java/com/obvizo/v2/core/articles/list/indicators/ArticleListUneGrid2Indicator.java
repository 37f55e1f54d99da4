/*
 * Fills a half-width grid cell with one article for the recycler framework: getViewCell creates
 * the view, getUIParameters parses its parameter string, initCell styles it and refreshCell binds
 * the article. The article is kept in a private field rather than passed to the superclass, and
 * the overridden getObjectData returns it. refreshCell sets the title, chooses infos, summary or
 * no subtitle, and limits title and subtitle lines together. It then loads the regular thumbnail
 * with the default bitmap and pads the cell by its place in the list.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListGridUneCell2;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;

public class ArticleListUneGrid2Indicator extends GBRecyclerViewIndicator<ArticleListGridUneCell2,
                            GBArticle, ArticleListGridUneCell2.ArticleListGridUne2UIParams> {

    /**
     * Holds the bound article; getObjectData returns this field instead of the base class value.
     */
    private GBArticle gbArticle;

    public ArticleListUneGrid2Indicator(GBArticle article) {
        gbArticle=article;
    }

    @Override
    public ArticleListGridUneCell2 getViewCell(Context context, ViewGroup parent) {
        return new ArticleListGridUneCell2(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListGridUneCell2> holder, ArticleListGridUneCell2.ArticleListGridUne2UIParams params) {
        holder.getView().initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListGridUneCell2> holder, GBBaseRecyclerAdapter adapter, ArticleListGridUneCell2.ArticleListGridUne2UIParams params, int itemPosition, int pageID) {
        ArticleListGridUneCell2 cell = holder.getView();
        GBItem article = getObjectData();
        cell.getCtaView().setVisibility(View.GONE);
        if (article.isAvailableForSubscription()){
            cell.getItemTitleView().configurePremiumItem(params.mTitleFont.getSize() , article.getTitle());
        }else{
            cell.getItemTitleView().configurePremiumItem(article.getTitle());
        }

        // When both mShowInfos and mShowSummary are set, infos win and the summary is not shown.
        if (params.mShowInfos){
            cell.getSubtitle().setText(getObjectData().formatSubtitle(params.mSectionId));
            cell.getSubtitle().setVisibility(View.VISIBLE);
        }else if (params.mShowSummary){
            cell.getSubtitle().setText(getObjectData().getSummary());
            cell.getSubtitle().setVisibility(View.VISIBLE);
        } else {
            cell.getSubtitle().setVisibility(View.GONE);
        }

        TextLinesLimiterHandler
                .TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder()
                .setObservedView(cell).addRule(cell.getTitle(), 0, 3)
                .setMaxLines(4);
        // Only a visible subtitle is registered with the line limiter, here with 1 and 3 as its
        // rule values.
        if (cell.getSubtitle().getVisibility() != View.GONE){
            builder.addRule(cell.getSubtitle(), 1 ,3);
        }
        builder.build();

        if (params.mShowThumb) {
            DataManager.instance().loadItemImage(article.getThumbnail(), cell.getThumbnail(), params.mDefaultBitmap);
        }
        // Padding depends on where the item sits, so the position, the page id and the adapter's
        // total item count are all handed to the cell.
        cell.setPaddingByPosition(itemPosition, pageID, adapter.getGBItemsCount());
        holder.getView().showBorders(true,true,true,true);
    }

    @Override
    public ArticleListGridUneCell2.ArticleListGridUne2UIParams getUIParameters(String parameters) {
        return new ArticleListGridUneCell2.ArticleListGridUne2UIParams().generateParameters(parameters);
    }

    @Override
    public GBArticle getObjectData() {
        return gbArticle;
    }

    @Override
    public float getViewWidth() {
        return 0.5f;
    }
}
