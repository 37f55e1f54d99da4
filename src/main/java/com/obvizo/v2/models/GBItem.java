/*
 * Defines the common base for content items, which can be built from a JSON object, rebuilt from a
 * Parcel, or created empty for subclasses to fill. The JSON and Parcel paths fill the same
 * protected fields, and createJsonObject writes most of them back under the same key constants.
 * The date string is parsed on demand through Utils.parseDate with CommonConstants.FORMATERS. It
 * is then turned into a language-dependent absolute date, a relative "ago" text, or values for the
 * placeholder tags that replaceTagsInString substitutes into templates. Subclasses supply the
 * concrete kind through getItemType.
 */
package com.obvizo.v2.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GBItem implements Parcelable, Serializable{

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = -8823482920128714100L;
    /********************************************/
    /*                  Fields                  */
    /********************************************/

    private Uri mAppURI;

    private static final String TAG = GBItem.class.getSimpleName();
    
    /** Parcelable */
    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field on
     * one side only shifts every later value into the wrong field.
     */
    public void getFromParcel(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.title = in.readString();
        this.url = in.readString();
        this.categories = in.createStringArray();
        this.date = in.readString();
        this.author = in.readString();
        this.subtype = in.readString();
        this.unformattedId = in.readString();
        this.extendedAttributes = in.readString();
        this.parentSectionId = in.readString();
    }

    /*
     * (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Must stay in step with getFromParcel, field for field and in the same order.
        out.writeString(id);
        out.writeString(type);
        out.writeString(title);
        out.writeString(url);
        out.writeStringArray(categories);
        out.writeString(date);
        out.writeString(author);
        out.writeString(subtype);
        out.writeString(unformattedId);
        out.writeString(extendedAttributes);
        out.writeString(parentSectionId);
    }

    /**
     * Keys shared by the JSON constructor, retrieveStringValueFromJsonObject callers and
     * createJsonObject.
     */
    public static final String TYPE = "type";
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String CATEGORIES = "categories";
    public static final String DATE = "date";
    public static final String AUTHOR = "author";
    public static final String SUBTYPE = "subtype";
    public static final String EXTENDED_ATTRIBUTES = "extendedAttributes";
    public static final String PARENT_SECTION_ID = "parentSectionId";
    
	/**
	 * Enum type of possibles items' type.
	 *
	 */
	public enum GBItemType {
		ARTICLE, PHOTO, VIDEO, SOUND, COMMENT, EVENT, LINK, SOUNDCLOUD, STATUS, TWITTER, LIVE, MAPS, USER, MESSAGE;
	}

	/********************************************/
	/*                  Fields                  */
	/********************************************/

	/**
	 * The ID is the type followed by the original id so that there won't be sections with the same id
	 */
	protected String id;
	/**
	 * Holds the raw JSON id, while id prefixes it with the type. For example type "article" and id
	 * "42" give id "article42" and unformattedId "42".
	 */
	protected String unformattedId;
	/**
	 * Represent the original type of the item
	 */
	protected String type;
	protected String title;
	protected String url;
	protected String[] categories;
	protected String date;
	protected String author;
	protected String subtype;
	protected String extendedAttributes;
	protected String parentSectionId;

	/********************************************/
	/*                 Constructs               */
	/********************************************/

    public GBItem(Parcel in){
        // A subclass that writes extra values after super.writeToParcel must read them after this
        // call, in the same order.
        getFromParcel(in);
    }

	/**
	 * The id and type keys are required, because getString throws when they are missing. The throw
	 * is caught below, so fields assigned before the failure keep their values and later ones stay
	 * null. For example, a missing type leaves unformattedId set but id, type and everything after
	 * them null.
	 */
	public GBItem(JSONObject json) {
		try {
			this.unformattedId = json.getString(GBItem.ID);
			this.id = json.getString(GBItem.TYPE) + json.getString(GBItem.ID);
			this.type = json.getString(GBItem.TYPE);
			// The isNull check turns an explicit JSON null into a Java null instead of letting
			// optString coerce it to text.
			this.title = json.isNull(GBItem.TITLE) ? null : json.optString(GBItem.TITLE, null);
			GBLog.d(TAG, "Title " + title);
			// Missing keys give "" for url, author and extendedAttributes but null for date and
			// subtype, so callers must handle both kinds of empty value.
			this.url = json.optString(GBItem.URL, "");
			// categories stays null when the key is absent or not an array. A failing element read
			// jumps to the catch and leaves the later fields unset.
			JSONArray categoriesJson = json.optJSONArray(GBItem.CATEGORIES);
			if (categoriesJson != null) {
				this.categories = new String[categoriesJson.length()];
				for (int i = 0; i < categoriesJson.length(); i++) {
					this.categories[i] = categoriesJson.getString(i);
				}
			}
			this.date = json.optString(GBItem.DATE, null);
			this.author = json.optString(GBItem.AUTHOR, "");
			this.subtype = json.optString(GBItem.SUBTYPE, null);
			this.extendedAttributes = json.optString(GBItem.EXTENDED_ATTRIBUTES, "");
			// The one-argument optString yields "" rather than null when the key is missing.
			this.parentSectionId = json.optString(GBItem.PARENT_SECTION_ID);
		} catch (JSONException e) {
			// The error is only logged, so the caller receives a partly filled object and no
			// exception.
			GBLog.e(TAG, "Error while parsing JSON", e);
		}
	}
	
	/**
	 * Leaves every field null, for subclasses that fill fields themselves.
	 */
	public GBItem(){
	    
	}
	/********************************************/
	/*                 Getters                  */
	/********************************************/

	public String getId() {
		return this.id;
	}
	
	public String getUnformattedId() {
		return this.unformattedId;
	}

	public String getType() {
		return this.type;
	}

	public String getTitle() {
		return this.title;
	}

	public String getUrl() {
		return this.url;
	}

	public String[] getCategories() {
		return this.categories;
	}

	public String getDate() {
		return this.date;
	}
	
	/**
	 * Reparses the stored date string on every call. Callers below treat a null result as a
	 * missing or unreadable date.
	 */
	protected Date getDateObject(){
	    return getDateObject(getDate());
	}
	
    public Date getDateObject(String dateString) {
        return Utils.parseDate(dateString, CommonConstants.FORMATERS); 
    }

	/**
	 * Picks the output format from the current language: "jp" gives year-month-day, "de" the long
	 * German format with time, and any other language day-month-year.
	 */
	public String getFormattedDate() {
        CommonConstants.CommonFormater formater = CommonConstants.DATE_OUTPUT_FORMATTER_ddMMyyyy;
		
		if ( "jp".contentEquals(Settings.getLang()) ) { formater = CommonConstants.DATE_OUTPUT_FORMATTER_yyyyMMdd; }
        else if ( "de".contentEquals(Settings.getLang()) ) 
        {
            formater = CommonConstants.DATE_OUTPUT_FORMATTER_ddMMMMyyyy_HHmmUhr;
        }

		return getFormattedDate(formater, getDate());
	}
	
	/**
	 * Returns "" rather than null when the date cannot be parsed or the formatter throws, so
	 * callers can test length alone.
	 */
	public String getFormattedDate(CommonConstants.CommonFormater formater, String date) {
	
        String dateText = "";
		Date dateObject = getDateObject(date);

		if (dateObject == null) {
			GBLog.e(TAG, "Date object doesn't exist");
		} else {
            try {
                dateText = formater.getDateFormat().format(dateObject);
            } catch ( Exception e ) {
                GBLog.e(TAG, "Date impossible to format", e);
            }
        }
		
		return dateText;
	}

	public String getAuthor() {
		return this.author;
	}

	public String getSubtype() {
		return this.subtype;
	}



	/**
	 * Inserts the formatted date into the localized "posted on" template at [DATE]. It returns ""
	 * when there is no formatted date.
	 */
	public String getPostedOnString ()
	{
		String formattedDate = getFormattedDate();

		if (formattedDate != null && formattedDate.length() != 0)
			return Languages.getPostedOn().replace("[DATE]", getFormattedDate());
		else
			return "";
	}

	public String getExtendedAttributes() {

		return this.extendedAttributes;
	}

	public abstract GBItemType getItemType();
	
	/**
	 * Measures the age in whole seconds and picks a localized phrase by range. Negative ages,
	 * meaning future dates, give the "now" phrase, and ages from two days up to one week give the
	 * weekday name. divideNumber sets the unit put into [X]. For example 10800 s falls under
	 * 24*3600 with divisor 3600, so [X] becomes 3 hours. 100 days (8640000 s) uses 31-day months,
	 * so 8640000 / 2678400 gives 3 months. Years use 372 days.
	 */
	public String getAgoString() {

		String stringfirst = "";
		int divideNumber = 0;

		if (getDateObject() != null) {
			Date dateItem = getDateObject();
			Date dateNow = new Date();
			long diff = dateNow.getTime() - dateItem.getTime();
			diff /= 1000;
			divideNumber = 1;

			if (diff < 0) { stringfirst = Languages.getAgoNow(); }
			else if (diff < 60) { stringfirst = Languages.getAgoSeconds(); }
			else if (diff < 120) { stringfirst = Languages.getAgoOneMinute(); }
			else if (diff < 3600) { divideNumber = 60; stringfirst = Languages.getAgoMinutes(); }
			else if (diff < 7200) { stringfirst = Languages.getAgoOneHour(); }
			else if (diff < 24*3600) { divideNumber = 3600; stringfirst = Languages.getAgoHours(); }
			else if (diff < 48*3600) { stringfirst = Languages.getAgoYesterday(); }
			else if (diff < 7*24*3600) { stringfirst = CommonConstants.DATE_OUTPUT_FORMATTER_EEEE.getDateFormat().format(getDateObject());  }
			else if (diff < 31*24*3600) { divideNumber = 24*3600;  stringfirst = Languages.getAgoDays(); }
			else if (diff < 62*24*3600) { stringfirst = Languages.getAgoOneMonth(); }
			else if (diff < 372*24*3600) { divideNumber = 31*24*3600;  stringfirst = Languages.getAgoMonths(); }
			else if (diff < 730*24*3600) { stringfirst = Languages.getAgoOneYear(); }
			else {  divideNumber = 372*24*3600; stringfirst = Languages.getAgoYears();  }

			// Pattern.quote makes the brackets literal. The integer division truncates, so 3599 s
			// in the minutes range gives 59.
			stringfirst = stringfirst.replaceAll(Pattern.quote("[X]"), String.valueOf((int)(diff / divideNumber)));
		}

		return stringfirst;
	}
	
	 /**
	  * Matches getAgoString up to 48 hours. Older dates give an absolute date from
	  * DATE_OUTPUT_FORMATTER_GB_DATETXT8 instead of weekday, day, month or year phrases.
	  */
	 public String getNewAgoString() {

	        String stringfirst = "";
	        int divideNumber = 0;

	        if (getDateObject() != null) {
	            Date dateItem = getDateObject();
	            Date dateNow = new Date();
	            long diff = dateNow.getTime() - dateItem.getTime();
	            diff /= 1000;
	            divideNumber = 1;

	            if (diff < 0) { stringfirst = Languages.getAgoNow(); }
	            else if (diff < 60) { stringfirst = Languages.getAgoSeconds(); }
	            else if (diff < 120) { stringfirst = Languages.getAgoOneMinute(); }
	            else if (diff < 3600) { divideNumber = 60; stringfirst = Languages.getAgoMinutes(); }
	            else if (diff < 7200) { stringfirst = Languages.getAgoOneHour(); }
	            else if (diff < 24*3600) { divideNumber = 3600; stringfirst = Languages.getAgoHours(); }
	            else if (diff < 48*3600) { stringfirst = Languages.getAgoYesterday(); }
	            else { stringfirst = CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT8.getDateFormat().format(getDateObject()); }

	            stringfirst = stringfirst.replaceAll(Pattern.quote("[X]"), String.valueOf((int)(diff / divideNumber)));
	        }

	        return stringfirst;
	    }
	
	/**
	 * Replaces placeholder tags in a template with this item's values. Null id, title, author or
	 * url become "". text must not be null.
	 */
	public String replaceTagsInString(String text) {

		text = text.replace("[ID]", id == null ? "" : getId());
        String title = this.title;
        if(title == null){
            title = "";
        }
		text = text.replace("[TITLE]", title);
		// When the date cannot be parsed, the date tags and [GBTH] are left in the text untouched.
		Date dateObject = getDateObject();
		if ( dateObject != null ) {
        // Each DateTag's literal tag is replaced by the item date formatted with that tag's own
        // formatter.
        for (CommonConstants.DateTag dateTag : CommonConstants.DateTag.values()) {
            final String tag = dateTag.tag;
            final String date = dateTag.formater.getDateFormat().format(dateObject);
            final String pattern = Pattern.quote(tag);
            text = text.replaceAll(pattern, date);
        }

            // [GBTH] is only replaced when the language is "us". It becomes the suffix for the day
            // of the month, or "" when no day is found.
            if ( Settings.getLang().contentEquals("us") && text.indexOf("[GBTH]") != -1 ) {
				String day = Utils.getDayOfMonth(dateObject);
				if (day!=null) {
					text = text.replace("[GBTH]", Utils.getSuffixDateStringForUs(Integer.parseInt(day)));
				} else {
					text = text.replace("[GBTH]", "");
				}
			}
        
		}

		// [AGO] and [ILYA] both receive the same relative-age text, and [AUTHOR] and [AUTEUR] both
		// receive the author.
		text = text.replace("[AGO]", getAgoString());
		text = text.replace("[ILYA]", getAgoString());
		text = text.replace("[AUTHOR]", author == null ? "" : getAuthor());
		text = text.replace("[AUTEUR]", author == null ? "" : getAuthor());
        text = text.replace("[URL_ITEM]", url == null ? "" : getUrl());
        text = text.replace("[URL]", url == null ? "" : getUrl());

		return text;
	}
	
	public Uri getAppURI() {
	    return mAppURI;
	}
	
	/**
	 * Fills the APP_ARTICLE_INDEXING_URI pattern with the package name and the raw id. getAppURI
	 * returns null until this has been called.
	 */
	public void setAppURI(String packageName) {
	    mAppURI = Uri.parse(String.format(CommonConstants.APP_ARTICLE_INDEXING_URI, packageName, getUnformattedId()));
	}

    public String getParentSectionId() {
        return parentSectionId;
    }

    public void setParentSectionId(String parentSectionId) {
        this.parentSectionId = parentSectionId;
    }    

	@Override
	public String toString() {
		return "ID " + id + "," +
				"TYPE " + type + "," +
				"TITLE " + title + "," +
				"URL " + url + "," +
				"CATEGORIES " + Arrays.toString(categories) + "," +
				"DATE " + date + "," +
				"AUTHOR " + author + "," +
				"SUBTYPE " + subtype + " "
				;
	}


	/**
	 * Keeps the default when the key is missing or explicitly null. Otherwise it returns the value
	 * coerced to a string, for example {"k":5} gives "5".
	 */
	protected static String retrieveStringValueFromJsonObject(JSONObject json, final String key, String defaultValue){
		if (!json.isNull(key)) {
			defaultValue = json.optString(key, defaultValue);
		}
		return defaultValue;
	}
	
	
	/**
	 * Puts unformattedId under the id key. org.json's put drops a key whose value is null, so null
	 * fields are absent from the result.
	 */
	public JSONObject createJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(GBItem.ID, unformattedId);
			jsonObject.put(GBItem.TITLE, title);
			jsonObject.put(GBItem.URL, url);
			jsonObject.put(GBItem.DATE, date);
			jsonObject.put(GBItem.AUTHOR, author);
			jsonObject.put(GBItem.SUBTYPE, subtype);
			jsonObject.put(GBItem.EXTENDED_ATTRIBUTES, extendedAttributes);
			jsonObject.put(GBItem.PARENT_SECTION_ID, parentSectionId);
			
			// categories is written only when present, so a null array produces no key at all.
			if (categories!=null) {
				JSONArray categoriesJson = new JSONArray();
				for(String category : categories){
					categoriesJson.put(category);
				}
				jsonObject.put(GBItem.CATEGORIES, categoriesJson);
			}
			
		} catch (JSONException e) {
			// On failure the keys put so far are kept, and the partly filled object is still
			// returned.
			GBLog.important(TAG, "problem creating json");
		}
		return jsonObject;
	}
}
