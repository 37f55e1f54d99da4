/*
 * Lays out a full-width header cell that links to the widget's section, followed by article cards
 * in half-width pairs. The last card of an odd-sized list spans the whole width.
 * createGBWidgetItemsFromDataList trims the input to mNbItems and adds the header as type 52. It
 * then adds a GBWidgetArticle per GBArticle, with a view type and span chosen from the card's
 * index, and each card opens the article detail screen. Bottom margins mark the final row, and
 * notifyDataRefreshed ends every rebuild.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderArticleHighlightUneGrid extends WidgetLoaderContent {

    public WidgetLoaderArticleHighlightUneGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener loaderListener) {
        super(context, widgetId, loaderListener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> data) {

        // Keeps at most mNbItems entries in a copy that the click listeners read, so later changes
        // to data do not reach them.
        final List<GBItem> articles = new ArrayList<>(data.subList(0, Math.min(data.size(), mNbItems)));
        mWidgetItems.clear();

        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        int nbArticles = articles.size();

        // The header is added only when at least one entry is kept, and it always takes a full
        // row, so the cards start on the next row.
        if(!articles.isEmpty()) {
            mWidgetItems.add(
                    new GBWidgetItem.Builder(mWidgetId, 52).
                            setId(mWidgetId).
                            setSpanWidth(1f).
                            setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId)).
                            setShoulApplyMarginTop(!isHeaderEnabled).
                            setShoulApplyMarginBottom(articles.isEmpty()).
                            setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The sub-category and section id are read at click time and
                                    // joined into a deep link of the form
                                    // section=<id>&cat=<category> after the custom scheme.
                                    String category = WidgetUtils.getWidgetSubCategoryIndex(mWidgetId);
                                    GBLinksManager.instance().navigateToSection(
                                            GBLinkContextBundle.createSectionContext(mContext, CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" +
                                                    mParentSectionWidgetId + "&cat=" + category, null), mParentSectionWidgetId, category);
                                }
                            }).
                            build()
            );
        }

        // Size and parity include entries that are not GBArticle, which are skipped, so a skipped
        // entry still shifts which index counts as last.
        for (int i = 0; i < articles.size(); i++) {

            int articleViewType;

            if (articles.get(i) instanceof GBArticle) {

                articleViewType = 59;

                // With 5 entries, only index 4 meets this test and becomes type 60 at width 1,
                // while indices 0 to 3 stay type 59 at width 0.5. With 4 entries, no index meets
                // it.
                boolean isOdd = i + 1 == articles.size() && articles.size() % 2 != 0;

                // The last cell of an odd-sized list takes the full width
                if (isOdd) {
                    articleViewType = 60;
                }

                final GBArticle article = (GBArticle) articles.get(i);
                // finali indexes the full copied list, matching the list handed to the detail
                // intent.
                final int finali = i; //int used in the onClickListener below needs to be final

                // No card gets a top margin, because the header row sits above them. Bottom
                // margins go to the last index and, for an even count, also the one before it:
                // with 4 entries, indices 2 and 3; with 5 entries, only index 4, which sits alone
                // on its row.
                mWidgetItems.add(
                        new GBWidgetArticle.Builder(mWidgetId, articleViewType)
                                .setArticle(article)
                                .setId(article.getId())
                                .setSpanWidth(articleViewType == 59 ? .5f : 1f)
                                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                                .setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent i = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, new ArrayList<>(articles), finali, mContext);
                                        startActivityWithAnim(i, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                    }
                                })
                                .setShoulApplyMarginTop(false)
                                .setShoulApplyMarginBottom(i == nbArticles -1 || (nbArticles % 2 == 0 && i == nbArticles - 2))
                                .build()
                );
            }
        }

        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
