/*
 * Styles an EditText from a GBSettingsFont, taking text color, size and typeface from it. It also
 * holds an error-state flag that callers set through setStateError.
 */
package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

public class GBEditText extends EditText {
    private static final String TAG = GBTextView.class.getSimpleName();
    private GBSettingsFont mGBSettingsFont;

    private boolean isStateError = false;

    public GBEditText(Context context) {
        super(context);
    }

    public GBEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGBSettingsFont(GBSettingsFont gbSettingsFont) {
        // A null font leaves the current styling as it is. A non-null font always sets the color,
        // sets the size only when it is positive, and sets the typeface only when its URL string
        // is valid.
        if (gbSettingsFont != null) {
            mGBSettingsFont = gbSettingsFont;
            setTextColor(gbSettingsFont.getColor());
            if (gbSettingsFont.getSize() > 0) {
                setTextSize(gbSettingsFont.getSize());
            }

            if (Utils.isStringValid(gbSettingsFont.getUrlFont())) {
                // The typeface comes from DataManager, looked up by the font's URL.
                setTypeface(DataManager.instance().getTypeface(gbSettingsFont.getUrlFont()));
            }
        }
    }

    public void setStateError(boolean value) {
        isStateError = value;
    }
}
