/*
 * Binds one GBArticle to a checkerboard cell with its image on the left. The recycler adapter gets
 * section styling from getUIParameters, creates the view with getViewCell, styles it once through
 * initCell and fills it on every bind with refreshCell. refreshCell sets the title, chooses the
 * subtitle text, shares line space between title and subtitle, loads the large thumbnail and
 * shapes the corners by row position.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListCheckboardLeftImage;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;

public class ArticleListCheckerboardLeftImageIndicator extends GBRecyclerViewIndicator<ArticleListCheckboardLeftImage, GBArticle, ArticleListCheckboardLeftImage.ArticleListCheckboardLeftImageUIParams> {

    public ArticleListCheckerboardLeftImageIndicator (GBArticle gbArticle){
        super(gbArticle);
    }

    @Override
    public ArticleListCheckboardLeftImage getViewCell(Context context, ViewGroup parent) {
        return new ArticleListCheckboardLeftImage(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListCheckboardLeftImage> cell, ArticleListCheckboardLeftImage.ArticleListCheckboardLeftImageUIParams uiParams) {
        cell.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListCheckboardLeftImage> cell,
                            GBBaseRecyclerAdapter adapter, ArticleListCheckboardLeftImage.ArticleListCheckboardLeftImageUIParams uiParams, int position, int viewType) {

        // Subscription articles pass the configured title font size along with the title; other
        // articles pass only the title.
        if (getObjectData().isAvailableForSubscription()) {
            cell.getView().getItemTitleView().configurePremiumItem(uiParams.mTitleFont.getSize(), getObjectData().getTitle());
        }
        else {
            cell.getView().getItemTitleView().configurePremiumItem(getObjectData().getTitle());
        }

        // Infos win over summary when both are enabled; the summary is cut with
        // getSummaryWithCesure at the configured offset.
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

        // The title rule takes 3 and the subtitle rule 2 as third argument, within an overall cap
        // of 5 lines.
        final TextLinesLimiterHandler.TextLinesLimiterBuilder bb = new TextLinesLimiterHandler.TextLinesLimiterBuilder();

        // Title first (priority 0), then the subtitle (priority 1)
        bb.setObservedView(cell.getView())
                .addRule(cell.getView().getTitle(), 0, 3)
                .setMaxLines(5);

        // The subtitle joins the limiter only when infos or summary are shown, so a hidden
        // subtitle claims no lines.
        if (uiParams.mShowInfos || uiParams.mShowSummary ){
            cell.getView().getSubtitle().setVisibility(View.VISIBLE);
            bb.addRule(cell.getView().getSubtitle(), 1, 2);
        }
        else {
            cell.getView().getSubtitle().setVisibility(View.GONE);
        }
        bb.build();

        // uiParams.mDefaultBitmap is passed as the default image.
        DataManager.instance().loadItemImage(getObjectData().getLargeThumbnail(), cell.getView().getIcon(), uiParams.mDefaultBitmap);

        // Borders and divider are switched off for this layout whatever the margins.
        cell.getView().showBorders(false, false, false, false);
        cell.getView().showDivider(false);

        // Corners follow the first row (position 0) and the last (count − 1); with 4 items, row 3
        // is last, and a single item is both.
        cell.getView().manageCorners(uiParams.mBackgroundShape, position == 0, position == adapter.getGBItemsCount() - 1);

    }


    @Override
    public ArticleListCheckboardLeftImage.ArticleListCheckboardLeftImageUIParams getUIParameters(String sectionId) {
        // A new parameter object is built from the section settings on each call.
        return new ArticleListCheckboardLeftImage.ArticleListCheckboardLeftImageUIParams().generateParameters(sectionId);
    }

}
