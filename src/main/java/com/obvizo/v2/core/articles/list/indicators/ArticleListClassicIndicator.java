/*
 * Binds one GBArticle to the classic list cell. The adapter gets section styling from
 * getUIParameters, builds the view with getViewCell, styles it once through initCell and fills it
 * on each bind through refreshCell. refreshCell writes title and subtitle, limits them to 4 lines
 * together, hides the call-to-action view, shows the thumbnail only when enabled, and draws
 * borders, divider and corners from the section margins and the row's position.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListClassicCell;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;

public class ArticleListClassicIndicator extends GBRecyclerViewIndicator<ArticleListClassicCell, GBArticle, ArticleListClassicCell.ArticleListClassicCellUIParams> {

    public ArticleListClassicIndicator(GBArticle gbArticle) {
        super(gbArticle);
    }

    @Override
    public ArticleListClassicCell getViewCell(Context context, ViewGroup parent) {
        return new ArticleListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListClassicCell> cell, ArticleListClassicCell.ArticleListClassicCellUIParams uiParams) {
        cell.getView().initUI(uiParams);
    }

    /**
     * Refresh Cells, managing margins
     **/
    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListClassicCell> cell,
                            GBBaseRecyclerAdapter adapter, ArticleListClassicCell.ArticleListClassicCellUIParams uiParams, int position, int viewType) {

        final ArticleListClassicCell titlesView = cell.getView();

        if (getObjectData().isAvailableForSubscription()) {
            // Subscription articles pass the configured title font size with the title; others
            // pass only the title.
            titlesView.getItemTitleView().configurePremiumItem(uiParams.mTitleFont.getSize(), getObjectData().getTitle());
        } else {
            titlesView.getItemTitleView().configurePremiumItem(getObjectData().getTitle());
        }

        // Infos win over summary; here the summary is the full getSummary text, not the cut
        // version.
        if (uiParams.mShowInfos){
            titlesView.getSubtitleView().setText(getObjectData().formatSubtitle(uiParams.mSectionId));
            titlesView.getSubtitleView().setVisibility(View.VISIBLE);
        }else if (uiParams.mShowSummary){
            titlesView.getSubtitleView().setText(getObjectData().getSummary());
            titlesView.getSubtitleView().setVisibility(View.VISIBLE);
        }else{
            titlesView.getSubtitleView().setVisibility(View.GONE);
        }

        // Title first (priority 0), then the subtitle (priority 1)
        final TextLinesLimiterHandler.TextLinesLimiterBuilder bb = new TextLinesLimiterHandler.TextLinesLimiterBuilder()
                .setObservedView(titlesView)
                .addRule(titlesView.getTitleView(), 0, 3)
                .setMaxLines(4);
        // Reads the visibility just set above, so the subtitle gets a rule only when it is shown.
        if (titlesView.getSubtitleView().getVisibility() != View.GONE) {
            bb.addRule(titlesView.getSubtitleView(), 1, 2);
        }

        bb.build();

        // The call-to-action view is hidden on every bind.
        titlesView.getCtaView().setVisibility(View.GONE);
        //Put Thumbnail
        if (uiParams.mShowThumb){
            // The icon is made visible and loaded only when mShowThumb is set, with mDefaultBitmap
            // as the default image.
            titlesView.getIconView().setVisibility(View.VISIBLE);
            DataManager.instance().loadItemImage(getObjectData().getLargeThumbnail(), titlesView.getIconView(), uiParams.mDefaultBitmap);
        }

        // Side borders appear wherever that margin is positive; top only on row 0, bottom only on
        // the last row. Example: marginTop 8 gives row 0 a top border and row 1 none.
        cell.getView().showBorders(uiParams.mMarginLeft > 0, uiParams.mMarginTop > 0 && position == 0, uiParams.mMarginRight > 0,
                uiParams.mMarginBottom > 0 && position == adapter.getGBItemsCount() - 1);
        // Every row except the last (count − 1) gets a divider.
        cell.getView().showDivider(position != adapter.getGBItemsCount() - 1);
        // Corners follow first and last row; a single item is both.
        cell.getView().manageCorners(uiParams.mBackgroundShape, position == 0, position == adapter.getGBItemsCount() - 1);
    }

    @Override
    public ArticleListClassicCell.ArticleListClassicCellUIParams getUIParameters(String sectionId) {
        // A new parameter object is built from the section settings on each call.
        return new ArticleListClassicCell.ArticleListClassicCellUIParams().generateParameters(sectionId);
    }
}
