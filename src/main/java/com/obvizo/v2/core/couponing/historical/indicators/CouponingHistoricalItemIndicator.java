/*
 * Reuses the classic coupon list item for history rows. It creates a CouponingHistoricalItemView
 * for each cell and lets the parent indicator fill it. It then replaces the infos text with the
 * redeemed-on text and hides the distance label. Cell parameters come from the historical item
 * parameters generated for the section.
 */
package com.obvizo.v2.core.couponing.historical.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.couponing.historical.views.CouponingHistoricalItemView;
import com.obvizo.v2.core.couponing.list.indicators.CouponingListClassicItemIndicator;
import com.obvizo.v2.core.couponing.list.views.CouponingListClassicItemView;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;

public class CouponingHistoricalItemIndicator extends CouponingListClassicItemIndicator {

    public CouponingHistoricalItemIndicator(GBCoupon coupon) {
        super(coupon);
    }

    @Override
    public CouponingHistoricalItemView getViewCell(Context context, ViewGroup parent) {
        return new CouponingHistoricalItemView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<CouponingListClassicItemView> holder, CouponingListClassicItemView.CouponingListClassicItemUIParameters parameters) {
        // Hands the parameters straight to the view without calling the parent's initCell.
        holder.getView().initUI(parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<CouponingListClassicItemView> holder, GBBaseRecyclerAdapter adapter, CouponingListClassicItemView.CouponingListClassicItemUIParameters parameters, int globalAdapterPosition, int localAdapterPosition) {
        // The parent refresh runs first so the two lines below override whatever it set for the
        // infos text and the distance label.
        super.refreshCell(holder, adapter, parameters, globalAdapterPosition, localAdapterPosition);
        holder.getView().setInfosText(getObjectData().getInfosRedeemedOnText(), parameters.mShowInfos);
        holder.getView().getViewTVDistanceLabel().setVisibility(View.GONE);
    }

    @Override
    public CouponingHistoricalItemView.CouponingHistoricalItemUIParams getUIParameters(String sectionId) {
        // A new parameter object is generated from the section's settings on each call.
        return new CouponingHistoricalItemView.CouponingHistoricalItemUIParams().generateParameters(sectionId);
    }

}
