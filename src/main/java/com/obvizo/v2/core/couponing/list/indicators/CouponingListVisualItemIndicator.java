/*
 * Binds one GBCoupon to a visual (image-led) list row for the recycler adapter. getViewCell
 * creates the row, initCell styles it once from the section parameters, and refreshCell fills it
 * with the coupon's image, title, shop name, infos and distance. A row whose coupon is missing or
 * not correctly generated is hidden entirely.
 */
package com.obvizo.v2.core.couponing.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.couponing.list.views.CouponingListVisualItemView;
import com.obvizo.v2.core.couponing.list.views.CouponingListVisualItemView.CouponingListVisualItemUIParameters;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;

public class CouponingListVisualItemIndicator 
		extends GBRecyclerViewIndicator<CouponingListVisualItemView, GBCoupon, CouponingListVisualItemUIParameters> {

	public CouponingListVisualItemIndicator(GBCoupon objectData) {
		super(objectData);
	}

	@Override
	public CouponingListVisualItemView getViewCell(Context context, ViewGroup parent) {
		return new CouponingListVisualItemView(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<CouponingListVisualItemView> viewHolder, CouponingListVisualItemUIParameters uiParameters) {
		viewHolder.getView().initUI(uiParameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<CouponingListVisualItemView> viewHolder, GBBaseRecyclerAdapter adapter, CouponingListVisualItemUIParameters uiParameters, int position, int viewType) {
		// Rows with no data, or with data that reports it was not correctly generated, are
		// collapsed and nothing else is bound.
		if (getObjectData() == null || !getObjectData().isCorrectlyGenerated()) {
			viewHolder.getView().setVisibility(View.GONE);
			return;
		} else {
			// Visibility is set back to VISIBLE because a holder hidden for an earlier bad row can
			// be reused for a valid one.
			viewHolder.getView().setVisibility(View.VISIBLE);
		}

		// The default bitmap from the section settings is passed as the fallback for the coupon
		// image.
		DataManager.instance().loadItemImage(getObjectData().getThumbnail(), viewHolder.getView().getViewIVCouponImage(), uiParameters.mDefaultBitmap);
		viewHolder.getView().getViewTVCouponInfoTitle().setText(getObjectData().getTitle());
		
		// Each optional text sets its visibility in both branches, so a value hidden for one row
		// does not stay hidden or stale on a reused view.
		if (Utils.isStringNonNull(getObjectData().getShopName())) {
			viewHolder.getView().getViewTVCouponInfoSubtitle().setVisibility(View.VISIBLE);
			viewHolder.getView().getViewTVCouponInfoSubtitle().setText(getObjectData().getShopName());
		} else {
			viewHolder.getView().getViewTVCouponInfoSubtitle().setVisibility(View.GONE);
		}
		
		String infosText = getObjectData().getInfosText(uiParameters.mInfosContenttype, true);
		// Infos show only when the text is non-null and the section enables infos. An empty but
		// non-null string still shows an empty view here.
		if (infosText != null && uiParameters.mShowInfos) {
			viewHolder.getView().getViewTVCouponInfoInfosText().setVisibility(View.VISIBLE);
			viewHolder.getView().getViewTVCouponInfoInfosText().setText(infosText);
		} else {
			viewHolder.getView().getViewTVCouponInfoInfosText().setVisibility(View.GONE);
		}
		
		// A negative distance means no distance. With -1 the container is hidden, and with 250 the
		// label shows Utils.getDistanceString(250), as long as the section shows distances.
		if (getObjectData().getDistanceMeters() >= 0 && uiParameters.mShowDistance) {
			viewHolder.getView().getViewTVCouponDistanceLabel().setText(Utils.getDistanceString(getObjectData().getDistanceMeters()));
			viewHolder.getView().getViewDistanceContainer().setVisibility(View.VISIBLE);
		} else {
			viewHolder.getView().getViewDistanceContainer().setVisibility(View.GONE);
		}
	}
	
    @Override
    public CouponingListVisualItemView.CouponingListVisualItemUIParameters getUIParameters(String sectionId) {
        // A fresh parameter object is built for each section id and filled from that section's
        // settings.
        CouponingListVisualItemView.CouponingListVisualItemUIParameters uiParameters = new CouponingListVisualItemView.CouponingListVisualItemUIParameters();
        uiParameters = uiParameters.generateParameters(sectionId);
        return uiParameters;
    }

    
}
