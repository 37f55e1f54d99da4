/*
 * Binds one article to a grid cell in a recycler list. The framework gets a new
 * ArticleListGridUneCell1 from getViewCell and parses the cell's parameter string through
 * getUIParameters. It calls initCell to style the view and refreshCell to fill it with the
 * article. The article is handed to the base indicator and read back through getObjectData.
 * refreshCell sets the title, picks one subtitle text, limits title and subtitle lines together,
 * loads the large thumbnail when enabled and turns on all four borders.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListGridUneCell1;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;

public class ArticleListUneGrid1Indicator extends GBRecyclerViewIndicator<ArticleListGridUneCell1,
                            GBArticle, ArticleListGridUneCell1.ArticleListGridUneCell1UIParams> {

    public ArticleListUneGrid1Indicator(GBArticle article) {
        super(article);
    }

    @Override
    public ArticleListGridUneCell1 getViewCell(Context context, ViewGroup parent) {
        return new ArticleListGridUneCell1(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListGridUneCell1> holder, ArticleListGridUneCell1.ArticleListGridUneCell1UIParams params) {
        holder.getView().initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListGridUneCell1> holder, GBBaseRecyclerAdapter adapter, ArticleListGridUneCell1.ArticleListGridUneCell1UIParams params, int itemPosition, int pageID) {

        // Subscription articles pass the title font size along with the title; other articles use
        // the overload that takes only the title.
        if (getObjectData().isAvailableForSubscription()){
            holder.getView().getItemTitleView().configurePremiumItem(params.mUneTitleFont.getSize() ,getObjectData().getTitle());
        }else{
            holder.getView().getItemTitleView().configurePremiumItem(getObjectData().getTitle());
        }
        holder.getView().getCtaView().setVisibility(View.GONE);
        // Infos take priority over the summary: when both flags are set, only the subtitle
        // formatted for mSectionId is shown.
        if (params.mShowInfos){
            holder.getView().getSubtitle().setText(getObjectData().formatSubtitle(params.mSectionId));
            holder.getView().getSubtitle().setVisibility(View.VISIBLE);
        }else if (params.mShowSummary){
            holder.getView().getSubtitle().setText(getObjectData().getSummary());
            holder.getView().getSubtitle().setVisibility(View.VISIBLE);
        } else {
            holder.getView().getSubtitle().setVisibility(View.GONE);
        }

        TextLinesLimiterHandler
                .TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder()
                .setObservedView(holder.getView()).addRule(holder.getView().getTitle(), 0, 3)
        .setMaxLines(4);
        // The subtitle rule is added only when the subtitle is visible, so a hidden subtitle plays
        // no part in the line limit.
        if (holder.getView().getSubtitle().getVisibility() != View.GONE){
            builder.addRule(holder.getView().getSubtitle(), 1 ,1);
        }
        builder.build();

        if (params.mShowThumb) {
            // No default bitmap is passed here, and the large thumbnail is used rather than the
            // regular one.
            DataManager.instance().loadItemImage(getObjectData().getLargeThumbnail(), holder.getView().getThumbnail(), null);
        }
        holder.getView().setPadding();
        holder.getView().showBorders(true,true,true,true);
    }
    @Override
    public ArticleListGridUneCell1.ArticleListGridUneCell1UIParams getUIParameters(String parameters) {
        return new ArticleListGridUneCell1.ArticleListGridUneCell1UIParams().generateParameters(parameters);
    }
}
