/*
 * Binds one GBArticle to an ArticleListGridCell that takes half the list width. The article is
 * kept in its own field and returned by the getObjectData override. getViewCell and initCell build
 * and style the cell. refreshCell fills the title, subtitle and thumbnail and sets padding from
 * the cell's position among parallel cells.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListGridCell;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;

public class ArticleListGridIndicator extends GBRecyclerViewIndicator<ArticleListGridCell, GBArticle, ArticleListGridCell.ArticleListGridCellUIParams> {

    /**
     * Set only by the constructor; getObjectData returns it in place of the superclass's data.
     */
    private GBArticle gbArticle;

    public ArticleListGridIndicator(GBArticle gbArticle) {
        this.gbArticle = gbArticle;
    }

    @Override
    public ArticleListGridCell getViewCell(Context context, ViewGroup parent) {
        return new ArticleListGridCell(context);
    }

    @Override
    public void initCell(final GBRecyclerViewHolder<ArticleListGridCell> holder, ArticleListGridCell.ArticleListGridCellUIParams params) {
        holder.getView().initUI(params);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<ArticleListGridCell> holder, GBBaseRecyclerAdapter adapter, ArticleListGridCell.ArticleListGridCellUIParams params, int pos, int parallel) {
        ArticleListGridCell view = holder.getView();
        GBItem item = getObjectData();

        // The call-to-action container is hidden on every refresh.
        view.getCtaContainerView().setVisibility(View.GONE);
        if (item.isAvailableForSubscription()) view.getItemTitleView().configurePremiumItem(params.mTitleFont.getSize(), item.getTitle());
        else view.getItemTitleView().configurePremiumItem(item.getTitle());

        // The precedence matches the classic cell: the info line beats the summary, and the
        // subtitle is gone when neither flag is set.
        if (params.mShowInfos) {
            view.getSubtitle().setText(getObjectData().formatSubtitle(params.mSectionId));
            view.getSubtitle().setVisibility(View.VISIBLE);
        } else if(params.mShowSummary) {
            view.getSubtitle().setText(getObjectData().getSummary());
            view.getSubtitle().setVisibility(View.VISIBLE);
        } else {
            view.getSubtitle().setVisibility(View.GONE);
        }

        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder()
                .setObservedView(view)
                .addRule(view.getTitle(), 0, 3)
                .setMaxLines(4);

        // Grid subtitles get a rule of 1, 1 where the classic cell uses 1, 2. The rule is added
        // only while the subtitle is visible.
        if (view.getSubtitle().getVisibility() != View.GONE) builder.addRule(view.getSubtitle(), 1, 1);
        builder.build();

        // Uses the plain thumbnail and does not change the thumbnail view's visibility.
        if (params.mShowThumb)
            DataManager.instance().loadItemImage(item.getThumbnail(), view.getThumbnail(), params.mDefaultBitmap);

        // The cell works out its padding from pos, parallel and the total item count.
        view.setPaddingByPosition(pos, parallel, adapter.getGBItemsCount());
        // All four borders are shown regardless of position.
        holder.getView().showBorders(true, true, true, true);
    }

    @Override
    public ArticleListGridCell.ArticleListGridCellUIParams getUIParameters(String layout) {
        return new ArticleListGridCell.ArticleListGridCellUIParams().generateParameters(layout);
    }

    @Override
    public float getViewWidth() {
        // The cast applies to 1 before the division, giving 0.5f; without it, 1/2 would be integer
        // division and yield 0.
        return (float) 1/2;
    }

    @Override
    public GBArticle getObjectData() {
        return gbArticle;
    }
}
