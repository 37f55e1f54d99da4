package com.obvizo.v2.core.common.views.buttons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ButtonStyle;

import java.lang.ref.WeakReference;

/**
 * Helper that applies the global button styles to a GBButton or a GBButtonIcon.
 */
public class GBButtonGlobalStyleHelper {
    private static final String TAG = "GBButtonGlobalStyleHelper";
    /**
     * Only one of these two references is ever set; weak references let the helper outlive the
     * view without keeping it in memory.
     */
    private WeakReference<GBButtonIcon> buttonIcon;
    private WeakReference<GBButton> button;

    /**
     * Use this function to start using the Helper with the GBButtonIcon class
     *
     * @param button : The instance on which you want to apply the style on
     * @return the instance of the helper
     */
    public static GBButtonGlobalStyleHelper startHelperButton(GBButtonIcon button) {
        return new GBButtonGlobalStyleHelper(button);
    }

    /**
     * Use this function to start using the Helper with the GBButton class
     *
     * @param button : The instance on which you want to apply the style on
     * @return the instance of the helper
     */
    public static GBButtonGlobalStyleHelper startHelperButton(GBButton button) {
        return new GBButtonGlobalStyleHelper(button);
    }

    private GBButtonGlobalStyleHelper(GBButtonIcon button) {
        buttonIcon = new WeakReference<>(button);
    }

    private GBButtonGlobalStyleHelper(GBButton button) {
        this.button = new WeakReference<>(button);
    }


    // -----------------------------------------------------------------------------------------------------------------------------------------/
    // ----------------------------------------- Helper common method -----------------------------------------------------------------------/
    // -----------------------------------------------------------------------------------------------------------------------------------------/


    /**
     * Apply the selected design to the instance. Done by changing the background, text color, font size
     * You can also give a GBSettingsButton in order to specifically override something (like the background color).
     *
     * @param level       1, 2 or 3
     * @param buttonModel the model from which you want to override some parts of the design
     */
    public GBButtonGlobalStyleHelper styleButtonWithLevel(int level, GBSettingsButton buttonModel) {
        // Level sizes are applied first, so a font size from the settings model, applied
        // afterwards, can override the level's text size.
        applyLevelDesign(level);

        GBSettingsButton button;
        //We have a button, we use it
        if (buttonModel != null && buttonModel.isSettingsValid()) {
            button = buttonModel;
        }
        //No button? We create it from what we have
        else {
            button = Settings.getGbsettingsButtonLevelObject(level);
        }
        setGBSettingsButton(button);

        return this;
    }

    /**
     * Apply the selected design to the instance. Done by changing the background, text color, font size
     * You can also give a GBSettingsButton in order to specifically override something (like the background color).
     * The icon will be tinted with the text color defined.
     *
     * @param level           1, 2 or 3
     * @param buttonModel     the model from which you want to override some parts of the design
     * @param icon            The Drawable that you want displayed
     * @param iconSize        The size you want on the displayed icon
     */
    public GBButtonGlobalStyleHelper styleButtonWithLevelAndIcon(final int level, final GBSettingsButton buttonModel, Drawable icon, int iconSize) {
        styleButtonWithLevel(level, buttonModel);

        // The model is resolved again the same way as in styleButtonWithLevel, so the icon tint
        // matches the title font that was applied.
        GBSettingsButton button;
        //We have a button, we use it
        if (buttonModel != null && buttonModel.isSettingsValid()) {
            button = buttonModel;
        }
        //No button? We create it from what we have
        else {
            button = Settings.getGbsettingsButtonLevelObject(level);
        }

        if (getButtonIcon() != null) {
            styleButtonIcon(button, icon, iconSize);
        }
        else {
            GBLog.e(TAG, "Tried to setup the Button with an icon, but the button instance doesn't support icon");
        }

        return this;
    }

    /**
     * Apply the selected design to the instance. Done by changing the background, text color, font size
     * You can also give a GBSettingsButton in order to specifically override something (like the background color).
     * The icon is generated in the text color defined.
     *
     * @param level           1, 2 or 3
     * @param buttonModel     the model from which you want to override some parts of the design
     * @param icon            The icon that you want displayed
     * @param iconSize        The size you want on the displayed icon
     */
    public GBButtonGlobalStyleHelper styleButtonWithLevelAndIcon(final int level, final GBSettingsButton buttonModel, String icon, int iconSize) {
        styleButtonWithLevel(level, buttonModel);

        GBSettingsButton button;
        //We have a button, we use it
        if (buttonModel != null && buttonModel.isSettingsValid()) {
            button = buttonModel;
        }
        //No button? We create it from what we have
        else {
            button = Settings.getGbsettingsButtonLevelObject(level);
        }

        if (getButtonIcon() != null) {
            // The icon is already generated in the title color, so it is passed on without
            // tinting.
            Bitmap coloredIcon = UiUtils.generateSettingsColoredIconBitmap(icon, button.getTitleFont().getColor());
            Drawable coloredIconDrawable = null;

            if (coloredIcon != null) {
                coloredIconDrawable = new BitmapDrawable(GBApplication.getAppContext().getResources(), coloredIcon);
            }

            styleButtonIcon(button, coloredIconDrawable, iconSize, false);
        }
        else {
            GBLog.e(TAG, "Tried to setup the Button with an icon, but the button instance doesn't support icon");
        }

        return this;
    }


    /**
     * Display the icon on the button, tinted with the title font color.
     *
     * @param buttonModel     the model from which the title font color is taken
     * @param icon            The Drawable that you want displayed
     * @param iconSize        The size you want on the displayed icon
     */
    public GBButtonGlobalStyleHelper styleButtonIcon(final GBSettingsButton buttonModel, Drawable icon, int iconSize) {
        return styleButtonIcon(buttonModel, icon, iconSize, true);
    }


    /**
     * Display the icon on the button, or hide it when no icon is given.
     *
     * @param buttonModel     the model from which the title font color is taken
     * @param icon            The Drawable that you want displayed
     * @param iconSize        The size you want on the displayed icon
     * @param toTint          true to tint the icon with the title font color
     */
    public GBButtonGlobalStyleHelper styleButtonIcon(final GBSettingsButton buttonModel, Drawable icon, int iconSize, boolean toTint) {

        if (getButtonIcon() != null) {
            if (icon != null) {
                getButtonIcon().setVisibilityIcon(View.VISIBLE);
                getButtonIcon().setButtonIcon(icon, buttonModel.getTitleFont().getColor(), toTint);
                // -1 is passed as the first size argument, while iconSize goes in the second.
                getButtonIcon().setIconSize(-1, iconSize);
            }
            else {
                // A null icon hides the icon view instead of keeping a stale one.
                getButtonIcon().setVisibilityIcon(View.GONE
                );
            }
        }

        return this;
    }

    /**
     * Function that apply the old style to the button.
     */
    @Deprecated
    public GBButtonGlobalStyleHelper styleButtonOldStyle(int backgroundColor, GBSettingsGradient gradient, int textAndBorderColor, SettingsConstants.ButtonStyle forceStyle) {

        final SettingsConstants.ButtonStyle styleToUse;
        if (forceStyle != null) {
            styleToUse = forceStyle;
        }
        else {
            styleToUse = Settings.getGbsettingsButtonstyle();
        }

        // getButtonView is null when the referenced button has been collected, so these old-style
        // calls assume the view is still alive.
        getButtonView().setBackground(UiUtils.createStyledBackground(getContext(), backgroundColor, gradient, true, styleToUse));
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);

        // LIGHT styles draw the text in the background color; every other style uses
        // textAndBorderColor.
        setTextColor(styleToUse == SettingsConstants.ButtonStyle.SQUARE_LIGHT
                     || styleToUse == SettingsConstants.ButtonStyle.ROUNDED_LIGHT
                     || styleToUse == SettingsConstants.ButtonStyle.SQUARE_ROUNDED_LIGHT ? backgroundColor : textAndBorderColor);

        return this;
    }

    /**
     * Function that apply the old style to the button, with an icon.
     *
     */
    @Deprecated
    public GBButtonGlobalStyleHelper styleButtonOldStyleWithIcon(int backgroundColor, GBSettingsGradient gradient, int textAndBorderColor, SettingsConstants.ButtonStyle forceStyle,
                                                                 final int iconResId, boolean useImageTint, boolean isSmallLogo) {
        return styleButtonOldStyleWithIcon(backgroundColor, gradient, textAndBorderColor, forceStyle, iconResId, useImageTint, isSmallLogo, -1);
    }


    /**
     * Function that apply the old style to the button, with an icon.
     *
     */
    @Deprecated
    public GBButtonGlobalStyleHelper styleButtonOldStyleWithIcon(int backgroundColor, GBSettingsGradient gradient, int textAndBorderColor, SettingsConstants.ButtonStyle forceStyle,
                                                                 final int iconResId, boolean useImageTint, boolean isSmallLogo, int logoSize) {

        if (forceStyle == null) {
            forceStyle = Settings.getGbsettingsButtonstyle();
        }

        /*
         *   Apply the same style on the global wrapper
         */
        styleButtonOldStyle(backgroundColor, gradient, textAndBorderColor, forceStyle);
        /*
         *   Apply a style to the button
         */
        styleButtonIconOldStyle(forceStyle == SettingsConstants.ButtonStyle.SQUARE_LIGHT
                                ||
                                forceStyle == SettingsConstants.ButtonStyle.ROUNDED_LIGHT
                                ||
                                forceStyle == SettingsConstants.ButtonStyle.SQUARE_ROUNDED_LIGHT ? backgroundColor :
                                textAndBorderColor, iconResId, useImageTint, isSmallLogo, logoSize);

        return this;
    }

    /**
     * Function that apply the old style to the icon of the button.
     */
    @Deprecated
    public GBButtonGlobalStyleHelper styleButtonIconOldStyle(int textColor, final int iconResId, boolean useImageTint, boolean isSmallLogo, int iconWidth) {
        if (getButtonIcon() != null) {
            // -1 means no icon resource, which hides the icon.
            if (iconResId != -1) {
                getButtonIcon().setButtonIcon(iconResId, textColor, useImageTint, isSmallLogo);

                // A width of 0 or less keeps the icon's default size.
                if (iconWidth > 0) {
                    getButtonIcon().setIconSize(-1, iconWidth);
                }
            }
            else {
                getButtonIcon().setVisibilityIcon(View.GONE);
            }

        }
        else {
            GBLog.e(TAG, "Tried to setup a button with icon in a Button that doesn't support icons");
        }

        return this;
    }


    // -----------------------------------------------------------------------------------------------------------------------------------------/
    // ----------------------------------------- Design part of the class -------------------------------------------------------------------/
    // -----------------------------------------------------------------------------------------------------------------------------------------/

    private void applyLevelDesign(int level) {

        // Levels 1 and 2 share one padding value; level 3 is drawn with no padding and keeps the
        // current minimum size. Any other level changes nothing but still reads the padding.
        final int padding = getContext().getResources().getDimensionPixelSize(R.dimen.gbbutton_padding);

        switch (level) {
            case 1:
                getButtonView().setMinimumWidth(getContext().getResources().getDimensionPixelSize(R.dimen.gbbutton_lvl1_min_width));
                getButtonView().setMinimumHeight(getContext().getResources().getDimensionPixelSize(R.dimen.gbbutton_lvl1_min_height));
                // getDimensionPixelSize already returns pixels, so setTextSize below uses
                // COMPLEX_UNIT_PX to avoid scaling twice.
                setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.gbbutton_lvl1_font_size));
                getButtonView().setPadding(padding, padding, padding, padding);
                break;

            case 2:
                getButtonView().setMinimumWidth(getContext().getResources().getDimensionPixelSize(R.dimen.gbbutton_lvl2_min_width));
                getButtonView().setMinimumHeight(getContext().getResources().getDimensionPixelSize(R.dimen.gbbutton_lvl2_min_height));
                setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.gbbutton_lvl2_font_size));
                getButtonView().setPadding(padding, padding, padding, padding);
                break;

            case 3:
                setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.gbbutton_lvl3_font_size));
                getButtonView().setPadding(0, 0, 0, 0);
                break;
        }
    }

    private GBButtonGlobalStyleHelper setTextColor(int color) {
        if (getButtonIcon() != null) {
            getButtonIcon().getTextView().setTextColor(color);
        }
        else if (getButton() != null) {
            getButton().setTextColor(color);
        }

        return this;
    }

    private GBButtonGlobalStyleHelper setTextSize(int size) {
        if (getButtonIcon() != null) {
            getButtonIcon().getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        else {
            // Unlike the sibling setters, this falls through to getButton without a null check.
            getButton().setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }

        return this;
    }

    private GBButtonGlobalStyleHelper setMaxLines(int maxLines) {
        if (getButtonIcon() != null) {
            getButtonIcon().getTextView().setMaxLines(maxLines);
        }
        else if (getButton() != null) {
            getButton().setMaxLines(maxLines);
        }

        return this;
    }

    private GBButtonGlobalStyleHelper setEllipsize(TextUtils.TruncateAt ellipsize) {
        if (getButtonIcon() != null) {
            getButtonIcon().getTextView().setEllipsize(ellipsize);
        }
        else if (getButton() != null) {
            getButton().setEllipsize(ellipsize);
        }

        return this;
    }


    /**
     * Set the view according to the GBSettingsButton
     */
    public GBButtonGlobalStyleHelper setGBSettingsButton(GBSettingsButton button) {
        // A null or invalid model leaves the view untouched.
        if (button != null && button.isSettingsValid()) {
            getButtonView().setBackground(UiUtils.createStyledBackground(getContext(), button));

            setText(button.getTitle());
            setGBSettingsFont(button.getTitleFont());
            setAllCaps(button.isUppercase());

            // The button is hidden when the model is not set to display; setting a model also
            // hides any icon, so icon styling must come after this call.
            getButtonView().setVisibility(button.isDisplay() ? View.VISIBLE : View.GONE);
            if (getButtonIcon() != null) {
                getButtonIcon().setVisibilityIcon(View.GONE);
            }
        }

        return this;
    }

    private GBButtonGlobalStyleHelper setText(String title) {
        // An empty or invalid title keeps the current text.
        if (Utils.isStringValid(title)) {
            if (getButtonIcon() != null) {
                getButtonIcon().setText(title);
            }
            else if (getButton() != null) {
                getButton().setText(title);
            }
        }

        return this;
    }

    private GBButtonGlobalStyleHelper setGBSettingsFont(GBSettingsFont titleFont) {
        if (titleFont != null) {
            if (getButtonIcon() != null) {
                getButtonIcon().setGBSettingsFont(titleFont);
            }
            else if (getButton() != null) {
                getButton().setGBSettingsFont(titleFont);
            }
        }

        return this;
    }

    private GBButtonGlobalStyleHelper setAllCaps(boolean isUppercase) {
        if (getButtonIcon() != null) {
            getButtonIcon().setAllCaps(isUppercase);
        }
        else if (getButton() != null) {
            getButton().setAllCaps(isUppercase);
        }

        return this;
    }


    // -----------------------------------------------------------------------------------------------------------------------------------------/
    // ----------------------------------------- Utils ------------------------------------------------/
    // -----------------------------------------------------------------------------------------------------------------------------------------/

    private Context getContext() {
        return getButtonView().getContext();
    }

    private GBButtonIcon getButtonIcon() {
        return buttonIcon != null && buttonIcon.get() != null ? buttonIcon.get() : null;
    }

    private GBButton getButton() {
        return button != null && button.get() != null ? button.get() : null;
    }

    /**
     * Return the correct button view according to the instance you used to initialize the helper with
     */
    public View getButtonView() {
        // The icon button takes precedence; the result is null once the referenced view has been
        // collected.
        return getButtonIcon() != null ? getButtonIcon() : getButton();
    }
}
