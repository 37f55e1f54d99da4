package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

/**
 * GBTextView for big titles: it keeps room around the text (a share of the text size at the end
 * and at the bottom) so that italic or script fonts, and the gradient painted over the text, are
 * not cut at the edges.
 */
public class GBTextViewExtraSpacing extends GBTextView {

    /** Extra space, as a share of the text size. */
    private static final float EXTRA_SPACING_RATIO = 0.15f;

    public GBTextViewExtraSpacing(Context context) {
        super(context);
        applyExtraSpacing();
    }

    public GBTextViewExtraSpacing(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyExtraSpacing();
    }

    public GBTextViewExtraSpacing(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyExtraSpacing();
    }

    @Override
    public void setGBSettingsFont(GBSettingsFont settingsFont) {
        super.setGBSettingsFont(settingsFont);
        applyExtraSpacing();
    }

    private void applyExtraSpacing() {
        int extra = Math.round(getTextSize() * EXTRA_SPACING_RATIO);
        setPaddingRelative(getPaddingStart(), getPaddingTop(), extra, extra);
    }
}
