/*
 * Base of the punch card tabs, where subclasses supply refreshPunches and a factory that uses
 * createArguments. onCreateView styles the title, subtitle and check-in button from the section's
 * settings. It also wires the button to LoyaltyManager.doPunch and observes user events so the
 * card is fetched again after each login. The manager answers through the listener callbacks. A
 * card answer redraws the texts and punches, and a punch answer also re-enables the button and
 * announces any gift. A failure re-enables the button and shows the message in a toast.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.data.models.loyalty.GBReward;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.views.LoyaltyResponseOverlayDialog;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

import java.util.List;

/**
 * The punch card tab of the loyalty section: the card's reward, its punches and the check-in
 * button that punches it. When a punch fills the card, the gift it gives is announced. The
 * subclasses draw the punches.
 */
public abstract class LoyaltyListPunchBaseFragment extends Fragment implements LoyaltyManager.GBLoyaltyApiListener {

    /**
     * Tag for logging a failure to style the check-in button.
     */
    private static final String TAG = LoyaltyListPunchBaseFragment.class.getSimpleName();

    /**
     * Protected so subclasses can read the section's settings and draw their punches inside
     * mPunchesContainer.
     */
    protected String mSectionId;
    protected ViewGroup mPunchesContainer;

    private GBTextView mTitle;
    private GBTextView mSubtitle;
    private GBButton mCheckInButton;

    /**
     * Subclasses' newInstance methods use this helper so that onCreate finds the "sectionId" key.
     */
    protected static Bundle createArguments(String sectionId) {
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is used without a null check, so subclasses must set the arguments built by
        // createArguments.
        mSectionId = getArguments().getString("sectionId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loyalty_list_punch_fragment, container, false);
        mTitle = view.findViewById(R.id.tvLoyaltyPunchTitle);
        mSubtitle = view.findViewById(R.id.tvLoyaltyPunchSubtitle);
        mPunchesContainer = view.findViewById(R.id.layoutLoyaltyPunchesContainer);
        mCheckInButton = view.findViewById(R.id.btnLoyaltyPunchCheckIn);

        mTitle.setGBSettingsFont(Settings.getGbsettingsSectionsRewardsTitlefont(mSectionId));
        mSubtitle.setGBSettingsFont(Settings.getGbsettingsSectionsRewardsSubtitlefont(mSectionId));
        mCheckInButton.setText(Languages.getLanguageByKey("CheckIn", "Check in"));
        // A styling failure is logged and skipped, so the view is still built and the button keeps
        // its default look.
        try {
            GBButtonGlobalStyleHelper.startHelperButton(mCheckInButton).styleButtonWithLevel(1, Settings.getGbsettingsSectionsValidationbuttonSettingsButton(mSectionId));
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage());
        }
        mCheckInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button stops a second punch from being sent while one is pending.
                // It is enabled again in onRequestSuccess for a DO_PUNCH answer and in
                // onRequestFailed.
                mCheckInButton.setEnabled(false);
                LoyaltyManager.instance().doPunch(getActivity(), LoyaltyListPunchBaseFragment.this);
            }
        });

        // A user without a card gets an empty one; the card is asked for once a user is logged in
        // (also after a login through the section's wall).
        GBApiUserManager.instance().getUserEventLiveData().observe(getViewLifecycleOwner(), new Observer<GBApiUserHelper.UserEventType>() {
            @Override
            public void onChanged(GBApiUserHelper.UserEventType userEventType) {
                // Only the LOGGEDIN event triggers a fetch. The observer is tied to the view's
                // lifecycle, so it stops once the view is destroyed.
                if (userEventType == GBApiUserHelper.UserEventType.LOGGEDIN) {
                    LoyaltyManager.instance().getPunchCardDetails(getActivity(), LoyaltyListPunchBaseFragment.this, true);
                }
            }
        });
        return view;
    }

    /**
     * Draws the punches of the card in mPunchesContainer.
     */
    protected abstract void refreshPunches(int punches, int requiredPunches);

    /**
     * A null reward gives empty texts and zero required punches, and a negative required count is
     * clamped to zero, so -2 becomes 0. The punch count is taken from the manager's cache, not
     * from the model.
     */
    private void refreshCard(GBPunchCard punchCard) {
        GBReward reward = punchCard.getGBReward();
        mTitle.setText(reward != null ? reward.getTitle() : "");
        mSubtitle.setText(reward != null ? reward.getSubTitle() : "");
        int required = reward != null ? reward.getRequiredPunches() : 0;
        refreshPunches(LoyaltyManager.instance().getPunchesCache(), Math.max(required, 0));
    }

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel model, boolean isFromCache) {
        // Skips answers that arrive after the fragment has left its activity, and any model that
        // is not a punch card.
        if (getActivity() == null || !(model instanceof GBPunchCard)) {
            return;
        }
        refreshCard((GBPunchCard) model);
        // A plain card fetch only redraws. A punch answer also re-enables the button and looks for
        // a gift.
        if (requestType == LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCH) {
            mCheckInButton.setEnabled(true);
            // The overlay shows only when the manager holds a last punch gift that has a reward.
            // The reward title is used as the overlay's text.
            GBGiftDetail gift = LoyaltyManager.instance().getLastPunchGift();
            if (gift != null && gift.getReward() != null) {
                LoyaltyResponseOverlayDialog.showDialog(getActivity(), gift.getReward().getTitle(), mSectionId, null);
                // The gifts count of the section follows.
                LoyaltyManager.instance().getUserRewardList(getActivity(), null, false, true);
            }
        }
    }

    /**
     * List answers are not used by this tab.
     */
    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List<GBBaseModel> list, boolean isFromCache) {
    }

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String message) {
        // Any failed request, not only a punch, re-enables the button and shows the manager's
        // message in a short toast.
        if (getActivity() == null) {
            return;
        }
        mCheckInButton.setEnabled(true);
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
