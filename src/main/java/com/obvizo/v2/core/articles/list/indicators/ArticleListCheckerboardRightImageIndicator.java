/*
 * Binds one GBArticle to a checkerboard cell with its image on the right, one indicator per
 * article. The recycler adapter gets section styling from getUIParameters, builds the view with
 * getViewCell, styles it once in initCell and fills it on each bind in refreshCell. refreshCell
 * writes title and subtitle, shares line space between them, loads the large thumbnail and rounds
 * the corners by row position.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListCheckboardRightImage;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;

public class ArticleListCheckerboardRightImageIndicator extends GBRecyclerViewIndicator<ArticleListCheckboardRightImage, GBArticle, ArticleListCheckboardRightImage.ArticleListCheckerboardRightImageUIParameters> {

    public ArticleListCheckerboardRightImageIndicator(GBArticle article) {
        super(article);
    }

    @Override
    public ArticleListCheckboardRightImage.ArticleListCheckerboardRightImageUIParameters getUIParameters(String sectionId) {
        // Parameters are regenerated from the section settings on each call.
        return new ArticleListCheckboardRightImage.ArticleListCheckerboardRightImageUIParameters().generateParameters(sectionId);
    }

    @Override
    public ArticleListCheckboardRightImage getViewCell(Context context, ViewGroup parent) {
        return new ArticleListCheckboardRightImage(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListCheckboardRightImage> cell, ArticleListCheckboardRightImage.ArticleListCheckerboardRightImageUIParameters uiParams) {
        cell.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListCheckboardRightImage> cell,
                            GBBaseRecyclerAdapter adapter, ArticleListCheckboardRightImage.ArticleListCheckerboardRightImageUIParameters uiParams, int position, int viewType) {

        // Only subscription articles pass the configured title font size with the title.
        if (getObjectData().isAvailableForSubscription()) {
            cell.getView().getItemTitleView().configurePremiumItem(uiParams.mTitleFont.getSize(), getObjectData().getTitle());
        }
        else {
            cell.getView().getItemTitleView().configurePremiumItem(getObjectData().getTitle());
        }

        // Infos take precedence over summary; the summary is shortened with getSummaryWithCesure
        // at mCesureOffset.
        if (uiParams.mShowInfos) {
            cell.getView().getSubtitle().setText(getObjectData().formatSubtitle(uiParams.mSectionId));
            cell.getView().getSubtitle().setVisibility(View.VISIBLE);
        }
        else if (uiParams.mShowSummary) {
            cell.getView().getSubtitle().setText(getObjectData().getSummaryWithCesure(uiParams.mCesureOffset));
            cell.getView().getSubtitle().setVisibility(View.VISIBLE);
        }
        else {
            cell.getView().getSubtitle().setVisibility(View.GONE);
        }

        // The title rule gets 3 and the subtitle rule 2 as third argument, with 5 lines in total.
        final TextLinesLimiterHandler.TextLinesLimiterBuilder bb = new TextLinesLimiterHandler.TextLinesLimiterBuilder();
        bb.setObservedView(cell.getView())
                .addRule(cell.getView().getTitle(), 0, 3)
                .setMaxLines(5);

        // The subtitle is added to the limiter only when shown, leaving its lines to the title
        // otherwise.
        if (uiParams.mShowInfos || uiParams.mShowSummary ){
            cell.getView().getSubtitle().setVisibility(View.VISIBLE);
            bb.addRule(cell.getView().getSubtitle(), 1, 2);
        }
        else {
            cell.getView().getSubtitle().setVisibility(View.GONE);
        }
        bb.build();

        // Missing images fall back to uiParams.mDefaultBitmap.
        DataManager.instance().loadItemImage(getObjectData().getLargeThumbnail(), cell.getView().getIcon(), uiParams.mDefaultBitmap);

        // No borders or divider for this layout, whatever the section margins.
        cell.getView().showBorders(false, false, false, false);
        cell.getView().showDivider(false);

        // Rounding depends on being the first row (0) or the last (count − 1); a one-item list
        // gets both.
        cell.getView().manageCorners(uiParams.mBackgroundShape, position == 0, position == adapter.getGBItemsCount() - 1);

    }
}
