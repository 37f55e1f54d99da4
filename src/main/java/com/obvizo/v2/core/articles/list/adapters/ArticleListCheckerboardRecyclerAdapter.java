package com.obvizo.v2.core.articles.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListCheckerboardLeftImageIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListCheckerboardRightImageIndicator;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * This adapter is used to display a list of {@link GBArticle} alternating right image and left image cells, one per row.<br>
 * It is compatible with GBRecyclerView and to be used with GBRecyclerView.setAdapter() method
 *
 */
public class ArticleListCheckerboardRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    /**
     * Constructor
     */
    public ArticleListCheckerboardRecyclerAdapter(Context context, String sectionId) {
        super(context, sectionId);
    }

    /**
     * This method should convert a list of data into an {@link List} of {@link GBRecyclerViewIndicator} and then
     * add it to the adapter using addGBListIndicators().
     *
     * @param items The data to convert to a List of Indicator
     * @param append true if to be added at the end of the existing data, false if the data to be replaced
     */
    @Override
    public void addListData(List<Object> items, boolean append) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        // True means the next accepted entry gets a right-image cell, so the list starts on the
        // right side.
        boolean isRightImageDone = true;

        // For each data object, build the right indicator with the data, and add it to the indicator list
        for (Object o : items) {
            // GBArticle object, we build the indicator with the data
            if (o instanceof GBArticle) {
                if (isRightImageDone) {
                    indicators.add(new ArticleListCheckerboardRightImageIndicator((GBArticle) o));
                } else {
                    indicators.add(new ArticleListCheckerboardLeftImageIndicator((GBArticle) o));
                }
            } else if (o instanceof GBNativeAd && AdsModuleManager.getInstance().isModuleActivated()) {
                if (isRightImageDone) {
                    GBRecyclerViewIndicator indicator = AdsModuleManager.getInstance()
                            .getBridgeImplementation()
                            .getNativeAdsIndicatorFactory()
                            .buildArticleCheckerboardRightImageIndicator((GBNativeAd) o);

                    // A null indicator adds no cell, but the side still switches below, so the
                    // next cell keeps the alternation as if this ad had been shown.
                    if (indicator != null) indicators.add(indicator);
                } else {
                    GBRecyclerViewIndicator indicator = AdsModuleManager.getInstance()
                            .getBridgeImplementation()
                            .getNativeAdsIndicatorFactory()
                            .buildArticleCheckerboardLeftImageIndicator((GBNativeAd) o);
                    if (indicator != null) indicators.add(indicator);
                }
            } else {
                // Skipped objects don't switch the image side
                continue;
            }
            // Sides alternate across articles and ads together, e.g. article, ad, article gives
            // right, left, right.
            isRightImageDone = !isRightImageDone;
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
