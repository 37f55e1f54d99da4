/*
 * Shows an overlay asking whether to redeem a coupon, with a thumbnail, a message built around the
 * coupon title, and yes and no buttons. showDialog creates the dialog, and initUI stores the
 * section, coupon and listener. show then triggers onCreate, which reads those fields to build the
 * content, so initUI must come before show. Yes marks the dialog confirmed and calls onClickYes,
 * and No dismisses it. The dismissal callbacks report onCancelled only while the dialog is
 * unconfirmed.
 */
package com.obvizo.v2.core.couponing.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.data.Settings;

public class CouponingConfirmationOverlayDialog extends BaseLoyaltyOverlayDialog implements BaseLoyaltyOverlayDialog.OnLoyaltyOverlayDialogFinish {

    private static final String TAG = CouponingConfirmationOverlayDialog.class.getSimpleName();

    /**
     * Receives the user's choice. When it is null, clicks only set confirmed or dismiss the
     * dialog.
     */
    private OnCouponingConfirmationListener listener;
    private String sectionId;
    private GBCoupon gbCoupon;
    /**
     * Set only by the Yes button; once true, it keeps both dismissal callbacks from reporting a
     * cancellation.
     */
    private boolean confirmed;


    public interface OnCouponingConfirmationListener {
        void onClickYes();

        void onCancelled();
    }


    public CouponingConfirmationOverlayDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent and then handed to the base class through setCenterContent.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.couponing_popup_confirmation_overlay, null);

        setCenterContent(view);

        ImageView viewIVThumbnail = (ImageView) view.findViewById(R.id.ivCouponingOverlayConfirmationThumbnail);
        GBTextView viewTVConfirmationMessage = (GBTextView) view.findViewById(R.id.tvCouponingOverlayConfirmationMessage);
        GBButton viewYesButton = (GBButton) view.findViewById(R.id.btnCouponingOverlayConfirmationYes);
        GBButton viewNoButton = (GBButton) view.findViewById(R.id.btnCouponingOverlayConfirmationNo);

        // The font is applied even without a coupon, using the sectionId stored by initUI.
        viewTVConfirmationMessage.setGBSettingsFont(Settings.getGbsettingsSectionsActionScreensConfirmationTextFont(sectionId));

        if (gbCoupon != null) {
            // Default thumbnail bitmap for the section, passed to loadItemImage as the fallback
            // image.
            Bitmap defaultThumb = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));

            // The thumbnail is shown when Utils.isStringNonNull accepts the coupon's thumbnail URL
            // or a default bitmap exists. With neither, it is removed from the layout.
            if (Utils.isStringNonNull(gbCoupon.getThumbnail()) || defaultThumb != null) {
                viewIVThumbnail.setVisibility(View.VISIBLE);
                DataManager.instance().loadItemImage(gbCoupon.getThumbnail(), viewIVThumbnail, defaultThumb);
            } else {
                viewIVThumbnail.setVisibility(View.GONE);
            }

            viewTVConfirmationMessage.setText(getSpannableRedeemText(Languages.getRedeemNow(), gbCoupon.getTitle()), TextView.BufferType.SPANNABLE);

            viewYesButton.setText(Languages.getYes());
            viewNoButton.setText(Languages.getNo());

            // Both buttons get the same level-1 style from the confirmation button setting. Any
            // exception while reading or applying it is only logged, and the buttons keep their
            // layout styling.
            try {
                GBSettingsButton gbsettingsButton = Settings.getGbsettingsSectionsActionscreensConfirmationConfirmationbutton(sectionId);
                GBButtonGlobalStyleHelper.startHelperButton(viewYesButton).styleButtonWithLevel(1,gbsettingsButton);
                GBButtonGlobalStyleHelper.startHelperButton(viewNoButton).styleButtonWithLevel(1,gbsettingsButton);
            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage());
            }

            // Click listeners are attached only in this branch, so without a coupon neither button
            // reaches onClick.
            viewYesButton.setOnClickListener(this);
            viewNoButton.setOnClickListener(this);
        } else {
            viewTVConfirmationMessage.setVisibility(View.GONE);
            viewIVThumbnail.setVisibility(View.GONE);
        }
    }

    public Dialog initUI(Activity activity, GBCoupon gbCoupon, String sectionId, OnCouponingConfirmationListener listener) {
        int background = Settings.getGbsettingsSectionsActionscreensResultBackgroundcolor(sectionId);

        // Registers this dialog as the base class's finish listener.
        initUI(activity, sectionId, background, this);

        // These fields are read only in onCreate, so they must be set before show is called.
        this.sectionId = sectionId;
        this.gbCoupon = gbCoupon;
        this.listener = listener;

        return this;
    }

    public static Dialog showDialog(Activity activity, GBCoupon gbCoupon, String sectionId, OnCouponingConfirmationListener listener) {

        // Without an activity, nothing is created or shown and null is returned.
        if (activity == null) {
            GBLog.e(TAG, "Impossible to show dialog: no activity attached");
            return null;
        }
        CouponingConfirmationOverlayDialog dialog = new CouponingConfirmationOverlayDialog(activity);
        dialog.initUI(activity, gbCoupon, sectionId, listener);
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // The base class handles every click first, before the button-specific branches.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btnCouponingOverlayConfirmationYes:
                // Set before the listener runs, so a dismissal the listener triggers is not
                // reported as a cancellation.
                confirmed = true;
                if (listener != null) {
                    listener.onClickYes();
                }
                break;
            case R.id.btnCouponingOverlayConfirmationNo:
                // Dismissing while confirmed is false leads to onCancelled through onDismiss and
                // the animation callback.
                dismiss();
                break;
        }

    }

    /**
     * Fires after the dismiss animation, so onCancelled may be called along with onDismiss; neither
     * reports it once Yes was tapped.
     */
    @Override
    public void onDialogAnimFinished(boolean isShown) {
        if (!confirmed && listener != null) {
            listener.onCancelled();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!confirmed && listener != null) {
            listener.onCancelled();
        }
    }
}
