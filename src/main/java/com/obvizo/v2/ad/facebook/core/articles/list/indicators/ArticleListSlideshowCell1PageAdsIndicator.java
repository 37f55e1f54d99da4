/*
 * Binds a native ad into a one-page slideshow cell. getViewCell creates it and initCell applies
 * its UI params; refreshCell fills advertiser name, translated sponsored label and the CTA, then
 * registers the clickable views with the ad. It sets no borders, divider or padding, so position,
 * width and the adapter go unused.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.indicators;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.ad.facebook.core.GBFacebookNativeAd;
import com.obvizo.v2.ad.facebook.core.articles.list.views.ArticleListSlideshowUneAdCell;

public class ArticleListSlideshowCell1PageAdsIndicator extends GBRecyclerViewIndicator<ArticleListSlideshowUneAdCell, GBFacebookNativeAd, ArticleListSlideshowUneAdCell.ArticleListSlideshowAdCell1PageUIParameters> {

    public ArticleListSlideshowCell1PageAdsIndicator(GBFacebookNativeAd data) {
        super(data);
    }

    @Override
    public ArticleListSlideshowUneAdCell getViewCell(Context context, ViewGroup parent) {
        return new ArticleListSlideshowUneAdCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListSlideshowUneAdCell> itemHolder, ArticleListSlideshowUneAdCell.ArticleListSlideshowAdCell1PageUIParameters parameters) {
        itemHolder.getView().initUI(parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListSlideshowUneAdCell> itemHolder, GBBaseRecyclerAdapter baseAdapter, ArticleListSlideshowUneAdCell.ArticleListSlideshowAdCell1PageUIParameters itemParameters, int position, int width) {
        itemHolder.getView().getAdvertiserNameView().setText(getObjectData().getAdvertiserName());
        itemHolder.getView().getSponsoredView().setText(getObjectData().getSponsoredTranslation());

        itemHolder.getView().getCtaView().setText(getObjectData().getCallToAction());
        // Title font colour is applied to the CTA text and, through the GradientDrawable cast
        // below, to its 2-pixel stroke; any other background type throws ClassCastException.
        itemHolder.getView().getCtaView().setTextColor(itemParameters.mTitleFont.getColor());
        ((GradientDrawable) itemHolder.getView().getCtaView().getBackground()).setStroke(2, itemParameters.mTitleFont.getColor());

        // The media view takes the third slot that other indicators fill with an icon or
        // thumbnail.
        getObjectData().registerViewForClick(itemHolder.getView().getAdLayout(), itemHolder.getView().getCtaView(), itemHolder.getView().getMediaView(), itemHolder.getView().getAdChoicesLayout());
        // Clears any listener on the cell view left from an earlier bind of the holder.
        itemHolder.getView().setOnClickListener(null);
    }

    @Override
    public ArticleListSlideshowUneAdCell.ArticleListSlideshowAdCell1PageUIParameters getUIParameters(String s) {
        ArticleListSlideshowUneAdCell.ArticleListSlideshowAdCell1PageUIParameters parameters = new ArticleListSlideshowUneAdCell.ArticleListSlideshowAdCell1PageUIParameters();
        // A fresh params object per call; the result is whatever generateParameters returns for
        // the string.
        return parameters.generateParameters(s);
    }
}
