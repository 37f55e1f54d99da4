package com.obvizo.v2.core.articles.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListClassicIndicator;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * This adapter is used to display a list of {@link GBArticle} with the classic cell, one per row.<br>
 * It is compatible with GBRecyclerView and to be used with GBRecyclerView.setAdapter() method
 *
 */
public class ArticleListClassicRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    /**
     * Constructor
     */
    public ArticleListClassicRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    /**
     * This method should convert a list of data into an {@link List} of {@link GBRecyclerViewIndicator} and then
     * add it to the adapter using addGBListIndicators().
     *
     * @param items The data to convert to a List of Indicator
     * @param append true if you want to append the data, false if you want to replace the whole data
     */
    @Override
    public void addListData(List<Object> items, boolean append) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();

        // For each data object, build the right indicator with the data, and add it to the indicator list
        for (Object o : items) {
            // GBArticle object, we build the indicator with the data
            if (o instanceof GBArticle) {
                // Only articles and ads with the ads module on get a cell. Any other object is
                // dropped silently.
                indicators.add(new ArticleListClassicIndicator((GBArticle) o));
            } else if (o instanceof GBNativeAd && AdsModuleManager.getInstance().isModuleActivated()) {
                GBRecyclerViewIndicator indicator = AdsModuleManager.getInstance()
                        .getBridgeImplementation()
                        .getNativeAdsIndicatorFactory()
                        .buildArticleClassicIndicator((GBNativeAd) o);
                // The factory may return null, and then the ad has no cell.
                if (indicator != null) indicators.add(indicator);
            }
        }

        // Send the list of indicator into the adapter
        addGBListIndicators(indicators, append);
    }

    /**
     * Set the layout manager for the adapter, here LinearLayout & 1 block per row
     */
    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }

}
