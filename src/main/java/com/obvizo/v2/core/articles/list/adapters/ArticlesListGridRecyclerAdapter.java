package com.obvizo.v2.core.articles.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListGridIndicator;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * This adapter is used to display a list of {@link GBArticle} in a 2 columns grid.<br>
 * It is compatible with GBRecyclerView and to be used with GBRecyclerView.setAdapter() method
 *
 */
public class ArticlesListGridRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    /**
     * Constructor
     */
    public ArticlesListGridRecyclerAdapter(Context context, String sectionId) {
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
                // Objects that are neither an article nor an ad, and ads while the ads module is
                // off, get no cell.
                indicators.add(new ArticleListGridIndicator((GBArticle) o));
            } else if (o instanceof GBNativeAd && AdsModuleManager.getInstance().isModuleActivated()) {
                GBRecyclerViewIndicator indicator = AdsModuleManager.getInstance()
                        .getBridgeImplementation()
                        .getNativeAdsIndicatorFactory()
                        .buildArticleGridIndicator((GBNativeAd) o);
                // A null from the factory drops the ad, which moves the later cells into the other
                // column.
                if (indicator != null) indicators.add(indicator);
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
        return GBRecyclerLayoutManagerType.GRID_LAYOUT;
    }

    /**
     * The 2 columns are filled in order, so any dropped item changes which column the cells after
     * it land in.
     */
    @Override
    public int getGBColumnsCount() {
        return 2;
    }

}
