/*
 * Turns a video entry of the JSON feed into an item: counts, comment and discussion urls, content
 * template, six thumbnail sizes and a list of photos. The same fields are written to a Parcel and
 * read back in one fixed order after the GBItem ones. Texts are built by filling a template.
 * formatSubtitle picks the template from the section setting, the app-wide setting or the
 * localised default, then strips the content and avatar tags. replaceTagsInString expands the
 * video tags before GBItem handles the common ones, and getDuration renders the length for
 * [DURATION].
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Item model for a video entry, built from a JSON feed object or restored from a Parcel; images is
 * never null after either path.
 */
public class GBVideo extends GBItem {

    private String content;
    private String summary;
    private String downloadUrl;
    /**
     * Length in seconds. It is 0 when the JSON has none, which leaves [DURATION] empty.
     */
    private int length;
    private int nbComments;
    /**
     * -1 when the JSON has no "nbViews", so callers can tell a missing count from zero views.
     */
    private int nbViews;
    private boolean commentsEnabled;
    private String commentsUrl;
    private String commentsPostUrl;
    private String contentTemplate;
    private String disqusUrl;
    private String disqusIdentifier;
    private List<GBItemPhoto> images;

    public GBVideo(JSONObject jsonItem) {
        super(jsonItem);

        content = jsonItem.optString("content", "");
        summary = jsonItem.optString("summary", "");
        downloadUrl = jsonItem.optString("downloadUrl", null);
        length = jsonItem.optInt("length");
        // Read from the lower-case key "nbcomments".
        nbComments = jsonItem.optInt("nbcomments");
        nbViews = jsonItem.optInt("nbViews", -1);
        commentsEnabled = jsonItem.optBoolean("commentsEnabled");
        commentsUrl = jsonItem.optString("commentsUrl", null);
        commentsPostUrl = jsonItem.optString("commentsPostUrl", null);
        // The literal text "null" is normalised to null, as for articles, so callers only test
        // against null.
        contentTemplate = retrieveStringValueFromJsonObject(jsonItem, "contentTemplate", null);
        if ("null".equals(contentTemplate)) contentTemplate = null;
        // Unlike the other urls, these two default to "" rather than null when absent.
        disqusUrl = jsonItem.optString("disqusUrl");
        disqusIdentifier = jsonItem.optString("disqusIdentifier");

        // These GBItem thumbnail fields are assigned after super(jsonItem), so the video JSON's
        // values, or null when a key is absent, replace whatever the GBItem constructor set.
        smallThumbnail = jsonItem.optString("smallThumbnail", null);
        thumbnail = jsonItem.optString("thumbnail", null);
        largeThumbnail = retrieveStringValueFromJsonObject(jsonItem, "largeThumbnail", null);
        xLargeThumbnail = jsonItem.optString("xLargeThumbnail", null);
        xxLargeThumbnail = jsonItem.optString("xxLargeThumbnail", null);
        originalThumbnail = retrieveStringValueFromJsonObject(jsonItem, "originalThumbnail", null);

        // Entries that are not JSON objects are skipped; a missing "otherImagesUrl" leaves the
        // large url null.
        images = new ArrayList<GBItemPhoto>();
        JSONArray jsonImages = jsonItem.optJSONArray("images");
        if (jsonImages != null) {
            for (int i = 0; i < jsonImages.length(); i++) {
                JSONObject jsonImage = jsonImages.optJSONObject(i);
                if (jsonImage != null) {
                    JSONObject otherImages = jsonImage.optJSONObject("otherImagesUrl");
                    // Each photo gets its id, its url and, when otherImagesUrl is present, its
                    // "large" url.
                    images.add(new GBItemPhoto(jsonImage.optString("id", null), jsonImage.optString("url", null),
                            otherImages != null ? otherImages.optString("large", null) : null));
                }
            }
        }
    }

    /**
     * Reads the video fields in the order writeToParcel writes them, after the GBItem fields.
     */
    @Override
    public void getFromParcel(Parcel in) {
        // Reads must follow writeToParcel field for field. Adding a field to one method without
        // the other shifts every later read.
        super.getFromParcel(in);
        content = in.readString();
        summary = in.readString();
        downloadUrl = in.readString();
        length = in.readInt();
        nbComments = in.readInt();
        nbViews = in.readInt();
        // The flag travels as a byte written as 1 or 0, and it is true only when it reads back as
        // 1.
        commentsEnabled = in.readByte() == 1;
        commentsUrl = in.readString();
        commentsPostUrl = in.readString();
        contentTemplate = in.readString();
        disqusUrl = in.readString();
        disqusIdentifier = in.readString();
        smallThumbnail = in.readString();
        thumbnail = in.readString();
        largeThumbnail = in.readString();
        xLargeThumbnail = in.readString();
        xxLargeThumbnail = in.readString();
        originalThumbnail = in.readString();
        // createTypedArrayList returns null when a null list was written, so the fallback keeps
        // images non-null for getImages.
        images = in.createTypedArrayList(GBItemPhoto.CREATOR);
        if (images == null) {
            images = new ArrayList<GBItemPhoto>();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(content);
        dest.writeString(summary);
        dest.writeString(downloadUrl);
        dest.writeInt(length);
        dest.writeInt(nbComments);
        dest.writeInt(nbViews);
        dest.writeByte((byte) (commentsEnabled ? 1 : 0));
        dest.writeString(commentsUrl);
        dest.writeString(commentsPostUrl);
        dest.writeString(contentTemplate);
        dest.writeString(disqusUrl);
        dest.writeString(disqusIdentifier);
        dest.writeString(smallThumbnail);
        dest.writeString(thumbnail);
        dest.writeString(largeThumbnail);
        dest.writeString(xLargeThumbnail);
        dest.writeString(xxLargeThumbnail);
        dest.writeString(originalThumbnail);
        dest.writeTypedList(images);
    }

    /**
     * The section's video template wins over the app-wide one; with neither the localised video
     * subtitle is used. [CONTENT] and [AUTHOR_AVATAR] are removed before the tags are expanded.
     */
    public String formatSubtitle(String sectionId) {
        String infosContentType = Settings.getGbsettingsSectionsInfoscontenttype(sectionId, Settings.getGbsettingsVideoinfoscontenttype());
        if (infosContentType == null) {
            infosContentType = Languages.getVideoSubtitle();
        }
        return formatSubtitleWithInfosContentType(infosContentType);
    }

    public String formatSubtitleWithInfosContentType(String infosContentType) {
        // A null template falls back to the localised video subtitle here as well, so callers that
        // skip formatSubtitle get the same default.
        if (infosContentType == null) {
            infosContentType = Languages.getVideoSubtitle();
        }
        // [CONTENT] is removed before expansion because replaceTagsInString would otherwise put
        // the whole formatted content into the subtitle. [AUTHOR_AVATAR] is removed so it never
        // reaches the superclass.
        infosContentType = infosContentType.replace("[CONTENT]", "").replace("[AUTHOR_AVATAR]", "");
        return replaceTagsInString(infosContentType);
    }

    /**
     * An invalid or empty template yields an empty string without running tag replacement.
     */
    public String formatTextWithTextContentType(String textContentType) {
        // Unlike the subtitle path, this keeps [CONTENT], which expands to the full content.
        return Utils.isStringValid(textContentType) ? replaceTagsInString(textContentType) : "";
    }

    /**
     * The video tags [CONTENT], [SUMMARY], [DURATION], [NBCOMMENTS] and [COMMENTS] are expanded
     * before the superclass handles the common ones. Null input yields "".
     */
    @Override
    public String replaceTagsInString(String string) {
        if (string == null) {
            return "";
        }
        // The singular text is used only for exactly one comment, and the plural for 0 and for
        // more than 1. With nbComments 3, the plural text has its [X] replaced by "3".
        String comments = (nbComments != 1 ? Languages.getXComments() : Languages.getXComment()).replace("[X]", String.valueOf(nbComments));
        // Tags are replaced in this order, so text brought in by [CONTENT] that contains a later
        // tag, such as "[SUMMARY]", is expanded too. The content passes through
        // Utils.formatNewLinesInContent first.
        string = string.replace("[CONTENT]", Utils.formatNewLinesInContent(content == null ? "" : content))
                .replace("[SUMMARY]", summary == null ? "" : summary)
                .replace("[DURATION]", length > 0 ? getDuration() : "")
                .replace("[NBCOMMENTS]", String.valueOf(nbComments))
                .replace("[COMMENTS]", comments);
        return super.replaceTagsInString(string);
    }

    /**
     * length is in seconds: 125 gives "02:05", and from one hour on the HH:mm:ss form is used.
     */
    public String getDuration() {
        // The 1000L makes the product a long, so a length above about 2,147,483 seconds does not
        // overflow int before the Date is built. The value is milliseconds after the epoch.
        Date date = new Date(length * 1000L);
        // The switch happens at 3600: 3599 still uses the minutes-seconds formatter, while 3600
        // uses the hours one.
        return (length < 60 * 60 ? CommonConstants.DATE_OUTPUT_FORMATTER_mmss : CommonConstants.DATE_OUTPUT_FORMATTER_HHmmss).getDateFormat().format(date);
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.VIDEO;
    }

    public String getDownloadUrl() { return downloadUrl; }

    public int getLength() { return length; }

    public int getNbComments() { return nbComments; }

    public int getNbViews() { return nbViews; }

    public boolean isCommentsEnabled() { return commentsEnabled; }

    public String getCommentsUrl() { return commentsUrl; }

    public String getCommentsPostUrl() { return commentsPostUrl; }

    /**
     * After construction this is null rather than the text "null", and the parcel carries that
     * normalised value.
     */
    public String getContentTemplate() { return contentTemplate; }

    public String getDisqusUrl() { return disqusUrl; }

    public String getDisqusIdentifier() { return disqusIdentifier; }

    /**
     * Never null, though it may be empty. The list itself is returned, so changes made by a caller
     * change this video.
     */
    public List<GBItemPhoto> getImages() { return images; }

    public static final Parcelable.Creator<GBVideo> CREATOR = new Parcelable.Creator<GBVideo>() {
        @Override
        public GBVideo createFromParcel(Parcel in) {
            return new GBVideo(in);
        }

        @Override
        public GBVideo[] newArray(int size) {
            return new GBVideo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The GBItem parcel constructor calls back into getFromParcel, which fills the video fields.
     */
    protected GBVideo(Parcel in) {
        super(in);
    }
}
