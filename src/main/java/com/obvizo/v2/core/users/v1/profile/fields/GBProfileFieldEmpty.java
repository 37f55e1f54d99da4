package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Profile field of a type the app does not show or edit: it takes no room and sends an empty
 * value.
 */
public class GBProfileFieldEmpty extends GBProfileFieldCommon {

    public GBProfileFieldEmpty(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public GBProfileFieldEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public GBProfileFieldEmpty(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setVisibility(GONE);
    }

    @Override
    public String getFieldDataAsSimpleString() {
        return "";
    }

    @Override
    public void initFieldWithData(String data, boolean isEditMode) {
    }

    @Override
    public void animateFieldError() {
    }

    @Override
    protected boolean isFieldFilled() {
        return false;
    }

    /**
     * Nothing is entered, so nothing is checked; being unfilled, it is ready unless required.
     */
    @Override
    protected boolean isRegexOK() {
        return true;
    }
}
