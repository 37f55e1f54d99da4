/*
 * Supplies the Facebook-specific list indicators that place a native ad inside each article-list
 * layout. Each build method wraps the given GBFacebookNativeAd in the indicator class for one
 * layout (slideshow, visual, grid, classic, "une" and checkerboard variants) and returns it.
 * isObjectInstanceOf lets a caller holding a generic GBNativeAd check whether this factory can
 * handle it, which must be true before any build method is called with that ad. The factory keeps
 * no state, so one instance can serve every list.
 */
package com.obvizo.v2.ad.facebook.module

import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.ad.facebook.core.GBFacebookNativeAd
import com.obvizo.v2.ad.facebook.core.articles.list.indicators.ArticleListCheckerboardLeftImageAdsIndicator
import com.obvizo.v2.ad.facebook.core.articles.list.indicators.ArticleListCheckerboardRightImageAdsIndicator
import com.obvizo.v2.ad.facebook.core.articles.list.indicators.ArticleListClassicAdsIndicator
import com.obvizo.v2.ad.facebook.core.articles.list.indicators.ArticleListClassicUneAdsIndicator
import com.obvizo.v2.ad.facebook.core.articles.list.indicators.ArticleListClassicUneHeadlineAdsIndicator
import com.obvizo.v2.ad.facebook.core.articles.list.indicators.ArticleListGridAdsIndicator
import com.obvizo.v2.ad.facebook.core.articles.list.indicators.ArticleListSlideshowCell1PageAdsIndicator
import com.obvizo.v2.ad.facebook.core.articles.list.indicators.ArticleListSlideshowCell2AdsIndicator
import com.obvizo.v2.ad.facebook.core.articles.list.indicators.ArticleListUneGrid1AdsIndicator
import com.obvizo.v2.ad.facebook.core.articles.list.indicators.ArticleListUneGrid2AdsIndicator
import com.obvizo.v2.ad.facebook.core.articles.list.indicators.ArticleListVisuelsAdsIndicator
import com.obvizo.v2.modules.ads.data.GBNativeAd
import com.obvizo.v2.modules.ads.interfaces.INativeAdsIndicatorsFactory

class FacebookNativeAdsIndicatorFactory: INativeAdsIndicatorsFactory<GBFacebookNativeAd> {

    /**
     * Every build method here returns a new, non-null indicator even though the interface allows
     * null, so a caller never gets "no indicator" from this factory.
     */
    override fun buildArticleSlideshow1Indicator(ad: GBFacebookNativeAd): GBRecyclerViewIndicator<*, *, *>? {
        return ArticleListSlideshowCell1PageAdsIndicator(ad)
    }

    override fun buildArticleSlideshow2Indicator(ad: GBFacebookNativeAd): GBRecyclerViewIndicator<*, *, *>? {
        return ArticleListSlideshowCell2AdsIndicator(ad)
    }

    override fun buildArticleVisualIndicator(ad: GBFacebookNativeAd): GBRecyclerViewIndicator<*, *, *>? {
        return ArticleListVisuelsAdsIndicator(ad)
    }

    override fun buildArticleGridIndicator(ad: GBFacebookNativeAd): GBRecyclerViewIndicator<*, *, *>? {
        return ArticleListGridAdsIndicator(ad)
    }

    override fun buildArticleClassicUneIndicator(ad: GBFacebookNativeAd): GBRecyclerViewIndicator<*, *, *>? {
        return ArticleListClassicUneAdsIndicator(ad)
    }

    override fun buildArticleUneHeadlineIndicator(ad: GBFacebookNativeAd): GBRecyclerViewIndicator<*, *, *>? {
        return ArticleListClassicUneHeadlineAdsIndicator(ad)
    }

    override fun buildArticleUneGrid1Indicator(ad: GBFacebookNativeAd): GBRecyclerViewIndicator<*, *, *>? {
        return ArticleListUneGrid1AdsIndicator(ad)
    }

    override fun buildArticleUneGrid2Indicator(ad: GBFacebookNativeAd): GBRecyclerViewIndicator<*, *, *>? {
        return ArticleListUneGrid2AdsIndicator(ad)
    }

    override fun buildArticleClassicIndicator(ad: GBFacebookNativeAd): GBRecyclerViewIndicator<*, *, *>? {
        return ArticleListClassicAdsIndicator(ad)
    }

    /**
     * The left-image and right-image checkerboard cells map to two separate indicator classes, so
     * a list that alternates sides needs both.
     */
    override fun buildArticleCheckerboardLeftImageIndicator(ad: GBFacebookNativeAd): GBRecyclerViewIndicator<*, *, *>? {
        return ArticleListCheckerboardLeftImageAdsIndicator(ad)
    }

    override fun buildArticleCheckerboardRightImageIndicator(ad: GBFacebookNativeAd): GBRecyclerViewIndicator<*, *, *>? {
        return ArticleListCheckerboardRightImageAdsIndicator(ad)
    }

    /**
     * Only a check on the runtime type: a GBNativeAd from another provider returns false, and
     * build methods expect an ad that passed this check.
     */
    override fun isObjectInstanceOf(ad: GBNativeAd): Boolean {
        return ad is GBFacebookNativeAd
    }

}
