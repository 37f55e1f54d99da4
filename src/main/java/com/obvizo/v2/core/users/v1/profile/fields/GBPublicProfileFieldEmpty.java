package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Read-only profile field of a type the app does not show: it takes no room and shows nothing.
 */
public class GBPublicProfileFieldEmpty extends GBPublicProfileFieldCommon {

    public GBPublicProfileFieldEmpty(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
    }

    public GBPublicProfileFieldEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public GBPublicProfileFieldEmpty(Context context) {
        super(context);
        setVisibility(GONE);
    }

    @Override
    public void initFieldWithData(String fieldData) {
    }

    @Override
    public void setFieldClickable(String sectionId) {
    }
}
