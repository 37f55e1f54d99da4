/*
 * Builds the article widget items for a split-style list from loaded content and signals the
 * refresh. The input is cut to mNbItems, and each article becomes a GBWidgetArticle whose border
 * and margin flags come from its position and the header setting, plus a per-index navbar flag.
 * Each item also gets a click handler that opens the detail screen at that position.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderArticleListSplit extends WidgetLoaderContent {

    public WidgetLoaderArticleListSplit(Context mContext, String mWidgetId, WidgetLoader.WidgetLoaderListener mWidgetLoaderListener) {
        super(mContext, mWidgetId, mWidgetLoaderListener);
    }

    /**
     * Create the different widgets items for the article list split
     *
     * @param pDataList a list of all the data
     */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> pDataList) {
        // Only the first min(size, mNbItems) entries are kept, for example 4 of 10, in a copy that
        // later changes to pDataList cannot reach.
        ArrayList<GBItem> items = new ArrayList<>(pDataList.subList(0, Math.min(pDataList.size(), mNbItems)));

        // Cleared so a rebuild replaces the old items instead of adding to them.
        this.mWidgetItems.clear();
        boolean addHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(this.mWidgetId) ? true : false;
        // Create each widget item cards
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof GBArticle) {
                final GBArticle article = (GBArticle) items.get(i);
                // Final copy of i for the listener. Since it counts skipped entries too, it
                // matches the entry's place in the list handed to the detail intent.
                final int pos = i;
                // Only end items are decorated. For two items without a header, item 0 gets the
                // top border and margin and item 1 the bottom ones. Each item also asks
                // isUnderNavbarEnabled with its own index.
                this.mWidgetItems.add(new GBWidgetArticle.Builder(mWidgetId, 4)
                        .setArticle(article)
                        .setSpanWidth(1)
                        .setId(article.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShowBorderTop(pos == 0 && !addHeader)
                        .setShowBorderBottom(pos == items.size() - 1)
                        .setShoulApplyMarginTop(pos == 0 && !addHeader)
                        .setShoulApplyMarginBottom(pos == items.size() - 1)
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Built from the whole truncated list plus this position, not from
                                // the article alone.
                                Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(WidgetLoaderArticleListSplit.this.mParentSectionWidgetId, items, pos, WidgetLoaderArticleListSplit.this.mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
                        .build());
            }
        }
        // Signalled once, after every item has been built.
        notifyDataRefreshed();
    }
    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }
}
