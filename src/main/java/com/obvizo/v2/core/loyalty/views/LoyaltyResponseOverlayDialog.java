/*
 * Success overlay that shows a tinted check icon and a message on the blurred base dialog, styled
 * from the section's result settings and closing itself after 4 seconds. showDialog creates the
 * dialog and calls initUI, which passes the section's result background colour to the base class.
 * It then shows the dialog either at once or after a delay. onCreate builds the centre content
 * once the base layout exists and starts the auto-dismiss timer. onStop cancels that timer if it
 * has not fired yet.
 */
package com.obvizo.v2.core.loyalty.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class LoyaltyResponseOverlayDialog extends BaseLoyaltyOverlayDialog {

    /**
     * Static
     */
    private static final String TAG = LoyaltyResponseOverlayDialog.class.getSimpleName();

	/**
	 * Member 
	 */
    private String              mMessage;
    /**
     * This field and mAutoDismissRunnable are set and cleared together; both being non-null means
     * the auto-dismiss is still pending.
     */
    private Handler             mAutoDismissHandler;
    private Runnable            mAutoDismissRunnable;

     //=======================================
    // Constructor
    //=======================================

    public LoyaltyResponseOverlayDialog(@NonNull Context context) {
        super(context);
    }

    //=======================================
    // Lifecyle
    //=======================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent and handed to setCenterContent. This needs super.onCreate to
        // have run first, because that is where the centre container is found.
        ViewGroup centerContentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.loyalty_punch_response_overlay, null);
        setCenterContent(centerContentView);

        GBTextView message = centerContentView.findViewById(R.id.tvLoyaltyPunchResponseOverlayMessage);

        // A null message keeps whatever text the layout defines.
        if (mMessage != null) {
            message.setText(mMessage);
        }

        // set design
        message.setGBSettingsFont(Settings.getGbsettingsSectionsActionscreensResultTextfont(getSectionId()));

        // The vector check icon is turned into a bitmap and then recoloured with the section's
        // result icon colour.
        Bitmap icon = UiUtils.drawableToBitmap(
                DataManager.getVectorDrawableFromResource(R.drawable.loyalty_punch_overlay_check_icon));
        icon = UiUtils.createColoredBitmap(
                icon,
                Settings.getGbsettingsSectionsActionscreensResultIconcolor(getSectionId()));

        // Looked up on the dialog rather than on centerContentView; this works because the content
        // is already attached to the centre container.
        ImageView iconView = findViewById(R.id.ivLoyaltyPunchResponseIcon);
        iconView.setImageBitmap(icon);

        // After 4s hide the popup
        mAutoDismissHandler = new Handler();
        mAutoDismissRunnable = new Runnable() {
            @Override
            public void run() {
                // Does nothing if the dialog is already hidden. The fields are cleared before
                // dismiss, so onStop finds nothing left to cancel.
                if (isShowing() && mAutoDismissHandler != null && mAutoDismissRunnable != null) {
                    mAutoDismissRunnable = null;
                    mAutoDismissHandler = null;
                    dismiss();
                }
            }
        };
        mAutoDismissHandler.postDelayed(mAutoDismissRunnable, 4000);
    }

    //=======================================
    // Design management
    //=======================================

    /**
     * init builder with the generic design
     *
     * @return self
     */
    public Dialog initUI(Activity activity, String message, String sectionId, OnLoyaltyOverlayDialogFinish onLoyaltyOverlayDialogFinish) {
        // The tint comes from the section's result background colour setting rather than from a
        // parameter.
        super.initUI(activity, sectionId, Settings.getGbsettingsSectionsActionscreensResultBackgroundcolor(sectionId), onLoyaltyOverlayDialogFinish);

        mMessage = message;

        return this;
    }


    //=======================================
    // Static methods
    //=======================================

    public static Dialog showDialog(Activity activity, String message, final String sectionId, final OnLoyaltyOverlayDialogFinish onLoyaltyOverlayDialogFinish) {
        // A zero delay means the dialog is shown at once.
        return showDialog(activity, message, sectionId, 0, onLoyaltyOverlayDialogFinish);
    }

    public static Dialog showDialog(Activity activity, String message, final String sectionId, long delayInMs, final OnLoyaltyOverlayDialogFinish onLoyaltyOverlayDialogFinish) {
        // Returns null without an activity, so callers must handle a null dialog.
        if (activity == null) {
            GBLog.e(TAG, "Impossible to show dialog: no activity attached");
            return null;
        }

        final LoyaltyResponseOverlayDialog dialog = new LoyaltyResponseOverlayDialog(activity);
        dialog.initUI(activity, message, sectionId, onLoyaltyOverlayDialogFinish);

        // Negative delays are treated like zero and the dialog is shown at once.
        if (delayInMs <= 0) {
            dialog.show();
        } else {
            // Show the dialog after the delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed show is skipped if the activity is finishing by then or the
                    // dialog is already visible. The dialog is returned either way, so the caller
                    // can dismiss it before it ever appears.
                    if (dialog != null && !dialog.isShowing() && !activity.isFinishing()) {
                        dialog.show();
                    }
                }
            }, delayInMs);
        }

        return dialog;
    }

    //=======================================
    // Lifecycle
    //=======================================
    @Override
    protected void onStop() {
        super.onStop();
        // Stops the 4-second timer from firing after the dialog has stopped.
        if (mAutoDismissHandler != null && mAutoDismissRunnable != null) {
            mAutoDismissHandler.removeCallbacks(mAutoDismissRunnable);
            mAutoDismissHandler = null;
            mAutoDismissRunnable = null;
        }
    }
}
