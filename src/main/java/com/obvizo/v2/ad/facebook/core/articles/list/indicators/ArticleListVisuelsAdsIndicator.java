/*
 * Binds a native ad into an ArticleListVisuelsAdCell. The section's mShowInfos flag picks one of
 * two layouts. With info shown, the sponsored label goes at the top and the CTA is moved to the
 * parent's start edge. Otherwise the bottom label is used and the CTA rules are left as they are.
 * After the text and click registration, the cell gets a top margin unless it is the first item,
 * and borders on all four sides.
 */
package com.obvizo.v2.ad.facebook.core.articles.list.indicators;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.ad.facebook.core.GBFacebookNativeAd;
import com.obvizo.v2.ad.facebook.core.articles.list.views.ArticleListVisuelsAdCell;
import com.obvizo.v2.ad.facebook.core.articles.list.views.ArticleListVisuelsAdCell.ArticleListVisuelsAdCellUIParams;
import com.obvizo.v2.data.Settings;

public class ArticleListVisuelsAdsIndicator extends GBRecyclerViewIndicator<ArticleListVisuelsAdCell, GBFacebookNativeAd, ArticleListVisuelsAdCellUIParams> {

	public ArticleListVisuelsAdsIndicator(GBFacebookNativeAd objectData) {
		super(objectData);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ArticleListVisuelsAdCell> holder, ArticleListVisuelsAdCellUIParams widgetStyleData) {
		holder.getView().initUI(widgetStyleData);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<ArticleListVisuelsAdCell> holder, GBBaseRecyclerAdapter adapter, ArticleListVisuelsAdCellUIParams widgetStyleData, int position, int pageId) {
		ArticleListVisuelsAdCell cell = holder.getView();
		cell.getAdvertiserNameView().setText(getObjectData().getAdvertiserName());
		TextView sponsored;
		// The style flag decides which of the cell's two sponsored TextViews is filled and shown.
		if (widgetStyleData.mShowInfos) {
			sponsored = cell.getSponsoredTopView();
			// The CTA's RelativeLayout params are edited in place and then set back on the view,
			// so the new alignment takes effect.
			android.widget.RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cell.getCtaView().getLayoutParams();
			// The end alignment is removed before start is added, so the CTA is not pinned to both
			// edges at once.
			params.removeRule(RelativeLayout.ALIGN_PARENT_END);
			params.addRule(RelativeLayout.ALIGN_PARENT_START);
			cell.getCtaView().setLayoutParams(params);
		} else {
			// In this branch the CTA's alignment rules are not touched.
			sponsored = cell.getSponsoredBottomView();
		}
		// Only the chosen label is made visible here; the other keeps whatever state the cell
		// already has.
		sponsored.setVisibility(View.VISIBLE);
		sponsored.setText(getObjectData().getSponsoredTranslation());
		cell.getCtaView().setText(getObjectData().getCallToAction());
		cell.getCtaView().setTextColor(widgetStyleData.mTitleFont.getColor());
		((GradientDrawable) cell.getCtaView().getBackground()).setStroke(2, widgetStyleData.mTitleFont.getColor());
		getObjectData().registerViewForClick(holder.getView().getAdLayout(), holder.getView().getCtaView(), holder.getView().getIconView(), holder.getView().getAdChoicesLayout());
		// Only items after the first get a top gap. Position 0 gets 0 top padding, and position 3
		// gets the section's configured top margin. Left, right and bottom padding are always 0.
		holder.getView().setPadding(0, position > 0 ? Settings.getGbsettingsSectionsMarginTop(widgetStyleData.mSectionId, true) : 0, 0, 0);
		holder.getView().showBorders(true, true, true, true);
		// Removes any click listener left on the recycled cell; ad clicks go through the views
		// registered above.
		cell.setOnClickListener(null);
	}

	@Override
	public ArticleListVisuelsAdCell getViewCell(Context context, ViewGroup parent) {
		return new ArticleListVisuelsAdCell(context);
	}

	@Override
	public ArticleListVisuelsAdCellUIParams getUIParameters(String sectionId) {
		return new ArticleListVisuelsAdCellUIParams().generateParameters(sectionId);
	}

}
