/*
 * Turns a list of content items into one banner item of article cards with a fixed height.
 * createGBWidgetItemsFromDataList trims the input to mNbItems. It wraps each GBArticle in a
 * GBWidgetArticle whose click opens the article detail screen, then nests those cards in a single
 * GBWidgetBannerItem stored in mWidgetItems. It ends with notifyDataRefreshed, so listeners see
 * the rebuilt list.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderArticleBannerClassic extends WidgetLoaderContent{

    public WidgetLoaderArticleBannerClassic(Context context, String widgetId, WidgetLoader.WidgetLoaderListener loaderListener) {
        super(context, widgetId, loaderListener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> data) {

        // Keeps at most mNbItems entries and copies them, so the click listeners below read their
        // own list. For example, 10 items with mNbItems 5 keep the first 5, and 3 items keep all
        // 3.
        final List<GBItem> articles = new ArrayList<>(data.subList(0, Math.min(data.size(), mNbItems)));
        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;
        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> bannerItemList = new ArrayList<>();
        // Entries that are not GBArticle are skipped, but finali still indexes the full articles
        // list, so the detail screen opens at the matching position in that list.
        for (int i = 0; i < articles.size(); i++) {

            if (articles.get(i) instanceof GBArticle) {

                final GBArticle article = (GBArticle) articles.get(i);
                final int finali = i; //int used in the onClickListener below needs to be final

                // Only the card at index 0 gets a top border, and no card gets a bottom border.
                bannerItemList.add(
                    new GBWidgetArticle.Builder(mWidgetId, 21)
                            .setArticle(article)
                            .setId(article.getId())
                            .setShowBorderTop(i == 0)
                            .setShowBorderBottom(false)
                            .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                            .setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent i = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, new ArrayList<>(articles), finali, mContext);
                                    startActivityWithAnim(i, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                }
                            })
                            .build()
                );
            }
        }

        // When no entry is a GBArticle, no banner is added and mWidgetItems stays cleared, yet
        // notifyDataRefreshed still runs.
        if (!bannerItemList.isEmpty()) {
            // The banner height comes from a fixed dimension resource, and its top margin is
            // applied only when the widget header is disabled.
            mWidgetItems.add(
                    new GBWidgetBannerItem.Builder(mWidgetId, 20).
                            setWidgetItemsList(bannerItemList).
                            setWidgetHeight(GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_h)).
                            setId(mWidgetId + "_BANNER").
                            setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId)).
                            setShoulApplyMarginTop(!isHeaderEnabled).
                            setShoulApplyMarginBottom(true).
                            build()
            );
        }

        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }

}
