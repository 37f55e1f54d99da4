/*
 * Holds one song announced by a live stream and carries it between components as a Parcelable.
 * parseMetadata splits a raw metadata block into StreamTitle and StreamUrl, and setStreamTitle
 * derives the artist and title from the raw title; cover, purchase page and duration are filled in
 * afterwards through the setters. Identity rests on the raw title alone, so equals and hashCode
 * ignore every other field. The Parcel constructor must read fields in the same order that
 * writeToParcel writes them.
 */
package com.obvizo.v2.core.common.music.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A song announced by a live (IceCast/Shoutcast) stream: its "StreamTitle" ("Artist - Title") and
 * "StreamUrl", completed by the iTunes search (cover, purchase page, duration).
 */
public class IceCastMetadata implements Parcelable {

    private static final String STREAM_TITLE = "StreamTitle";
    private static final String STREAM_URL = "StreamUrl";
    private static final String ARTIST_TITLE_SEPARATOR = " - ";

    private String streamTitle;
    private String streamUrl;
    private String artist;
    private String title;
    private String purchaseUrl;
    private String coverartUrl;
    /** in milliseconds, 0 when unknown */
    private long duration;

    public IceCastMetadata() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later value.
     */
    protected IceCastMetadata(Parcel in) {
        streamTitle = in.readString();
        streamUrl = in.readString();
        artist = in.readString();
        title = in.readString();
        purchaseUrl = in.readString();
        coverartUrl = in.readString();
        duration = in.readLong();
    }

    /**
     * Reads an IceCast metadata block, e.g. "StreamTitle='Artist - Title';StreamUrl='http://...';".
     */
    public static IceCastMetadata parseMetadata(String rawMetadata) {
        IceCastMetadata metadata = new IceCastMetadata();
        if (rawMetadata == null) {
            return metadata;
        }
        // For example, "StreamTitle='A - B';StreamUrl='u';" splits into two fields, because split
        // drops the empty trailing piece.
        for (String field : rawMetadata.split(";")) {
            int equals = field.indexOf('=');
            // A piece with no '=' (-1) or with an empty key (0) is ignored.
            if (equals <= 0) {
                continue;
            }
            String key = field.substring(0, equals).trim();
            String value = field.substring(equals + 1).trim();
            // Strips one pair of single quotes; a lone "'" is shorter than 2 characters and stays
            // as it is.
            if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
                value = value.substring(1, value.length() - 1);
            }
            if (STREAM_TITLE.equals(key)) {
                // Goes through the setter so the artist and title are derived too. Keys other than
                // these two are dropped, and a later duplicate key overwrites an earlier one.
                metadata.setStreamTitle(value);
            } else if (STREAM_URL.equals(key)) {
                metadata.streamUrl = value;
            }
        }
        return metadata;
    }

    /**
     * Sets the raw title and the artist and title it holds ("Artist - Title"; without the
     * separator it is all title).
     */
    public void setStreamTitle(String streamTitle) {
        this.streamTitle = streamTitle;
        // For example, "Artist - Song" gives separator 6, artist "Artist" and title "Song". Only
        // the first " - " splits, so "A - B - C" gives artist "A" and title "B - C".
        int separator = streamTitle != null ? streamTitle.indexOf(ARTIST_TITLE_SEPARATOR) : -1;
        if (separator >= 0) {
            artist = streamTitle.substring(0, separator).trim();
            title = streamTitle.substring(separator + ARTIST_TITLE_SEPARATOR.length()).trim();
        } else {
            artist = "";
            // A null raw title leaves the artist empty and the title null.
            title = streamTitle;
        }
    }

    /**
     * true when the block announced no song.
     */
    public boolean isNull() {
        // A title made only of spaces counts as no song, as does a missing one.
        return streamTitle == null || streamTitle.trim().isEmpty();
    }

    public String getStreamTitle() {
        return streamTitle;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public String getArtist() {
        return artist;
    }

    public String getTitle() {
        return title;
    }

    public String getPurchaseUrl() {
        return purchaseUrl;
    }

    public void setPurchaseUrl(String purchaseUrl) {
        this.purchaseUrl = purchaseUrl;
    }

    public String getCoverartUrl() {
        return coverartUrl;
    }

    public void setCoverartUrl(String coverartUrl) {
        this.coverartUrl = coverartUrl;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Two blocks announce the same song when their raw titles are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IceCastMetadata)) {
            return false;
        }
        // Only the raw title is compared, so the same song with or without a cover is equal;
        // MetadataTask uses this to skip a song it already knows.
        return Objects.equals(streamTitle, ((IceCastMetadata) o).streamTitle);
    }

    @Override
    public int hashCode() {
        // Matches equals: both use only the raw title.
        return Objects.hashCode(streamTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(streamTitle);
        dest.writeString(streamUrl);
        dest.writeString(artist);
        dest.writeString(title);
        dest.writeString(purchaseUrl);
        dest.writeString(coverartUrl);
        dest.writeLong(duration);
    }

    public static final Creator<IceCastMetadata> CREATOR = new Creator<IceCastMetadata>() {
        @Override
        public IceCastMetadata createFromParcel(Parcel in) {
            return new IceCastMetadata(in);
        }

        @Override
        public IceCastMetadata[] newArray(int size) {
            return new IceCastMetadata[size];
        }
    };
}
