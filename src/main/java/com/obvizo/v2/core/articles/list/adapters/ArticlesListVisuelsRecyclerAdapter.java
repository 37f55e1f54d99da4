/*
 * Turns a mixed list of articles and native ads into recycler indicators for a single-column
 * linear list. Articles become visuels indicators. Ads are only kept when the ads module is active
 * and its indicator factory returns a row for them. The filtered list goes to the base adapter,
 * with the loading-more flag passed on unchanged.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListVisuelsIndicator;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

import java.util.ArrayList;
import java.util.List;

public class ArticlesListVisuelsRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    public ArticlesListVisuelsRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public void addListData(List<Object> itemsList, boolean isLoadingMoreData) {
        List<GBRecyclerViewIndicator> finalIndicatorsList = new ArrayList<GBRecyclerViewIndicator>();

        GBRecyclerViewIndicator indicator = null;
        for (Object item : itemsList) {
            // Reset on every pass, so an item that matches no branch cannot re-add the indicator
            // built for the previous item.
            indicator = null;
            if (item instanceof GBArticle) {
                indicator = new ArticleListVisuelsIndicator((GBArticle) item);
            }
            else if (item instanceof GBNativeAd && AdsModuleManager.getInstance().isModuleActivated()) {
                // The ads bridge builds the row for an ad, and this method only checks the result.
                // A null return drops that ad from the list.
                GBRecyclerViewIndicator carouselAdIndicator = AdsModuleManager.getInstance().getBridgeImplementation().getNativeAdsIndicatorFactory().buildArticleVisualIndicator((GBNativeAd) item);
                if (carouselAdIndicator != null) {
                    indicator = carouselAdIndicator;
                }
            }

            if (indicator != null) {
                finalIndicatorsList.add(indicator);
            }
        }

        addGBListIndicators(finalIndicatorsList, isLoadingMoreData);
    }

    /**
     * One column, which matches the linear layout returned by getLayoutManagerType.
     */
    @Override
    public int getGBColumnsCount() {
        return 1;
    }
}
