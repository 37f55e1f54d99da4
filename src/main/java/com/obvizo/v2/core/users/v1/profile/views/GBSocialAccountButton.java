/*
 * Builds a square button from two stacked image layers, tints both by whether an account url is
 * set, and sends taps either to an edit dialog or to the listener. Call initUI before the button
 * is shown or tapped, because it creates the child views that refreshState tints. Calling initUI
 * again drops the old layers and rebuilds them. Saving in the dialog writes the trimmed text back
 * into the stored url and re-tints the button, so getAccountUrl returns the latest edit. In edit
 * mode the listener is never called.
 */
package com.obvizo.v2.core.users.v1.profile.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;

/**
 * Button of one social account of a profile (its service's icon), coloured when the profile has
 * an account url for that service, grey otherwise. On a public profile a tap opens the account;
 * in the profile edition a tap lets the user give or change the url.
 */
public class GBSocialAccountButton extends FrameLayout {

    /**
     * Receives the stored url when a non-editable button that has a valid url is tapped.
     */
    public interface SocialButtonListener {
        void onSocialButtonClick(String url);
    }

    private ImageView mBackground;
    private ImageView mIcon;

    private String mAccountUrl;
    private String mSocialService;
    /**
     * Chooses what a tap does: open the edit dialog when true, call the listener when false.
     */
    private boolean mIsEditable;
    private int mOnColor;
    private int mOffColor;
    private SocialButtonListener mListener;

    public GBSocialAccountButton(Context context) {
        super(context);
    }

    public GBSocialAccountButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every field is stored before the views are built, because refreshState and the click
     * listener read these fields. An image is loaded only for a valid url; otherwise its layer
     * stays empty but is still tinted.
     */
    public void initUI(String iconUrl, String onColorBackgroundImageUrl, int onColor, int offColor, String accountUrl,
                       boolean isEditable, String socialService, SocialButtonListener listener) {
        mAccountUrl = accountUrl;
        mSocialService = socialService;
        mIsEditable = isEditable;
        mOnColor = onColor;
        mOffColor = offColor;
        mListener = listener;

        // Clears the layers of any earlier call, so repeated initUI calls do not stack views.
        removeAllViews();
        mBackground = new ImageView(getContext());
        mBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        if (Utils.isStringValid(onColorBackgroundImageUrl)) {
            mBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(onColorBackgroundImageUrl));
        }
        // The background is added first so the icon, added next, is drawn above it.
        addView(mBackground, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIcon = new ImageView(getContext());
        mIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (Utils.isStringValid(iconUrl)) {
            mIcon.setImageDrawable(DataManager.instance().getSettingsDrawable(iconUrl));
        }
        addView(mIcon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // Must come after both image views exist, since refreshState dereferences them.
        refreshState();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode wins over opening the account. A public button with no valid url
                // ignores the tap.
                if (mIsEditable) {
                    showEditDialog();
                } else if (Utils.isStringValid(mAccountUrl) && mListener != null) {
                    mListener.onSocialButtonClick(mAccountUrl);
                }
            }
        });
    }

    private void refreshState() {
        // With an url of null or empty the off colour is used; once a url is saved, the on colour
        // is used.
        int color = Utils.isStringValid(mAccountUrl) ? mOnColor : mOffColor;
        // MULTIPLY darkens the background image by the colour and keeps its shading. SRC_IN paints
        // the icon's shape in the solid colour.
        mBackground.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        mIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    private void showEditDialog() {
        final EditText input = new EditText(getContext());
        // Asks for a URI-style keyboard on a single line.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        input.setMaxLines(1);
        input.setText(mAccountUrl);
        new AlertDialog.Builder(getContext())
                .setMessage(mSocialService)
                .setView(input)
                .setPositiveButton(Languages.getSave(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only on Save; Cancel has no listener, so the url stays as it was.
                        // Trimming drops stray spaces before the state is recomputed.
                        mAccountUrl = input.getText().toString().trim();
                        refreshState();
                    }
                })
                .setNegativeButton(Languages.getCancel(), null)
                .show();
    }

    /**
     * The button is as wide as it is high.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }

    /**
     * The url as given or edited; empty or null when the profile has no account there.
     */
    public String getAccountUrl() {
        return mAccountUrl;
    }

    public String getSocialService() {
        return mSocialService;
    }
}
