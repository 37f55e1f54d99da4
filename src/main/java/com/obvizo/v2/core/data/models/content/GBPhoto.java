/*
 * Holds one photo item parsed from JSON or a Parcel. The images list keeps one slot per
 * PHOTO_IMAGES_TYPES entry, in that order, with null for each size the JSON lacks, so PhotoSizes
 * ordinals can index it directly. The size getters choose a slot from the screen density, and
 * getOriginalImage falls back to getVerylargeImage and then to getPhotoImage when a slot is null.
 * Parcel writing and reading must keep the same field order.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBPhoto extends GBItem {

    private static final String TAG = GBPhoto.class.getSimpleName();

    private String content;

    // Must be in the same order as PhotoSizes
    private static final String[] PHOTO_IMAGES_TYPES = { "large", "largesquare", "medium", "small", "square", "veryLarge", "original"};
    /**
     * Ordinals are used as indexes into images, and they only line up because the constructor
     * fills slots in PHOTO_IMAGES_TYPES order.
     */
    private enum PhotoSizes {LARGE, LARGESQUARE, MEDIUM, SMALL, SQUARE, VERYLARGE, ORIGINAL};

    private List<GBPhotoImage> images;
    private int nbLikes;
    private int nbComments;
    private boolean commentsEnabled;
    private String commentsUrl;
    private String commentsPostUrl;
    private String longitude;
    private String latitude;
    private String urlPhoto;
    private List<String> tags;

    /**
     * One size variant of a photo; height and width are kept as the strings found in JSON.
     */
    public static class GBPhotoImage implements Serializable, Parcelable {

        public static final String PHOTO_IMAGE_URL = "url";
        public static final String PHOTO_IMAGE_HEIGHT = "height";
        public static final String PHOTO_IMAGE_WIDTH = "width";

        private static final long serialVersionUID = 21L;

        private String url;
        private String height;
        private String width;

        public GBPhotoImage (Parcel in) {
            getFromParcel(in);
        }

        public void getFromParcel (Parcel in) {
            url = in.readString();
            height = in.readString();
            width = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeString(height);
            dest.writeString(width);
        }

        public static final Parcelable.Creator<GBPhotoImage> CREATOR = new Parcelable.Creator<GBPhotoImage>() {
            public GBPhotoImage createFromParcel(Parcel in) {return new GBPhotoImage(in);}
            public GBPhotoImage[] newArray(int size) {return new GBPhotoImage[size];}
        };

        public GBPhotoImage(String url,
                            String height,
                            String width){
            this.url = url;
            this.height = height;
            this.width = width;
        }

        public String getHeight() {
            return height;
        }
        public void setHeight(String height) {
            this.height = height;
        }
        public String getWidth() {
            return width;
        }
        public void setWidth(String width) {
            this.width = width;
        }
        public String getUrl() {
            return url;
        }
        public void setUrl(String url) {
            this.url = url;
        }
        public String toString (){
            return "URL "+url+" SIZE : "+width+"/"+height;
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    protected GBPhoto(Parcel in) {
        super(in);
    }

	public GBPhoto() {
        super();
	}

	public GBPhoto(JSONObject jo) {
		super(jo);
		content = jo.optString("content", "");
        // A JSON null reaches optString as the text "null" and is turned into an empty string.
        if ("null".equals(content)) content = "";
		 nbLikes = jo.optInt("likes");
         nbComments = jo.optInt("nbcomments");
         commentsEnabled = jo.optBoolean("commentsEnabled");
         commentsUrl = jo.optString("commentsUrl", null);
         commentsPostUrl = jo.optString("commentsPostUrl", null);
         longitude = jo.optString("longitude", null);
         latitude = jo.optString("latitude", null);
         urlPhoto = jo.optString("urlPhoto", null);
        JSONArray jaTags = jo.optJSONArray("tags");
        // tags stays null when the JSON has no tags array; otherwise it keeps the array's entries
        // in order.
        if (jaTags != null) {
            tags = new ArrayList<String>(jaTags.length());
            for (int i = 0; i < jaTags.length(); i++) {
                String tag = jaTags.optString(i, null);
                tags.add(tag);
            }
        }
		 // The list stays empty when there is no images object, so the size getters, which index
		 // into it, need a photo that had one.
		 images = new ArrayList<GBPhotoImage>();
		 JSONObject joImages = jo.optJSONObject("images");
		 if (joImages != null){
            // Adds exactly one entry per type, so slot i matches PhotoSizes ordinal i.
            for (String photoImageType : PHOTO_IMAGES_TYPES) {
                addPhotoImage(joImages, photoImageType);
            }
		 }
	}

    @Override
    public void getFromParcel(Parcel in) {
        // Mirrors writeToParcel field by field; content is a length-prefixed byte array decoded
        // with the default charset.
        super.getFromParcel(in);
        nbComments = in.readInt();
        commentsEnabled = (in.readByte() == 1) ? true : false;
        commentsUrl = in.readString();
        commentsPostUrl = in.readString();
        int dataSize;
        dataSize = in.readInt();

        byte[] datacontent = new byte[dataSize];
        in.readByteArray(datacontent);
        content = new String(datacontent);

        images = in.createTypedArrayList(GBPhotoImage.CREATOR);
        if (images == null)
            images = new ArrayList<GBPhotoImage>();
        urlPhoto = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(nbComments);
        dest.writeByte((byte) ((commentsEnabled) ? 1 : 0));
        dest.writeString(commentsUrl);
        dest.writeString(commentsPostUrl);

        // A null content (no-argument constructor) is written as an empty byte array.
        byte[] datacontent = (content != null) ? content.getBytes() : new byte[0];
        dest.writeInt(datacontent.length);
        dest.writeByteArray(datacontent);

        // Null size slots are written as null entries and come back as null, which keeps the slot
        // positions after unparcelling.
        dest.writeTypedList(images);
        dest.writeString(urlPhoto);
    }

    /**
     * A missing size still takes its slot as null, so with no "medium" object slot 2 is null and
     * "small" stays at slot 3.
     */
    private void addPhotoImage(JSONObject joImages, String photoType){
        JSONObject joPhotoImage = joImages.optJSONObject(photoType);
        if (joPhotoImage != null){
            String url = joPhotoImage.optString(GBPhotoImage.PHOTO_IMAGE_URL, null);
            String height = joPhotoImage.optString(GBPhotoImage.PHOTO_IMAGE_HEIGHT, null);
            String width = joPhotoImage.optString(GBPhotoImage.PHOTO_IMAGE_WIDTH, null);
            images.add(new GBPhotoImage(url, height, width));
        } else {
            images.add(null);
        }
    }

    public String getContent() {return content;}
    public List<GBPhotoImage> getImages() {return images;}

    public int getNbComments() {
        return nbComments;
    }
    public boolean isCommentsEnabled() {
        return commentsEnabled;
    }
    public String getCommentsUrl() {
        return commentsUrl;
    }
    public String getCommentsPostUrl() {
        return commentsPostUrl;
    }
    
    public GBPhotoImage getPhotoImageSquare (){
        // Above xhdpi (320 dpi) the larger square is chosen; the result is null when that size was
        // missing.
        int dpi = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
        GBPhotoImage value;
        if (dpi > DisplayMetrics.DENSITY_XHIGH){
            value = images.get(PhotoSizes.LARGESQUARE.ordinal());
        } else {
            value = images.get(PhotoSizes.SQUARE.ordinal());
        }
        return value;
    }

    public GBPhotoImage getPhotoImage() {
        // 480 dpi gives LARGE, 280 dpi gives MEDIUM, and 240 dpi gives SMALL, because the tests
        // are strictly greater; a missing size returns null with no fallback.
        int dpi = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
        GBPhotoImage value;
        if (dpi > DisplayMetrics.DENSITY_XHIGH){
            value = images.get(PhotoSizes.LARGE.ordinal());
        } else if(dpi > DisplayMetrics.DENSITY_HIGH){
            value = images.get(PhotoSizes.MEDIUM.ordinal());
        } else {
            value = images.get(PhotoSizes.SMALL.ordinal());
        }

        return value;
    }

    public GBPhotoImage getPhotoImagePinterest() {
        int dpi = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
        GBPhotoImage value;

        // Uses wider bands than getPhotoImage: only above 480 dpi gets LARGE, and anything above
        // 160 dpi gets MEDIUM.
        if (dpi > DisplayMetrics.DENSITY_XXHIGH){
            value = images.get(PhotoSizes.LARGE.ordinal());
        } else if(dpi > DisplayMetrics.DENSITY_MEDIUM){
            value = images.get(PhotoSizes.MEDIUM.ordinal());
        } else {
            value = images.get(PhotoSizes.SMALL.ordinal());
        }
        return value;
    }

    public GBPhotoImage getOriginalImage() {
        int dpi = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
        GBPhotoImage value;
        if (dpi > 400){ //higher than xhdpi
            value = images.get(PhotoSizes.ORIGINAL.ordinal());
        } else if(dpi > DisplayMetrics.DENSITY_XHIGH ){
            value = images.get(PhotoSizes.VERYLARGE.ordinal());
        } else {
            value = images.get(PhotoSizes.LARGE.ordinal());
        }

        // For example, at 420 dpi with no original and no veryLarge, this goes to
        // getVerylargeImage, which finds veryLarge null and returns getPhotoImage's LARGE slot.
        if(value == null) {
            value = getVerylargeImage();
        }

        return value;
    }

    public GBPhotoImage getVerylargeImage(){
        int dpi = GBApplication.getAppResources().getDisplayMetrics().densityDpi;

        GBPhotoImage value;
        if (dpi > 400) { //higher than xhdpi
            value = images.get(PhotoSizes.VERYLARGE.ordinal());
        } else {
            value = images.get(PhotoSizes.LARGE.ordinal());
        }

        // The last fallback, getPhotoImage, may itself return null.
        if (value == null) {
            value = getPhotoImage();
        }
        return value;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GBPhoto> CREATOR = new Parcelable.Creator<GBPhoto>() {
        public GBPhoto createFromParcel(Parcel in) {return new GBPhoto(in);}
        public GBPhoto[] newArray(int size) {return new GBPhoto[size];}
    };

    public String formatSubtitleWithInfosContentType(String contentType) {
        // A null pattern becomes "" before the tags are filled.
        String out = contentType == null?"":contentType;
        return replaceTagsInString(out);
    }

    public String replaceTagsInString(String in) {
        String out = in;
        try {
            // When content is null the replace call throws; the exception is logged and the string
            // goes to the superclass unchanged.
            out = out.replace("[CONTENT]", getContent());
        } catch (Exception e) {
            GBLog.important(TAG, e.getMessage());
        }
        return super.replaceTagsInString(out);
    }

    public String getUrlPhoto() {
        return urlPhoto;
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.PHOTO;
    }
}
