/*
 * Shows a result overlay after a coupon action, with a check icon, the coupon thumbnail, and a
 * message that depends on whether the coupon was redeemed or its promo code copied. showDialog
 * builds the dialog and initUI stores the section and coupon. show, run at once or after a delay,
 * then triggers onCreate, which reads them. onCreate also schedules a dismissal four seconds
 * later, and onStop cancels that timer so it cannot fire after the dialog has stopped.
 */
package com.obvizo.v2.core.couponing.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.data.Settings;

/**
 * Display a feedback layout with an icon and couponing list item content (thumbnail+title) then
 * dismiss after X seconds
 */
public class CouponingResponseOverlayDialog extends BaseLoyaltyOverlayDialog {

    private static final String TAG = CouponingResponseOverlayDialog.class.getSimpleName();

    //Views
    private ImageView viewIVThumbnail;
    private ImageView viewIVIcon;
    private GBTextView viewTVResponseMessage;

    // Vars
    private GBCoupon gbCoupon;
    private String sectionId;

    // Dismiss handler
    private Handler mAutoDismissHandler;
    /**
     * Both the handler and the runnable are cleared once used or cancelled, and the runnable
     * checks them, so the auto-dismiss acts at most once.
     */
    private Runnable mAutoDismissRunnable;

    public CouponingResponseOverlayDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.couponing_popup_response_overlay, null);

        setCenterContent(view);

        viewIVThumbnail = (ImageView) view.findViewById(R.id.ivCouponingOverlayResponseThumbnail);
        viewIVIcon = (ImageView) view.findViewById(R.id.ivCouponingOverlayResponseIcon);
        viewTVResponseMessage = (GBTextView) view.findViewById(R.id.tvCouponingOverlayResponseMessage);

        GBSettingsFont resultMessageFont = Settings.getGbsettingsSectionsActionScreensResultTextFont(sectionId);
        viewTVResponseMessage.setGBSettingsFont(resultMessageFont);
        // With NORMAL, TextView keeps the current typeface and turns off fake bold and text skew.
        viewTVResponseMessage.setTypeface(viewTVResponseMessage.getTypeface(), Typeface.NORMAL);

        if (gbCoupon != null) {

            // No default fallback is passed here, so without a coupon thumbnail the image is
            // hidden.
            if (Utils.isStringNonNull(gbCoupon.getThumbnail())) {
                viewIVThumbnail.setVisibility(View.VISIBLE);
                DataManager.instance().loadItemImage(gbCoupon.getThumbnail(), viewIVThumbnail, null);
            } else {
                viewIVThumbnail.setVisibility(View.GONE);
            }

            // Only REDEEM and PROMO_CODE set a message here. Other modes leave the text view
            // visible without setting its text.
            switch (gbCoupon.getValidationProcessModeType()) {
                case REDEEM:
                    String message = Languages.getTheCouponHadBeenRedeemed();
                    SpannableStringBuilder builder = getSpannableRedeemText(message, gbCoupon.getTitle());
                    viewTVResponseMessage.setText(builder, TextView.BufferType.SPANNABLE);

                    String announcement;

                    // If the message has a [TITLE] placeholder, it is filled in; for example,
                    // "[TITLE] redeemed" with title "Free coffee" is announced as "Free coffee
                    // redeemed". Otherwise only the title is announced.
                    if (message.contains("[TITLE]")) {
                        announcement= message.replace("[TITLE]", gbCoupon.getTitle());
                    } else {
                        announcement= gbCoupon.getTitle();
                    }

                    AccessibilityUtils.Companion.announceAccessibilityEvent(getContext(), announcement);
                    break;
                case PROMO_CODE:
                    viewTVResponseMessage.setText(Languages.getCodeAddedToClipboard());
                    break;
                default:

            }
        } else {
            viewTVResponseMessage.setVisibility(View.GONE);
            viewIVThumbnail.setVisibility(View.GONE);
        }

        viewIVIcon.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.loyalty_punch_overlay_check_icon));
        // The icon colour is looked up through the base class's getSectionId() rather than the
        // sectionId field.
        viewIVIcon.setColorFilter(Settings.getGbsettingsSectionsActionscreensResultIconcolor(getSectionId()), PorterDuff.Mode.MULTIPLY);

        // A no-argument Handler binds to the looper of the thread running onCreate.
        mAutoDismissHandler = new Handler();
        mAutoDismissRunnable = new Runnable() {
            @Override
            public void run() {
                // The checks make a run after onStop or after a manual dismiss do nothing. The
                // fields are cleared before dismiss so the dismissal cannot repeat.
                if (isShowing() && mAutoDismissHandler != null && mAutoDismissRunnable != null) {
                    mAutoDismissRunnable = null;
                    mAutoDismissHandler = null;
                    dismiss();
                }
            }
        };
        // The four-second countdown starts when onCreate runs.
        mAutoDismissHandler.postDelayed(mAutoDismissRunnable, 4000);
    }

    public Dialog initUI(Activity activity, GBCoupon gbCoupon, String sectionId, OnLoyaltyOverlayDialogFinish listener) {

        int background = Settings.getGbsettingsSectionsActionscreensResultBackgroundcolor(sectionId);

        // The listener is handed to the base class; this class never calls it directly.
        initUI(activity, sectionId, background, listener);

        this.sectionId = sectionId;
        this.gbCoupon = gbCoupon;

        return this;
    }


    public static Dialog showDialog(Activity activity, GBCoupon gbCoupon, String sectionId) {
        // Shows the dialog at once with no finish listener.
        return showDialog(activity, gbCoupon, sectionId, 0, null);
    }

    public static Dialog showDialog(Activity activity, GBCoupon gbCoupon, String sectionId, OnLoyaltyOverlayDialogFinish listener) {
        return showDialog(activity, gbCoupon, sectionId, 0, listener);
    }

    public static Dialog showDialog(final Activity activity, GBCoupon gbCoupon, final String sectionId, long delay, OnLoyaltyOverlayDialogFinish listener) {

        if (activity == null) {
            GBLog.e(TAG, "Impossible to show dialog: no activity attached");
            return null;
        }

        final CouponingResponseOverlayDialog dialog = new CouponingResponseOverlayDialog(activity);
        dialog.initUI(activity, gbCoupon, sectionId, listener);

        // A zero or negative delay shows the dialog at once. For example, a delay of 500 posts a
        // show that runs 500 ms later, which is skipped if the dialog is already showing or the
        // activity is finishing.
        if (delay <= 0) {
            dialog.show();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null && !dialog.isShowing() && !activity.isFinishing()) {
                        dialog.show();
                    }
                }
            }, delay);

        }

        // Returned at once, possibly before it is shown; with a delay, onCreate has not run yet.
        return dialog;

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the pending dismissal and drops both references, so the timer cannot dismiss the
        // dialog after it has stopped.
        if (mAutoDismissHandler != null && mAutoDismissRunnable != null) {
            mAutoDismissHandler.removeCallbacks(mAutoDismissRunnable);
            mAutoDismissHandler = null;
            mAutoDismissRunnable = null;
        }
    }
}
