package com.obvizo.v2.core.common.views.buttons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;

import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Button made of an icon and a title, side by side in its middle; styled with
 * GBButtonGlobalStyleHelper.
 */
public class GBButtonIcon extends GBLinearLayout {

    /** Height of the icon, in dp. */
    private static final int ICON_SIZE_NORMAL_DP = 24;
    private static final int ICON_SIZE_SMALL_DP = 16;
    /** Space between the icon and the title, in dp. */
    private static final int ICON_MARGIN_DP = 8;

    protected ImageView mIconView;
    protected GBTextView mTextView;
    /** Invisible copy of the icon at the end, keeping the title centered (see setIconOnLeftWithTextCentered). */
    private ImageView mIconSpacer;

    public GBButtonIcon(Context context) {
        super(context);
        initView();
    }

    public GBButtonIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GBButtonIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        mIconView = new ImageView(getContext());
        mIconView.setAdjustViewBounds(true);
        mIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mIconView.setVisibility(View.GONE);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, GBUiUtils.INSTANCE.convertDpToPixel(ICON_SIZE_NORMAL_DP, getContext()));
        iconParams.setMarginEnd(GBUiUtils.INSTANCE.convertDpToPixel(ICON_MARGIN_DP, getContext()));
        addView(mIconView, iconParams);

        mTextView = new GBTextView(getContext());
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setMaxLines(1);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setClickable(true);
    }

    public GBTextView getTextView() {
        return mTextView;
    }

    public ImageView getIconView() {
        return mIconView;
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public CharSequence getText() {
        return mTextView.getText();
    }

    public void setAllCaps(boolean allCaps) {
        mTextView.setAllCaps(allCaps);
    }

    public void setGBSettingsFont(GBSettingsFont font) {
        mTextView.setGBSettingsFont(font);
    }

    public void setVisibilityIcon(int visibility) {
        mIconView.setVisibility(visibility);
    }

    /**
     * @param width  the icon width in pixels, 0 or less to follow the image's ratio
     * @param height the icon height in pixels, 0 or less to keep the current one
     */
    public void setIconSize(int width, int height) {
        ViewGroup.LayoutParams params = mIconView.getLayoutParams();
        params.width = width > 0 ? width : LayoutParams.WRAP_CONTENT;
        if (height > 0) {
            params.height = height;
        }
        mIconView.setLayoutParams(params);
        if (mIconSpacer != null) {
            mIconSpacer.setLayoutParams(copyIconParams());
        }
    }

    /**
     * Shows the drawable resource as the icon, tinted with color when useImageTint is true.
     */
    public void setButtonIcon(int iconResId, int color, boolean useImageTint, boolean isSmallLogo) {
        setButtonIcon(AppCompatResources.getDrawable(getContext(), iconResId), color, useImageTint);
        setIconSize(-1, GBUiUtils.INSTANCE.convertDpToPixel(isSmallLogo ? ICON_SIZE_SMALL_DP : ICON_SIZE_NORMAL_DP, getContext()));
    }

    public void setButtonIcon(Drawable icon, int color, boolean toTint) {
        mIconView.setImageDrawable(icon);
        if (toTint) {
            mIconView.setColorFilter(color);
        } else {
            mIconView.clearColorFilter();
        }
        mIconView.setVisibility(icon != null ? View.VISIBLE : View.GONE);
        if (mIconSpacer != null) {
            mIconSpacer.setImageDrawable(icon);
            mIconSpacer.setVisibility(icon != null ? View.INVISIBLE : View.GONE);
        }
    }

    /**
     * Old style with an icon: background color (or gradient) in the button style, the title and the
     * icon in textColor (-1 keeps the icon's own colors).
     */
    public void styleButtonWithIconSVG(int backgroundColor, GBSettingsGradient gradient, int iconResId, int textColor,
                                       GBButton.IconDim iconDim, SettingsConstants.ButtonStyle buttonStyle) {
        GBButtonGlobalStyleHelper.startHelperButton(this)
                .styleButtonOldStyleWithIcon(backgroundColor, gradient, textColor, buttonStyle, iconResId,
                        textColor != -1, iconDim == GBButton.IconDim.SMALL);
    }

    /**
     * Keeps the icon at the start edge of the button and the title in its middle: the title takes
     * the free width, balanced at the end by an invisible copy of the icon.
     */
    public void setIconOnLeftWithTextCentered() {
        if (mIconSpacer != null) {
            return;
        }
        setGravity(Gravity.CENTER_VERTICAL);
        mTextView.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mIconSpacer = new ImageView(getContext());
        mIconSpacer.setAdjustViewBounds(true);
        mIconSpacer.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mIconSpacer.setImageDrawable(mIconView.getDrawable());
        mIconSpacer.setVisibility(mIconView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.GONE);
        addView(mIconSpacer, copyIconParams());
    }

    private LayoutParams copyIconParams() {
        LayoutParams iconParams = (LayoutParams) mIconView.getLayoutParams();
        LayoutParams params = new LayoutParams(iconParams.width, iconParams.height);
        params.setMarginStart(iconParams.getMarginEnd());
        return params;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mTextView.setEnabled(enabled);
        mIconView.setEnabled(enabled);
    }
}
