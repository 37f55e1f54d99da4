/*
 * Reads a chat user from a users API JSON object and passes it between Android components as a
 * Parcelable. The parcel constructor reads the fields in the order writeToParcel writes them (id,
 * name, photo), so the two must change together.
 */
package com.obvizo.v2.core.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A user one can chat with, as the users API gives it: id, photo and display name (in "attribs").
 */
public class GBUserChat implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    private String mUserId;
    private String mName;
    private String mUrlPhoto;

    public GBUserChat(JSONObject json) {
        mUserId = json.optString("id");
        // A JSON null photo becomes a real null, not the text "null".
        mUrlPhoto = json.isNull("urlPhoto") ? null : json.optString("urlPhoto");
        JSONObject attribs = json.optJSONObject("attribs");
        // With no "attribs" object, or no displayName in it, the name is "" and never null.
        mName = attribs != null ? attribs.optString("displayName", "") : "";
    }

    /**
     * The order must match writeToParcel: id, then name, then photo.
     */
    protected GBUserChat(Parcel in) {
        mUserId = in.readString();
        mName = in.readString();
        mUrlPhoto = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mUserId);
        parcel.writeString(mName);
        parcel.writeString(mUrlPhoto);
    }

    public String getUserId() {
        return mUserId;
    }

    public String getName() {
        return mName;
    }

    public String getUrlPhoto() {
        return mUrlPhoto;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GBUserChat> CREATOR = new Creator<GBUserChat>() {
        @Override
        public GBUserChat createFromParcel(Parcel in) {
            return new GBUserChat(in);
        }

        @Override
        public GBUserChat[] newArray(int size) {
            return new GBUserChat[size];
        }
    };
}
