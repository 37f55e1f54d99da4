/*
 * Factory contract that turns one native ad of type T, which must be a GBNativeAd subtype, into a
 * GBRecyclerViewIndicator for a given article layout, with one build method per classic, visual,
 * slideshow, checkerboard, grid and headline variant.
 */
package com.obvizo.v2.modules.ads.interfaces;

import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.modules.ads.data.GBNativeAd;

public interface INativeAdsIndicatorsFactory<T extends GBNativeAd> {


    GBRecyclerViewIndicator buildArticleClassicIndicator(T adContent);

    GBRecyclerViewIndicator buildArticleClassicUneIndicator(T adContent);

    GBRecyclerViewIndicator buildArticleVisualIndicator(T adContent);

    GBRecyclerViewIndicator buildArticleSlideshow1Indicator(T adContent);

    GBRecyclerViewIndicator buildArticleSlideshow2Indicator(T adContent);

    GBRecyclerViewIndicator buildArticleCheckerboardLeftImageIndicator(T adContent);

    GBRecyclerViewIndicator buildArticleCheckerboardRightImageIndicator(T adContent);

    GBRecyclerViewIndicator buildArticleGridIndicator(T adContent);

    GBRecyclerViewIndicator buildArticleUneHeadlineIndicator(T adContent);

    GBRecyclerViewIndicator buildArticleUneGrid1Indicator(T adContent);

    GBRecyclerViewIndicator buildArticleUneGrid2Indicator(T adContent);

    /**
     * Takes the base GBNativeAd rather than T, so it can be given any ad before a typed build
     * method is chosen.
     */
    boolean isObjectInstanceOf(GBNativeAd abstractAd);
}
