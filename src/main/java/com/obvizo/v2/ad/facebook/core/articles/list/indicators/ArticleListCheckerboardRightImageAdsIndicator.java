/*
 * Binds a native ad into a checkerboard list cell whose image sits on the right, mirroring the
 * left-image indicator step for step. getViewCell creates the cell, initCell passes the UI params
 * to its initUI, and refreshCell copies the ad's advertiser name and call to action into the cell
 * before registering the clickable views; getUIParameters parses a settings string into those
 * params.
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
import com.obvizo.v2.ad.facebook.core.articles.list.views.ArticleListCheckboardAdRightImage;

public class ArticleListCheckerboardRightImageAdsIndicator extends GBRecyclerViewIndicator<ArticleListCheckboardAdRightImage, GBFacebookNativeAd, ArticleListCheckboardAdRightImage.ArticleListCheckboardAdRightImageUIParams> {

    public ArticleListCheckerboardRightImageAdsIndicator(GBFacebookNativeAd data) {
        super(data);
    }

    @Override
    public ArticleListCheckboardAdRightImage getViewCell(Context context, ViewGroup parent) {
        return new ArticleListCheckboardAdRightImage(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListCheckboardAdRightImage> itemHolder, ArticleListCheckboardAdRightImage.ArticleListCheckboardAdRightImageUIParams parameters) {
        itemHolder.getView().initUI(parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListCheckboardAdRightImage> itemHolder, GBBaseRecyclerAdapter baseAdapter, ArticleListCheckboardAdRightImage.ArticleListCheckboardAdRightImageUIParams itemParameters, int position, int width) {
        itemHolder.getView().getAdvertiserNameView().setText(getObjectData().getAdvertiserName());
        // The label is the fixed text "Sponsored" and is made visible on each refresh, whatever
        // state the view held.
        itemHolder.getView().getSponsoredView().setText("Sponsored");
        itemHolder.getView().getSponsoredView().setVisibility(View.VISIBLE);

        itemHolder.getView().getCtaView().setText(getObjectData().getCallToAction());
        // The CTA text colour and its 2-pixel outline both take the title font colour; a
        // background that is not a GradientDrawable makes the cast fail.
        itemHolder.getView().getCtaView().setTextColor(itemParameters.mTitleFont.getColor());
        ((GradientDrawable) itemHolder.getView().getCtaView().getBackground()).setStroke(2, itemParameters.mTitleFont.getColor());

        // Registers ad layout, CTA, icon view and ad-choices layout with the ad, in that order.
        getObjectData().registerViewForClick(itemHolder.getView().getAdLayout(), itemHolder.getView().getCtaView(), itemHolder.getView().getIconView(), itemHolder.getView().getAdChoicesLayout());
        itemHolder.getView().setOnClickListener(null);
        // All four border flags are false and the divider is hidden, so position and item count
        // play no part here.
        itemHolder.getView().showBorders(false, false, false, false);
        itemHolder.getView().showDivider(false);
    }

    @Override
    public ArticleListCheckboardAdRightImage.ArticleListCheckboardAdRightImageUIParams getUIParameters(String s) {
        ArticleListCheckboardAdRightImage.ArticleListCheckboardAdRightImageUIParams parameters = new ArticleListCheckboardAdRightImage.ArticleListCheckboardAdRightImageUIParams();
        return parameters.generateParameters(s);
    }
}
