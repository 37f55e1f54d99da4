/*
 * Renders one page of the first slideshow style for a GBArticle. The ContentPosition given by the
 * parent slideshow indicator is passed to the page in initCell. refreshCell sets the premium-aware
 * title, the optional info subtitle, line limits, the large thumbnail and horizontal padding.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListSlideshowCell1Page;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ContentPosition;

public class ArticleListSlideshowCell1PageIndicator extends GBRecyclerViewIndicator<ArticleListSlideshowCell1Page, GBArticle, ArticleListSlideshowCell1Page.ArticleListSlideshowCell1PageUIParameters> {
    
    /**
     * Chosen by ArticleListSlideshowCell1Indicator from its row position and applied only in
     * initCell.
     */
    private SettingsConstants.ContentPosition contentPosition;

    public ArticleListSlideshowCell1PageIndicator(GBArticle gbArticle, SettingsConstants.ContentPosition position) {
        super(gbArticle);
        this.contentPosition = position;
    }

    @Override
    public ArticleListSlideshowCell1Page getViewCell(Context context, ViewGroup parent) {
        return new ArticleListSlideshowCell1Page(context);
    }

    @Override
    public void initCell(final GBRecyclerViewHolder<ArticleListSlideshowCell1Page> holder, ArticleListSlideshowCell1Page.ArticleListSlideshowCell1PageUIParameters params) {
        holder.getView().initUI(params, contentPosition);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder<ArticleListSlideshowCell1Page> holder, GBBaseRecyclerAdapter adapter, ArticleListSlideshowCell1Page.ArticleListSlideshowCell1PageUIParameters params, int pos, int parallel) {
        // Premium titles use the size of mUneTitleFont, where the list cells use mTitleFont.
        if(getObjectData().isAvailableForSubscription()) holder.getView().getItemTitleView().configurePremiumItem(params.mUneTitleFont.getSize(), getObjectData().getTitle());
        else holder.getView().getItemTitleView().configurePremiumItem(getObjectData().getTitle());

        // Only the info line can fill the subtitle here; there is no summary fallback.
        if (params.mShowInfos) {
            holder.getView().getSubtitleTextView().setText(getObjectData().formatSubtitle(params.mSectionId));
            holder.getView().getSubtitleTextView().setVisibility(View.VISIBLE);
        } else {
            holder.getView().getSubtitleTextView().setVisibility(View.GONE);
        }

        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder().setObservedView(holder.getView())
                .addRule(holder.getView().getTitleTextView(), 0, 3)
                .setMaxLines(4);

        // The title rule 0, 3 and the subtitle rule 1, 1 share a four-line cap; the subtitle rule
        // is skipped when the subtitle is hidden.
        if (holder.getView().getSubtitleTextView().getVisibility() != View.GONE) builder.addRule(holder.getView().getSubtitleTextView(), 1, 1);
        builder.build();

        // The call-to-action view is hidden on each refresh.
        holder.getView().getCtaView().setVisibility(View.GONE);

        // The large thumbnail loads on every page regardless of any thumbnail flag, with null as
        // the default bitmap.
        DataManager.instance().loadItemImage(getObjectData().getLargeThumbnail(), holder.getView().getSlideshowImage(), null);
        // Only horizontal padding is applied.
        holder.getView().setPadding(params.mMarginLeft, 0, params.mMarginRight, 0);
    }

    @Override
    public ArticleListSlideshowCell1Page.ArticleListSlideshowCell1PageUIParameters getUIParameters(String layout) {
        return new ArticleListSlideshowCell1Page.ArticleListSlideshowCell1PageUIParameters().generateParameters(layout);
    }
}
