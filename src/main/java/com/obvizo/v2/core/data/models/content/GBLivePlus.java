package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

/**
 * The live item of a live plus section: its title is the show on air and songImage the picture of
 * what is playing.
 */
public class GBLivePlus extends GBItem {

    private String songImage;

    public GBLivePlus(JSONObject jsonItem) {
        super(jsonItem);
        thumbnail = retrieveStringValueFromJsonObject(jsonItem, "thumbnail", null);
        songImage = retrieveStringValueFromJsonObject(jsonItem, "songImage", null);
    }

    @Override
    public void getFromParcel(Parcel in) {
        super.getFromParcel(in);
        thumbnail = in.readString();
        songImage = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(thumbnail);
        dest.writeString(songImage);
    }

    /**
     * Without a song picture the item's thumbnail is shown.
     */
    public String getSongImage() {
        return Utils.isStringValid(songImage) ? songImage : thumbnail;
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.LIVE;
    }

    public static final Parcelable.Creator<GBLivePlus> CREATOR = new Parcelable.Creator<GBLivePlus>() {
        @Override
        public GBLivePlus createFromParcel(Parcel in) {
            return new GBLivePlus(in);
        }

        @Override
        public GBLivePlus[] newArray(int size) {
            return new GBLivePlus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    protected GBLivePlus(Parcel in) {
        super(in);
    }
}
