/*
 * Adds to the GBItem model a comment's "content" text, read with "" as its default. The parcel
 * form is the GBItem data followed by that one string.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A comment of an item, read from a comments feed. Author, avatar and date are the common GBItem
 * keys; the text is "content".
 */
public class GBComment extends GBItem {

    private String content;

    public GBComment(JSONObject jsonItem) {
        super(jsonItem);
        // When "content" is missing, the text is "" rather than null.
        content = retrieveStringValueFromJsonObject(jsonItem, "content", "");
    }

    @Override
    public void getFromParcel(Parcel in) {
        // The parent's fields come first because writeToParcel writes them first, so content is
        // the last string in the parcel.
        super.getFromParcel(in);
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(content);
    }

    public String getContent() {
        return content;
    }

    @Override
    public GBItemType getItemType() {
        // Marks the item as a comment, so code that holds a plain GBItem can tell it apart from
        // other item types.
        return GBItemType.COMMENT;
    }

    public static final Parcelable.Creator<GBComment> CREATOR = new Parcelable.Creator<GBComment>() {
        @Override
        public GBComment createFromParcel(Parcel in) {
            return new GBComment(in);
        }

        @Override
        public GBComment[] newArray(int size) {
            return new GBComment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    protected GBComment(Parcel in) {
        super(in);
    }
}
