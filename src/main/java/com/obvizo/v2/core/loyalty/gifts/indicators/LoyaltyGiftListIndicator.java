/*
 * Binds one gift to a LoyaltyGiftListCell for the GB recycler adapter. The adapter asks for a new
 * cell, initialises it with UI parameters chosen by the history flag, then refreshes it with the
 * gift and an info line. The info line prefers the redeem date and falls back to the reward's
 * expiry date. In history mode a row takes no tap; otherwise a tap opens LoyaltyGiftDetailActivity
 * for the gift's id.
 */
package com.obvizo.v2.core.loyalty.gifts.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.core.loyalty.gifts.views.LoyaltyGiftListCell;

import java.util.Date;

/**
 * A gift of the user: its row shows the redeem date once redeemed, else its expiry date. A gift
 * still to redeem opens its detail, where it is redeemed.
 */
public class LoyaltyGiftListIndicator extends GBRecyclerViewIndicator<LoyaltyGiftListCell, GBGiftDetail, LoyaltyGiftListCell.LoyaltyGiftListCellUIParameters> {

    private final String mSectionId;
    /**
     * Picks both the UI parameter set and whether rows respond to taps.
     */
    private final boolean mIsHistory;

    public LoyaltyGiftListIndicator(GBGiftDetail gift, String sectionId, boolean isHistory) {
        super(gift);
        mSectionId = sectionId;
        mIsHistory = isHistory;
    }

    @Override
    public LoyaltyGiftListCell getViewCell(Context context, ViewGroup parent) {
        return new LoyaltyGiftListCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<LoyaltyGiftListCell> holder, LoyaltyGiftListCell.LoyaltyGiftListCellUIParameters uiParams) {
        holder.getView().initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<LoyaltyGiftListCell> holder, GBBaseRecyclerAdapter adapter, LoyaltyGiftListCell.LoyaltyGiftListCellUIParameters uiParams, int position, int column) {
        final GBGiftDetail gift = getObjectData();
        holder.getView().refreshUI(gift, getInfosText(gift));
        if (mIsHistory) {
            // The listener is cleared, so a reused cell keeps no click from an earlier binding.
            holder.getView().setOnClickListener(null);
        } else {
            holder.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoyaltyGiftDetailActivity.startActivity(v.getContext(), mSectionId, String.valueOf(gift.getId()), false);
                }
            });
        }
    }

    /**
     * When redeemedOn is set but cannot be parsed, this returns null without falling back to the
     * expiry date. A parsed date replaces "[DATE]" in the localized text, formatted with the
     * shared date formatter.
     */
    private String getInfosText(GBGiftDetail gift) {
        if (Utils.isStringValid(gift.getRedeemedOn())) {
            Date redeemDate = Utils.parseDate(gift.getRedeemedOn(), CommonConstants.FORMATERS);
            return redeemDate != null ? Languages.getRedeemedOnDate().replace("[DATE]", CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat().format(redeemDate)) : null;
        }
        // Reached only for gifts not redeemed; it follows the same rule, with null when the expiry
        // date cannot be parsed.
        if (gift.getReward() != null && Utils.isStringValid(gift.getReward().getWillExpireAt())) {
            Date expireDate = Utils.parseDate(gift.getReward().getWillExpireAt(), CommonConstants.FORMATERS);
            return expireDate != null ? Languages.getExpiresOnDate().replace("[DATE]", CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat().format(expireDate)) : null;
        }
        // Neither date is known, so the cell gets no info text.
        return null;
    }

    @Override
    public LoyaltyGiftListCell.LoyaltyGiftListCellUIParameters getUIParameters(String sectionId) {
        LoyaltyGiftListCell.LoyaltyGiftListCellUIParameters params = new LoyaltyGiftListCell.LoyaltyGiftListCellUIParameters();
        // History rows and active rows use different generated parameter sets for the same
        // section.
        return mIsHistory ? params.generateHistoryParameters(sectionId) : params.generateParameters(sectionId);
    }

    @Override
    public String getUIParamsId() {
        // The two modes use different UI parameters, so they answer different ids.
        return mIsHistory ? "LoyaltyGiftHistory" : "LoyaltyGift";
    }
}
