/*
 * Shows a yes or no question inside the loyalty overlay dialog and passes the choice to an
 * OnGiftRedeemClick listener. initUI must be called before show, because onCreate reads the
 * section id it stores for the font and the button style. onCreate inflates the layout into the
 * overlay's centre and routes both buttons to this dialog's onClick. That method first lets the
 * base class handle the click, then calls the listener method that matches the button id.
 */
package com.obvizo.v2.core.loyalty.gifts.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.data.Settings;

/**
 * Asks the user to confirm redeeming a gift: redeeming can be done only once, in front of the
 * merchant.
 */
public class GiftRedeemConfirmationDialog extends BaseLoyaltyOverlayDialog {

    private static final String TAG = GiftRedeemConfirmationDialog.class.getSimpleName();

    public interface OnGiftRedeemClick {
        void onPositiveClick();

        void onNegativeClick();
    }

    private OnGiftRedeemClick mListener;
    private String mSectionId;

    public GiftRedeemConfirmationDialog(Context context) {
        super(context);
    }

    /**
     * Must run before show(): onCreate reads what it sets.
     */
    public GiftRedeemConfirmationDialog initUI(Activity activity, String sectionId, OnGiftRedeemClick listener) {
        // The overlay background takes the section's result-screen background colour; the last
        // argument is passed as null.
        initUI(activity, sectionId, Settings.getGbsettingsSectionsActionscreensResultBackgroundcolor(sectionId), null);
        mSectionId = sectionId;
        mListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The inflated layout is placed in the overlay's centre; the three views below are looked
        // up inside it.
        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.loyalty_popup_redeem_confirmation, null);
        setCenterContent(view);

        GBTextView message = view.findViewById(R.id.tvLoyaltyRedeemConfirmationMessage);
        GBButton yesButton = view.findViewById(R.id.btnLoyaltyRedeemConfirmationYes);
        GBButton noButton = view.findViewById(R.id.btnLoyaltyRedeemConfirmationNo);

        message.setGBSettingsFont(Settings.getGbsettingsSectionsActionscreensConfirmationTextfont(mSectionId));
        message.setText(Languages.getAreYourSureReward());
        yesButton.setText(Languages.getYes());
        noButton.setText(Languages.getNo());

        // A styling failure is only logged, and the buttons keep their default look, so the dialog
        // still opens.
        try {
            GBSettingsButton settingsButton = Settings.getGbsettingsSectionsActionscreensConfirmationConfirmationbutton(mSectionId);
            // Both buttons get the same level-1 style from the confirmation button settings.
            GBButtonGlobalStyleHelper.startHelperButton(yesButton).styleButtonWithLevel(1, settingsButton);
            GBButtonGlobalStyleHelper.startHelperButton(noButton).styleButtonWithLevel(1, settingsButton);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage());
        }

        // Both buttons route to this dialog's onClick, which tells them apart by id.
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class dismisses the dialog on any click.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnLoyaltyRedeemConfirmationYes:
                // The listener may be null, for example when initUI was given none; the click is
                // then handled by the base class alone.
                if (mListener != null) {
                    mListener.onPositiveClick();
                }
                break;
            case R.id.btnLoyaltyRedeemConfirmationNo:
                if (mListener != null) {
                    mListener.onNegativeClick();
                }
                break;
            default:
                break;
        }
    }
}
