/*
 * Picks the cell type of a list tab once, at construction. Every coupon later passed to
 * addListData is wrapped in that cell's indicator before the batch goes to the base adapter. The
 * layout is linear with one vertical column whatever the template.
 */
package com.obvizo.v2.core.couponing.list.adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.couponing.list.indicators.CouponingListClassicItemIndicator;
import com.obvizo.v2.core.couponing.list.indicators.CouponingListVisualItemIndicator;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * Coupons of a list tab, in one column, with the cell of the list's template (visual or classic).
 */
public class CouponingListCouponsRecyclerAdapter extends GBBaseRecyclerAdapter<GBCoupon> {

    public enum CouponingListType {
        TEMPLATE_VISUAL,
        TEMPLATE_CLASSIC,
        UNKNOWN
    }

    /**
     * Fixed for the adapter's life. Only TEMPLATE_VISUAL is tested, so TEMPLATE_CLASSIC, UNKNOWN
     * and even null all end up with the classic cell.
     */
    private final CouponingListType mListType;

    public CouponingListCouponsRecyclerAdapter(Context context, String sectionId, CouponingListType listType) {
        // vertical orientation
        super(context, new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(RecyclerView.VERTICAL).build(), sectionId);
        mListType = listType;
    }

    @Override
    public void addListData(List<GBCoupon> coupons, boolean clear) {
        List<GBRecyclerViewIndicator> list = new ArrayList<>();
        // The template is checked for each coupon, but it cannot change between coupons, so one
        // batch always holds a single cell type.
        for (GBCoupon coupon : coupons) {
            // An unknown template shows the classic cell.
            if (mListType == CouponingListType.TEMPLATE_VISUAL) {
                list.add(new CouponingListVisualItemIndicator(coupon));
            } else {
                list.add(new CouponingListClassicItemIndicator(coupon));
            }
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
