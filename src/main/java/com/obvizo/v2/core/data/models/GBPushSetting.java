/*
 * Holds one push notification setting, with an id, an active flag, a section and a subsection. It
 * can be built from a server JSONObject or from explicit values and travels between Android
 * components as a Parcelable as well as a Serializable. The Parcel constructor and getFromParcel
 * must read fields in the order writeToParcel writes them. getSubsectionTitle derives a display
 * title from the two ids through Settings on each call.
 */
package com.obvizo.v2.core.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.data.Settings;

import java.io.Serializable;

import org.json.JSONObject;

public class GBPushSetting implements Parcelable, Serializable{

    public static final String PUSH_SETTING_ID = "id";
    public static final String PUSH_SETTING_IS_ACTIVE = "is_active";
    public static final String PUSH_SETTING_SECTION_ID = "section_id";
    public static final String PUSH_SETTING_SUB_SECTION_REAL_ID = "sub_section_real_id";

    // ----------- Attributes ----------- //

    private String mId;
    /**
     * The true default applies to the three-argument constructor; the JSON constructor overwrites
     * it with false when "is_active" is absent.
     */
    private boolean mIsActive = true;
    private String mSectionId;
    private String mSubSectionId;
    /**
     * Only the three-argument constructor and parcels set this; JSON parsing leaves it at true.
     */
    private boolean mIsEnabled = true;

    public static final Creator<GBPushSetting> CREATOR = new Creator<GBPushSetting>() {
        @Override
        public GBPushSetting createFromParcel(Parcel in) {
            return new GBPushSetting(in);
        }

        @Override
        public GBPushSetting[] newArray(int size) {
            return new GBPushSetting[size];
        }
    };

    /**
     * Fixed version id; Java deserialization rejects a stream whose id differs from this one.
     */
    private static final long serialVersionUID = 1497441051196389240L;

    protected GBPushSetting(Parcel in) {
        mId = in.readString();
        // Booleans travel as one byte, 1 for true, so any other byte value reads back as false.
        mIsActive = in.readByte() == 1;
        mSectionId = in.readString();
        mSubSectionId = in.readString();
        mIsEnabled = in.readByte() == 1;
    }

    public GBPushSetting(String sectionId, String subSectionRealId, boolean isEnabled) {
        super();
        mIsEnabled = isEnabled;
        mSectionId = sectionId;
        mSubSectionId = subSectionRealId;
    }

    /**
     * The json must be non-null, since it is dereferenced immediately.
     */
    public GBPushSetting(JSONObject json) {
        super();
        mId = json.optString(PUSH_SETTING_ID);
        mIsActive = json.optBoolean(PUSH_SETTING_IS_ACTIVE);
        mSectionId= json.optString(PUSH_SETTING_SECTION_ID);
        // org.json's isNull is true for both a missing key and an explicit null, so in either case
        // the subsection id stays null.
        if (!json.isNull(PUSH_SETTING_SUB_SECTION_REAL_ID)) mSubSectionId = json.optString(PUSH_SETTING_SUB_SECTION_REAL_ID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeByte((byte) (mIsActive ? 1 : 0));
        dest.writeString(mSectionId);
        dest.writeString(mSubSectionId);
        dest.writeByte((byte) (mIsEnabled ? 1 : 0));
    }

    /**
     * Refills an existing instance using the Parcel constructor's read order, so a parcel written
     * by writeToParcel can be read into either.
     */
    public void getFromParcel(Parcel in) {
        mId = in.readString();
        mIsActive = in.readByte() == 1;
        mSectionId = in.readString();
        mSubSectionId = in.readString();
        mIsEnabled = in.readByte() == 1;
    }

    // ----------- Getter / Setter ----------- //

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public boolean isActive() {
        return mIsActive;
    }

    public void setIsActive(boolean mIsActive) {
        this.mIsActive = mIsActive;
    }

    public String getSectionId() {
        return mSectionId;
    }

    public void setSectionId(String mSectionId) {
        this.mSectionId = mSectionId;
    }

    public String getSubSectionId() {
        return mSubSectionId;
    }

    public String getSubsectionTitle() {
        return Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, mSubSectionId);
    }

    public void setSubSectionId(String mSubSectionId) {
        this.mSubSectionId = mSubSectionId;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public void setIsEnabled(boolean mIsEnabled) {
        this.mIsEnabled = mIsEnabled;
    }
}
