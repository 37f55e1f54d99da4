/*
 * Binds one GBArticle to an ArticleListClassicCell for a recycler list. getUIParameters turns a
 * layout string into cell parameters, getViewCell creates the cell, and initCell applies those
 * parameters once. refreshCell then fills the title, the optional subtitle and the thumbnail, and
 * sets borders, divider and corners from the item's position in the adapter. The article is handed
 * to the superclass constructor and read back through getObjectData in each refresh step.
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

public class ArticleListClassicUneIndicator extends GBRecyclerViewIndicator<ArticleListClassicCell, GBArticle, ArticleListClassicCell.ArticleListClassicCellUIParams> {

    public ArticleListClassicUneIndicator(GBArticle gbArticle) {
        super(gbArticle);
    }

    @Override
    public ArticleListClassicCell getViewCell(Context context, ViewGroup parent) {
        return new ArticleListClassicCell(context);
    }

    @Override
    public void initCell(final GBRecyclerViewHolder<ArticleListClassicCell> holder, ArticleListClassicCell.ArticleListClassicCellUIParams params) {
        holder.getView().initUI(params);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<ArticleListClassicCell> holder, GBBaseRecyclerAdapter adapter, ArticleListClassicCell.ArticleListClassicCellUIParams params, int pos, int parallel) {
        ArticleListClassicCell view = holder.getView();
        // Items open to subscription pass the title font size along with the title to
        // configurePremiumItem; other items pass the title alone.
        if (getObjectData().isAvailableForSubscription()) view.getItemTitleView().configurePremiumItem(params.mTitleFont.getSize(), getObjectData().getTitle());
        else view.getItemTitleView().configurePremiumItem(getObjectData().getTitle());

        // The info line wins over the summary: when both flags are set, only formatSubtitle for
        // params.mSectionId is shown. Each branch sets the visibility, so the result does not
        // depend on the cell's earlier state.
        if (params.mShowInfos) {
            view.getSubtitleView().setText(getObjectData().formatSubtitle(params.mSectionId));
            view.getSubtitleView().setVisibility(View.VISIBLE);
        } else if(params.mShowSummary) {
            view.getSubtitleView().setText(getObjectData().getSummary());
            view.getSubtitleView().setVisibility(View.VISIBLE);
        } else {
            view.getSubtitleView().setVisibility(View.GONE);
        }

        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder().setObservedView(view)
                                                             .addRule(view.getTitleView(), 0, 3)
                                                             .setMaxLines(4);

        // A hidden subtitle is not registered with the line limiter, leaving only the title rule
        // under the four-line cap.
        if (view.getSubtitleView().getVisibility() != View.GONE) builder.addRule(view.getSubtitleView(), 1, 2);
        builder.build();

        view.getCtaView().setVisibility(View.GONE);

        // When mShowThumb is off, the icon's visibility is left as it was.
        if (params.mShowThumb) {
            view.getIconView().setVisibility(View.VISIBLE);
            DataManager.instance().loadItemImage(getObjectData().getLargeThumbnailByDensity(), view.getIconView(), params.mDefaultBitmap);
        }

        // Left and right borders follow their margins on every row, while the top border appears
        // only on the first row and the bottom border only on the last. With 5 items and positive
        // margins, pos 0 gets the top border and pos 4 the bottom one.
        holder.getView().showBorders(params.mMarginLeft > 0, params.mMarginTop > 0 && pos == 0, params.mMarginRight > 0, params.mMarginBottom > 0 && pos == adapter.getGBItemsCount() - 1);
        // The divider is drawn under every row except the last.
        holder.getView().showDivider(pos != adapter.getGBItemsCount() - 1);
        holder.getView().manageCorners(params.mBackgroundShape, false, pos == adapter.getGBItemsCount() - 1);
    }

    @Override
    public ArticleListClassicCell.ArticleListClassicCellUIParams getUIParameters(String layout) {
        return new ArticleListClassicCell.ArticleListClassicCellUIParams().generateParameters(layout);
    }
}
