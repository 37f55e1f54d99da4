/*
 * A tweet item is read from JSON and carried between Android components through a Parcel.
 * getFromParcel reads the same five fields, in the order writeToParcel writes them, after the
 * GBItem part.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GBTwitter extends GBItem
{
    private String authorAccount;
    private double since;
    private String content;
    private String thumbnail;
    private String largeThumbnail;

    public GBTwitter(JSONObject jsonItem)
    {
        super(jsonItem);
        this.authorAccount = jsonItem.optString("authorAccount", null);
        // optDouble yields NaN when "since" is missing or not numeric.
        this.since = jsonItem.optDouble("since");
        this.content = jsonItem.optString("content", null);
        this.thumbnail = jsonItem.optString("thumbnail", null);
        // The large thumbnail comes from the key "thumbnailLarge", not "largeThumbnail".
        this.largeThumbnail = jsonItem.optString("thumbnailLarge", null);
    }

    @Override
    public void getFromParcel(Parcel in)
    {
        super.getFromParcel(in);
        this.authorAccount = in.readString();
        this.since = in.readDouble();
        this.content = in.readString();
        this.thumbnail = in.readString();
        this.largeThumbnail = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(this.authorAccount);
        dest.writeDouble(this.since);
        dest.writeString(this.content);
        dest.writeString(this.thumbnail);
        dest.writeString(this.largeThumbnail);
    }

    public String getAuthorAccount()
    {
        return authorAccount;
    }

    public String getContent()
    {
        return content;
    }

    @Override
    public String getThumbnail()
    {
        return thumbnail;
    }

    @Override
    public String getLargeThumbnail()
    {
        // Falls back to the regular thumbnail when no large one was given, so it is null only when
        // both are missing.
        return (largeThumbnail != null) ? largeThumbnail : thumbnail;
    }

    @Override
    public GBItemType getItemType()
    {
        return GBItemType.TWITTER;
    }

    public static final Parcelable.Creator<GBTwitter> CREATOR = new Parcelable.Creator<GBTwitter>() 
    {

        public GBTwitter createFromParcel(Parcel in)
        {
            return new GBTwitter(in);
        }

        public GBTwitter[] newArray(int size)
        {
            return new GBTwitter[size];
        }

    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Private, so outside this class only CREATOR builds instances from a Parcel.
     */
    private GBTwitter(Parcel in)
    {
        super(in);
    }
}
