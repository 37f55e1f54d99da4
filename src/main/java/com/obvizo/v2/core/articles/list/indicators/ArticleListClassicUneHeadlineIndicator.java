/*
 * Binds one GBArticle to the headline cell of a classic list. The article is kept in this class's
 * own field, and getObjectData is overridden to return it, so every read in refreshCell goes
 * through that field. The adapter gets section styling from getUIParameters, builds the view with
 * getViewCell, styles it in initCell and fills it on each bind in refreshCell. The title uses the
 * headline font, the image is the extra-large thumbnail chosen by density, and borders, divider
 * and corners follow the section margins and the row's position.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListClassicUneCell;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;

public class ArticleListClassicUneHeadlineIndicator
        extends GBRecyclerViewIndicator<ArticleListClassicUneCell, GBArticle, ArticleListClassicUneCell.ArticleListClassicUneCellUIParams>{

    /**
     * Source of getObjectData below; the constructor stores the article here instead of passing it
     * to the parent constructor.
     */
    private GBArticle gbArticle;

    public ArticleListClassicUneHeadlineIndicator(GBArticle gbArticle) {
        this.gbArticle = gbArticle;
    }

    @Override
    public ArticleListClassicUneCell getViewCell(Context context, ViewGroup parent) {
        return new ArticleListClassicUneCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListClassicUneCell> cell, ArticleListClassicUneCell.ArticleListClassicUneCellUIParams uiParams) {
        cell.getView().initUI(uiParams);
    }

    /**
     * Refresh Cells managing margins
     **/

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListClassicUneCell> cell, GBBaseRecyclerAdapter adapter, ArticleListClassicUneCell.ArticleListClassicUneCellUIParams uiParams, int position, int viewType) {
        final ArticleListClassicUneCell titlesView = cell.getView();

        if (getObjectData().isAvailableForSubscription()) {
            // Subscription articles use the headline title font size, not the regular title font.
            titlesView.getItemTitleView().configurePremiumItem(uiParams.mUneTitleFont.getSize(), getObjectData().getTitle());
        }
        else {
            titlesView.getItemTitleView().configurePremiumItem(getObjectData().getTitle());
        }

        // Infos take precedence; the summary is cut with getSummaryWithCesure at mCesureOffset.
        if (uiParams.mShowInfos){
            titlesView.getSubtitleView().setText(getObjectData().formatSubtitle(uiParams.mSectionId));
            titlesView.getSubtitleView().setVisibility(View.VISIBLE);
        }else if (uiParams.mShowSummary){
            titlesView.getSubtitleView().setText(getObjectData().getSummaryWithCesure(uiParams.mCesureOffset));
            titlesView.getSubtitleView().setVisibility(View.VISIBLE);
        }else{
            titlesView.getSubtitleView().setVisibility(View.GONE);
        }

        // The call-to-action view is hidden on every bind.
        titlesView.getCtaView().setVisibility(View.GONE);

        // Title first (priority 0), then the subtitle (priority 1)
        final TextLinesLimiterHandler.TextLinesLimiterBuilder bb = new TextLinesLimiterHandler.TextLinesLimiterBuilder()
                .setObservedView(titlesView)
                .addRule(titlesView.getTitleView(), 0, 3)
                .setMaxLines(4);

        // Depends on the visibility set above, so a hidden subtitle gets no rule and the title can
        // use the 4 lines.
        if (titlesView.getSubtitleView().getVisibility() != View.GONE) {
            bb.addRule(titlesView.getSubtitleView(), 1, 2);
        }

        bb.build();

        //Put Thumbnail
        if (uiParams.mShowThumb) {
            // Uses the density-chosen extra-large thumbnail with null as default image; the view's
            // visibility is left unchanged.
            DataManager.instance().loadItemImage(getObjectData().getXLargeThumbnailByDensity(), titlesView.getThumbnail(), null);
        }

        // Left and right borders follow positive margins; top only on row 0 and bottom only on the
        // last row.
        cell.getView().showBorders(uiParams.mMarginLeft > 0, uiParams.mMarginTop > 0 && position == 0, uiParams.mMarginRight > 0,
                uiParams.mMarginBottom > 0 && position == adapter.getGBItemsCount() - 1);
        // Divider on every row except the last one (count − 1).
        cell.getView().showDivider(position != adapter.getGBItemsCount() - 1);
        // Corners follow first and last row; with one item the row counts as both.
        cell.getView().manageCorners(uiParams.mBackgroundShape, position == 0, position == adapter.getGBItemsCount() - 1);
    }


    @Override
    public ArticleListClassicUneCell.ArticleListClassicUneCellUIParams getUIParameters(String sectionId) {
        // Built fresh from the section settings on each call.
        return new ArticleListClassicUneCell.ArticleListClassicUneCellUIParams().generateParameters(sectionId);
    }

    @Override
    public GBArticle getObjectData() {
        // Returns the field set in the constructor, the data every refreshCell read uses.
        return gbArticle;
    }
}
