/*
 * Binds a native ad into a grid cell that takes half the row width, as getViewWidth returns 0.5.
 * refreshCell handles a missing ad by hiding the cell. In both cases it still applies padding, all
 * four borders and the listener reset, so every slot keeps the same frame. The cell type, style
 * parameters and initCell step follow the same pattern as the other ad indicators.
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
import com.obvizo.v2.ad.facebook.core.articles.list.views.ArticleListGridAdCell;
import com.obvizo.v2.ad.facebook.core.articles.list.views.ArticleListGridAdCell.ArticleListGridAdCellUIParams;

public class ArticleListUneGrid2AdsIndicator extends GBRecyclerViewIndicator<ArticleListGridAdCell, GBFacebookNativeAd, ArticleListGridAdCellUIParams> {

	public ArticleListUneGrid2AdsIndicator(GBFacebookNativeAd objectData) {
		super(objectData);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ArticleListGridAdCell> holder, ArticleListGridAdCellUIParams widgetStyleData) {
		holder.getView().initUI(widgetStyleData);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<ArticleListGridAdCell> holder, GBBaseRecyclerAdapter adapter, ArticleListGridAdCellUIParams widgetStyleData, int position, int pageId) {
		// INVISIBLE, not GONE, keeps the cell's space in the layout, so an empty ad slot still
		// fills its half of the row.
		if (getObjectData() == null)
			holder.getView().setVisibility(View.INVISIBLE);
		else {
			// Visibility is restored on every refresh because a recycled holder may have been
			// hidden by an earlier binding with no ad.
			holder.getView().setVisibility(View.VISIBLE);
			holder.getView().getAdvertiserNameView().setText(getObjectData().getAdvertiserName());
			// Uses the ad's own sponsored translation instead of a fixed label.
			holder.getView().getSponsoredView().setText(getObjectData().getSponsoredTranslation());
			holder.getView().getCtaView().setVisibility(View.VISIBLE);
			holder.getView().getCtaView().setText(getObjectData().getCallToAction());
			holder.getView().getCtaView().setTextColor(widgetStyleData.mTitleFont.getColor());
			((GradientDrawable) holder.getView().getCtaView().getBackground()).setStroke(2, widgetStyleData.mTitleFont.getColor());
			getObjectData().registerViewForClick(holder.getView().getAdLayout(), holder.getView().getCtaView(), holder.getView().getIconView(), holder.getView().getAdChoicesLayout());
		}
		// Padding depends on the item's position, the page id and the adapter's total item count.
		// It runs outside the null branch, so hidden cells get the same spacing.
		holder.getView().setPaddingByPosition(position, pageId, adapter.getGBItemsCount());
		holder.getView().showBorders(true, true, true, true);
		holder.getView().setOnClickListener(null);
	}

	@Override
	public ArticleListGridAdCell getViewCell(Context context, ViewGroup parent) {
		return new ArticleListGridAdCell(context);
	}

	@Override
	public ArticleListGridAdCellUIParams getUIParameters(String sectionId) {
		return new ArticleListGridAdCellUIParams().generateParameters(sectionId);
	}

	@Override
	public float getViewWidth() {
		// Fraction of the available width taken by this cell; 0.5 places two such cells side by
		// side.
		return 0.5f;
	}

}
