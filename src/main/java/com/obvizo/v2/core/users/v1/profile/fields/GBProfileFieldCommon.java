/*
 * Base view for one profile field. initField loads the field's id, type, raw type string, name,
 * state, required flag and whether it is last in its section from the settings, and copies the
 * shared styling values. Subclasses call it first and then build their own views. The class
 * provides the send check and the JSON output, and leaves reading, filling and format checks to
 * the abstract methods. Until initField runs, the getters return the defaults: an UNKNOWN type, a
 * PUBLIC state and a null id.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldState;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

import org.json.JSONObject;

public abstract class GBProfileFieldCommon extends RelativeLayout {

    private static final String TAG = GBProfileFieldCommon.class.getSimpleName();

    /**
     * Stays UNKNOWN until initField reads the real type. Subclasses switch on this value.
     */
    protected SettingsConstants.ProfileFieldType mFieldType = SettingsConstants.ProfileFieldType.UNKNOWN;
    private SettingsConstants.ProfileFieldState mFieldState = SettingsConstants.ProfileFieldState.PUBLIC;
    protected String mId;
    protected String mName;
    protected String mFieldTypeString;
    protected String mSectionId;

    protected boolean mIsRequired;

    /**
     * True only for the section's final field. GBProfileFieldBasic uses it to drop trailing
     * spacing.
     */
    protected boolean mIsLast;

    protected int mFieldEntitledColor;
    protected int mFieldBorderColor;
    protected int mFieldInfosColor;
    protected Typeface mFieldEntitledTypeface;
    protected Typeface mFieldInfosTypeface;

    protected int mFieldEntitledSize;
    protected int mFieldInfosSize;

    public GBProfileFieldCommon(Context context) {
        super(context);
        // Every constructor sets full width with height wrapping the content.
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    }

    public GBProfileFieldCommon(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public GBProfileFieldCommon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void initField(String sectionId, int position, boolean isEditMode, GBProfileFieldBaseUIParemeters paremeters) {
        mId = Settings.getGbsettingsSectionsFieldsId(sectionId, position);
        mFieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionId, position);
        mFieldTypeString = Settings.getGbsettingsSectionsProfileFieldsFieldtypeString(sectionId, position);
        mIsRequired = Settings.getGbsettingsSectionsFieldsRequired(sectionId, position);

        mFieldEntitledColor = paremeters.mFieldEntitledColor;
        mFieldEntitledSize = paremeters.mFieldEntitledSize;
        mFieldEntitledTypeface = paremeters.mFieldEntitledTypeface;

        mFieldInfosColor = paremeters.mFieldInfosColor;
        mFieldInfosSize = paremeters.mFieldInfosSize;
        mFieldInfosTypeface = paremeters.mFieldInfosTypeface;

        mFieldBorderColor = paremeters.mFieldBorderColor;
        // A zero color from the parameters is treated as unset and replaced with a fixed default
        // border color.
        if (mFieldBorderColor == 0) {
            mFieldBorderColor = Color.parseColor("#DDDDDD");
        }

        mName = Settings.getGbsettingsSectionsFieldsName(sectionId, position);
        mFieldState = Settings.getGbsettingsSectionsFieldsState(sectionId, position);

        mSectionId = sectionId;

        // The last index is the count minus one; for example, with 5 fields, position 4 is last.
        mIsLast = position == Settings.getGbsettingsSectionsFieldsCount(sectionId) - 1;

    }

    public String getFieldId() {
        return mId;
    }

    public SettingsConstants.ProfileFieldType getFieldType() {
        return mFieldType;
    }

    /**
     * Builds an object with "type" (the raw type string from settings), "value" (from the
     * subclass) and "name". If a put throws, the error is logged and the partly built object is
     * still returned.
     */
    public JSONObject getFieldDataAsJson() {

        JSONObject json = new JSONObject();

        try {
            json.put("type", mFieldTypeString);
            json.put("value", getFieldDataAsSimpleString());
            json.put("name", mName);

        } catch (Exception e) {
            GBLog.e(TAG, "error on building field data json");
        }

        return json;
    }

    /**
     * A filled field must pass isRegexOK. An empty field passes only if it is optional. For
     * example, an empty optional phone field gives true, while an optional field containing "12a"
     * gives false.
     */
    public boolean isFieldReadyToBeSent() {
        if (isFieldFilled()) {
            return isRegexOK();
        } else {
            return !mIsRequired;
        }
    }

    public SettingsConstants.ProfileFieldState getFieldState() {
        return mFieldState;
    }

    public abstract String getFieldDataAsSimpleString();

    public abstract void initFieldWithData(String data, boolean isEditMode);

    public abstract void animateFieldError();

    protected abstract boolean isFieldFilled();

    protected abstract boolean isRegexOK();

    public enum IconPosition {
        LEFT, TOP, RIGHT, BOTTOM
    }
}
