/*
 * Turns each redeemed coupon into a history-cell indicator and hands the batch, with its clear
 * flag, to the base adapter. The cells are laid out linearly in one vertical column, and the class
 * declares no fields.
 */
package com.obvizo.v2.core.couponing.historical.adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.couponing.historical.indicators.CouponingHistoricalItemIndicator;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupons the user redeemed, in one column of history cells.
 */
public class CouponingListHistoricalRecyclerAdapter extends GBBaseRecyclerAdapter<GBCoupon> {

    public CouponingListHistoricalRecyclerAdapter(Context context, String sectionId) {
        // vertical orientation
        super(context, new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(RecyclerView.VERTICAL).build(), sectionId);
    }

    @Override
    public void addListData(List<GBCoupon> coupons, boolean clear) {
        // The coupons keep their order. The list must not be null, because the for-each loop
        // dereferences it. An empty list still goes to addGBListIndicators.
        List<GBRecyclerViewIndicator> list = new ArrayList<>();
        for (GBCoupon coupon : coupons) {
            list.add(new CouponingHistoricalItemIndicator(coupon));
        }
        addGBListIndicators(list, clear);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }
}
