package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ObviZo version 2 Item class
 */
public abstract class GBItem implements Parcelable {

    /** The TAG to identify the calling class when logging */
	private final static String TAG = GBItem.class.getSimpleName();

    /**
     * Subclasses' Parcelable creators rebuild the base fields through this constructor, so the
     * read order in getFromParcel must stay in step with writeToParcel.
     */
    public GBItem(Parcel in){
        getFromParcel(in);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side only shifts every later read. itemJson is not restored, only its string
     * form.
     */
    public void getFromParcel(Parcel in) {
        id = in.readString();
        type = in.readString();
        title = in.readString();
        url = in.readString();
        categories = in.createStringArray();
        date = in.readString();
        author = in.readString();
        authorAvatarUrl = in.readString();
        subtype = in.readString();
        unformattedId = in.readString();
        extendedAttributes = in.readString();
        parentSectionId = in.readString();
        itemJsonString = in.readString();
        // The byte written as 1 means true; any other value reads back as false.
        isFullVersion = in.readByte() == 1 ? true : false;
        availableForSubscriptions = in.createStringArray();
    }

    /** The ID (type followed by the raw id) */
	protected String id;
    /** The raw id, without the type prefix */
    protected String unformattedId;
	/** The type */
	protected String type;
    /** The subtype */
    protected String subtype;
	/** The title */
	protected String title;
	/** The url */
	protected String url;
	/** The categories */
	protected String[] categories;
	/** The date */
	protected String date;
	/** The extended attributes */
	protected String extendedAttributes;
	/** and the JSON to create it. */
	private JSONObject itemJson;
	/** and the JSON string to send it via an intent. */
	private String itemJsonString;
	/** The thumbnails in the available sizes */
	protected String thumbnail, smallThumbnail, largeThumbnail, xLargeThumbnail, xxLargeThumbnail, originalThumbnail;
    /** The Author */
    protected String author;
    /** The Author Avatar url */
    protected String authorAvatarUrl;
    /** The parent section id */
    protected String parentSectionId;
    /** Is this item a premium or free/simple item */
    protected boolean isFullVersion;
    /** The available subscriptions of this item, null if none were given */
    protected String[] availableForSubscriptions;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is a contract with getFromParcel: id, type, title, url, categories, date,
     * author, avatar, subtype, unformattedId, extendedAttributes, parentSectionId, JSON string,
     * full-version flag, subscriptions.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeStringArray(categories);
        dest.writeString(date);
        dest.writeString(author);
        dest.writeString(authorAvatarUrl);
        dest.writeString(subtype);
        dest.writeString(unformattedId);
        dest.writeString(extendedAttributes);
        dest.writeString(parentSectionId);
        dest.writeString(itemJsonString);
        dest.writeByte(isFullVersion?(byte)1:(byte)0);
        dest.writeStringArray(availableForSubscriptions);
    }

    /**
	 * One possible implementation which popuplate an item,<BR/> if it is only
	 *        needed to get view the list of Differents Types of Items
     *
	 */
	public GBItem(JSONObject json) {
		// A JSONException from a required key ("id" or "type") or a non-string array entry leaves
		// the item only partly filled, with no error reported.
		try {
			itemJson = json;
			itemJsonString = json.toString();
            unformattedId = json.getString("id");
			// The id is the type followed by the raw id, so type "article" and id "12" give
			// "article12"; extractItemTypeFromId relies on that lowercase prefix.
			id = json.getString("type") + json.getString("id");
			type = json.getString("type");
			// An explicit JSON null keeps the title null instead of turning it into the text
			// "null".
			title = json.isNull("title") ? null : json.optString("title", null);
			GBLog.d(TAG, "Title " + title);
			url = json.optString("url", "");
			JSONArray cats = json.optJSONArray("categories");
			if (cats != null) {
				categories = new String[cats.length()];
				for (int i = 0; i < cats.length(); i++) {
					categories[i] = cats.getString(i);
				}
			}

			date = json.optString("date", null);
			author = json.optString("author", "");
			authorAvatarUrl = json.optString("authorAvatarUrl", "");
			subtype = json.optString("subtype", null);
			extendedAttributes = json.optString("extendedAttributes", "");
			parentSectionId = json.optString("parentSectionId");
			// Missing isFullVersion defaults to true, so items are treated as full unless the feed
			// says otherwise.
			isFullVersion = json.optBoolean("isFullVersion",true);
            JSONArray subscriptionsArray = json.optJSONArray("availableForSubscriptions");

            // With no "availableForSubscriptions" array the field stays null, which
            // isAvailableForSubscription reads as "no subscriptions".
            if (subscriptionsArray != null) {
                availableForSubscriptions = new String[subscriptionsArray.length()];
                for (int i = 0; i < subscriptionsArray.length(); i++) {
                    availableForSubscriptions[i] = subscriptionsArray.getString(i);
                }
            }

		} catch (JSONException e) {
		}

	}

	/**
	 * An empty constructor to be implemented in children.
	 */
	public GBItem() {
	}

    /** Being implemented by children */
    public abstract GBItemType getItemType();

	/** Enum useful to check the received content type */
	public enum GBItemType {
		ARTICLE,
        PHOTO,
        VIDEO,
		SOUND,
        COMMENT,
        EVENT,
		LINK,
		SOUNDCLOUD,
        STATUS,
        TWITTER,
		LIVE,
		MAPS,
	    USER,
	    MESSAGE
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the id without the type prefix
	 */
	public String getUnformattedId() {
		return unformattedId;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}
	
	/**
	 * @param date the date
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * @return the date as a Date object
	 */
	public Date getDateObject() {
		return getDateObject(getDate());
	}

	/**
	 * Japanese uses year-month-day order and German the long form with time; every other language
	 * falls back to day-month-year.
	 */
	public String getFormattedDate() {
		CommonConstants.CommonFormater dateFormatterToShow = CommonConstants.DATE_OUTPUT_FORMATTER_ddMMyyyy;

		// Check only if the current lang is "jp"
		if ("jp".contentEquals(Settings.getLang())) {
			dateFormatterToShow = CommonConstants.DATE_OUTPUT_FORMATTER_yyyyMMdd;
		}
		// Check only if the current lang is "de"
		else if ("de".contentEquals(Settings.getLang())) {
			dateFormatterToShow = CommonConstants.DATE_OUTPUT_FORMATTER_ddMMMMyyyy_HHmmUhr;
		}
        return getFormattedDate(dateFormatterToShow,getDate());
	}
	/**
	 * Returns an empty string, never null, when the date cannot be parsed or formatted.
	 */
	public String getFormattedDate(CommonConstants.CommonFormater formatter, String date) {
		String formattedDate = "";
        Date dateObject = getDateObject(date);
		if (dateObject == null) {
			GBLog.e(TAG, "Date object doesn't exist");
            return formattedDate;
		}
		try {
			formattedDate = formatter.getDateFormat().format(dateObject);
		} catch (Exception e) {
			GBLog.e(TAG, "Date impossible to format", e);
		}
		return formattedDate;
	}

	public Date getDateObject(String str) {
		return Utils.parseDate(str, CommonConstants.FORMATERS);

	}

	/**
	 * @return the author
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * @return the subtype
	 */
	public String getSubtype() {
		return subtype;
	}

	/**
	 * @return the subheader string
	 */
	public String getPostedOnString() {

        String date = getFormattedDate();
		if (date == null || date.length() == 0) {
			return "";
		}
		// Each call to getFormattedDate formats the date afresh.
		return Languages.getPostedOn().replace("[DATE]", getFormattedDate());
	}

	/**
	 * Replaces Tags of a String with Values using the Item
	 * 
	 * @param str
	 *            , the string.
	 * @return String, the treated String.
	 */
	public String replaceTagsInString(String str) {

		// The [ID] tag is filled with the raw id, not the type-prefixed one, though the null check
		// is on id.
		str = str.replace("[ID]", id == null ? "" : getUnformattedId());
		str = str.replace("[TITLE]", title == null ? "" : title);
		Date dateObject = getDateObject();
		if (dateObject != null) {
			for (CommonConstants.DateTag tag : CommonConstants.DateTag.values()) {
				try {
                    // When language keys are enabled the date tags are replaced by their format
                    // pattern instead of the formatted date.
                    if(Languages.isLanguagueKeyEnabled() && tag.formater!=null){
                        str = str.replaceAll(Pattern.quote(tag.tag), tag.formater.mPattern);
                    }else {
                        str = str.replaceAll(Pattern.quote(tag.tag), tag.formater.getDateFormat().format(dateObject));
                    }
				} catch (Exception e) {
					GBLog.e(TAG, "Date impossible to format", e);

				}
			}
			
			// The ordinal suffix tag [GBTH] is only resolved for the "us" language; elsewhere it
			// stays in the string.
			if (Settings.getLang().contentEquals("us")) {
				if (str.indexOf("[GBTH]") != -1) {
					String dayStr = Utils.getDayOfMonth(dateObject);
					if (dayStr != null) {
						str = str.replace("[GBTH]", Utils.getSuffixDateStringForUs(Integer.parseInt(dayStr)));
					} else {
						str = str.replace("[GBTH]", "");
					}
				}
			}
		}
		// Without a date getAgoString and getFormattedDate return "", so [AGO], [ILYA] and [DATE]
		// become empty.
		str = str.replace("[DATE]", getFormattedDate());
		str = str.replace("[AGO]", "" + getAgoString());
		str = str.replace("[ILYA]", "" + getAgoString());
		str = str.replace("[AUTHOR]", getAuthor() != null ? getAuthor() : "");
		str = str.replace("[AUTEUR]", getAuthor() != null ? getAuthor() : "");
		str = str.replace("[URL_ITEM]", "" + getUrl());
		str = str.replace("[URL]", "" + getUrl());
		// Category tags are always replaced by a single space.
		str = str.replace("[CATEGORY]", " ");
		return str;
	}

	/**
	 * The toString functuin to check categories and other items and elements
	 * assigned to the Item
	 */
	public String toString() {
		return "ID " + id + ",TYPE " + type + ",TITLE " + title + ",URL " + url + ",CATEGORIES " + Arrays.toString(categories) + ",DATE " + date
					+ ",AUTHOR " + author + ",SUBTYPE " + subtype + " ";
	}

	/**
	 * @return The AuthorAvatarUrl
	 */
	public String getAuthorAvatarUrl() {
		return authorAvatarUrl;
	}

	/**
	 * Returns the elapsed time since the item date as a localized string, empty when there is no date
	 */

	public String getAgoString() {
		if(getDateObject() == null){
			return "" ;
		}
		// Elapsed whole seconds; a future date gives a negative value and the "now" text.
		long now = (new Date().getTime() - getDateObject().getTime()) / 1000;
		String str;
		int div = 1;
		// Buckets in seconds: 60 s, 2 min, 1 h, 2 h, 1 day, 2 days, 1 week, 31 days, 62 days, 372
		// days (12 x 31 days), 2 years. The divisor turns seconds into the unit shown, e.g. 7500 s
		// / 3600 = 2 hours.
		if (now < 0) {
			str = Languages.getAgoNow();
			div = 1;
		} else if (now < 60) {
			str = Languages.getAgoSeconds();
			div = 1;
		} else if (now < 120) {
			str = Languages.getAgoOneMinute();
			div = 1;
		} else if (now < 3600) {
			str = Languages.getAgoMinutes();
			div = 60;
		} else if (now < 7200) {
			str = Languages.getAgoOneHour();
			div = 1;
		} else if (now < 86400) {
			str = Languages.getAgoHours();
			div = 3600;
		} else if (now < 172800) {
			str = Languages.getAgoYesterday();
			div = 1;
		} else if (now < 604800) {
			// Between two days and a week the weekday name is shown instead of a count.
			str = CommonConstants.DATE_OUTPUT_FORMATTER_EEEE.getDateFormat().format(getDateObject());
			div = 1;
		} else if (now < 2678400) {
			str = Languages.getAgoDays();
			div = 86400;
		} else if (now < 5356800) {
			str = Languages.getAgoOneMonth();
			div = 1;
		} else if (now < 32140800) {
			str = Languages.getAgoMonths();
			div = 2678400;
		} else if (now < 63072000) {
			str = Languages.getAgoOneYear();
			div = 1;
		} else {
			str = Languages.getAgoYears();
			div = 32140800;
		}
		// [X] gets the truncated count; for single-unit texts div is 1, so [X] would receive raw
		// seconds if present.
		str = str.replaceAll(Pattern.quote("[X]"), "" + (int)(now / div));
		return str;
	}

	public String getExtendedAttributes() {
		return extendedAttributes;
	}

	public String getParentSectionId() {
		if ( Utils.isStringNonNull(parentSectionId) ) {
			return parentSectionId;
		} else {
			return "";
		}
	}

	/** retrieve a string value from JSON, return defaultValue if value is null or doesn't exists */
	protected static String retrieveStringValueFromJsonObject(JSONObject jsonObject, String name, String defaultValue){
		// isNull is true both for a missing key and a JSON null, so both yield defaultValue.
		if (!jsonObject.isNull(name)){
			return jsonObject.optString(name, defaultValue);
		}
		return defaultValue;
	}

	public String getItemJsonString() {
		return itemJsonString;
	}

	/** Will return the name of the first GBItemType whose lowercase name is contained in the given id
	 * @param itemId
	 * @return null when none of the enum names is contained in itemId
	 */
	public static String extractItemTypeFromId(String itemId){
		for (GBItem.GBItemType itemType : GBItem.GBItemType.values()) {
			// Enum order decides ties: the first enum name found anywhere in the id wins. itemId
			// must not be null.
			if (itemId.contains(itemType.name().toLowerCase())){
				return itemType.name();
			}
		}
		return null;
	}

    public String[] getAvailableSubscriptions() {

        // Never returns null; an empty array stands for no subscriptions.
        return availableForSubscriptions == null ? new String[0] : availableForSubscriptions;
    }

    public boolean isPremium(){
        return this.isFullVersion && this.isAvailableForSubscription();
    }

    public boolean isFullVersion(){
        // Outside the classic V3 user mode every item counts as full version regardless of the
        // flag.
        return this.isFullVersion ||  ! GBApiUserHelper.INSTANCE.isClassicV3();
    }

    public boolean isAvailableForSubscription(){
        return availableForSubscriptions != null && availableForSubscriptions.length !=0;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Each size falls back to the next smaller one available, ending at the base thumbnail, so a
     * URL is returned whenever any larger-or-base size is set.
     */
    public String getSmallThumbnail(){
        return Utils.isStringValid(smallThumbnail) ? smallThumbnail : getThumbnail() ;
    }
    public String getLargeThumbnail(){
        return Utils.isStringValid(largeThumbnail) ? largeThumbnail : thumbnail;
    }
    public String getxLargeThumbnail(){
        return Utils.isStringValid(xLargeThumbnail) ? xLargeThumbnail : getLargeThumbnail();
    }
    public String getXxLargeThumbnail(){
        return Utils.isStringValid(xxLargeThumbnail) ? xxLargeThumbnail : getxLargeThumbnail();
    }
    public String getOriginalThumbnail(){
        return Utils.isStringValid(originalThumbnail) ? originalThumbnail : getXxLargeThumbnail();
    }


    /**
     * Above 240 dpi the regular thumbnail is used, otherwise the small one; the larger variants
     * below step up at 320, 400 and 480 dpi.
     */
    public String getMediumThumbnailByDensity() {
        if (GBApplication.getAppResources().getDisplayMetrics().densityDpi > 240 )
        {
            return getThumbnail();
        } else {
            return getSmallThumbnail();
        }
    }

    public String getLargeThumbnailByDensity() {
        if (GBApplication.getAppResources().getDisplayMetrics().densityDpi > 320)
        {
            return getLargeThumbnail();
        } else {
            return getThumbnail();
        }
    }

    public String getXLargeThumbnailByDensity() {
        if (GBApplication.getAppResources().getDisplayMetrics().densityDpi > 400)
        {
            return getxLargeThumbnail();
        } else {
            return getLargeThumbnail();
        }
    }

    public String getXXLargeThumbnailByDensity() {
        if (GBApplication.getAppResources().getDisplayMetrics().densityDpi > 480)
        {
            return getXxLargeThumbnail();
        } else {
            return getXLargeThumbnailByDensity();
        }
    }
}
