/*
 * Binds one GBCoupon to a classic list row for the recycler adapter. getViewCell creates the row,
 * and initCell applies the section's styling through initUI. refreshCell then fills in this
 * coupon's title, shop, infos, distance and thumbnail, and shapes the row by its position.
 * getUIParameters builds the styling parameters from the section's settings.
 */
package com.obvizo.v2.core.couponing.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.couponing.list.views.CouponingListClassicItemView;
import com.obvizo.v2.core.couponing.list.views.CouponingListClassicItemView.CouponingListClassicItemUIParameters;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;

public class CouponingListClassicItemIndicator
        extends GBRecyclerViewIndicator<CouponingListClassicItemView, GBCoupon, CouponingListClassicItemUIParameters> {
	
	public CouponingListClassicItemIndicator(GBCoupon objectData) {
		super(objectData);
	}

	@Override
	public CouponingListClassicItemView getViewCell(Context context, ViewGroup parent) {
		return new CouponingListClassicItemView(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<CouponingListClassicItemView> viewHolder, CouponingListClassicItemUIParameters uiParameters) {
		viewHolder.getView().initUI(uiParameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<CouponingListClassicItemView> viewHolder, GBBaseRecyclerAdapter adapter, CouponingListClassicItemUIParameters uiParameters, int position, int viewType) {
		// This call has to come first: it chooses the left or right container and binds the
		// thumbnail and distance views that the calls below write to.
		viewHolder.getView().setupThumbFormat(uiParameters.mShowThumb, uiParameters.mThumbPosition, uiParameters.mThumbFormat);
		viewHolder.getView().setTitleText(getObjectData().getTitle());
		viewHolder.getView().setSubtitleText(getObjectData().getShopName());
		viewHolder.getView().setInfosText(getObjectData().getInfosText(uiParameters.mInfosContenttype, true), uiParameters.mShowInfos);
		viewHolder.getView().setDistanceText(getObjectData().getDistanceMeters());
		
		// The thumbnail is hidden only when the coupon has no thumbnail and the section has no
		// default bitmap. Otherwise it is loaded, with the default bitmap as the fallback image.
		if (uiParameters.mShowThumb == true) {
			if (!Utils.isStringNonNull(getObjectData().getThumbnail()) && uiParameters.mDefaultBitmap == null) {
				viewHolder.getView().getViewIvThumbnail().setVisibility(View.GONE);
				viewHolder.getView().getViewIvThumbnail().setVisibility(View.GONE);
			} else {
				DataManager.instance().loadItemImage(getObjectData().getThumbnail(), viewHolder.getView().getViewIvThumbnail(), uiParameters.mDefaultBitmap);
			}
		} else {
			viewHolder.getView().getViewIvThumbnail().setVisibility(View.GONE);
		}
		
		// The first and last flags come from the adapter count. With 3 items, position 0 is the
		// top edge and position 2 is the bottom edge.
		viewHolder.getView().manageCorners(uiParameters.mBackgroundShape, position == 0, position == adapter.getGBItemsCount() - 1);
		
		// On the last row the bottom separator is hidden unless the shape is SHARP, so a rounded
		// bottom edge carries no divider line.
		if (position == adapter.getGBItemsCount() - 1 && uiParameters.mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP ) {
			viewHolder.getView().getViewIVBottomSeparator().setVisibility(View.GONE);
		}
	}
	
	@Override
	public CouponingListClassicItemUIParameters getUIParameters(String sectionId) {
		// generateParameters fills the object from the section settings and returns it, and the
		// returned object is what the adapter gets.
		CouponingListClassicItemUIParameters uiParameters = new CouponingListClassicItemUIParameters();
		uiParameters = uiParameters.generateParameters(sectionId);
		return uiParameters;
	}

}
