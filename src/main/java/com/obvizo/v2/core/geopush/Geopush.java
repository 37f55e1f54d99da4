/*
 * Holds one location-triggered push campaign: its server settings plus per-device tracking state
 * such as when it was last shown and whether and since when the device has been inside its region.
 * An instance is built either from a server JSON object or from a Parcel, and writeToParcel must
 * write fields in exactly the order getFromParcel reads them. The JSON constructor logs any parse
 * error and keeps whatever fields it had already set. Delay getters turn stored seconds or minutes
 * into milliseconds, and time slots are looked up by day number.
 */
package com.obvizo.v2.core.geopush;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Geopush implements Serializable, Parcelable
{
    private final static String TAG = Geopush.class.getSimpleName();
    private static final long serialVersionUID = -1761339275907433252L;
    public static final Parcelable.Creator<Geopush> CREATOR = new Parcelable.Creator<Geopush>()
    {
        public Geopush createFromParcel(Parcel source)
        {
            return new Geopush(source);
        }

        public Geopush[] newArray(int size)
        {
            return new Geopush[size];
        }
    };

    /**
     * Only the first entry of the server's area_ids array is kept; it is 0 if the array is absent
     * or empty, because optInt defaults to 0.
     */
    private int mAreaId;
    private boolean mUseLocalTime;
    private int mEnterRadius;
    private int mId;
    private boolean mIsActive;
    private String mDayPeriodStart;
    private int mExitRadius;
    /**
     * Stored in seconds; getSendDelay converts it to milliseconds.
     */
    private long mSendDelay;
    private int mWebzineId;
    private String mAction;
    private String mAreaTypename;
    /**
     * Stored in minutes; getSendAfter converts it to milliseconds.
     */
    private int mSendAfter;
    private String mDayPeriodEnd;
    private String mMessage;
    private int mSendOn;

    //for local use
    private long mLastTimestampPushShown = -1;
    /**
     * Changed only through setwasInRegion, which keeps it consistent with mInRegionSinceTimestamp.
     */
    private boolean mWasInRegion = false;
    /**
     * Stays -1 while the device is outside the region; otherwise it holds the wall-clock
     * millisecond time of the latest entry.
     */
    private long mInRegionSinceTimestamp = -1;

    private List<GeopushTimeSlots> mTimeSlotsList;
    private String mSound;
    private String mSectionId;
    private String mItemId;

    private String mUrl;

    /**
     * Neither parsed from JSON nor parceled, so its value comes only from setWasShowed.
     */
    private boolean mWasShowed;

    private boolean mShowBadge;

    public Geopush(JSONObject json)
    {
        try
        {

            JSONArray areaIdArray = json.optJSONArray("area_ids");
            if (areaIdArray != null)
            {
                // Any further area ids in the array are ignored.
                mAreaId = areaIdArray.optInt(0);
            }

            mUseLocalTime = json.optBoolean("use_local_time", false);
            mEnterRadius = json.optInt("enter_radius", -1);
            mId = json.optInt("id", -1);
            mIsActive = json.optBoolean("is_active", false);
            mDayPeriodStart = PushAPIUtils.retrieveStringValueFromJsonObject(json, "day_period_start", null);
            if(mDayPeriodStart!=null){
                // Rewrites a trailing UTC marker as an explicit offset, e.g. "08:00:00Z" becomes
                // "08:00:00+00:00".
                mDayPeriodStart = mDayPeriodStart.replace("Z","+00:00");
            }
            mExitRadius = json.optInt("exit_radius", -1);
            //send_delay represents a number of seconds
            mSendDelay = json.optLong("send_delay", 0);
            mWebzineId = json.optInt("webzine_id", -1);
            mSound = PushAPIUtils.retrieveStringValueFromJsonObject(json, "sound",null);
            mAction = PushAPIUtils.retrieveStringValueFromJsonObject(json, "action", null);
            // Defaults to "unknown" rather than null, so isBeacon returns false when the server
            // omits the type.
            mAreaTypename = PushAPIUtils.retrieveStringValueFromJsonObject(json, "area_typename", "unknown");
            mSendAfter = json.optInt("send_after", 0);
            mDayPeriodEnd = PushAPIUtils.retrieveStringValueFromJsonObject(json, "day_period_end", null);
            if(mDayPeriodEnd!=null){
                mDayPeriodEnd = mDayPeriodEnd.replace("Z","+00:00");
            }
            mMessage = PushAPIUtils.retrieveStringValueFromJsonObject(json, "message", "");
            mSendOn = json.optInt("send_on", -1);
            mSectionId = PushAPIUtils.retrieveStringValueFromJsonObject(json, "section_id", null);
            mItemId = PushAPIUtils.retrieveStringValueFromJsonObject(json, "item_id", null);
            mUrl = PushAPIUtils.retrieveStringValueFromJsonObject(json, "url", null);

            // Created even when time_slots is absent, so hasTimeSlots then sees an empty list.
            mTimeSlotsList = new ArrayList<>();

            JSONArray timeSlotsArray = json.optJSONArray("time_slots");
            if (timeSlotsArray != null)
            {
                for (int i=0;i<timeSlotsArray.length();i++)
                {
                    JSONObject timeSlotObject = timeSlotsArray.optJSONObject(i);
                    // Entries in time_slots that are not JSON objects are skipped.
                    if (timeSlotObject != null)
                    {
                        mTimeSlotsList.add(new GeopushTimeSlots(timeSlotObject));
                    }
                }
            }

            // A missing or JSON-null badge key yields "1", so the badge is shown by default.
            String showBadge = PushAPIUtils.retrieveStringValueFromJsonObject(json, "badge", "1");
            //true by default
            mShowBadge = true;
            if (Utils.isStringValid(showBadge))
            {
                //1 = yes / 0 = no
                mShowBadge = showBadge.contentEquals("1");
            }
        }
        catch (Exception e)
        {
            // A failure part-way leaves later fields at their Java defaults, such as 0, false or
            // null, not at the JSON defaults.
            GBLog.e(TAG, "Error while parsing JSON", e);
        }
    }

    public Geopush(Parcel source)
    {
        getFromParcel(source);
    }

    /**
     * Reads fields in the same order writeToParcel writes them; a new field must be added at the
     * same position in both methods.
     */
    public void getFromParcel(Parcel source)
    {
        mAreaId = source.readInt();
        // Booleans travel as a single byte, 1 for true and 0 for false.
        mUseLocalTime = source.readByte() == 1;
        mEnterRadius = source.readInt();
        mId = source.readInt();
        mIsActive = source.readByte() == 1;
        mDayPeriodStart = source.readString();
        mExitRadius = source.readInt();
        mSendDelay = source.readLong();
        mWebzineId = source.readInt();
        mAction = source.readString();
        mAreaTypename = source.readString();
        mSendAfter = source.readInt();
        mDayPeriodEnd = source.readString();
        mMessage = source.readString();
        mSendOn = source.readInt();
        mSound = source.readString();
        mSectionId = source.readString();
        mItemId = source.readString();
        mUrl = source.readString();

        mLastTimestampPushShown = source.readLong();
        mWasInRegion = source.readByte() == 1;
        mInRegionSinceTimestamp = source.readLong();

        // createTypedArrayList returns null when a null list was written, so the fallback below
        // keeps the list non-null.
        mTimeSlotsList = source.createTypedArrayList(GeopushTimeSlots.CREATOR);

        if (mTimeSlotsList == null)
        {
            mTimeSlotsList = new ArrayList<GeopushTimeSlots>();
        }

        mShowBadge = source.readByte() == 1;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order here is the wire format that getFromParcel relies on.
        dest.writeInt(mAreaId);
        dest.writeByte((byte) (mUseLocalTime ? 1 : 0));
        dest.writeInt(mEnterRadius);
        dest.writeInt(mId);
        dest.writeByte((byte) (mIsActive ? 1 : 0));
        dest.writeString(mDayPeriodStart);
        dest.writeInt(mExitRadius);
        dest.writeLong(mSendDelay);
        dest.writeInt(mWebzineId);
        dest.writeString(mAction);
        dest.writeString(mAreaTypename);
        dest.writeInt(mSendAfter);
        dest.writeString(mDayPeriodEnd);
        dest.writeString(mMessage);
        dest.writeInt(mSendOn);

        dest.writeString(mSound);
        dest.writeString(mSectionId);
        dest.writeString(mItemId);

        dest.writeString(mUrl);

        dest.writeLong(mLastTimestampPushShown);
        dest.writeByte((byte) (mWasInRegion ? 1 : 0));
        dest.writeLong(mInRegionSinceTimestamp);

        dest.writeTypedList(mTimeSlotsList);

        dest.writeByte((byte) (mShowBadge ? 1 : 0));
    }

    public int getAreaIds()
    {
        return mAreaId;
    }

    public boolean useLocalTime()
    {
        return mUseLocalTime;
    }

    public int getEnterRadius()
    {
        return mEnterRadius;
    }

    public int getId()
    {
        return mId;
    }

    public boolean isActive()
    {
        return mIsActive;
    }

    public String getDayPeriodStart()
    {
        return mDayPeriodStart;
    }

    /** Minimum time to wait before we shall send again this push.
     * Returns milliseconds. */
    public long getSendDelay()
    {
        // For example a send_delay of 3600 seconds returns 3,600,000 milliseconds.
        return mSendDelay * 1000;
    }

    public int getExitRadius()
    {
        return mExitRadius;
    }

    public int getWebzineId()
    {
        return mWebzineId;
    }

    public String getAreaTypename()
    {
        return mAreaTypename;
    }

    public String getAction()
    {
        return mAction;
    }

    public String getMessage()
    {
        return mMessage;
    }

    /** Time in milliseconds to wait before sending the push */
    public int getSendAfter()
    {
        // For example a send_after of 5 minutes returns 300,000 milliseconds.
        return mSendAfter * 60 * 1000;
    }

    public String getDayPeriodEnd()
    {
        return mDayPeriodEnd;
    }

    public int getSendOn()
    {
        return mSendOn;
    }

    public boolean isBeacon()
    {
        // The comparison is exact and case-sensitive, so "iBeacon" is not treated as a beacon.
        return mAreaTypename != null && mAreaTypename.contentEquals("ibeacon");
    }

    public long getLastTimestampPushShown()
    {
        return mLastTimestampPushShown;
    }

    public void setLastTimestampPushShown(long timestamp)
    {
        mLastTimestampPushShown = timestamp;
    }

    public boolean wasInRegion()
    {
        return mWasInRegion;
    }

    /**
     * The entry time is stamped only on a transition from outside to inside, so repeated true
     * calls keep the first timestamp; any false call resets it to -1.
     */
    public void setwasInRegion(boolean wasInRegion)
    {
        if (!wasInRegion)
        {
            mInRegionSinceTimestamp = -1;
        }
        else if (wasInRegion && !mWasInRegion)
        {
            mInRegionSinceTimestamp = System.currentTimeMillis();
        }

        mWasInRegion = wasInRegion;
    }

    public long getInRegionSinceTimestamp()
    {
        return mInRegionSinceTimestamp;
    }

    public Date getDateObject(String isoFormatDate)
    {
        // Parses the given date string by trying the shared formatter list from CommonConstants.
        return Utils.parseDate(isoFormatDate, CommonConstants.FORMATERS);
    }

    /**
     * Returns the first slot whose day matches, so later slots for the same day are never
     * returned; returns null when none match.
     */
    public GeopushTimeSlots getGeopushTimeSlotsByDay(int day)
    {
        for (GeopushTimeSlots gpTimeSlots : mTimeSlotsList)
        {
            if (gpTimeSlots.getDay() == day)
            {
                return gpTimeSlots;
            }
        }

        return null;
    }

    public boolean hasTimeSlots()
    {
        return !mTimeSlotsList.isEmpty();
    }

    public String getSectionId()
    {
        return mSectionId;
    }

    public String getItemId()
    {
        return mItemId;
    }

    public String getUrl()
    {
        return mUrl;
    }

    public boolean wasShowed()
    {
        return mWasShowed;
    }

    public void setWasShowed(boolean showed)
    {
        mWasShowed = showed;
    }

    public String getSound()
    {
        return mSound;
    }

    public boolean getShowBadge()
    {
        return mShowBadge;
    }
}
