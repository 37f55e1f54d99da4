/*
 * Binds a native ad into a checkerboard list cell with the image on the left. getViewCell creates
 * the cell, initCell applies UI params to it, and refreshCell fills advertiser, sponsored label
 * and call to action from getObjectData(), then registers the clickable views. getUIParameters
 * builds those params from a settings string.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.indicators;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.ad.facebook.core.GBFacebookNativeAd;
import com.obvizo.v2.ad.facebook.core.articles.list.views.ArticleListCheckerboardAdLeftImage;

public class ArticleListCheckerboardLeftImageAdsIndicator extends GBRecyclerViewIndicator<ArticleListCheckerboardAdLeftImage, GBFacebookNativeAd, ArticleListCheckerboardAdLeftImage.ArticleListCheckboardAdLeftImageUIParams> {

    public ArticleListCheckerboardLeftImageAdsIndicator(GBFacebookNativeAd data) {
        super(data);
    }

    @Override
    public ArticleListCheckerboardAdLeftImage getViewCell(Context context, ViewGroup parent) {
        return new ArticleListCheckerboardAdLeftImage(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListCheckerboardAdLeftImage> itemHolder, ArticleListCheckerboardAdLeftImage.ArticleListCheckboardAdLeftImageUIParams parameters) {
        itemHolder.getView().initUI(parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListCheckerboardAdLeftImage> itemHolder, GBBaseRecyclerAdapter baseAdapter, ArticleListCheckerboardAdLeftImage.ArticleListCheckboardAdLeftImageUIParams itemParameters, int position, int width) {
        itemHolder.getView().getAdvertiserNameView().setText(getObjectData().getAdvertiserName());
        // Shows the literal label "Sponsored" rather than getSponsoredTranslation, and forces it
        // visible on every refresh.
        itemHolder.getView().getSponsoredView().setText("Sponsored");
        itemHolder.getView().getSponsoredView().setVisibility(View.VISIBLE);

        itemHolder.getView().getCtaView().setText(getObjectData().getCallToAction());
        // Text and the 2-pixel stroke share the title font colour; the CTA background must be a
        // GradientDrawable or the cast on the next line throws ClassCastException.
        itemHolder.getView().getCtaView().setTextColor(itemParameters.mTitleFont.getColor());
        ((GradientDrawable) itemHolder.getView().getCtaView().getBackground()).setStroke(2, itemParameters.mTitleFont.getColor());

        getObjectData().registerViewForClick(itemHolder.getView().getAdLayout(), itemHolder.getView().getCtaView(), itemHolder.getView().getIconView(), itemHolder.getView().getAdChoicesLayout());
        // Drops any listener left on the cell view, such as one from an earlier bind.
        itemHolder.getView().setOnClickListener(null);
        // Checkerboard ad cells get no borders and no divider at any position.
        itemHolder.getView().showBorders(false, false, false, false);
        itemHolder.getView().showDivider(false);
    }

    @Override
    public ArticleListCheckerboardAdLeftImage.ArticleListCheckboardAdLeftImageUIParams getUIParameters(String s) {
        ArticleListCheckerboardAdLeftImage.ArticleListCheckboardAdLeftImageUIParams parameters = new ArticleListCheckerboardAdLeftImage.ArticleListCheckboardAdLeftImageUIParams();
        // Each call starts from a new params object and returns whatever generateParameters
        // derives from the string.
        return parameters.generateParameters(s);
    }
}
