/*
 * Models one event item, built either from a JSON object or from a Parcel, extending GBItem with
 * address, location, contact, comment and image data. The JSON constructor reads each field with a
 * default, parses the pin colour and collects image entries. It then rewrites all-day dates, and
 * only after that expands tags in the shop and event URLs, so the comment count used by those tags
 * is already set. getFromParcel and writeToParcel must keep the same field order, because Parcel
 * values are read back by position. getDates, getSubtitle and getWhenString pick a localized
 * pattern from Languages depending on whether the event is all day and how its dates compare.
 */
package com.obvizo.v2.core.data.models.content;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBEvent extends GBItem implements Comparable<GBEvent>
{
    private String address;
    private boolean allDay;
    private String content;
    private String endDate;
    private String latitude ;
    private String longitude;
    private String phoneNumber;
    private String infosTrip;
    private String sortDate;
    private String pinIconUrl;
    /**
     * ARGB colour for the map pin; 0 when the JSON value is missing, "transparent" or unparsable.
     */
    private int pinIconColor;
    private String email;
    private String website;
    private boolean commentsEnabled;
    private String commentsUrl;
    private String commentsPostUrl;
    private int nbComments;
    private String contentTemplate;
    private String summary;
    private List<GBItemPhoto> images;
    //shop url
    private String urlShop;

    /**
     * Read from the "urlEvent" key, not "eventUrl", and tag-expanded in the constructor.
     */
    private String eventUrl;

    public GBEvent(JSONObject json)
    {
        super(json);
        address = json.optString("address", null);
        // An integer 1 or a boolean true both mark the event as all day; optInt and optBoolean
        // each read only one of these encodings, so both checks are needed.
        allDay = json.optInt("allDay") == 1 || json.optBoolean("allDay");
        content = json.optString("content", null);
        endDate = json.optString("endDate", null);
        latitude = json.optString("latitude", null);
        longitude = json.optString("longitude", null);
        // These thumbnail fields are inherited and are assigned here from the same JSON after
        // super(json) has run.
        smallThumbnail = json.optString("smallThumbnail", null);
        thumbnail = json.optString("thumbnail", null);
        largeThumbnail = retrieveStringValueFromJsonObject(json, "largeThumbnail", null);
        xLargeThumbnail = json.optString("xLargeThumbnail", null);
        xxLargeThumbnail = json.optString("xxLargeThumbnail", null);
        originalThumbnail = retrieveStringValueFromJsonObject(json, "originalThumbnail", null);

        phoneNumber = json.optString("phoneNumber", null);
        infosTrip = json.optString("infosTrip", null);
        sortDate = json.optString("sortDate", null);
        pinIconUrl = json.optString("pinIconUrl", null);
        // A missing color defaults to "transparent", which maps to 0 (fully transparent ARGB). Any
        // other value goes to Color.parseColor, which throws on a value it cannot parse (an empty
        // one included); such a value also gives 0.
        String color = json.optString("pinIconColor", "transparent");
        if (color.contentEquals("transparent"))
        {
            this.pinIconColor = 0;
        }
        else
        {
            try
            {
                this.pinIconColor = Color.parseColor(color);
            }
            catch (RuntimeException e)
            {
                this.pinIconColor = 0;
            }
        }
        email = json.optString("email", null);
        website = json.optString("website", null);
        commentsEnabled = json.optBoolean("commentsEnabled");
        commentsUrl = json.optString("commentsUrl", null);
        commentsPostUrl = json.optString("commentsPostUrl", null);
        // The key is lowercase "nbcomments"; a missing or non-numeric value gives 0, which the
        // [NBCOMMENTS] tag expansion below relies on.
        nbComments = json.optInt("nbcomments");
        contentTemplate = json.optString("contentTemplate", null);
        // optString turns a JSON null into the text "null", so that literal is mapped back to a
        // real null here.
        if (contentTemplate != null && contentTemplate.contentEquals("null"))
        {
            contentTemplate = null;
        }
        // Unlike most fields, summary defaults to an empty string rather than null.
        summary = json.optString("summary", "");

        //images
        images = new ArrayList<GBItemPhoto>();
        // A missing "images" array leaves an empty list, and entries that are not objects are
        // skipped. Each photo takes its "url" and "id", plus the "large" URL from a nested
        // "otherImagesUrl" object when one exists.
        JSONArray imagesJson = json.optJSONArray("images");
        if (imagesJson != null)
        {
            for (int i = 0; i < imagesJson.length(); i++)
            {
                JSONObject image = imagesJson.optJSONObject(i);

                if (image != null)
                {
                    String path = image.optString("url", null);
                    String id = image.optString("id", null);
                    JSONObject otherImgJson = image.optJSONObject("otherImagesUrl");
                    String otherImg = null;
                    if (otherImgJson != null)
                    {
                        otherImg = otherImgJson.optString("large", null);
                    }
                    images.add(new GBItemPhoto(id, path, otherImg));
                }
            }
        }

        // Must run after allDay, date, sortDate and endDate have all been read, since it rewrites
        // those values in place.
        formatAllDayDates();

        // replaceTagsInString returns an empty string for any value Utils.isStringValid rejects,
        // so both URLs can end up "" instead of null.
        urlShop = replaceTagsInString(json.optString("urlShop", null));

        eventUrl = replaceTagsInString(json.optString("urlEvent", null));
    }

    /**
     * Used by CREATOR; hands the parcel to the GBItem constructor.
     */
    protected GBEvent(Parcel parcel)
    {
        super(parcel);
    }

    @Override
    public void getFromParcel(Parcel scParcel)
    {
        // Superclass fields come first because writeToParcel writes them first. The reads below
        // must mirror writeToParcel exactly: eventUrl sits between infosTrip and sortDate, and
        // urlShop between email and website, not in declaration order.
        super.getFromParcel(scParcel);

        address = scParcel.readString();
        allDay = scParcel.readByte() == 1;
        content = scParcel.readString();
        endDate = scParcel.readString();
        latitude = scParcel.readString();
        longitude = scParcel.readString();
        smallThumbnail = scParcel.readString();
        thumbnail = scParcel.readString();
        largeThumbnail = scParcel.readString();
        xLargeThumbnail = scParcel.readString();
        xxLargeThumbnail = scParcel.readString();
        originalThumbnail = scParcel.readString();
        phoneNumber = scParcel.readString();
        infosTrip = scParcel.readString();
        eventUrl = scParcel.readString();
        sortDate = scParcel.readString();
        pinIconUrl = scParcel.readString();
        pinIconColor = scParcel.readInt();
        email = scParcel.readString();
        urlShop = scParcel.readString();
        website = scParcel.readString();
        commentsEnabled = scParcel.readByte() == 1;
        commentsUrl = scParcel.readString();
        commentsPostUrl = scParcel.readString();
        nbComments = scParcel.readInt();
        contentTemplate = scParcel.readString();
        summary = scParcel.readString();
        // Falls back to an empty list so getImages does not return null after restoring.
        images = scParcel.createTypedArrayList(GBItemPhoto.CREATOR);
        if (images == null)
        {
            images = new ArrayList<GBItemPhoto>();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);

        dest.writeString(address);
        // Booleans travel as one byte, 1 or 0, and getFromParcel restores them by comparing to 1.
        dest.writeByte((byte) (allDay ? 1 : 0));
        dest.writeString(content);
        dest.writeString(endDate);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(smallThumbnail);
        dest.writeString(thumbnail);
        dest.writeString(largeThumbnail);
        dest.writeString(xLargeThumbnail);
        dest.writeString(xxLargeThumbnail);
        dest.writeString(originalThumbnail);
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
        // Pairs with createTypedArrayList(GBItemPhoto.CREATOR) in getFromParcel.
        dest.writeTypedList(images);
    }

    @Deprecated
    public String getSubtitle()
    {
        String hour;
        // The "us" language uses the hmmaa formatter and every other language the HHmm one. The
        // hour is computed even for all-day events, where it is then ignored.
        if ("us".equals(Settings.getLang()))
        {
            hour = getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_hmmaa, getDate());
        }
        else
        {
            hour = getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_HHmm, getDate());
        }

        // All-day events show only the address pattern, or an empty string with no address. Timed
        // events fill [ADDRESS] and [HOUR] when an address exists, otherwise they return the bare
        // hour.
        if (allDay)
        {
            if (address != null && address.length() > 0) // WHEN ONLY has the address defined
            {
                return Languages.getEventSubtitlePatternAdressOnly().replace("[ADDRESS]", address);
            }
            else
            {
                return "";
            }
        }

        if (address != null && address.length() > 0)
        {
            return Languages.getEventSubtitlePattern().replace("[ADDRESS]", address).replace("[HOUR]", hour);
        }

        return hour;
    }

    public String getAddress()
    {
        return address;
    }

    public int compareTo(GBEvent event)
    {
        // Events sort by start date first. On a tie they fall back to numeric ids, e.g. ids "12"
        // and "9" give 3, so "12" sorts after "9". If either id is not numeric the tie stays 0.
        int c = this.getDateObject().compareTo(event.getDateObject());
        if (c == 0)
        {
            try
            {
                c = Integer.parseInt(this.getUnformattedId()) - Integer.parseInt(event.getUnformattedId());
            }
            catch (NumberFormatException e)
            {
                return c;
            }
        }
        return c;
    }

    public String getDates()
    {
        String start = getLocalizedFormatter(this.getDate());
        // A missing or empty end date, or one whose raw text equals the start date, is shown as a
        // single start, with or without time depending on allDay.
        if (endDate == null || endDate.length() <= 0 || this.endDate.contentEquals(this.getDate()))
        {
            if (allDay)
            {
                return Utils.replaceTokensWithFormattedDate(Languages.getEventStartDatePattern(), getDateObject(this.date), CommonConstants.DATE_TYPE.START);
            }
            else
            {
                return Utils.replaceTokensWithFormattedDate(Languages.getEventStartDateAndTimePattern(), getDateObject(this.date), CommonConstants.DATE_TYPE.START);
            }
        }
        else
        {
            // start and end are compared after formatting with the same day-level formatter, so
            // two times on the same calendar day give equal text and select the same-day pattern.
            // Different days select the two-day pattern, and all-day ranges use the pattern
            // without hours.
            String end = getLocalizedFormatter(endDate);
            if (allDay)
            {
                return Utils.replaceTokensWithFormattedDates(Languages.getEventPeriodesPatternWithoutHour(), getDateObject(this.date), getDateObject(endDate));
            }
            else if (start.equals(end))
            {
                return Utils.replaceTokensWithFormattedDates(Languages.getEventStartsEndsSameDayPattern(), getDateObject(this.date), getDateObject(this.endDate));
            }
            else
            {
                return Utils.replaceTokensWithFormattedDates(Languages.getEventStartsEndsDifferentDaysPattern(), getDateObject(this.date), getDateObject(this.endDate));
            }
        }
    }

    private String getLocalizedFormatter(String date)
    {
        return getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT1, date);
    }

    @Override
    public String replaceTagsInString(String str)
    {
        // Expands the superclass tags first, then [COMMENTS] and [NBCOMMENTS] from nbComments, so
        // nbComments must already be set before this is called.
        if (Utils.isStringValid(str))
        {
            String localString = super.replaceTagsInString(str);
            localString = localString.replace("[COMMENTS]", this.getCommentsTagValue());
            localString = localString.replace("[NBCOMMENTS]", String.valueOf(this.nbComments));
            return localString;
        }
        else
        {
            return "";
        }
    }

    private String getCommentsTagValue()
    {
        String value;

        // Only exactly one comment uses the singular text; 0 and every other count use the plural,
        // e.g. 3 turns "[X]" into "3".
        if (nbComments != 1)
        {
            value = Languages.getXComments();
        }
        else
        {
            value = Languages.getXComment();
        }

        return value.replace("[X]", String.valueOf(nbComments));
    }

    public String getContent()
    {
        return content;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public String getLatitude()
    {
        return latitude;
    }

    public String getLongitude()
    {
        return longitude;
    }

    public String getPhoneNumberUrl()
    {
        StringBuffer url = new StringBuffer("tel:");
        // Strips every non-digit but keeps a leading "+", so "+33 1 23" becomes "tel:+33123".
        // Throws if phoneNumber is null.
        String number = phoneNumber.replaceAll("\\D", "");
        if (phoneNumber.trim().startsWith("+"))
        {
            url.append('+');
        }
        url.append(number);
        return url.toString();
    }

    public boolean isAllDay()
    {
        return allDay;
    }

    public String getEndDate()
    {
        return endDate;
    }

    public Date getEndDateObject()
    {
        return getDateObject(endDate);
    }

    public String getWhenString()
    {
        Date eventDate = getDateObject();
        Date now = new Date();
        // Adds 24 hours (86,400,000 ms) to the current time to find tomorrow's calendar day.
        Date tomorrow = new Date(now.getTime() + 24 * 60 * 60 * 1000);
        String when;
        if (eventDate == null)
        {
            when = "";
        }
        else if (String.format("%s %s %s", eventDate.getDate(), eventDate.getMonth(), eventDate.getYear())
                        .contentEquals(String.format("%s %s %s", now.getDate(), now.getMonth(), now.getYear())))
        {
            when = Languages.getAgoToday();
        }
        else if (String.format("%s %s %s", eventDate.getDate(), eventDate.getMonth(), eventDate.getYear())
                        .contentEquals(String.format("%s %s %s", tomorrow.getDate(), tomorrow.getMonth(), tomorrow.getYear())))
        {
            when = Languages.getAgoTomorrow();
        }
        else
        {
            when = getLocalizedFormatter(this.getDate());
        }
        return when;
    }

    public String getEventUrl()
    {
        return eventUrl;
    }

    /**
     * Falls back to the start date when the JSON had no sortDate.
     */
    public String getSortDate()
    {
        if (sortDate == null)
        {
            return this.getDate();
        }
        else
        {
            return sortDate;
        }
    }

    public String getGroupDate()
    {
        String groupDate;
        String sortDate = getSortDate();
        Date today = new Date();
        // The comparison is against the current moment, so any event whose sort date has passed is
        // grouped under today's yyyy-MM-dd, even one from earlier today. Future events keep their
        // raw sortDate string.
        if (getDateObject(sortDate).before(today))
        {
            groupDate = (new SimpleDateFormat("yyyy'-'MM'-'dd")).format(today);
        }
        else
        {
            groupDate = sortDate;
        }
        return groupDate;
    }

    public String getPinIconUrl()
    {
        return pinIconUrl;
    }

    public int getPinIconColor()
    {
        return pinIconColor;
    }

    public String getShopUrl() {
        return urlShop;
    }

    public String getEmail()
    {
        return email;
    }

    public List<GBItemPhoto> getImages()
    {
        return images;
    }

    public int getNbComments()
    {
        return nbComments;
    }

    public boolean isCommentsEnabled()
    {
        return commentsEnabled;
    }

    public String getCommentsUrl()
    {
        return commentsUrl;
    }

    public String getCommentsPostUrl()
    {
        return commentsPostUrl;
    }

    public String getContentTemplate()
    {
        return contentTemplate;
    }

    @Override
    public GBItemType getItemType()
    {
        return GBItemType.EVENT;
    }

    /**
     * For all-day events, every non-empty date, sortDate and endDate is parsed with the date-only
     * input formatter. It is then re-written with the GMT1 input format, so all three share that
     * layout. Timed events are left untouched.
     */
    private void formatAllDayDates()
    {
        if (allDay)
        {
            CommonConstants.CommonFormater[] formatters = new CommonConstants.CommonFormater[]{CommonConstants.DATE_INPUT_FORMATTER_WITHOUT_HOURS};

            if (Utils.isStringValid(date))
            {
                date = CommonConstants.DATE_INPUT_FORMATTER_GMT1.getDateFormat().format(
                                Utils.parseDate(
                                                date,
                                                formatters));
            }

            if (Utils.isStringValid(sortDate))
            {
                sortDate = CommonConstants.DATE_INPUT_FORMATTER_GMT1.getDateFormat().format(
                                Utils.parseDate(
                                                sortDate,
                                                formatters));
            }

            if (Utils.isStringValid(endDate))
            {
                endDate = CommonConstants.DATE_INPUT_FORMATTER_GMT1.getDateFormat().format(
                                Utils.parseDate(
                                                endDate,
                                                formatters));
            }
        }
    }

    @Override
    public int describeContents()
    {
        // No flags are reported for the parcelled contents.
        return 0;
    }

    /**
     * Android uses this to rebuild events from a Parcel through the Parcel constructor, and to
     * size typed arrays.
     */
    public static final Parcelable.Creator<GBEvent> CREATOR = new Parcelable.Creator<GBEvent>()
    {
        public GBEvent createFromParcel(Parcel in)
        {
            return new GBEvent(in);
        }

        public GBEvent[] newArray(int size)
        {
            return new GBEvent[size];
        }
    };
}
