/*
 * Binds a native ad into a classic row used as the second slideshow cell. getViewCell creates the
 * row and initCell applies UI params; refreshCell writes advertiser name, a fixed sponsored label
 * and the CTA, places the CTA by thumbnail position, forces the icon visible, registers clickable
 * views, then sets divider and borders from whether the row is last.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.indicators;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.ad.facebook.core.GBFacebookNativeAd;
import com.obvizo.v2.ad.facebook.core.articles.list.views.ArticleListClassicAdCell;
import com.obvizo.v2.data.SettingsConstants;

public class ArticleListSlideshowCell2AdsIndicator extends GBRecyclerViewIndicator<ArticleListClassicAdCell, GBFacebookNativeAd, ArticleListClassicAdCell.ArticleListClassicAdCellUIParams> {

    public ArticleListSlideshowCell2AdsIndicator(GBFacebookNativeAd data) {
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
        // Fixed text "Sponsored" rather than the ad's translation used by the classic indicators.
        itemHolder.getView().getSponsoredView().setText("Sponsored");

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemHolder.getView().getCtaView().getLayoutParams();
        // A LEFT thumbnail pins the CTA to the parent's right edge; other positions keep the
        // existing params, which must be RelativeLayout.LayoutParams for the cast above.
        if (itemParameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        itemHolder.getView().getCtaView().setLayoutParams(params);
        itemHolder.getView().getCtaView().setText(getObjectData().getCallToAction());
        itemHolder.getView().getCtaView().setTextColor(itemParameters.mTitleFont.getColor());
        ((GradientDrawable) itemHolder.getView().getCtaView().getBackground()).setStroke(2, itemParameters.mTitleFont.getColor());
        // The icon is made visible on each refresh, whatever state the view had before.
        itemHolder.getView().getIconView().setVisibility(View.VISIBLE);

        getObjectData().registerViewForClick(itemHolder.getView().getAdLayout(), itemHolder.getView().getCtaView(), itemHolder.getView().getIconView(), itemHolder.getView().getAdChoicesView());

        // Computed once and used for both calls below; with 4 items only position 3 is last.
        boolean lastItem = position == baseAdapter.getGBItemsCount() - 1;
        itemHolder.getView().showDivider(!lastItem);
        // The second flag stays false even at position 0, unlike the classic indicator; only the
        // last row sets the fourth.
        itemHolder.getView().showBorders(true, false, true, lastItem);
        itemHolder.getView().setOnClickListener(null);
    }

    @Override
    public ArticleListClassicAdCell.ArticleListClassicAdCellUIParams getUIParameters(String s) {
        ArticleListClassicAdCell.ArticleListClassicAdCellUIParams parameters = new ArticleListClassicAdCell.ArticleListClassicAdCellUIParams();
        return parameters.generateParameters(s);
    }

}
