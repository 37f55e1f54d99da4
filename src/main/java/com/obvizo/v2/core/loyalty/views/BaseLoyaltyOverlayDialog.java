/*
 * Full-screen translucent dialog that shows a blurred screenshot of the hosting activity behind a
 * tinted, semi-transparent layer, with a centre area that subclasses fill. Subclasses call initUI
 * before show() to store the section, tint colour and finish listener and to capture the blur.
 * onCreate then inflates the base layout, applies the blur and tint, and makes a tap on the root
 * dismiss the dialog. On dismissal the finish listener is called 400 ms later, once the exit
 * animation has run. getSpannableRedeemText is a helper that builds bold label text for subclass
 * messages.
 */
package com.obvizo.v2.core.loyalty.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.Blur;

public class BaseLoyaltyOverlayDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * Static
     */

    private static final String TAG = BaseLoyaltyOverlayDialog.class.getSimpleName();

    /**
     * Member
     */
    private Activity mActivity;
    private String mSectionId;
    /**
     * Default tint used when initUI is never called before onCreate.
     */
    private int mBackgroundColor = Color.WHITE;
    /**
     * Normally captured in initUI; onCreate only generates one when this is still null.
     */
    private Bitmap mBlurredBackgroundBitmap;
    private OnLoyaltyOverlayDialogFinish mOnLoyaltyOverlayDialogFinish;

    //=======================================
    // General views
    //=======================================

    private ViewGroup mBackgroundContainer;
    private ViewGroup mCenterContainer;

    //=======================================
    // Constructor
    //=======================================

    public BaseLoyaltyOverlayDialog(@NonNull Context context) {
        // The translucent, title-less theme makes the dialog cover the whole screen in a
        // see-through window, so the blurred screenshot fully hides the activity.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        // A non-activity context leaves mActivity null until initUI runs, and onCreate cannot take
        // a screenshot without it.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }

        Window window = getWindow();
        // The animation style is written into the window's current layout params object.
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Set the animation
        wlp.windowAnimations = R.style.PauseDialogAnimation;
    }

    //=======================================
    // Lifecyle
    //=======================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_overlay_popup_base);

        setOnDismissListener(this);

        mBackgroundContainer = findViewById(R.id.layoutLoyaltyOverlayPopupBackground);
        mCenterContainer = findViewById(R.id.layoutLoyaltyOverlayPopupCenterContainer);

        // The blur is only generated here when initUI did not already supply one and an activity
        // is known.
        if (mBlurredBackgroundBitmap == null && mActivity != null) {
            mBlurredBackgroundBitmap = generateBlurBackground(mActivity);
        } else {
            GBLog.e(TAG, "Cannot generate blurred background because the context is not an activity");
        }
        // Apply blur background
        if (mBlurredBackgroundBitmap != null) {
            BitmapDrawable blurredDrawable = new BitmapDrawable(getContext().getResources(), mBlurredBackgroundBitmap);
            // The blur goes on the root, beneath the background container, so the tint layer sits
            // on top of it.
            findViewById(R.id.layoutLoyaltyOverlayBaseRoot).setBackground(blurredDrawable);
        }

        // set the background color
        mBackgroundContainer.setBackgroundColor(mBackgroundColor);
        // At 0.7 alpha the tint colour stays partly see-through, so the blur shows through it.
        mBackgroundContainer.setAlpha(0.7f);

        // Add behaviour for dismiss popup
        findViewById(R.id.layoutLoyaltyOverlayBaseRoot).setOnClickListener(this);

    }


    //=======================================
    // Design management
    //=======================================

    protected Dialog initUI(Activity activity, String sectioId, int menuBackgroundColor, OnLoyaltyOverlayDialogFinish onLoyaltyOverlayDialogFinish) {
        mActivity = activity;
        mSectionId = sectioId;
        mBackgroundColor = menuBackgroundColor;
        mOnLoyaltyOverlayDialogFinish = onLoyaltyOverlayDialogFinish;
        // The screenshot is taken here, so the blur shows the activity as it looked before the
        // dialog appeared.
        mBlurredBackgroundBitmap = generateBlurBackground(activity);

        return this;
    }

    private Bitmap generateBlurBackground(Activity activity) {
        Bitmap screenShotBackground = Blur.takeScreenshot(activity);
        // Two passes of radius 25 give a stronger blur than a single pass.
        Bitmap oneBlurredBackground = Blur.fastblur(getContext(), screenShotBackground, 25);
        return Blur.fastblur(getContext(), oneBlurredBackground, 25);
    }

    /**
     * Set the content of the overlay popup
     */
    protected void setCenterContent(View contentView) {
        // A null view is ignored and the previous content stays. Otherwise any earlier children
        // are replaced. mCenterContainer is only set in onCreate, so this must be called after it.
        if (contentView != null) {
            mCenterContainer.removeAllViews();
            mCenterContainer.addView(contentView);
        }
    }

    //=======================================
    // Getters
    //=======================================

    public String getSectionId() {
        return mSectionId;
    }

    //=======================================
    // Listeners
    //=======================================

    @Override
    public void onClick(View v) {
        // Any click that reaches the root listener closes the overlay.
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The listener always receives true, and it is posted 400 ms after dismissal so the exit
        // animation can finish first.
        if (mOnLoyaltyOverlayDialogFinish != null) {
            // Wait for the animation to finish
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mOnLoyaltyOverlayDialogFinish != null) {
                        mOnLoyaltyOverlayDialogFinish.onDialogAnimFinished(true);
                    }
                }
            }, 400);
        }
    }

    /**
     * Callback fired after the overlay has been dismissed and its closing delay has passed.
     */
    public interface OnLoyaltyOverlayDialogFinish {
        void onDialogAnimFinished(boolean finished);
    }

    //=======================================
    // Utils
    //=======================================

    protected SpannableStringBuilder getSpannableRedeemText(String message, String redeemLabelString) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // message must not be null, because contains is called on it first. Only the first
        // "[TITLE]" (7 characters) is replaced. For example, "Well done [TITLE] enjoy" with the
        // label "Free coffee" gives "Well done \nFree coffee\n enjoy", with only "Free coffee" in
        // bold.
        if (message.contains("[TITLE]")) {
            String beforeRedeem = message.substring(0, message.indexOf("[TITLE]"));
            String afterRedeem = message.substring(message.indexOf("[TITLE]") + 7);
            if (!beforeRedeem.isEmpty()) {
                builder.append(beforeRedeem).append("\n");
            }
            int start = builder.length();
            builder.append(redeemLabelString);

            builder.setSpan(new StyleSpan(Typeface.BOLD), start, builder.length(), 0);

            if (!afterRedeem.isEmpty()) {
                builder.append("\n").append(afterRedeem);
            }
        } else if (Utils.isStringValid(message)) {
            builder.append(message);
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, message.length(), 0);
        } else {
            builder.append(redeemLabelString);
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, redeemLabelString.length(), 0);
        }

        return builder;
    }
}
