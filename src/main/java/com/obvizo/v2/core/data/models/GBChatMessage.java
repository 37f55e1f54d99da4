package com.obvizo.v2.core.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

/**
 * One message of a one-to-one chat. It is incoming when it was sent by the other user of the
 * conversation. A message the server gave no id to was not delivered and is shown in error.
 */
public class GBChatMessage implements Parcelable, Serializable, Comparable<GBChatMessage> {

    private static final long serialVersionUID = 1L;

    private int mMsgID;
    private String mFrom;
    private String mMessage;
    private Date mDate;
    private boolean mIsIncoming;

    public GBChatMessage(JSONObject json, String otherUserId) {
        mMsgID = json.optInt("id", -1);
        mFrom = json.isNull("from") ? null : json.optString("from");
        mMessage = json.optString("message", "");
        mDate = json.isNull("date") ? null : Utils.parseDate(json.optString("date"), CommonConstants.FORMATERS);
        mIsIncoming = mFrom != null && mFrom.equalsIgnoreCase(otherUserId);
    }

    protected GBChatMessage(Parcel in) {
        mMsgID = in.readInt();
        mFrom = in.readString();
        mMessage = in.readString();
        long time = in.readLong();
        mDate = time == -1 ? null : new Date(time);
        mIsIncoming = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(mMsgID);
        parcel.writeString(mFrom);
        parcel.writeString(mMessage);
        parcel.writeLong(mDate == null ? -1 : mDate.getTime());
        parcel.writeByte((byte) (mIsIncoming ? 1 : 0));
    }

    public int getMsgID() {
        return mMsgID;
    }

    public String getFrom() {
        return mFrom;
    }

    public String getMessage() {
        return mMessage;
    }

    public Date getDate() {
        return mDate;
    }

    public boolean isIncomingMessage() {
        return mIsIncoming;
    }

    public boolean isMessageInError() {
        return mMsgID < 0;
    }

    /**
     * The hour of the message, e.g. "14:05"; "" without a date.
     */
    public String getDateMsg() {
        return mDate == null ? "" : CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATEHOUR.getDateFormat().format(mDate);
    }

    /**
     * The day of the message, e.g. "3 March 2021", shown above the first message of each day;
     * "" without a date, never null.
     */
    public String getTimeSeparator() {
        return mDate == null ? "" : CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat().format(mDate);
    }

    /**
     * Newest first: later dates, then higher ids, come before; messages without a date compare by
     * id only.
     */
    @Override
    public int compareTo(GBChatMessage another) {
        if (mDate != null && another.mDate != null && !mDate.equals(another.mDate)) {
            return another.mDate.compareTo(mDate);
        }
        return Integer.compare(another.mMsgID, mMsgID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GBChatMessage> CREATOR = new Creator<GBChatMessage>() {
        @Override
        public GBChatMessage createFromParcel(Parcel in) {
            return new GBChatMessage(in);
        }

        @Override
        public GBChatMessage[] newArray(int size) {
            return new GBChatMessage[size];
        }
    };
}
