package com.obvizo.v2.core.articles.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListSlideshowCell1Indicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListSlideshowCell2Indicator;
import com.obvizo.v2.core.common.views.CommonListSlideshowCell;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

import java.util.ArrayList;
import java.util.List;

public class ArticleListSlideshowRecyclerAdapter extends GBBaseRecyclerAdapter<Object> {

    private CommonListSlideshowCell.OnSlideshowClickListener mSlideShowListener;

    /**
     * Constructor
     */
    public ArticleListSlideshowRecyclerAdapter(Context context, String sectionId, CommonListSlideshowCell.OnSlideshowClickListener listener) {
        super(context, sectionId);
        mSlideShowListener = listener;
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
        List<Object> slideshowData = new ArrayList<>();

        //data can be articles or ads

        // For each data object, build the right indicator with the data, and add it to the indicator list
        for (int i = 0; i < items.size(); i++) {
            Object o = items.get(i);
            // The first objects go into the slideshow
            if (slideshowData.size() < getCountSlideShow(items)) {
                slideshowData.add(o);
            } else {
                if (o instanceof GBArticle) {
                    indicators.add(new ArticleListSlideshowCell2Indicator((GBArticle) o));
                } else if (o instanceof GBNativeAd && AdsModuleManager.getInstance().isModuleActivated()) {
                    GBRecyclerViewIndicator indicator = AdsModuleManager.getInstance()
                            .getBridgeImplementation()
                            .getNativeAdsIndicatorFactory()
                            .buildArticleSlideshow2Indicator((GBNativeAd) o);

                    if (indicator != null) indicators.add(indicator);
                }
            }
        }

        // We need to add the slideshow & his data (max 3)
        indicators.add(0, new ArticleListSlideshowCell1Indicator(slideshowData, mSlideShowListener, items.size()));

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

    /**
     * Capped at 3 slides. A list with fewer than 3 items puts everything in the slideshow.
     */
    public int getCountSlideShow(List<Object> data) {
        return Math.min(data.size(), 3);
    }
}
