package com.obvizo.v2.core.common.views.material.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obvizo.gbuikit.material.edittext.GBUIMatEditText;
import com.obvizo.gbuikit.material.edittext.GBUIMatEditTextStyle;

/**
 * The material text field of the app's forms, which follows the reading direction.
 */
public class GBMatEditText extends GBUIMatEditText {

    public GBMatEditText(Context context) {
        super(context);
    }

    public GBMatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBMatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Lays the field out right to left (text, hint and helper at the right) or left to right.
     */
    public void setRTL(boolean isRtl) {
        setLayoutDirection(isRtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        setFieldAlignment(isRtl ? GBUIMatEditTextStyle.FieldAlignment.RIGHT : GBUIMatEditTextStyle.FieldAlignment.LEFT);
    }
}
