/*
 * Builds the article widget items for a classic list from loaded content and signals the refresh.
 * The input is cut to mNbItems, and each article becomes a GBWidgetArticle marked with its
 * last-item state and with border, margin and corner flags taken from its position and the header
 * setting. Each item also gets a click handler that opens the detail screen at that position.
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

public class WidgetLoaderArticleListClassic extends WidgetLoaderContent {

    public WidgetLoaderArticleListClassic(Context mContext, String mWidgetId, WidgetLoader.WidgetLoaderListener mWidgetLoaderListener) {
        super(mContext, mWidgetId, mWidgetLoaderListener);
    }

    /**
     * Create the different widgets items for the article list classic
     *
     * @param pDataList a list of all the data
     */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> pDataList) {
        // Keeps the first min(size, mNbItems) entries. Copying detaches the list the click
        // handlers hold from pDataList, whose subList is only a backed view.
        ArrayList<GBItem> items = new ArrayList<>(pDataList.subList(0, Math.min(pDataList.size(), mNbItems)));

        // Cleared so each call replaces the earlier items rather than appending to them.
        this.mWidgetItems.clear();
        boolean addHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(this.mWidgetId) ? true : false;
        // Create each widget item cards
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof GBArticle) {
                final GBArticle article = (GBArticle) items.get(i);
                // pos counts all entries, skipped non-articles too, so it equals the index passed
                // to the detail intent.
                final int pos = i;
                // Left and right corners are always set, while top and bottom corners follow the
                // ends. A single item gets all four corners plus both borders. With a header, that
                // item keeps its top corners but loses its top border and margin.
                this.mWidgetItems.add(new GBWidgetArticle.Builder(mWidgetId, 2)
                        .setArticle(article)
                        .setSpanWidth(1)
                        .setId(article.getId())
                        .setIsLastItem(i == items.size() - 1)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShowBorderTop(pos == 0 && !addHeader)
                        .setShowBorderBottom(pos == items.size() - 1)
                        .setShoulApplyMarginTop(pos == 0 && !addHeader)
                        .setShoulApplyMarginBottom(pos == items.size() - 1)
                        .setShouldApplyTopCorners(pos == 0)
                        .setShouldApplyBottomCorners(pos == items.size() - 1)
                        .setShouldApplyLeftCorners(true)
                        .setShouldApplyRightCorners(true)
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(WidgetLoaderArticleListClassic.this.mParentSectionWidgetId, items, pos, WidgetLoaderArticleListClassic.this.mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());
            }
        }
        // Signalled once after the loop, also when no article was built.
        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }

}
