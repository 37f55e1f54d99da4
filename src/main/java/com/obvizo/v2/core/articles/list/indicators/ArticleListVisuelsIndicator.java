/*
 * Binds one article to a visual cell: the framework creates an ArticleListVisuelsCell, parses its
 * parameters, runs initCell and then refreshCell. The article lives in a private field returned by
 * the overridden getObjectData. refreshCell sets the title, shows at most one of the subtitle and
 * summary views, loads the large thumbnail and optionally fills the author block. It then derives
 * top padding and borders from the item position and the margin parameters.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListVisuelsCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;

public class ArticleListVisuelsIndicator extends GBRecyclerViewIndicator<ArticleListVisuelsCell,
                            GBArticle, ArticleListVisuelsCell.ArticleListVisuelsCellUIParams> {

    private GBArticle gbArticle;

    public ArticleListVisuelsIndicator(GBArticle article) {
        this.gbArticle=article;
    }

    @Override
    public ArticleListVisuelsCell getViewCell(Context context, ViewGroup parent) {
        return new ArticleListVisuelsCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListVisuelsCell> holder, ArticleListVisuelsCell.ArticleListVisuelsCellUIParams params) {
        holder.getView().initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListVisuelsCell> holder, GBBaseRecyclerAdapter adapter, ArticleListVisuelsCell.ArticleListVisuelsCellUIParams params, int itemPosition, int pageID) {
        ArticleListVisuelsCell cell = holder.getView();
        GBItem item = getObjectData();

        if (item.isAvailableForSubscription()){
            cell.getItemTitleView().configurePremiumItem(params.mTitleFont.getSize() ,item.getTitle());
        }else{
            cell.getItemTitleView().configurePremiumItem(item.getTitle());
        }

        // Subtitle and summary are separate views here, so each branch hides the other one; infos
        // take priority when both flags are set.
        if (params.mShowInfos) {
            cell.getSubtitleView().setText(getObjectData().formatSubtitle(params.mSectionId));
            cell.getSubtitleView().setVisibility(View.VISIBLE);
            cell.getSummaryView().setVisibility(View.GONE);
        }else if (params.mShowSummary){
            cell.getSummaryView().setText(getObjectData().getSummary());
            cell.getSummaryView().setVisibility(View.VISIBLE);
            cell.getSubtitleView().setVisibility(View.GONE);
        } else {
            cell.getSummaryView().setVisibility(View.GONE);
            cell.getSubtitleView().setVisibility(View.GONE);
        }

        cell.getCtaView().setVisibility(View.GONE);

        // The image is loaded on every refresh, with no mShowThumb check, passing mDefaultBitmap.
        DataManager.instance().loadItemImage(item.getLargeThumbnail(), cell.getIconView(),params.mDefaultBitmap);

        if (params.mShowAuthor){
            // The author name feeds both the avatar view, together with the avatar URL, and the
            // text label.
            cell.getAuthorContainer().setVisibility(View.VISIBLE);
            cell.getAuthorAvatar().setAvatarUI(getObjectData().getAuthorAvatarUrl(), getObjectData().getAuthor());
            cell.getAuthorText().setText(getObjectData().getAuthor());
        }else{
            cell.getAuthorContainer().setVisibility(View.GONE);
        }

        // Only items after the first get top padding, equal to mMarginBottom: with mMarginBottom
        // 16, position 0 gets 0 and position 3 gets 16, so no gap is added above the first item.
        holder.getView().setPadding(0, (itemPosition > 0)?params.mMarginBottom:0, 0, 0);
        // Each border follows its own margin being positive, except the bottom border, which also
        // appears when only the top margin is positive.
        holder.getView().showBorders(params.mMarginLeft > 0,params.mMarginTop > 0,params.mMarginRight > 0,params.mMarginBottom > 0 || params.mMarginTop > 0);
    }
    @Override
    public ArticleListVisuelsCell.ArticleListVisuelsCellUIParams getUIParameters(String parameters) {
        return new ArticleListVisuelsCell.ArticleListVisuelsCellUIParams().generateParameters(parameters);
    }

    @Override
    public GBArticle getObjectData() {
        return gbArticle;
    }
}
