/*
 * Holds one "day" value read from JSON and carries it through Parcel, with writeToParcel and the
 * private constructor writing and reading that single int in the same order.
 */
package com.obvizo.v2.core.geopush;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One entry of a geopush's "time_slots": the day of the week it applies to.
 */
public class GeopushTimeSlots implements Serializable, Parcelable
{
    private static final long serialVersionUID = 4242761933160371290L;
    public static final Parcelable.Creator<GeopushTimeSlots> CREATOR = new Parcelable.Creator<GeopushTimeSlots>()
    {
        public GeopushTimeSlots createFromParcel(Parcel source)
        {
            return new GeopushTimeSlots(source);
        }

        public GeopushTimeSlots[] newArray(int size)
        {
            return new GeopushTimeSlots[size];
        }
    };

    private int mDay;

    public GeopushTimeSlots(JSONObject json)
    {
        // -1 when the key is missing or its value can't be read as an int.
        mDay = json.optInt("day", -1);
    }

    private GeopushTimeSlots(Parcel source)
    {
        mDay = source.readInt();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(mDay);
    }

    public int getDay()
    {
        return mDay;
    }
}
