/*
 * Binds a native ad into a headline cell of the classic layout. getViewCell builds the cell and
 * initCell applies its UI params; refreshCell fills advertiser name, translated sponsored label
 * and a CTA coloured with the title font, registers the clickable views with the ad, then sets
 * borders and divider from the position. getUIParameters parses the settings string into those
 * params.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.indicators;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.ad.facebook.core.GBFacebookNativeAd;
import com.obvizo.v2.ad.facebook.core.articles.list.views.ArticleListClassicUneAdCell;

public class ArticleListClassicUneHeadlineAdsIndicator extends GBRecyclerViewIndicator<ArticleListClassicUneAdCell, GBFacebookNativeAd, ArticleListClassicUneAdCell.ArticleListClassicUneAdCellUIParams> {

    public ArticleListClassicUneHeadlineAdsIndicator(GBFacebookNativeAd data) {
        super(data);
    }

    @Override
    public ArticleListClassicUneAdCell getViewCell(Context context, ViewGroup parent) {
        return new ArticleListClassicUneAdCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListClassicUneAdCell> itemHolder, ArticleListClassicUneAdCell.ArticleListClassicUneAdCellUIParams parameters) {
        itemHolder.getView().initUI(parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListClassicUneAdCell> itemHolder, GBBaseRecyclerAdapter baseAdapter, ArticleListClassicUneAdCell.ArticleListClassicUneAdCellUIParams itemParameters, int position, int width) {
        itemHolder.getView().getAdvertiserNameView().setText(getObjectData().getAdvertiserName());
        itemHolder.getView().getSponsoredView().setText(getObjectData().getSponsoredTranslation());

        itemHolder.getView().getCtaView().setText(getObjectData().getCallToAction());
        // Title font colour drives both the CTA text and its 2-pixel stroke; the background has to
        // be a GradientDrawable for the cast below.
        itemHolder.getView().getCtaView().setTextColor(itemParameters.mTitleFont.getColor());
        ((GradientDrawable) itemHolder.getView().getCtaView().getBackground()).setStroke(2, itemParameters.mTitleFont.getColor());

        // Passes the thumbnail image, not an icon view, as the third view, along with
        // getmAdChoices for ad choices.
        getObjectData().registerViewForClick(itemHolder.getView().getAdLayout(), itemHolder.getView().getCtaView(), itemHolder.getView().getThumbnailImage(), itemHolder.getView().getmAdChoices());

        // For a two-item list, position 0 sets the second flag and position 1 the fourth; the
        // first and third are always true.
        itemHolder.getView().showBorders(true, position == 0, true, position == baseAdapter.getGBItemsCount() - 1);
        // Hides the divider only on the last row.
        itemHolder.getView().showDivider(position != baseAdapter.getGBItemsCount() - 1);
        itemHolder.getView().setOnClickListener(null);

    }

    @Override
    public ArticleListClassicUneAdCell.ArticleListClassicUneAdCellUIParams getUIParameters(String s) {
        ArticleListClassicUneAdCell.ArticleListClassicUneAdCellUIParams parameters = new ArticleListClassicUneAdCell.ArticleListClassicUneAdCellUIParams();
        return parameters.generateParameters(s);
    }
}
