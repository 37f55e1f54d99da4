/*
 * Binds one GBArticle to an ArticleListClassicCell in a search result list. getUIParameters builds
 * the section's parameters with a wide thumbnail format, initCell applies them once, and
 * refreshCell fills the cell for each position. The cell shows the title (with a premium variant
 * when the article is available by subscription), an info or summary subtitle, and an optional
 * thumbnail. The call to action is always hidden, and borders and the divider depend on the row's
 * position in the adapter.
 */
package com.obvizo.v2.core.searchv4.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListClassicCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;

public class SearchResultsArticleIndicator extends GBRecyclerViewIndicator<ArticleListClassicCell, GBArticle, ArticleListClassicCell.ArticleListClassicCellUIParams> {

    public SearchResultsArticleIndicator(GBArticle data) {
        super(data);
    }

    @Override
    public ArticleListClassicCell getViewCell(Context context, ViewGroup parent) {
        return new ArticleListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListClassicCell> holder, ArticleListClassicCell.ArticleListClassicCellUIParams uiParams) {
        holder.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListClassicCell> holder, GBBaseRecyclerAdapter adapter, ArticleListClassicCell.ArticleListClassicCellUIParams uiParams, int position, int gridColsCount) {

        final ArticleListClassicCell cell = holder.getView();

        // Title
        if (getObjectData().isAvailableForSubscription()) cell.getItemTitleView().configurePremiumItem(uiParams.mTitleFont.getSize(), getObjectData().getTitle());
        else cell.getItemTitleView().configurePremiumItem(getObjectData().getTitle());

        // Subtitle
        if (uiParams.mShowInfos) {
            // The info template wins over the summary; when both are off the subtitle is hidden.
            // Each branch sets visibility because cells are recycled.
            cell.getSubtitleView().setText(formatSubtitle(uiParams.mSectionId));
            cell.getSubtitleView().setVisibility(View.VISIBLE);
        } else if (uiParams.mShowSummary) {
            cell.getSubtitleView().setText(getObjectData().getSummaryWithCesure(uiParams.mCesureOffset));
            cell.getSubtitleView().setVisibility(View.VISIBLE);
        } else {
            cell.getSubtitleView().setVisibility(View.GONE);
        }

        // CTA
        cell.getCtaView().setVisibility(View.GONE);

        // Icon
        if (uiParams.mShowThumb) {
            cell.getIconView().setVisibility(View.VISIBLE);
            // Loads the large thumbnail, with the default bitmap from the parameters as the
            // placeholder.
            DataManager.instance().loadItemImage(getObjectData().getLargeThumbnail(), cell.getIconView(), uiParams.mDefaultBitmap);
        }

        // Left and right borders are always shown, top only on the first row and bottom only on
        // the last. With 3 items, position 0 gets top plus divider, 1 gets a divider only, and 2
        // gets bottom and no divider.
        holder.getView().showBorders(true, position == 0, true, position == adapter.getGBItemsCount() - 1);
        holder.getView().showDivider(position != adapter.getGBItemsCount() - 1);
    }


    /**
     * Uses the per-section template or, if none, the language default. "<br/>" becomes a newline,
     * and [CONTENT] and [AUTHOR_AVATAR] are removed before the article fills the remaining tags.
     * For example, "A<br/>[CONTENT]B" becomes "A\nB".
     */
    private String formatSubtitle(String id) {

        // Get template depending of global or local setting
        String subtitle = Settings.getGbsettingsSectionsArticleinfoscontenttype(id);
        if (subtitle == null) {
            subtitle = Languages.getArticleSubtitle();
        }
        subtitle = subtitle.replace("<br/>", "\n");
        subtitle = subtitle
                .replace("[CONTENT]", "")
                .replace("[AUTHOR_AVATAR]", "");

        // Replace all tags depending of article data
        subtitle = getObjectData().replaceTagsInString(subtitle);
        return subtitle;
    }

    @Override
    public ArticleListClassicCell.ArticleListClassicCellUIParams getUIParameters(String sectionId) {

        ArticleListClassicCell.ArticleListClassicCellUIParams uiParams = new ArticleListClassicCell.ArticleListClassicCellUIParams().generateParameters(sectionId);
        // The wide format is forced after generation, overriding whatever the section settings
        // chose.
        uiParams.mThumbFormat = SettingsConstants.ThumbFormat.WIDE;

        return uiParams;
    }
}
