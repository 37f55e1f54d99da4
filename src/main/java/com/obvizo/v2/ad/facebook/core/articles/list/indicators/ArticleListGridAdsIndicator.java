/*
 * Binds a native ad into a grid cell. getViewCell creates it, initCell applies the UI params, and
 * refreshCell fills the texts and CTA from getObjectData(), registers clickable views, then sets
 * padding from the position, width and item count while all borders stay on. getViewWidth reports
 * 0.5f for this indicator.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.indicators;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.ad.facebook.core.GBFacebookNativeAd;
import com.obvizo.v2.ad.facebook.core.articles.list.views.ArticleListGridAdCell;

public class ArticleListGridAdsIndicator extends GBRecyclerViewIndicator<ArticleListGridAdCell, GBFacebookNativeAd, ArticleListGridAdCell.ArticleListGridAdCellUIParams> {

    public ArticleListGridAdsIndicator(GBFacebookNativeAd data) {
        super(data);
    }

    @Override
    public ArticleListGridAdCell getViewCell(Context context, ViewGroup parent) {
        return new ArticleListGridAdCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListGridAdCell> itemHolder, ArticleListGridAdCell.ArticleListGridAdCellUIParams parameters) {
        itemHolder.getView().initUI(parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListGridAdCell> itemHolder, GBBaseRecyclerAdapter baseAdapter, ArticleListGridAdCell.ArticleListGridAdCellUIParams itemParameters, int position, int width) {
        itemHolder.getView().getAdvertiserNameView().setText(getObjectData().getAdvertiserName());
        itemHolder.getView().getSponsoredView().setText(getObjectData().getSponsoredTranslation());

        itemHolder.getView().getCtaView().setText(getObjectData().getCallToAction());
        // CTA text and its 2-pixel outline take the title font colour; the background cast needs a
        // GradientDrawable.
        itemHolder.getView().getCtaView().setTextColor(itemParameters.mTitleFont.getColor());
        ((GradientDrawable) itemHolder.getView().getCtaView().getBackground()).setStroke(2, itemParameters.mTitleFont.getColor());

        getObjectData().registerViewForClick(itemHolder.getView().getAdLayout(), itemHolder.getView().getCtaView(), itemHolder.getView().getIconView(), itemHolder.getView().getAdChoicesLayout());

        // Padding is left to the cell: the position, the width passed into refreshCell and the
        // adapter's item count go through unchanged.
        itemHolder.getView().setPaddingByPosition(position, width, baseAdapter.getGBItemsCount());
        // Unlike the list rows, borders do not depend on position: each grid cell gets all four.
        itemHolder.getView().showBorders(true, true, true, true);
        itemHolder.getView().setOnClickListener(null);
    }

    @Override
    public ArticleListGridAdCell.ArticleListGridAdCellUIParams getUIParameters(String s) {
        ArticleListGridAdCell.ArticleListGridAdCellUIParams parameters = new ArticleListGridAdCell.ArticleListGridAdCellUIParams();
        return parameters.generateParameters(s);
    }

    @Override
    public float getViewWidth() {
        // Constant 0.5f, the same for every ad and position.
        return 0.5f;
    }
}
