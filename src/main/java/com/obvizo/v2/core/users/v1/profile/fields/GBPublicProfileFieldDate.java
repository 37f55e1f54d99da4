package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.data.Settings;

/**
 * Read-only profile date: the value, kept as "yyyy-MM-dd", shows in the date format of the
 * settings.
 */
public class GBPublicProfileFieldDate extends GBPublicProfileFieldBasic {

    public GBPublicProfileFieldDate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GBPublicProfileFieldDate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBPublicProfileFieldDate(Context context) {
        super(context);
    }

    @Override
    public void initFieldWithData(String fieldData) {
        super.initFieldWithData(GBProfileUtils.getDateFormattedString(fieldData, "yyyy-MM-dd", Settings.getGbsettingsDatelocalisationFormattxt4()));
    }

    /**
     * A date is not a link, a phone number or an email.
     */
    @Override
    public void setFieldClickable(String sectionId) {
    }
}
