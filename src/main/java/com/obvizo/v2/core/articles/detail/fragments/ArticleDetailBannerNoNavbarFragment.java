/*
 * Gives the article detail banner a navbar that always reports as transparent and builds its
 * arguments bundle with a null HTML template. configureCornerView paints the corner view with the
 * global background color. It then places the view so that it overlaps the bottom of the header
 * image, or sits at the navbar's height when there is no header image.
 */
package com.obvizo.v2.core.articles.detail.fragments;

import android.os.Bundle;

import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.Settings;

public class ArticleDetailBannerNoNavbarFragment extends ArticleDetailBannerFragment {

    static final String TAG = ArticleDetailBannerNoNavbarFragment.class.getSimpleName();

    public static ArticleDetailBannerNoNavbarFragment newInstance(String sectionId, GBArticle article, int index, int contentType, int backgroundImageHeight) {
        ArticleDetailBannerNoNavbarFragment fragment = new ArticleDetailBannerNoNavbarFragment();
        Bundle bundle = fragment.buildArgumentsBundle(sectionId, article, index, contentType, null, backgroundImageHeight);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void configureCornerView() {
        contentCornerBackgroundView.setMBackgroundColor(Settings.getGbsettingsBackgroundcolor());
        // Example: an initial image container height of 300px and a corner height of 20px put the
        // corner view's top at 280.
        float contentCornerViewTop = hasHeaderImage ? imageContainerInitialHeight - cornerViewHeight : navbarHeight;
        contentCornerBackgroundView.setY(contentCornerViewTop);
    }

    @Override
    protected boolean isNavbarTransparent(boolean refresh) {
        // The refresh flag is ignored, so transparency is fixed regardless of scrolling or
        // refresh.
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
