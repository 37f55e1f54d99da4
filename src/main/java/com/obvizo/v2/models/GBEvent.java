/*
 * Models an event item on top of GBItem: it reads event fields from JSON, carries them through a
 * Parcel, builds localized date, time and subtitle strings, and writes a subset of fields back to
 * JSON. The start date comes from GBItem (getDate, getDateObject and the date field), and endDate,
 * allDay and address here decide which Languages pattern is used. Hour formats depend on
 * Settings.getLang(): "us" selects the hmmaa formatter, and any other language selects HHmm.
 * getFromParcel reads the fields in exactly the order writeToParcel writes them, after the
 * superclass's own fields. compareTo orders events chronologically by their start date object.
 */
package com.obvizo.v2.models;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBEvent extends GBItem implements Comparable<GBEvent> {
	private static final long serialVersionUID = 7547527581300842294L;
	private static final String TAG = GBEvent.class.getSimpleName();

	// JSONkeys
	public static String EVENT_ADDRESS = "address";
	public static String EVENT_ALLDAY = "allDay";
	public static String EVENT_CONTENT = "content";
	public static String EVENT_ENDDATE = "endDate";
	public static String EVENT_LATITUDE = "latitude";
	public static String EVENT_LONGITUDE = "longitude";
	public static String EVENT_THUMBNAIL = "thumbnail";
	public static String EVENT_PHONENUMBER = "phoneNumber";
	public static String EVENT_INFOSTRIP = "infosTrip";
	public static String EVENT_URL = "urlEvent";
	public static String EVENT_SORTDATE = "sortDate";
	public static final String EVENT_COMMENTSENABLED = "commentsEnabled";
	public static final String EVENT_NBCOMMENTS = "nbComments";
	public static final String EVENT_COMMENTSURL = "commentsUrl";
	public static final String EVENT_COMMENTSPOSTURL = "commentsPostUrl";
	public static final String EVENT_PINICONURL = "pinIconUrl";
	public static final String EVENT_PINICONCOLOR = "pinIconColor";
	public static final String EVENT_URLSHOP = "urlShop";
	public static final String EVENT_EMAIL = "email";
	public static final String EVENT_WEBSITE = "website";
	public static final String EVENT_CONTENTTEMPLATE = "contentTemplate";
	public static final String EVENT_SUMMARY = "summary";
	public static final String EVENT_IMAGES = "images";

	// Parcelle
	private String address;
	private boolean allDay;
	private String content;
	private String endDate;
	private String latitude;
	private String longitude;
	private String thumbnail;
	private String phoneNumber;
	private String infosTrip;
	private String eventUrl;
	private String sortDate;
	private String pinIconUrl;
	private int pinIconColor;
	private String urlShop;
	private String email;
	private String website;
	private boolean commentsEnabled;
	private String commentsUrl;
	private String commentsPostUrl;
	private int nbComments;
	private String contentTemplate;
	private String summary;
	private List<GBItemPhoto> images;

	public GBEvent(JSONObject jsonObj) {
		super(jsonObj);

		address = jsonObj.optString(EVENT_ADDRESS, null);
		// Accepts either encoding of the flag: the number 1 matches optInt, and the boolean true
		// matches optBoolean.
		allDay = jsonObj.optInt(EVENT_ALLDAY) == 1 || jsonObj.optBoolean(EVENT_ALLDAY);
		content = jsonObj.optString(EVENT_CONTENT, null);
		endDate = jsonObj.optString(EVENT_ENDDATE, null);
		latitude = jsonObj.optString(EVENT_LATITUDE, null);
		longitude = jsonObj.optString(EVENT_LONGITUDE, null);
		thumbnail = jsonObj.optString(EVENT_THUMBNAIL, null);
		phoneNumber = jsonObj.optString(EVENT_PHONENUMBER, null);
		infosTrip = jsonObj.optString(EVENT_INFOSTRIP, null);
		eventUrl = jsonObj.optString(EVENT_URL, null);
		sortDate = jsonObj.optString(EVENT_SORTDATE, null);
		pinIconUrl = jsonObj.optString(EVENT_PINICONURL, null);
		String colorHex = jsonObj.optString(EVENT_PINICONCOLOR, "transparent");

		// With the key absent the default "transparent" applies and the color is 0. Any other text
		// goes to Color.parseColor, which throws on a value it cannot parse (an empty one
		// included); such a value also gives 0.
		if (colorHex.contentEquals("transparent")) {
			pinIconColor = 0; // COLOR_TRANSPARENT
		} else {
			try {
				pinIconColor = Color.parseColor(colorHex);
			} catch (RuntimeException e) {
				pinIconColor = 0; // COLOR_TRANSPARENT
			}
		}

		urlShop = jsonObj.optString(EVENT_URLSHOP, null);
		email = jsonObj.optString(EVENT_EMAIL, null);
		website = jsonObj.optString(EVENT_WEBSITE, null);
		commentsEnabled = jsonObj.optBoolean(EVENT_COMMENTSENABLED);
		commentsUrl = jsonObj.optString(EVENT_COMMENTSURL, null);
		commentsPostUrl = jsonObj.optString(EVENT_COMMENTSPOSTURL, null);
		nbComments = jsonObj.optInt(EVENT_NBCOMMENTS);
		contentTemplate = jsonObj.optString(EVENT_CONTENTTEMPLATE, null);
		if (contentTemplate != null && contentTemplate.contentEquals("null")) {
			// A "null" string is turned into a real null value
			contentTemplate = null;
		}

		// Unlike the other text fields, a missing summary becomes an empty string rather than
		// null.
		summary = jsonObj.optString(EVENT_SUMMARY, "");

		// Array entries that are not objects are skipped; a missing "url" or "id" becomes null in
		// the GBItemPhoto.
		images = new ArrayList<>();
		JSONArray jsonArray = jsonObj.optJSONArray(EVENT_IMAGES);
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonRow = jsonArray.optJSONObject(i);
				if (jsonRow != null) {
					// This local holds the photo URL and hides the eventUrl field inside the loop.
					String eventUrl = jsonRow.optString("url", null);
					String id = jsonRow.optString("id", null);
					GBItemPhoto imageItem = new GBItemPhoto(id, eventUrl);
					images.add(imageItem);
				}
			}
		}
	}

	/**
	 * All field reading for this class is in getFromParcel.
	 */
	protected GBEvent(Parcel in) {
		super(in);
	}

	@Override
	public void getFromParcel(Parcel in) {
		super.getFromParcel(in);

		// The order must mirror writeToParcel; email is read before urlShop there as well, so
		// swapping either side alone would shift every later field.
		address = in.readString();
		allDay = in.readByte() == 1;
		content = in.readString();
		endDate = in.readString();
		latitude = in.readString();
		longitude = in.readString();
		thumbnail = in.readString();
		phoneNumber = in.readString();
		infosTrip = in.readString();
		eventUrl = in.readString();
		sortDate = in.readString();
		pinIconUrl = in.readString();
		pinIconColor = in.readInt();
		email = in.readString();
		urlShop = in.readString();
		website = in.readString();
		commentsEnabled = in.readByte() == 1;
		commentsUrl = in.readString();
		commentsPostUrl = in.readString();
		nbComments = in.readInt();
		contentTemplate = in.readString();
		summary = in.readString();
		// Read images list
		images = in.createTypedArrayList(GBItemPhoto.CREATOR);
		// writeTypedList of a null list reads back as null, so this keeps getImages from returning
		// null after unparcelling.
		if (images == null) {
			images = new ArrayList<>();
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		dest.writeString(address);
		dest.writeByte((byte) (allDay ? 1 : 0));
		dest.writeString(content);
		dest.writeString(endDate);
		dest.writeString(latitude);
		dest.writeString(longitude);
		dest.writeString(thumbnail);
		dest.writeString(phoneNumber);
		dest.writeString(infosTrip);
		dest.writeString(eventUrl);
		dest.writeString(sortDate);
		dest.writeString(pinIconUrl);
		dest.writeInt(pinIconColor);
		dest.writeString(email);
		dest.writeString(urlShop);
		dest.writeString(website);
		dest.writeByte((byte) (commentsEnabled ? 1 : 0));
		dest.writeString(commentsUrl);
		dest.writeString(commentsPostUrl);
		dest.writeInt(nbComments);
		dest.writeString(contentTemplate);
		dest.writeString(summary);
		// Write images list
		dest.writeTypedList(images);
	}

	public static final Parcelable.Creator<GBEvent> CREATOR = new Parcelable.Creator<GBEvent>() {
		@Override
		public GBEvent createFromParcel(Parcel in) {
			return new GBEvent(in);
		}

		@Override
		public GBEvent[] newArray(int size) {
			return new GBEvent[size];
		}
	};

	public String getInfosTrip() {
		// Caches the localized default in the field when the value is empty, so later parcels and
		// reads carry the default text.
		if (infosTrip == null || infosTrip.length() == 0)
			infosTrip = Languages.getEventInfostrip();
		return infosTrip;
	}

	/**
	 * All-day events show no hour: they get the address-only pattern or "" if there is no address.
	 * A timed event with an address fills [ADDRESS] and [HOUR] into the pattern, and without an
	 * address it returns only the hour text.
	 */
	public String getSubtitle() {
		String hourString = "";
		if ("us".equals(Settings.getLang()))
			hourString = getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_hmmaa, getDate());
		else
			hourString = getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_HHmm, getDate());

		if (allDay) {
			if (address != null && address.length() > 0)
				hourString = Languages.getEventSubtitlePatternAdressOnly().replace("[ADDRESS]", address);
			else
				hourString = "";
			return hourString;
		} else {
			if (address != null && address.length() > 0)
				return Languages.getEventSubtitlePattern().replace("[ADDRESS]", address).replace("[HOUR]", hourString);
			else
				return hourString;
		}
	}

	public String getAddress() {
		return address;
	}

	@Override
	public int compareTo(GBEvent another) {
		return getDateObject().compareTo(another.getDateObject());
	}

	public String getDates() {
		String hourStartString = "";

		if ("us".equals(Settings.getLang()))
			hourStartString = getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_hmmaa, getDate());
		else
			hourStartString = getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_HHmm, getDate());

		String formatedDate = getLocalizedFormatter(getDate());
		// A range is shown only when endDate is present and differs as text from the start date;
		// otherwise only the start date is formatted.
		if (endDate != null && endDate.length() > 0 && !endDate.contentEquals(getDate())) {

			String sdateen = getLocalizedFormatter(endDate);
			String hourEndString = "";
			if ("us".equals(Settings.getLang()))
				hourEndString = getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_hmmaa, endDate);
			else
				hourEndString = getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_HHmm, endDate);

			if (allDay) {
				// For timed ranges, the two ends are compared through their localized day text:
				// equal text selects the same-day pattern, so a start and end on one day at
				// different hours give one date with two times.
				return Utils.replaceTokensWithFormattedDates(Languages.getEventPeriodesPatternWithoutHour(), getDateObject(date), getDateObject(endDate));
			} else if (formatedDate.equals(sdateen)) {
				return Utils.replaceTokensWithFormattedDates(Languages.getEventStartsEndsSameDayPattern(), getDateObject(date), getDateObject(endDate));
			} else {
				return Utils.replaceTokensWithFormattedDates(Languages.getEventStartsEndsDifferentDaysPattern(), getDateObject(date), getDateObject(endDate));
			}
		} else {
			if (allDay) {
				return Utils.replaceTokensWithFormattedDate(Languages.getEventStartDatePattern(), getDateObject(date), CommonConstants.DATE_TYPE.START);
			} else {
				return Utils.replaceTokensWithFormattedDate(Languages.getEventStartDateAndTimePattern(), getDateObject(date), CommonConstants.DATE_TYPE.START);
			}
		}
	}

	/**
	 * Its output is used both for display and for the same-day test in getDates.
	 */
	private String getLocalizedFormatter(String gbDate) {
		return getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT1, gbDate);
	}

	public String getContent() {
		return content;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	/**
	 * Every non-digit, including a leading "+", is removed: "+1 2-3" gives "tel:123". phoneNumber
	 * must be non-null.
	 */
	public String getPhoneNumberUrl() {
		StringBuffer url = new StringBuffer("tel:");
		url.append(phoneNumber.replaceAll("\\D", ""));
		return url.toString();
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public boolean isAllDay() {
		return allDay;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getWhenString() {
		Date date = getDateObject();
		Date today = new Date();
		// "Tomorrow" is exactly 24 hours after now, not the next calendar midnight.
		Date tomorrow = new Date(today.getTime() + 24 * 60 * 60 * 1000);
		String datestr;
		if (date == null) {
			return "";
		}
		// Day, month and year come from the deprecated Date getters in the default time zone and
		// are compared as one string. A match with today gives the "today" word, a match with
		// tomorrow gives the "tomorrow" word, and any other day gives the localized date text.
		if (String.format("%s %s %s", date.getDate(), date.getMonth(), date.getYear()).contentEquals(String.format("%s %s %s", today.getDate(), today.getMonth(), today.getYear()))) {
			datestr = Languages.getAgoToday();
		} else if (String.format("%s %s %s", date.getDate(), date.getMonth(), date.getYear()).contentEquals(
				String.format("%s %s %s", tomorrow.getDate(), tomorrow.getMonth(), tomorrow.getYear()))) {
			datestr = Languages.getAgoTomorrow();
		} else {
			datestr = getLocalizedFormatter(getDate());
		}
		return datestr;
	}

	public String getEventUrl() {
		return eventUrl;
	}

	public String getSortDate() {
		// Without an explicit sort date, events group and sort by their start date text.
		if (sortDate == null)
			return getDate();
		return sortDate;

	}

	public String getGroupDate() {

		String realSortDate = getSortDate();
		Date today = new Date();
		Date d = getDateObject(realSortDate);

		// An event whose sort date is earlier than now is grouped under today's date as
		// yyyy-MM-dd, so events that have already started group with today; later ones keep their
		// raw sort date.
		if (d.before(today)) {
			String dateFormat = "yyyy'-'MM'-'dd";
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
			return sdf.format(today);
		}

		return realSortDate;
	}

	public String getPinIconUrl() {
		return pinIconUrl;
	}

	public int getPinIconColor() {
		return pinIconColor;
	}

	public String getShopUrl() {
		return urlShop;
	}

	public String getEmail() {
		return email;
	}

	public String getWebsite() {
		return website;
	}

	public String getSummary() {
		return summary;
	}

	public List<GBItemPhoto> getImages() {
		return images;
	}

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

	public String getContentTemplate() {
		return contentTemplate;
	}

	@Override
	public GBItemType getItemType() {
		return GBItemType.EVENT;
	}

	@Override
	public JSONObject createJsonObject() {
		// Adds event fields to the base object built by GBItem. JSONObject.put with a null value
		// removes the key, so null fields are left out.
		JSONObject jsonEven = super.createJsonObject();
		try {
			jsonEven.put("type", "event");
			jsonEven.put(EVENT_NBCOMMENTS, nbComments);
			jsonEven.put(EVENT_COMMENTSENABLED, commentsEnabled);
			jsonEven.put(EVENT_COMMENTSURL, commentsUrl);
			jsonEven.put(EVENT_COMMENTSPOSTURL, commentsPostUrl);
			jsonEven.put(EVENT_CONTENT, content);
			jsonEven.put(EVENT_THUMBNAIL, thumbnail);
			jsonEven.put(EVENT_SUMMARY, summary);
			jsonEven.put(EVENT_LATITUDE, latitude);
			jsonEven.put(EVENT_LONGITUDE, longitude);
			jsonEven.put(EVENT_CONTENTTEMPLATE, contentTemplate);
			// Images are written as "url" and "id" objects, the same shape the JSON constructor
			// reads.
			if (images != null) {
				JSONArray imagesArray = new JSONArray();

				for (GBItemPhoto image : images) {
					JSONObject imageObject = new JSONObject();

					imageObject.put("url", image.getUrl());
					imageObject.put("id", image.getId());
					imagesArray.put(imageObject);
				}
				jsonEven.put(EVENT_IMAGES, imagesArray);
			}
		} catch (JSONException e) {
			GBLog.important(TAG, "problem creating json");
		}
		return jsonEven;
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
