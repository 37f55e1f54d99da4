/*
 * Shows the member's club card for a section, or a "come back later" placeholder. The section id
 * arrives through the fragment arguments set by newInstance and drives every settings lookup.
 * onCreateView styles the views, draws the card already cached in LoyaltyManager at once, and then
 * asks the manager for fresh card details with this fragment as the listener. Both the success
 * callback and the failure callback redraw through refreshCard, which needs the card model and the
 * card's cached JSON together.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBUserClubCard;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.data.Settings;

import java.util.List;

import org.json.JSONObject;

/**
 * The club card tab of the loyalty section: the member's card (club name, member name and card
 * number) in the card's colours, or a placeholder while the user has none.
 */
public class LoyaltyClubCardFragment extends Fragment implements LoyaltyManager.GBLoyaltyApiListener {

    /**
     * Read from the "sectionId" argument in onCreate and used as the key for every Settings
     * lookup.
     */
    private String mSectionId;

    private View mCard;
    private View mNoCard;
    private GBTextView mCardTitle;
    private GBTextView mMemberName;
    private GBTextView mCardNumber;

    /**
     * The id is passed through the arguments Bundle so it is restored when the system recreates
     * the fragment.
     */
    public static LoyaltyClubCardFragment newInstance(String sectionId) {
        LoyaltyClubCardFragment fragment = new LoyaltyClubCardFragment();
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is not checked for null here, so the fragment has to be created through
        // newInstance.
        mSectionId = getArguments().getString("sectionId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loyalty_club_card_fragment, container, false);
        mCard = view.findViewById(R.id.layoutLoyaltyClubCard);
        mNoCard = view.findViewById(R.id.layoutLoyaltyNoClubCard);
        mCardTitle = view.findViewById(R.id.tvLoyaltyClubCardTitle);
        mMemberName = view.findViewById(R.id.tvLoyaltyClubCardMemberName);
        mCardNumber = view.findViewById(R.id.tvLoyaltyClubCardNumber);

        mCardTitle.setGBSettingsFont(Settings.getGbsettingsSectionsClubCardTitlefont(mSectionId));
        mMemberName.setGBSettingsFont(Settings.getGbsettingsSectionsClubCardInfosfont(mSectionId));
        mCardNumber.setGBSettingsFont(Settings.getGbsettingsSectionsClubCardSubtitlefont(mSectionId));

        ((ImageView) view.findViewById(R.id.ivLoyaltyNoClubCardIcon)).setColorFilter(Settings.getGbsettingsSectionsClubCardNoCardIconColor(mSectionId), PorterDuff.Mode.MULTIPLY);
        GBTextView noCardText = view.findViewById(R.id.tvLoyaltyNoClubCardText);
        noCardText.setTextColor(Settings.getGbsettingsSectionsClubCardNoCardTextColor(mSectionId));
        noCardText.setText(Languages.getComeBackLater());

        // Drawing from the cache first keeps the screen from being empty while the request is
        // running. The request's answer then redraws the card through the listener callbacks.
        refreshCard(LoyaltyManager.instance().getUserClubCardDetailsCache());
        LoyaltyManager.instance().getUserClubCardDetails(getActivity(), this, false);
        return view;
    }

    /**
     * The card is shown only when the model, its club card and the JSON cache are all present. For
     * example, a loaded model with no cached JSON still shows the placeholder. The two layouts are
     * toggled so exactly one of them is visible.
     */
    private void refreshCard(GBUserClubCard userClubCard) {
        JSONObject cardJson = LoyaltyManager.instance().getUserClubCardJsonCache();
        boolean hasCard = userClubCard != null && userClubCard.getClubCard() != null && cardJson != null;
        mCard.setVisibility(hasCard ? View.VISIBLE : View.GONE);
        mNoCard.setVisibility(hasCard ? View.GONE : View.VISIBLE);
        if (!hasCard) {
            return;
        }
        // A radius of zero gives square corners when the section's rounded setting is off.
        int radius = Settings.getGbsettingsSectionsClubCardIsRounded(mSectionId) ? getResources().getDimensionPixelSize(R.dimen.loyalty_club_card_radius) : 0;
        mCard.setBackground(UiUtils.createRectangleBackground(userClubCard.getClubCard().getBgColor(), radius));
        int fontColor = userClubCard.getClubCard().getFontColor();
        // The optString fallbacks apply when a key is missing: the title falls back to the
        // localized club card label, and the number falls back to an empty string.
        mCardTitle.setText(cardJson.optString("title", Languages.getClubCard()));
        mCardTitle.setTextColor(fontColor);
        // The member name comes from the manager's cache, not from the model passed in.
        mMemberName.setText(LoyaltyManager.instance().getUserCurrentClubCardMemberNameCache());
        mMemberName.setTextColor(fontColor);
        mCardNumber.setText(cardJson.optString("number", ""));
        mCardNumber.setTextColor(fontColor);
    }

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel model, boolean isFromCache) {
        // The answer can arrive after the fragment has left its activity, and the null check skips
        // the redraw then. Only a GBUserClubCard model redraws the card.
        if (getActivity() != null && model instanceof GBUserClubCard) {
            refreshCard((GBUserClubCard) model);
        }
    }

    /**
     * List answers carry nothing this tab shows.
     */
    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> list, boolean isFromCache) {
    }

    /**
     * On failure the tab redraws from whatever the cache holds, so it shows a previously cached
     * card or the placeholder. The error message is not shown.
     */
    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String message) {
        if (getActivity() != null) {
            refreshCard(LoyaltyManager.instance().getUserClubCardDetailsCache());
        }
    }
}
