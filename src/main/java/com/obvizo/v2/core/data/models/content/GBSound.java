/*
 * A sound item is read from a JSON object, carried between Android components through a Parcel,
 * and turned into a subtitle line or a full HTML detail page. The JSON constructor fills the
 * fields and then expands tags in the purchase URLs through replaceTagsInString. That method reads
 * content, summary and length, so those fields must already be set. getFromParcel and
 * writeToParcel share one fixed field order after the GBItem part. formatSubtitle and formatHtml
 * take per-section templates and styling from Settings, resolve [CONTENT], [SUMMARY] and
 * [DURATION] against this item, and then hand the text to the inherited tag replacement.
 */
package com.obvizo.v2.core.data.models.content;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBSound extends GBItem
{
    private boolean commentsEnabled;
    private String commentsUrl;
    private String commentsPostUrl;
    /**
     * Defaults to an empty string when the JSON key is missing, so writeToParcel can call getBytes
     * on it after JSON construction.
     */
    private String content;
    private String downloadUrl;
    /**
     * Duration in seconds; getDuration multiplies it by 1000 to build a Date in milliseconds.
     */
    private int length;
    private int nbFavoritings;
    private int nbcomments;
    private String purchaseUrl;
    /**
     * Android-specific purchase link; getPurchaseUrl prefers it over purchaseUrl whenever it
     * passes Utils.isStringValid.
     */
    private String purchaseUrlAndroid;
    private String streamUrl;
    private String summary;
    private String disqusUrl;
    private String disqusIdentifier;
    /**
     * Kept non-null: the JSON constructor always creates a list, and getFromParcel replaces a null
     * read with an empty one.
     */
    private List<GBItemPhoto> images;

    public GBSound(JSONObject jsonItem)
    {
        super(jsonItem);

        this.commentsEnabled = jsonItem.optBoolean("commentsEnabled");
        this.commentsUrl = jsonItem.optString("commentsUrl", null);
        this.commentsPostUrl = jsonItem.optString("commentsPostUrl", null);
        this.content = jsonItem.optString("content", "");
        this.downloadUrl = jsonItem.optString("downloadUrl", null);
        this.length = jsonItem.optInt("length");
        this.nbFavoritings = jsonItem.optInt("nbFavoritings");
        this.nbcomments = jsonItem.optInt("nbcomments");
        this.streamUrl = jsonItem.optString("streamUrl", null);
        this.summary = jsonItem.optString("summary", "");

        // These thumbnail fields are inherited from GBItem and set directly here; unlike
        // GBSoundCloud, this class declares no thumbnail fields of its own.
        this.smallThumbnail = jsonItem.optString("smallThumbnail", null);
        this.thumbnail = jsonItem.optString("thumbnail", null);
        this.largeThumbnail = retrieveStringValueFromJsonObject(jsonItem, "largeThumbnail", null);
        this.xLargeThumbnail = jsonItem.optString("xLargeThumbnail", null);
        this.xxLargeThumbnail = jsonItem.optString("xxLargeThumbnail", null);
        this.originalThumbnail = retrieveStringValueFromJsonObject(jsonItem, "originalThumbnail", null);

        this.disqusUrl = jsonItem.optString("disqusUrl");
        this.disqusUrl = jsonItem.optString("disqusUrl");
        // Each JSON object in "images" becomes a GBItemPhoto, and entries that are not objects are
        // skipped. A missing otherImagesUrl object leaves that photo's large URL null.
        this.images = new ArrayList<GBItemPhoto>();
        JSONArray jsonArray = jsonItem.optJSONArray("images");
        if (jsonArray != null)
        {
            for(int index = 0 ; index < jsonArray.length() ; index ++)
            {
                JSONObject jsonImage = jsonArray.optJSONObject(index);
                if(jsonImage != null)
     			{
     				String url = jsonImage.optString("url", null);
     				String id = jsonImage.optString("id", null);
     				JSONObject jsonOtherImageURL = jsonImage.optJSONObject("otherImagesUrl");
     				String large_url = (jsonOtherImageURL != null) ? jsonOtherImageURL.optString("large", null) : null;
                    GBItemPhoto photo = new GBItemPhoto(id, url, large_url);
                    this.images.add(photo);
     			}
            }
        }

        // Purchase URLs are parsed last because replaceTagsInString substitutes content, summary
        // and duration, which must already hold this item's values. A URL that fails
        // Utils.isStringValid is stored as an empty string, not null.
        this.purchaseUrl = replaceTagsInString(jsonItem.optString("purchaseUrl", null));
        this.purchaseUrlAndroid = replaceTagsInString(jsonItem.optString("purchaseUrlAndroid", null));

    }

    @Override
    public void getFromParcel(Parcel in)
    {
        // Reads must follow exactly the order and types used by writeToParcel, or every later
        // field is read from the wrong position.
        super.getFromParcel(in);

        this.commentsEnabled = in.readByte() == 1;

        this.commentsUrl = in.readString();
        this.commentsPostUrl = in.readString();

        // Content travels as a length-prefixed byte array in the platform default charset on both
        // sides. The stored length sizes the buffer, which readByteArray requires to match the
        // written array exactly.
        int byteArraycontentLength = in.readInt();
        byte[] byteArraycontent = new byte[byteArraycontentLength];
        in.readByteArray(byteArraycontent);
        this.content = new String(byteArraycontent);

        this.downloadUrl = in.readString();
        this.length = in.readInt();
        this.nbFavoritings = in.readInt();
        this.nbcomments = in.readInt();
        this.purchaseUrl = in.readString();
        this.purchaseUrlAndroid = in.readString();
        this.streamUrl = in.readString();
        this.summary = in.readString();

        this.smallThumbnail = in.readString();
        this.thumbnail = in.readString();
        this.largeThumbnail = in.readString();
        this.xLargeThumbnail = in.readString();
        this.xxLargeThumbnail = in.readString();
        this.originalThumbnail = in.readString();
        this.disqusUrl = in.readString();
        this.disqusIdentifier = in.readString();
        // createTypedArrayList returns null when a null list was written, so the result is swapped
        // for an empty list to keep images non-null.
        this.images = in.createTypedArrayList(GBItemPhoto.CREATOR);
        if(this.images == null)
            this.images = new ArrayList<GBItemPhoto>();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);

        dest.writeByte((byte)(commentsEnabled?1:0));

        dest.writeString(this.commentsUrl);
        dest.writeString(this.commentsPostUrl);

        // content must be non-null here; the JSON path ensures that with its "" default, and
        // getFromParcel always builds a String.
        byte[] byteArrayContent = this.content.getBytes();
        dest.writeInt(byteArrayContent.length);
        dest.writeByteArray(byteArrayContent);

        dest.writeString(this.downloadUrl);
        dest.writeInt(this.length);
        dest.writeInt(this.nbFavoritings);
        dest.writeInt(this.nbcomments);
        dest.writeString(this.purchaseUrl);
        dest.writeString(this.purchaseUrlAndroid);
        dest.writeString(this.streamUrl);
        dest.writeString(this.summary);

        dest.writeString(this.smallThumbnail);
        dest.writeString(this.thumbnail);
        dest.writeString(this.largeThumbnail);
        dest.writeString(this.xLargeThumbnail);
        dest.writeString(this.xxLargeThumbnail);
        dest.writeString(this.originalThumbnail);
        dest.writeString(this.disqusUrl);
        dest.writeString(this.disqusIdentifier);
        dest.writeTypedList(this.images);
    }

    /**
     * Starts from the given template, or from formatSubtitle's result when none is given; in that
     * case the text passes through tag replacement twice. [CONTENT] and [AUTHOR_AVATAR] are
     * stripped, so the subtitle does not carry the body text or an avatar.
     */
    public String formatSubtitleWithInfosContentType(String sectionId, String infosContentType)
    {
        if(infosContentType == null)
            infosContentType = formatSubtitle(sectionId);
        infosContentType = infosContentType.replace("[CONTENT]", "")
                .replace("[AUTHOR_AVATAR]", "");
        return replaceTagsInString(infosContentType);
    }

    /**
     * Asks Settings for the section's info template, passing the sound-wide setting as the second
     * argument. A null result falls back to Languages.getSoundSubtitle().
     */
    public String formatSubtitle(String sectionID)
    {
        String infosContentType = Settings.getGbsettingsSectionsInfoscontenttype(sectionID, Settings.getGbsettingsSoundinfoscontenttype());
        if(infosContentType == null)
        {
            infosContentType = Languages.getSoundSubtitle();
        }
        infosContentType = infosContentType.replace("[CONTENT]", "")
                .replace("[AUTHOR_AVATAR]", "");
        return replaceTagsInString(infosContentType);
    }

    /**
     * Sound tags are replaced first and the rest goes to GBItem's replacement, with content passed
     * through Utils.formatNewLinesInContent. For example, "[SUMMARY] ([DURATION])" with summary
     * "Live" becomes "Live (" + getDuration() + ")". Input that fails Utils.isStringValid yields
     * "" rather than null.
     */
    @Override
    public String replaceTagsInString(String string)
    {
        string = Utils.isStringValid(string) ?
            super.replaceTagsInString(string.replace("[CONTENT]", Utils.formatNewLinesInContent(getContent()))
                    .replace("[SUMMARY]", getSummary()).replace("[DURATION]", getDuration())) : "";

        return string;
    }

    public boolean isCommentsEnabled() { return commentsEnabled; }

    public String getCommentsUrl() { return commentsUrl; }

    public String getCommentsPostUrl() { return commentsPostUrl; }

    public String getContent() { return content; }

    public String getDownloadUrl() { return downloadUrl; }

    public int getLength() { return length; }

    public int getNbcomments() { return nbcomments; }

    /**
     * Returns the Android link when it is valid, otherwise purchaseUrl, which may be an empty
     * string after the constructor's tag replacement.
     */
    public String getPurchaseUrl() { return Utils.isStringValid(purchaseUrlAndroid) ? purchaseUrlAndroid : purchaseUrl; }

    public String getStreamUrl() { return streamUrl; }

    public String getSummary() { return summary; }

    public String getDisqusUrl() { return disqusUrl; }

    public String getDisqusIdentifier() { return disqusIdentifier; }

    public List<GBItemPhoto> getImages() { return images; }

    /**
     * Picks the formatter by length: under 3600 seconds uses the mm:ss formatter, and 3600 or more
     * uses the HH:mm:ss one. For length 125, the Date is built from 125000 ms.
     */
    public String getDuration()
    {
        Date date = new Date(length * 1000);
        return (length < 60 * 60 ? CommonConstants.DATE_OUTPUT_FORMATTER_mmss : CommonConstants.DATE_OUTPUT_FORMATTER_HHmmss).getDateFormat().format(date);
    }

    @Override
    public GBItemType getItemType()
    {
        return GBItemType.SOUND;
    }

    // Compares the image id segment found after "/art/" in the original thumbnail and in each image url
    public String getImageIdFromThumbnail() {
        // Scans images in order and returns the id of the first match. Each length check guards
        // the next index, so no split result is read past its end.
        if (getImages() != null && getImages().size() > 0) {
            int size = getImages().size();
            for (int i = 0; i < size; i++) {
                if (getImages().get(i) != null &&
                        getImages().get(i).getUrl() != null &&
                        !getImages().get(i).getUrl().isEmpty() &&
                        getOriginalThumbnail().split("\\?v=").length > 0 &&
                        getImages().get(i).getUrl().split("\\?v=").length > 0 &&
                        getOriginalThumbnail().split("\\?v=")[0].split("/art/").length > 1 &&
                        getImages().get(i).getUrl().split("\\?v=")[0].split("/art/").length > 1 &&
                        getOriginalThumbnail().split("\\?v=")[0].split("/art/")[1].split("/").length > 1 &&
                        getImages().get(i).getUrl().split("\\?v=")[0].split("/art/")[1].split("/").length > 1 &&
                        getOriginalThumbnail().split("\\?v=")[0].split("/art/")[1].split("/")[1].equals(getImages().get(i).getUrl().split("\\?v=")[0].split("/art/")[1].split("/")[1])) {
                    return getImages().get(i).getId(); // If it matches.
                }
            }
        }
        // No images, or no match, yields an empty string rather than null.
        return ""; // If it doesnt matches.
    }

    public String formatHtml(String sectionID, int fontSize)
    {
        // Drives text alignment, the blockquote format and the dir attribute further down.
        Boolean isRightToLeft = Settings.getGbsettingsSectionsIsrtl(sectionID);

        // The sound's content goes into its div here; the whole then fills the sound_html
        // template's own [CONTENT].
        String html = replaceTagsInString(Settings.getGbsettingsSectionsDetailContenTopTemplate(sectionID)) +
                replaceTagsInString("<div class=" + "\"" + "content" + "\"" + ">[CONTENT]</div>") +
                replaceTagsInString(Settings.getGbsettingsSectionsDetailContentBottomTemplate(sectionID));
        // Every "<img " and "<iframe " in the assembled body gets width and height attributes by
        // plain text substitution; tags in other case or spacing are left unchanged.
        html = html.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        html = html.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");
        html = Utils.handleYoutubeIframe(html, sectionID);

        // The outer page template comes from the raw resource sound_html; every bracketed
        // placeholder below is substituted in this string.
        String string = DataManager.instance().getStringFromResources(R.raw.sound_html);

        String customCss = Settings.getGbsettingsSectionDetailCustomcss(sectionID);
        if(customCss != null)
        {
            // String.replace changes every closing style tag, so a template with several style
            // blocks gets the custom CSS after each one.
            string = string.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");
        }

        // Margins are fixed at 0px and horizontal padding at 12px; the viewport locks the scale at
        // 1 and disables user zoom.
        string = string.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"))
                .replaceAll(Pattern.quote("[MARGINLEFT]"), 0 + "px")
                .replaceAll(Pattern.quote("[MARGINRIGHT]"), 0 + "px")
                .replaceAll(Pattern.quote("[MARGINTOP]"), 0 + "px")
                .replaceAll(Pattern.quote("[MARGINBOTTOM]"), 0 + "px")
                .replaceAll(Pattern.quote("[PADDINGLEFT]"), "12px")
                .replaceAll(Pattern.quote("[PADDINGRIGHT]"), "12px")
                .replaceAll(Pattern.quote("[PADDINGTOP]"), "0px")
                .replaceAll(Pattern.quote("[PADDINGBOTTOM]"), "0px");

        // Title, subtitle and body each get a font rule and a font-face rule. In RTL sections
        // alignment is forced to right, otherwise the section's setting is used, and only the body
        // uses the caller's fontSize.
        String titleFontType = Settings.getGbsettingsSectionDetailTitlefontFonttype(sectionID);
        String titleFontCss = Utils.fontCss(titleFontType, Settings.getGbsettingsSectionDetailTitlefontSize(sectionID), Settings.getGbsettingsSectionDetailTitlefontColor(sectionID),
                isRightToLeft ? "right" : Settings.getGbsettingsSectionDetailTitlefontAlign(sectionID));
        String titleFontFaceCss = Utils.fontFaceCss(titleFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(sectionID)));


        String subTitleFontType = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(sectionID);
        String subTitleFontCss = Utils.fontCss(subTitleFontType, Settings.getGbsettingsSectionDetailSubtitlefontSize(sectionID), Settings.getGbsettingsSectionDetailSubtitlefontColor(sectionID),
                isRightToLeft ? "right" : Settings.getGbsettingsSectionDetailSubtitlefontAlign(sectionID));
        String subTitleFontFaceCss = Utils.fontFaceCss(subTitleFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(sectionID)));

        String contentFontType = Settings.getGbsettingsSectionDetailTextfontFonttype(sectionID);
        String contentFontCss = Utils.fontCss(contentFontType, fontSize, Settings.getGbsettingsSectionDetailTextfontColor(sectionID),
                !isRightToLeft ? Settings.getGbsettingsSectionDetailTextfontAlign(sectionID) : "right");
        String contentFontFaceCss = Utils.fontFaceCss(contentFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(sectionID)));

        String fontFaceCss = String.format("%s\n%s\n%s\n", titleFontFaceCss, subTitleFontFaceCss, contentFontFaceCss);

        string = string.replace("[FONT-FACE]", fontFaceCss)
                .replaceAll(Pattern.quote("[TITLEFONT]"), titleFontCss)
                .replaceAll(Pattern.quote("[SUBTITLEFONT]"), subTitleFontCss)
                .replaceAll(Pattern.quote("[TEXTFONT]"), contentFontCss)
                .replaceAll(Pattern.quote("[FONTSIZE]"), fontSize + "px");

        // Links take the subtitle font color.
        String linkColor = UiUtils.colorForCss(Settings.getGbsettingsSectionDetailSubtitlefontColor(sectionID));
        string = string.replaceAll(Pattern.quote("[LINKCOLOR]"), linkColor);

        // Built from Color.TRANSPARENT, with the section's list background opacity applied through
        // UiUtils.addOpacity.
        String bg_color = UiUtils.colorForCss(UiUtils.addOpacity(Color.TRANSPARENT, Settings.getGbsettingsSectionsListbackgroundopacity(sectionID)));
        string = string.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), bg_color);

        int border_color = Settings.getGbsettingsSectionsBordercolor(sectionID);
        string = string.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(border_color));

        string = string.replaceAll(Pattern.quote("[BORDER_WIDTH]"), 1 + "px");

        int separator_color = Settings.getGbsettingsSectionsSeparatorcolor(sectionID);
        string = string.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separator_color));

        String separator_style = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(sectionID));
        string = string.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separator_style);

        // When the section disables global margins the placeholder is emptied; otherwise it
        // becomes "0 !important".
        string = Settings.getGbsettingsSectionDisableGlobalMargins(sectionID) ? string.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "") : string.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "0 !important");

        string = string.replace("[BLOCKQUOTE]", isRightToLeft ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

        // dir="rtl" is added only if the template contains exactly "<body>\n<div class=\"main\">";
        // any other spacing leaves the page unchanged.
        if(isRightToLeft)
            string = string.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
        // The body goes in after all styling placeholders are filled, so bracketed text inside the
        // sound's content is not replaced by them.
        string = string.replace("[CONTENT]", html);

        // Each image URL in the list is deleted wherever it appears in the page. Shape CSS built
        // from the images and the section shape is then added before every closing style tag.
        if(getImages() != null)
        {
            for(GBItemPhoto image : getImages())
                string = image.getUrl() != null ? string.replaceAll(Pattern.quote(image.getUrl()), "") : string;
            string = string.replaceAll("</style>", Utils.generateDetailImagesShapeCss(getImages(), Settings.getGbsettingsSectionsShape(sectionID)) + "\n </style>");
        }

        return string;
    }

    /**
     * Parcelable factory; createFromParcel goes through the protected Parcel constructor below.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static final Parcelable.Creator<GBSound> CREATOR = new Parcelable.Creator<GBSound>() 
    {
        @Override
        public GBSound createFromParcel(Parcel in)
        {
            return new GBSound(in);
        }

        @Override
        public GBSound[] newArray(int size)
        {
            return new GBSound[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Only passes the parcel to GBItem's constructor; no sound field is read in this body.
     */
    protected GBSound(Parcel in)
    {
        super(in);
    }
}
