/*
 * A SoundCloud track item is read from a JSON object and carried between Android components
 * through a Parcel. getFromParcel must read exactly what writeToParcel wrote after the GBItem
 * part, in the same order and with the same types. The class declares its own thumbnail,
 * smallThumbnail and largeThumbnail fields, which hide the same-named fields inherited from
 * GBItem. Its getter overrides return these copies, so callers going through GBItem's getters see
 * the values filled here.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GBSoundCloud extends GBItem
{
    private boolean commentsEnabled;
    private String commentsUrl;
    private String commentsPostUrl;
    /**
     * Unlike GBSound, this may be null after JSON construction because the JSON default here is
     * null.
     */
    private String content;
    private int nbFavoritings;
    private int nbcomments;
    private String purchaseUrl;
    private String streamUrl;
    private String thumbnail;
    private String smallThumbnail;
    private String largeThumbnail;
    private String image;
    private String cover100;
    private String cover300;
    private String cover500;
    private String coverOriginal;
    private String label;
    private String genre;
    private int duration;
    private int playbackCount;

    public GBSoundCloud(JSONObject jsonItem)
    {
        super(jsonItem);

        // Missing keys leave optBoolean false and optInt 0, so absent counts and durations read as
        // zero.
        this.commentsEnabled = jsonItem.optBoolean("commentsEnabled");
        this.commentsUrl = jsonItem.optString("commentsUrl", null);
        this.commentsPostUrl = jsonItem.optString("commentsPostUrl", null);
        this.content = jsonItem.optString("content", null);
        this.nbFavoritings = jsonItem.optInt("nbFavoritings");
        this.nbcomments = jsonItem.optInt("nbcomments");
        this.purchaseUrl = jsonItem.optString("purchaseUrl", null);
        this.streamUrl = jsonItem.optString("streamUrl", null);
        this.thumbnail = jsonItem.optString("thumbnail", null);
        this.smallThumbnail = jsonItem.optString("smallThumbnail", null);
        this.largeThumbnail = jsonItem.optString("largeThumbnail", null);

        this.image = jsonItem.optString("image", null);
        this.cover100 = jsonItem.optString("cover100", null);
        this.cover300 = jsonItem.optString("cover300", null);
        this.cover500 = jsonItem.optString("cover500", null);
        this.coverOriginal = jsonItem.optString("coverOriginal", null);

        this.duration = jsonItem.optInt("duration");
        this.genre = jsonItem.optString("genre", null);
        this.label = jsonItem.optString("label", null);
        this.playbackCount = jsonItem.optInt("playbackCount");
    }

    @Override
    public void getFromParcel(Parcel in)
    {
        super.getFromParcel(in);
        this.commentsEnabled = in.readByte() == 1;
        this.commentsUrl = in.readString();
        this.commentsPostUrl = in.readString();
        // Content is length-prefixed bytes in the platform default charset. The stored length
        // sizes the buffer, which readByteArray requires to match the written array exactly.
        int byteArraycontentLength = in.readInt();
        byte[] byteArraycontent = new byte[byteArraycontentLength];
        in.readByteArray(byteArraycontent);
        this.content = new String(byteArraycontent);

        this.nbFavoritings = in.readInt();
        this.nbcomments = in.readInt();
        this.purchaseUrl = in.readString();
        this.streamUrl = in.readString();
        this.thumbnail = in.readString();
        this.smallThumbnail = in.readString();
        this.largeThumbnail = in.readString();
        this.image = in.readString();
        this.cover100 = in.readString();
        this.cover300 = in.readString();
        this.cover500 = in.readString();
        this.coverOriginal = in.readString();

        this.duration = in.readInt();
        this.genre = in.readString();
        this.label = in.readString();
        this.playbackCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // The flag travels as one byte, 1 for true and 0 otherwise; getFromParcel treats only 1 as
        // true.
        dest.writeByte((byte) (commentsEnabled ? 1 : 0));
        dest.writeString(this.commentsUrl);
        dest.writeString(this.commentsPostUrl);
        // A null content is written as an empty array, so after a Parcel round trip content is ""
        // rather than null.
        byte[] byteArrayContent = content != null ? content.getBytes() : new byte[0];
        dest.writeInt(byteArrayContent.length);
        dest.writeByteArray(byteArrayContent);

        dest.writeInt(this.nbFavoritings);
        dest.writeInt(this.nbcomments);
        dest.writeString(this.purchaseUrl);
        dest.writeString(this.streamUrl);
        dest.writeString(this.thumbnail);
        dest.writeString(this.smallThumbnail);
        dest.writeString(this.largeThumbnail);
        dest.writeString(this.image);
        dest.writeString(this.cover100);
        dest.writeString(this.cover300);
        dest.writeString(this.cover500);
        dest.writeString(this.coverOriginal);

        dest.writeInt(this.duration);
        dest.writeString(this.genre);
        dest.writeString(this.label);
        dest.writeInt(this.playbackCount);
    }

    public int getNbFavoritings()
    {
        return nbFavoritings;
    }

    public int getNbcomments()
    {
        return nbcomments;
    }

    public String getStreamUrl()
    {
        return streamUrl;
    }

    /**
     * Returns this class's own field filled from JSON, not the same-named field inherited from
     * GBItem.
     */
    @Override
    public String getThumbnail()
    {
        return thumbnail;
    }

    @Override
    public String getSmallThumbnail()
    {
        return smallThumbnail;
    }

    @Override
    public String getLargeThumbnail()
    {
        return largeThumbnail;
    }

    public String getCover300()
    {
        return cover300;
    }

    public int getDuration()
    {
        return duration;
    }

    public int getPlaybackCount()
    {
        return playbackCount;
    }

    @Override
    public GBItemType getItemType()
    {
        return GBItemType.SOUNDCLOUD;
    }

    /**
     * Parcelable factory that rebuilds items through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<GBSoundCloud> CREATOR = new Parcelable.Creator<GBSoundCloud>()
    {

        public GBSoundCloud createFromParcel(Parcel in)
        {
            return new GBSoundCloud(in);
        }

        public GBSoundCloud[] newArray(int size)
        {
            return new GBSoundCloud[size];
        }

    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Only passes the parcel to GBItem's constructor; no field of this class is read in this body.
     */
    protected GBSoundCloud(Parcel in)
    {
        super(in);
    }
}
