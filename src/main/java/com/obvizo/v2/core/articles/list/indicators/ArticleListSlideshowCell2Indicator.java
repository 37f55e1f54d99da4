/*
 * Binds one GBArticle to an ArticleListSlideshowCell2, whose parameter type is that cell's nested
 * ArticleListClassicCellUIParams. refreshCell follows the same steps as the classic list cell:
 * premium-aware title, info or summary subtitle, line limits and optional thumbnail. It then sets
 * borders, divider, rounded corners and horizontal padding from the row position.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListSlideshowCell2;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;

public class ArticleListSlideshowCell2Indicator extends GBRecyclerViewIndicator<ArticleListSlideshowCell2, GBArticle, ArticleListSlideshowCell2.ArticleListClassicCellUIParams> {

    public ArticleListSlideshowCell2Indicator(GBArticle gbArticle) {
        super(gbArticle);
    }

    @Override
    public ArticleListSlideshowCell2 getViewCell(Context context, ViewGroup parent) {
        return new ArticleListSlideshowCell2(context);
    }

    @Override
    public void initCell(final GBRecyclerViewHolder<ArticleListSlideshowCell2> holder, ArticleListSlideshowCell2.ArticleListClassicCellUIParams params) {
        holder.getView().initUI(params);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<ArticleListSlideshowCell2> holder, GBBaseRecyclerAdapter adapter, ArticleListSlideshowCell2.ArticleListClassicCellUIParams params, int pos, int parallel) {
        ArticleListSlideshowCell2 view = holder.getView();
        if(getObjectData().isAvailableForSubscription()) view.getItemTitleView().configurePremiumItem(params.mTitleFont.getSize(), getObjectData().getTitle());
        else view.getItemTitleView().configurePremiumItem(getObjectData().getTitle());

        // The info line has priority over the summary, and the subtitle is gone when neither flag
        // is set.
        if (params.mShowInfos) {
            view.getSubtitleView().setText(getObjectData().formatSubtitle(params.mSectionId));
            view.getSubtitleView().setVisibility(View.VISIBLE);
        } else if(params.mShowSummary) {
            view.getSubtitleView().setText(getObjectData().getSummary());
            view.getSubtitleView().setVisibility(View.VISIBLE);
        } else {
            view.getSubtitleView().setVisibility(View.GONE);
        }

        // The title is registered with 0, 3 under a four-line cap.
        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder().setObservedView(holder.getView())
                .addRule(view.getTitleView(), 0, 3)
                .setMaxLines(4);

        if (view.getTitleView().getVisibility() != View.GONE) builder.addRule(view.getSubtitleView(), 1, 3);
        builder.build();

        // The call-to-action view is hidden on every refresh.
        view.getCtaView().setVisibility(View.GONE);

        // The thumbnail becomes visible and loads only when mShowThumb is set; otherwise its
        // visibility stays as it was.
        if (params.mShowThumb) {
            view.mThumbnail.setVisibility(View.VISIBLE);
            DataManager.instance().loadItemImage(getObjectData().getThumbnail(), view.getThumbnail(), params.mDefaultBitmap);
        }

        // There is no top border at any position. The bottom border shows only on the last row
        // with a positive bottom margin, and left and right follow their margins.
        holder.getView().showBorders(params.mMarginLeft > 0, false, params.mMarginRight > 0, params.mMarginBottom > 0 && pos == adapter.getGBItemsCount() - 1);
        // With 3 items, pos 0 and 1 get a divider and pos 2 does not.
        holder.getView().showDivider(pos != adapter.getGBItemsCount() - 1);
        // manageCorners takes a fourth argument here, set to true, beyond the three used by the
        // classic cell.
        holder.getView().manageCorners(params.mBackgroundShape, false, pos == adapter.getGBItemsCount() - 1, true);

        // Left and right padding repeat the margins; top and bottom are 0.
        holder.getView().setPadding(params.mMarginLeft, 0, params.mMarginRight, 0);
    }

    @Override
    public ArticleListSlideshowCell2.ArticleListClassicCellUIParams getUIParameters(String layout) {
        return new ArticleListSlideshowCell2.ArticleListClassicCellUIParams().generateParameters(layout);
    }
}
