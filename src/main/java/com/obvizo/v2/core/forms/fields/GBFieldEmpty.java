/*
 * Placeholder form field that only adds 24 dp of bottom padding, always counts as filled and
 * contributes an empty string as its data.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.core.common.utils.ui.UiUtils;

public class GBFieldEmpty extends GBFieldCommon {
    public GBFieldEmpty(Context context) {
        super(context);
    }

    public GBFieldEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBFieldEmpty(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initField(String id, String sectionId) {
        // super.initField is not called, so none of the base field setup runs here; only the
        // padding is applied.
        setPadding(0,0,0, UiUtils.convertDpToPixel(24));
    }

    @Override
    protected boolean isFieldFilled() {
        return true;
    }

    @Override
    public void animateFieldError() {

    }

    @Override
    public void cleanField() {

    }

    @Override
    protected boolean isRegexOK() {
        return true;
    }

    @Override
    public String getFieldData() {
        return "";
    }

    @Override
    protected void manageLastField() {
    }
}
