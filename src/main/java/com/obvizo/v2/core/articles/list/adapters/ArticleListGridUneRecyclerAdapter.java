package com.obvizo.v2.core.articles.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListUneGrid1Indicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListUneGrid2Indicator;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * This adapter is used to display a list of {@link GBArticle} in a 2 columns grid,
 * the first one being shown with the headline cell.<br>
 * It is compatible with GBRecyclerView and to be used with GBRecyclerView.setAdapter() method
 *
 */
public class ArticleListGridUneRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    /**
     * Constructor
     */
    public ArticleListGridUneRecyclerAdapter(Context context, String sectionId) {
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
        for (int i = 0; i < items.size(); i++) {
            Object o = items.get(i);

            // This looks at the index within this batch, so every appended batch starts with a
            // headline cell.
            if (i == 0) { // List is starting by 1 headline
                if (o instanceof GBArticle) {
                    indicators.add(new ArticleListUneGrid1Indicator((GBArticle) o));
                } else if (o instanceof GBNativeAd && AdsModuleManager.getInstance().isModuleActivated()) {
                    GBRecyclerViewIndicator indicator = AdsModuleManager.getInstance()
                            .getBridgeImplementation()
                            .getNativeAdsIndicatorFactory()
                            .buildArticleUneGrid1Indicator((GBNativeAd) o);

                    // If this ad gets no indicator, the list has no headline cell and the grid
                    // cells start right away.
                    if (indicator != null) {
                        indicators.add(indicator);
                    }
                }
            } else { // The rest of the list uses the grid cell
                if (o instanceof GBArticle) {
                    indicators.add(new ArticleListUneGrid2Indicator((GBArticle) o));
                } else if (o instanceof GBNativeAd && AdsModuleManager.getInstance().isModuleActivated()) {
                    GBRecyclerViewIndicator indicator = AdsModuleManager.getInstance()
                            .getBridgeImplementation()
                            .getNativeAdsIndicatorFactory()
                            .buildArticleUneGrid2Indicator((GBNativeAd) o);

                    if (indicator != null) indicators.add(indicator);
                }
            }
        }

        // Send the list of indicator into the adapter
        addGBListIndicators(indicators, append);
    }

    /**
     * Set the layout manager for the adapter, here GridLayout & 2 blocks per row
     */
    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        // The grid has 2 columns. How wide the headline cell is across them is decided by its
        // indicator, not here.
        return GBRecyclerLayoutManagerType.GRID_LAYOUT;
    }

    /**
     * Set the number of block per row
     */
    @Override
    public int getGBColumnsCount() {
        return 2;
    }

}
