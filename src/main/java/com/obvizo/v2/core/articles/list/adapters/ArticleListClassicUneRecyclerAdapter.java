package com.obvizo.v2.core.articles.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListClassicUneHeadlineIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListClassicUneIndicator;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * This adapter is used to display a list of {@link GBArticle}, one per row,
 * the first one being shown with the headline cell.<br>
 * It is compatible with GBRecyclerView and to be used with GBRecyclerView.setAdapter() method
 *
 */
public class ArticleListClassicUneRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    /**
     * Constructor
     */
    public ArticleListClassicUneRecyclerAdapter(Context context, String sectionId) {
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
        // With append true, each call starts again at index 0, so every appended batch opens with
        // its own headline cell.
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();

        // For each data object, build the right indicator with the data, and add it to the indicator list
        for (int i = 0; i < items.size(); i++) {
            Object o = items.get(i);

            // The headline is chosen by index, not by type. If the first item is an ad that gets
            // no indicator, or is neither an article nor an ad, no headline is shown and item 1
            // still gets a regular cell.
            if (i == 0) { // If it's the first element, we use the Headline indicator
                if (o instanceof GBArticle) {
                    indicators.add(new ArticleListClassicUneHeadlineIndicator((GBArticle) o));
                } else if (o instanceof GBNativeAd && AdsModuleManager.getInstance().isModuleActivated()) {
                    GBRecyclerViewIndicator indicator = AdsModuleManager.getInstance()
                            .getBridgeImplementation()
                            .getNativeAdsIndicatorFactory()
                            .buildArticleUneHeadlineIndicator((GBNativeAd) o);
                    if (indicator != null) indicators.add(indicator);
                }

            } else {
                if (o instanceof GBArticle) {
                    indicators.add(new ArticleListClassicUneIndicator((GBArticle) o));
                } else if (o instanceof GBNativeAd && AdsModuleManager.getInstance().isModuleActivated()) {
                    GBRecyclerViewIndicator indicator = AdsModuleManager.getInstance()
                            .getBridgeImplementation()
                            .getNativeAdsIndicatorFactory()
                            .buildArticleClassicUneIndicator((GBNativeAd) o);
                    if (indicator != null) indicators.add(indicator);
                }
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
