/*
 * Builds the article widget items for a card-style list from loaded content and signals the
 * refresh. The input is cut to mNbItems, and each article becomes a GBWidgetArticle whose border
 * and margin flags depend on its position and the header setting. Each item also gets a click
 * handler that opens the detail screen at that position.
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

public class WidgetLoaderArticleListCard extends WidgetLoaderContent {

    public WidgetLoaderArticleListCard(Context mContext, String mWidgetId, WidgetLoader.WidgetLoaderListener mWidgetLoaderListener) {
        super(mContext, mWidgetId, mWidgetLoaderListener);
    }

    /**
     * Create the different widgets items for the article list card
     *
     * @param pDataList a list of all the data
     */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> pDataList) {
        // Keeps the first min(size, mNbItems) entries, for example 4 of 10. Copying detaches the
        // list the click handlers hold from pDataList, since subList alone is a view backed by it.
        ArrayList<GBItem> items = new ArrayList<>(pDataList.subList(0, Math.min(pDataList.size(), mNbItems)));

        // Cleared so each call replaces the earlier items instead of appending to them.
        this.mWidgetItems.clear();
        boolean addHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(this.mWidgetId) ? true : false;
        // Create each widget item cards
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof GBArticle) {
                final GBArticle article = (GBArticle) items.get(i);
                // pos counts every entry of items, skipped ones included, so it matches the
                // entry's index in the list given to the detail intent.
                final int pos = i;
                // With three items and no header, item 0 gets the top border and margin, item 2
                // the bottom border and margin, and item 1 neither. An enabled header removes item
                // 0's top border and margin.
                this.mWidgetItems.add(new GBWidgetArticle.Builder(mWidgetId, 5)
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
                                Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(WidgetLoaderArticleListCard.this.mParentSectionWidgetId, items, pos, WidgetLoaderArticleListCard.this.mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
                        .build());
            }
        }
        // Signalled once after the loop, also when no article was found and no item was built.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }

}
