/*
 * Builds the article widget items for a list whose leading entry gets type code 3 and the rest
 * type code 2, then signals the refresh. The input is cut to mNbItems, and each article becomes a
 * GBWidgetArticle with last-item, border, margin, corner and navbar flags drawn from its position
 * and the header setting. Each item also gets a click handler that opens the detail screen at that
 * position.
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

public class WidgetLoaderArticleListUneClassic extends WidgetLoaderContent {
    public WidgetLoaderArticleListUneClassic(Context mContext, String mWidgetId, WidgetLoader.WidgetLoaderListener mWidgetLoaderListener) {
        super(mContext, mWidgetId, mWidgetLoaderListener);
    }

    /**
     * Create the different widgets items for the List Cards Une Classic
     *
     * @param pDataList a list of all the data
     */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> pDataList) {
        // Keeps the first min(size, mNbItems) entries in a copy, so the list captured by the click
        // handlers no longer follows pDataList.
        ArrayList<GBItem> items = new ArrayList<>(pDataList.subList(0, Math.min(pDataList.size(), mNbItems)));

        // Cleared so each call rebuilds the items from scratch.
        this.mWidgetItems.clear();
        boolean addHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(this.mWidgetId) ? true : false;
        // Create each widget item cards
        for (int i = 0; i < items.size(); i++) {
            // The type is picked from the position in items, so if entry 0 is not an article, no
            // built item gets type 3.
            final int pos = i;
            // The first item uses a different widget type than the following ones
            int widgetType = (pos == 0) ? 3 : 2;

            if (items.get(i) instanceof GBArticle) {
                final GBArticle article = (GBArticle) items.get(i);
                // Corner flags mirror the ends. With three items, item 0 gets top corners, item 2
                // bottom corners, and all three get left and right ones. With a header, item 0
                // keeps its top corners but drops its top border and margin.
                this.mWidgetItems.add(new GBWidgetArticle.Builder(mWidgetId, widgetType)
                        .setArticle(article)
                        .setSpanWidth(1)
                        .setId(article.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setIsLastItem(i == items.size() - 1)
                        .setShowBorderTop(pos == 0 && !addHeader)
                        .setShouldApplyTopCorners(pos == 0)
                        .setShowBorderBottom(pos == items.size() - 1)
                        .setShouldApplyBottomCorners(pos == items.size() - 1)
                        .setShoulApplyMarginTop(pos == 0 && !addHeader)
                        .setShoulApplyMarginBottom(pos == items.size() - 1)
                        .setShouldApplyLeftCorners(true)
                        .setShouldApplyRightCorners(true)
                        .setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Built from the whole truncated list and this position, not from
                                // the article alone.
                                Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(WidgetLoaderArticleListUneClassic.this.mParentSectionWidgetId, items, pos, WidgetLoaderArticleListUneClassic.this.mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());
            }
        }
        // Signalled once after the loop, also when the list is empty.
        notifyDataRefreshed();
    }
    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }
}
