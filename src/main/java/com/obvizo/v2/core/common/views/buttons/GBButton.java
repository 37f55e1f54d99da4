/*
 * A Button subclass that applies settings models to itself. A font model sets state-based text
 * colors, size and typeface; gradient models can replace the background or shade the label. The
 * styleButton methods hand the button to GBButtonGlobalStyleHelper, using the global button style
 * when none is given, and the label gradient is only drawn once onSizeChanged supplies the
 * button's size.
 */
package com.obvizo.v2.core.common.views.buttons;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ButtonStyle;

/**
 * Extension of the standard Button that applies settings.
 */
@Deprecated
public class GBButton extends Button {
    private static final String TAG = GBButton.class.getSimpleName();

    private GBSettingsGradient mLabelGradient;

    public GBButton(Context context) {
        super(context);
        initButton();
    }

    public GBButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initButton();
    }

    public GBButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initButton();

    }

    private void initButton() {

        setTypeface(Typeface.DEFAULT);

        //Workaround to remove 5.0 animation version changes
        if(Utils.hasLollipop_API21()){
            // Clearing the state list animator on API 21 and above removes the default press
            // animation the platform attaches to buttons.
            setStateListAnimator(null);
        }
    }

    /**
     * Enum dedicated to know the size of the image
     */
    public enum IconDim {
        SMALL,
        NORMAL
    }

    public void setGBSettingsFont(GBSettingsFont font) {
        if (font != null) {
            // Each row of states pairs by index with the colors array below; a ColorStateList
            // returns the color of the first row matching the current state.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_enabled}, // enabled
                    new int[]{-android.R.attr.state_enabled}, // disabled
                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_checked},  // checked
                    new int[]{android.R.attr.state_selected}  // selected
            };

            int[] colors = new int[]{
                    font.getColor(),
                    font.getColor(),
                    font.getColor(),
                    font.getSelectedColor(),
                    font.getSelectedColor()
            };

            setTextColor(new ColorStateList(states, colors));
            // A size of 0 or less keeps the current text size; otherwise the value is taken in
            // scaled pixels, the unit of TextView.setTextSize(float).
            if (font.getSize() > 0) {
                setTextSize(font.getSize());
            }

            if (Utils.isStringValid(font.getUrlFont()))
                setTypeface(DataManager.instance().getTypeface(font.getUrlFont()));
        }
    }

    @Override
    public void setAllCaps(boolean value) {
        super.setAllCaps(value);
    }

    /*
     * Set the gradient on the background of the button
     */
    public void setBackgroundGradient(GBSettingsGradient gradient) {
        // A null or disabled gradient leaves the current background untouched.
        if (gradient != null && gradient.isEnabled()) {
            setBackground(gradient.generateDrawable());
        }
    }

    public void setLabelGradient(GBSettingsGradient gradient) {
        // Only stored; the shader is built in onSizeChanged, so a gradient set after layout shows
        // only after the next size change.
        mLabelGradient = gradient;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mLabelGradient != null) {
            getPaint().setShader(mLabelGradient.getLinearGradient(w, h));
        }
    }

    @Deprecated
    public void styleButton(int backgroundColor, GBSettingsGradient gradient, final int textAndBorderColor) {
        styleButton(backgroundColor, gradient, textAndBorderColor, Settings.getGbsettingsButtonstyle());
    }

    @Deprecated
    public void styleButton(int backgroundColor, GBSettingsGradient gradient, final int textAndBorderColor, SettingsConstants.ButtonStyle forceStyle) {
        // Any exception from the helper is logged, not thrown; with a null forceStyle the helper
        // falls back to the global button style.
        try {
            GBButtonGlobalStyleHelper.startHelperButton(this)
                                     .styleButtonOldStyle(backgroundColor, gradient, textAndBorderColor, forceStyle);
        }
        catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }
}
