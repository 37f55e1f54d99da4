/*
 * Binds a native ad into a classic list row. getViewCell and initCell create the row and apply its
 * UI params; refreshCell fills the texts from getObjectData(), places the call-to-action button
 * according to the thumbnail position, styles it with the title colour, registers the clickable
 * views and then sets borders and divider from the row's position in the adapter. getUIParameters
 * derives those params from a settings string.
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

public class ArticleListClassicAdsIndicator extends GBRecyclerViewIndicator<ArticleListClassicAdCell, GBFacebookNativeAd, ArticleListClassicAdCell.ArticleListClassicAdCellUIParams> {

    public ArticleListClassicAdsIndicator(GBFacebookNativeAd data) {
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

        // The CTA's layout params must be RelativeLayout.LayoutParams or this cast throws
        // ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) itemHolder.getView().getCtaView().getLayoutParams();
        // With a LEFT thumbnail the CTA is pinned to the parent's right edge; any other position
        // leaves the params unchanged.
        if (itemParameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        itemHolder.getView().getCtaView().setLayoutParams(params);
        itemHolder.getView().getCtaView().setText(getObjectData().getCallToAction());
        itemHolder.getView().getCtaView().setTextColor(itemParameters.mTitleFont.getColor());
        ((GradientDrawable) itemHolder.getView().getCtaView().getBackground()).setStroke(2, itemParameters.mTitleFont.getColor());

        getObjectData().registerViewForClick(itemHolder.getView().getAdLayout(), itemHolder.getView().getCtaView(), itemHolder.getView().getIconView(), itemHolder.getView().getAdChoicesView());

        // The second and fourth flags are true only at the first and last positions: with 5 items,
        // position 0 sets the second, position 4 the fourth, and a single item sets both.
        itemHolder.getView().showBorders(true, position == 0, true, position == baseAdapter.getGBItemsCount() - 1);
        // Every row but the last shows a divider; with 5 items rows 0 to 3 get one.
        itemHolder.getView().showDivider(position != baseAdapter.getGBItemsCount() - 1);
        itemHolder.getView().setOnClickListener(null);
    }

    @Override
    public ArticleListClassicAdCell.ArticleListClassicAdCellUIParams getUIParameters(String s) {
        ArticleListClassicAdCell.ArticleListClassicAdCellUIParams parameters = new ArticleListClassicAdCell.ArticleListClassicAdCellUIParams();
        return parameters.generateParameters(s);
    }
}
