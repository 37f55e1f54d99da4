/*
 * Abstract base for the read-only public profile field views, holding the style and per-field
 * settings that subclasses draw with. Each constructor fixes full width, content height and a top
 * padding. initField must then run before the getters or any subclass drawing, because it loads
 * the field's id, type, required flag, name and state and copies the style values from the shared
 * parameters. Subclasses decide how stored data is shown and what a tap does.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public abstract class GBPublicProfileFieldCommon extends RelativeLayout {

    protected int mFieldEntitledColor;
    protected int mFieldEntitledSize;
    protected Typeface mFieldEntitledTypeface;
    protected int mFieldInfosColor;
    protected int mFieldInfosSize;
    protected Typeface mFieldInfosTypeface;

    /**
     * UNKNOWN until initField runs, so code that reads the type earlier sees an unknown field.
     */
    protected SettingsConstants.ProfileFieldType mFieldType = SettingsConstants.ProfileFieldType.UNKNOWN;
    /**
     * Stays PUBLIC if initField is never called or the settings give no other state.
     */
    private SettingsConstants.ProfileFieldState mFieldState = SettingsConstants.ProfileFieldState.PUBLIC; //Set default value
    protected String mFieldTypeString;

    protected String mName;
    protected String mId;
    protected int mIndex;

    protected boolean mIsRequired;

    public GBPublicProfileFieldCommon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each constructor applies the same size and top padding, so every creation path gets
        // them.
        this.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding), 0, 0);
    }

    public GBPublicProfileFieldCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding), 0, 0);
    }

    public GBPublicProfileFieldCommon(Context context) {
        super(context);
        this.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding), 0, 0);
    }

    public void initField(String sectionId, int index, GBProfileFieldBaseUIParemeters profileFieldParameters) {
        mIndex = index;
        // Every lookup here uses the profile section id, not the sectionId argument, with index as
        // the field's position within that section.
        mId = Settings.getGbsettingsSectionsFieldsId(Settings.getProfileSectionId(), index);
        mFieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(Settings.getProfileSectionId(), index);
        mFieldTypeString = Settings.getGbsettingsSectionsProfileFieldsFieldtypeString(Settings.getProfileSectionId(), index);

        mIsRequired = Settings.getGbsettingsSectionsFieldsRequired(Settings.getProfileSectionId(), index);

        // The style values are copied into fields, so later reassignment of the parameter object's
        // fields does not reach this view.
        mFieldEntitledColor = profileFieldParameters.mFieldEntitledColor;
        mFieldEntitledSize = profileFieldParameters.mFieldEntitledSize;
        mFieldEntitledTypeface = profileFieldParameters.mFieldEntitledTypeface;

        mFieldInfosColor = profileFieldParameters.mFieldInfosColor;
        mFieldInfosSize = profileFieldParameters.mFieldInfosSize;
        mFieldInfosTypeface = profileFieldParameters.mFieldInfosTypeface;

        mName = Settings.getGbsettingsSectionsFieldsName(Settings.getProfileSectionId(), index);

        mFieldState = Settings.getGbsettingsSectionsFieldsState(Settings.getProfileSectionId(), index);
    }

    /**
     * Called after initField to show the raw stored value, for example a choice index for dropdown
     * fields.
     */
    public abstract void initFieldWithData(String fieldData);

    public String getFieldId() {
        // Null until initField has run.
        return mId;
    }

    /**
     * Implementations may inspect the value already shown, as GBPublicProfileFieldBasic does, so
     * this follows initFieldWithData.
     */
    public abstract void setFieldClickable(String sectionId);

    public SettingsConstants.ProfileFieldType getFieldType() {
        return mFieldType;
    }

    public SettingsConstants.ProfileFieldState getFieldState() {
        return mFieldState;
    }
}
