/*
 * Binds a native ad into the same classic row view used by the classic ads indicator, with
 * identical steps. The row is created by getViewCell and set up by initCell; refreshCell then
 * writes the advertiser name, translated sponsored label and call to action, aligns and colours
 * the CTA, registers the ad's clickable views and finally sets borders and divider from the
 * position and adapter item count.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.indicators;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.ad.facebook.core.GBFacebookNativeAd;
import com.obvizo.v2.ad.facebook.core.articles.list.views.ArticleListClassicAdCell;
import com.obvizo.v2.data.SettingsConstants;

public class ArticleListClassicUneAdsIndicator extends GBRecyclerViewIndicator<ArticleListClassicAdCell, GBFacebookNativeAd, ArticleListClassicAdCell.ArticleListClassicAdCellUIParams> {

    public ArticleListClassicUneAdsIndicator(GBFacebookNativeAd data) {
        super(data);
    }

    @Override
    public ArticleListClassicAdCell getViewCell(Context context, ViewGroup parent) {
        return new ArticleListClassicAdCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListClassicAdCell> itemHolder, ArticleListClassicAdCell.ArticleListClassicAdCellUIParams parameters) {
        itemHolder.getView().initUI(parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListClassicAdCell> itemHolder, GBBaseRecyclerAdapter baseAdapter, ArticleListClassicAdCell.ArticleListClassicAdCellUIParams itemParameters, int position, int width) {
        itemHolder.getView().getAdvertiserNameView().setText(getObjectData().getAdvertiserName());
        itemHolder.getView().getSponsoredView().setText(getObjectData().getSponsoredTranslation());

        // This cast requires RelativeLayout.LayoutParams on the CTA, or it throws
        // ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemHolder.getView().getCtaView().getLayoutParams();
        // Only a LEFT thumbnail adds ALIGN_PARENT_RIGHT, moving the CTA to the right edge; for
        // other positions the params go back unchanged.
        if (itemParameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        itemHolder.getView().getCtaView().setLayoutParams(params);
        itemHolder.getView().getCtaView().setText(getObjectData().getCallToAction());
        itemHolder.getView().getCtaView().setTextColor(itemParameters.mTitleFont.getColor());
        ((GradientDrawable) itemHolder.getView().getCtaView().getBackground()).setStroke(2, itemParameters.mTitleFont.getColor());

        // Registers ad layout, CTA, icon and ad-choices view; here getAdChoicesView is used, where
        // the checkerboard cells pass an ad-choices layout.
        getObjectData().registerViewForClick(itemHolder.getView().getAdLayout(), itemHolder.getView().getCtaView(), itemHolder.getView().getIconView(), itemHolder.getView().getAdChoicesView());

        // First and last rows get the second and fourth flags; with 3 items, position 0 gets the
        // second, position 2 the fourth, position 1 neither.
        itemHolder.getView().showBorders(true, position == 0, true, position == baseAdapter.getGBItemsCount() - 1);
        // The last row has no divider; a single-item list shows none.
        itemHolder.getView().showDivider(position != baseAdapter.getGBItemsCount() - 1);
        itemHolder.getView().setOnClickListener(null);

    }

    @Override
    public ArticleListClassicAdCell.ArticleListClassicAdCellUIParams getUIParameters(String s) {
        ArticleListClassicAdCell.ArticleListClassicAdCellUIParams parameters = new ArticleListClassicAdCell.ArticleListClassicAdCellUIParams();
        return parameters.generateParameters(s);
    }

}
