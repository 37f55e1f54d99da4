/*
 * Draws a round floating button: an oval background image and an icon, sized by type and styled
 * from a FloatingButtonUIParameters. initUI must be called before use. It stores the type and
 * parameters and resizes both images. It then paints the background either as a gradient oval on
 * the view itself or as a solid-colour oval in the background image, and sets and optionally tints
 * the icon. The nested parameters class gathers colours, icon, id, gradient and accessibility
 * label, filled in directly or from per-section Settings.
 */
package com.obvizo.v2.core.common.views.floatingbutton.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;

/**
 *
 * This is the Floating Button View
 */
public class FloatingButtonView extends RelativeLayout {

    private ImageView viewBackgroundImage;
    private ImageView viewImageIcon;
    private FloatingButtonType floatingButtonType;
    private FloatingButtonUIParameters uiParameters;

    /**
     * Selects which pair of dimension resources initUI uses for the background and icon sizes.
     */
    public enum FloatingButtonType {
        FLOATING_NORMAL_SIZE,
        FLOATING_SMALL_SIZE
    }


    public FloatingButtonView(Context context) {
        super(context);
        inflateLayout();
    }

    public FloatingButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public FloatingButtonView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); inflateLayout(); }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.floating_button_view, this, true);
        viewBackgroundImage = (ImageView) findViewById(R.id.iv_floating_background_image);
        viewImageIcon = (ImageView) findViewById(R.id.iv_floating_icon_image);
    }

    public void initUI(@NonNull FloatingButtonType type, @NonNull FloatingButtonUIParameters uiParameters) {
        // Set type
        this.floatingButtonType = type;
        this.uiParameters = uiParameters;

        // Size the background and the icon according to the type
        ViewGroup.LayoutParams backgroundParams = viewBackgroundImage.getLayoutParams();
        // The existing layout params are edited in place and then set back below so that the new
        // sizes take effect.
        ViewGroup.LayoutParams iconParams = viewImageIcon.getLayoutParams();
        switch (type) {
            case FLOATING_NORMAL_SIZE:
                backgroundParams.width = backgroundParams.height = getResources().getDimensionPixelSize(R.dimen.floating_button_normal_background_size);
                iconParams.width = iconParams.height = getResources().getDimensionPixelSize(R.dimen.floating_button_normal_icon_size);
                break;
            case FLOATING_SMALL_SIZE:
                backgroundParams.width = backgroundParams.height = getResources().getDimensionPixelSize(R.dimen.floating_button_secondary_background_size);
                iconParams.width = iconParams.height = getResources().getDimensionPixelSize(R.dimen.floating_button_secondary_icon_size);
                break;
            default:
                break;
        }
        viewBackgroundImage.setLayoutParams(backgroundParams);
        viewImageIcon.setLayoutParams(iconParams);
        // The minimum size always uses the normal background size, so a small button still takes
        // at least the normal button's footprint.
        this.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.floating_button_normal_background_size));
        this.setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.floating_button_normal_background_size));

        GBSettingsGradient gradient = uiParameters.mGbSettingsGradient;

        // An enabled gradient becomes this whole view's background. Otherwise, including when the
        // gradient is null or disabled, a solid oval of mBackgroundColor goes into the background
        // image.
        if(gradient != null && gradient.isEnabled()) {
            this.setBackground(uiParameters.mGbSettingsGradient.generateOvalDrawable());
        } else {
            viewBackgroundImage.setImageDrawable(UiUtils.createOvalBackground(this.uiParameters.mBackgroundColor));
        }

        viewImageIcon.setImageDrawable(uiParameters.mIcon);
        // MULTIPLY scales each icon pixel by mIconColor, so white parts take the full colour and
        // black parts stay black; no tint is applied when shouldPaintIcon is false.
        if(uiParameters.shouldPaintIcon)
            viewImageIcon.setColorFilter(uiParameters.mIconColor, PorterDuff.Mode.MULTIPLY);
        // accessibilityLabel is null unless it is set directly or through the label constructor.
        viewImageIcon.setContentDescription(uiParameters.accessibilityLabel);
    }


    /**
     *
     * GETTERS
     *
     */


    public ImageView getViewBackgroundImage() {
        return viewBackgroundImage;
    }

    public ImageView getViewImageIcon() {
        return viewImageIcon;
    }


    /**
     *
     * FloatingButtonUIParameters
     *
     */
    public static class FloatingButtonUIParameters {

        /** The background color of the button */
        public int mBackgroundColor = Color.WHITE;
        /** The icon color of the button */
        public int mIconColor = Color.BLACK;
        /** if we should paint the icon **/
        public boolean shouldPaintIcon = true;
        /** The icon button */
        public Drawable mIcon;
        /** The unique id of the parameters */
        public int mUniqueId;
        /** The gradient to use as background **/
        public GBSettingsGradient mGbSettingsGradient;

        public String accessibilityLabel;

        /**
         * Leaves the gradient null, so initUI draws the solid oval; accessibilityLabel also stays
         * null.
         */
        public FloatingButtonUIParameters(int uniqueId, int mBackgroundColor, int mIconColor, Drawable mIcon) {
            this.mBackgroundColor = mBackgroundColor;
            this.mIconColor = mIconColor;
            this.mIcon = mIcon;
            this.mUniqueId = uniqueId;
            this.mGbSettingsGradient = null;
        }

        public FloatingButtonUIParameters(int uniqueId, int mBackgroundColor, int mIconColor, Drawable mIcon, GBSettingsGradient mGbSettingsGradient) {
            this.mBackgroundColor = mBackgroundColor;
            this.mIconColor = mIconColor;
            this.mIcon = mIcon;
            this.mUniqueId = uniqueId;
            this.mGbSettingsGradient = mGbSettingsGradient;
        }

        /**
         * Reads the icon colour, background colour and gradient for the given section from
         * Settings; shouldPaintIcon keeps its default of true.
         */
        public FloatingButtonUIParameters(int uniqueId, String section, Drawable mIcon) {
            this.mUniqueId = uniqueId;
            this.mIconColor = Settings.getGbsettingsSectionsActionbuttoncolor(section);
            this.mBackgroundColor = Settings.getGbsettingsSectionsActionButtonbackgroundcolor(section);
            this.mIcon = mIcon;
            this.mGbSettingsGradient = Settings.getGbsettingsSectionsActionbuttonbackgroundcolorgradient(section);
        }

        public FloatingButtonUIParameters(int uniqueId, int mBackgroundColor, int mIconColor, Drawable mIcon, String accessibilityLabel) {
            this(uniqueId, mBackgroundColor, mIconColor, mIcon);
            this.accessibilityLabel = accessibilityLabel;
        }

        /**
         * Uses only its arguments, not this. It swaps the two colours and pairs them with newIcon,
         * e.g. background WHITE and icon BLACK give a clone with background BLACK and icon WHITE.
         * The passed params' gradient is disabled in place and the same object is handed to the
         * clone, so both fall back to the solid oval in initUI. accessibilityLabel is not carried
         * over.
         */
        public FloatingButtonUIParameters cloneWithInvertedColorsNewIcon(final int uniqueId, FloatingButtonUIParameters params, Drawable newIcon) {
            if (params.mGbSettingsGradient != null) {
                params.mGbSettingsGradient.setEnabled(false);
            }
            return new FloatingButtonUIParameters(uniqueId, params.mIconColor, params.mBackgroundColor, newIcon, params.mGbSettingsGradient);
        }
    }

}
