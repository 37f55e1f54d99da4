/*
 * Shows redeemed gifts as a single vertical column, in the order the list gives them. Each gift is
 * wrapped in a LoyaltyGiftListIndicator with history on, so rows use the history UI parameters and
 * take no taps.
 */
package com.obvizo.v2.core.loyalty.gifts.adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.gifts.indicators.LoyaltyGiftListIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts the user redeemed, newest redeem first as the list gives them.
 */
public class LoyaltyHistoricalGiftsRecyclerAdapter extends GBBaseRecyclerAdapter<GBGiftDetail> {

    public LoyaltyHistoricalGiftsRecyclerAdapter(Context context, String sectionId) {
        // vertical orientation
        super(context, new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(RecyclerView.VERTICAL).build(), sectionId);
    }

    @Override
    public void addListData(List<GBGiftDetail> gifts, boolean clear) {
        // With clear true the new rows replace the old ones, and with false they are appended;
        // gifts must not be null.
        List<GBRecyclerViewIndicator> list = new ArrayList<>();
        for (GBGiftDetail gift : gifts) {
            list.add(new LoyaltyGiftListIndicator(gift, mSectionId, true));
        }
        addGBListIndicators(list, clear);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        // One column, which matches the linear layout chosen above.
        return 1;
    }
}
