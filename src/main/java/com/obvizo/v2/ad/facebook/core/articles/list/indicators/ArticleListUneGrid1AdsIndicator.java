/*
 * Binds one native ad object to an ArticleListGridUneAdCell inside a recycler list built on
 * GBRecyclerViewIndicator. getViewCell creates the bare cell, and getUIParameters builds the style
 * data for a section. initCell hands that style to the cell's initUI. refreshCell then writes the
 * advertiser name, sponsored label and call-to-action text, and registers the cell's ad views for
 * click handling.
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
import com.obvizo.v2.ad.facebook.core.articles.list.views.ArticleListGridUneAdCell;
import com.obvizo.v2.ad.facebook.core.articles.list.views.ArticleListGridUneAdCell.ArticleListGridUneAdCell1UIParams;

public class ArticleListUneGrid1AdsIndicator extends GBRecyclerViewIndicator<ArticleListGridUneAdCell, GBFacebookNativeAd, ArticleListGridUneAdCell1UIParams> {

	public ArticleListUneGrid1AdsIndicator(GBFacebookNativeAd objectData) {
		super(objectData);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ArticleListGridUneAdCell> holder, ArticleListGridUneAdCell1UIParams widgetStyleData) {
		holder.getView().initUI(widgetStyleData);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<ArticleListGridUneAdCell> holder, GBBaseRecyclerAdapter adapter, ArticleListGridUneAdCell1UIParams widgetStyleData, int position, int pageId) {
		// Unlike the half-width grid indicator, this method has no null branch: it reads the ad
		// object directly on every refresh.
		holder.getView().getAdvertiserNameView().setText(getObjectData().getAdvertiserName());
		// The sponsored label here is a fixed English string rather than the ad's own sponsored
		// translation.
		holder.getView().getSponsoredView().setText("Sponsored");
		holder.getView().getSponsoredView().setVisibility(View.VISIBLE);
		holder.getView().getCtaView().setText(getObjectData().getCallToAction());
		holder.getView().getCtaView().setTextColor(widgetStyleData.mTitleFont.getColor());
		((GradientDrawable) holder.getView().getCtaView().getBackground()).setStroke(2, widgetStyleData.mTitleFont.getColor());
		// The ad layout, CTA, icon and AdChoices container are all passed to the ad object, which
		// attaches its click handling to them.
		getObjectData().registerViewForClick(holder.getView().getAdLayout(), holder.getView().getCtaView(), holder.getView().getIconView(), holder.getView().getAdChoicesLayout());
		holder.getView().setPadding();
		// Clears any listener the recycled cell carried, leaving clicks to the views registered
		// above.
		holder.getView().setOnClickListener(null);
	}

	@Override
	public ArticleListGridUneAdCell getViewCell(Context context, ViewGroup parent) {
		return new ArticleListGridUneAdCell(context);
	}

	@Override
	public ArticleListGridUneAdCell1UIParams getUIParameters(String sectionId) {
		// A new parameter object is built from the section's settings on each call.
		return new ArticleListGridUneAdCell1UIParams().generateParameters(sectionId);
	}
}
