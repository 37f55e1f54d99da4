/*
 * Describes a navigation target, such as a section, category, item, app screen, action or URL,
 * read from either an org.json object or a Jackson node. The Jackson path reads through the
 * Settings helpers. Both constructors map the type string to an enum constant with
 * getGBLinkNavigationType, which falls back to UNKNOWN. getUrl resolves a stored URL that starts
 * with "/" against the app base URL from GBLinksManager and returns other values unchanged.
 */
package com.obvizo.v2.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

import org.json.JSONObject;

public class GBLinkNavigation implements Serializable
{
	/**
	 * Each constant carries the exact type string used in the link data.
	 */
	public enum GBLinkNavigationType
	{
		GBLINK_TYPE_SECTION("GBLinkTypeSection"),
		GBLINK_TYPE_CATEGORY("GBLinkTypeCategory"),
		GBLINK_TYPE_ITEM("GBLinkTypeItem"),
		GBLINK_TYPE_HOME("GBLinkTypeHome"),
		GBLINK_TYPE_ACTION_LOGOUT("GBLinkTypeActionLogout"),
		GBLINK_TYPE_ACTION_CALLUS("GBLinkTypeActionCallUs"),
		GBLINK_TYPE_ACTION_SMS("GBLinkTypeActionSMS"),
		GBLINK_TYPE_ACTION_MAIL("GBLinkTypeActionMail"),
		GBLINK_TYPE_SCREEN_PUSHHISTORY("GBLinkTypeScreenPushHistory"),
		GBLINK_TYPE_SCREEN_PUSHSETTINGS("GBLinkTypeScreenPushSettings"),
		GBLINK_TYPE_SCREEN_CHATMESSAGES("GBLinkTypeScreenChatMessages"),
		GBLINK_TYPE_SCREEN_CHATNEWMESSAGE("GBLinkTypeScreenChatNewMessage"),
        GBLINK_TYPE_SCREEN_SAVEDCOUPONS("GBLinkTypeScreenSavedCoupons"),
        GBLINK_TYPE_SCREEN_COUPONSHISTORY("GBLinkTypeScreenCouponsHistory"),
        GBLINK_TYPE_SCREEN_MYGIFTS("GBLinkTypeScreenMyGifts"),
        GBLINK_TYPE_SCREEN_GIFTSHISTORY("GBLinkTypeScreenGiftsHistory"),
        GBLINK_TYPE_SCREEN_CLUBCARD("GBLinkTypeScreenClubCard"),
		GBLINK_TYPE_URL("GBLinkTypeURL"),
		GBLINK_TYPE_STORES("GBLinkTypeStores"),
		UNKNOWN("UNKNOWN");

		/**
		 * Enum constants are shared for the whole process, so setTypeValue changes which string
		 * maps to that constant for every later lookup.
		 */
		private String typeValue;

		GBLinkNavigationType(String typeValue)
		{
			this.typeValue = typeValue;
		}

		public String getTypeValue()
		{
			return typeValue;
		}

		public void setTypeValue(String typeValue)
		{
			this.typeValue = typeValue;
		}

		/**
		 * True for exactly the four ACTION constants and false for all others, including UNKNOWN.
		 */
		public boolean isActionLink()
		{
			return (this == GBLINK_TYPE_ACTION_LOGOUT || this == GBLINK_TYPE_ACTION_CALLUS
					|| this == GBLINK_TYPE_ACTION_SMS || this == GBLINK_TYPE_ACTION_MAIL);
		}

		/**
		 * Matches the input by exact, case-sensitive equality against each constant's type string.
		 * A new constant must be added to this chain, or its string will map to UNKNOWN. The
		 * string "UNKNOWN" itself is not in the chain, so it also reaches the logged fallback.
		 */
		public static GBLinkNavigationType getGBLinkNavigationType(String arg_typeValue)
		{
			if (Utils.isStringNonNull(arg_typeValue))
			{
				if (arg_typeValue.equals(GBLINK_TYPE_SECTION.getTypeValue()))
					return GBLINK_TYPE_SECTION;
				else if (arg_typeValue.equals(GBLINK_TYPE_CATEGORY.getTypeValue()))
					return GBLINK_TYPE_CATEGORY;
				else if (arg_typeValue.equals(GBLINK_TYPE_ITEM.getTypeValue()))
					return GBLINK_TYPE_ITEM;
				else if (arg_typeValue.equals(GBLINK_TYPE_HOME.getTypeValue()))
					return GBLINK_TYPE_HOME;
				else if (arg_typeValue.equals(GBLINK_TYPE_ACTION_LOGOUT.getTypeValue()))
					return GBLINK_TYPE_ACTION_LOGOUT;
				else if (arg_typeValue.equals(GBLINK_TYPE_ACTION_CALLUS.getTypeValue()))
					return GBLINK_TYPE_ACTION_CALLUS;
				else if (arg_typeValue.equals(GBLINK_TYPE_ACTION_SMS.getTypeValue()))
					return GBLINK_TYPE_ACTION_SMS;
				else if (arg_typeValue.equals(GBLINK_TYPE_ACTION_MAIL.getTypeValue()))
					return GBLINK_TYPE_ACTION_MAIL;
				else if (arg_typeValue.equals(GBLINK_TYPE_SCREEN_PUSHHISTORY.getTypeValue()))
					return GBLINK_TYPE_SCREEN_PUSHHISTORY;
				else if (arg_typeValue.equals(GBLINK_TYPE_SCREEN_PUSHSETTINGS.getTypeValue()))
					return GBLINK_TYPE_SCREEN_PUSHSETTINGS;
				else if (arg_typeValue.equals(GBLINK_TYPE_SCREEN_CHATMESSAGES.getTypeValue()))
					return GBLINK_TYPE_SCREEN_CHATMESSAGES;
				else if (arg_typeValue.equals(GBLINK_TYPE_SCREEN_CHATNEWMESSAGE.getTypeValue()))
					return GBLINK_TYPE_SCREEN_CHATNEWMESSAGE;
                else if (arg_typeValue.equals(GBLINK_TYPE_SCREEN_SAVEDCOUPONS.getTypeValue()))
                    return GBLINK_TYPE_SCREEN_SAVEDCOUPONS;
                else if (arg_typeValue.equals(GBLINK_TYPE_SCREEN_COUPONSHISTORY.getTypeValue()))
                    return GBLINK_TYPE_SCREEN_COUPONSHISTORY;
                else if (arg_typeValue.equals(GBLINK_TYPE_SCREEN_MYGIFTS.getTypeValue()))
                    return GBLINK_TYPE_SCREEN_MYGIFTS;
                else if (arg_typeValue.equals(GBLINK_TYPE_SCREEN_GIFTSHISTORY.getTypeValue()))
                    return GBLINK_TYPE_SCREEN_GIFTSHISTORY;
                else if (arg_typeValue.equals(GBLINK_TYPE_SCREEN_CLUBCARD.getTypeValue()))
                    return GBLINK_TYPE_SCREEN_CLUBCARD;
				else if (arg_typeValue.equals(GBLINK_TYPE_URL.getTypeValue()))
					return GBLINK_TYPE_URL;
				else if (arg_typeValue.equals(GBLINK_TYPE_STORES.getTypeValue()))
					return GBLINK_TYPE_STORES;
			}

			// Null input, input rejected by Utils.isStringNonNull, and unmatched strings all end
			// here and return UNKNOWN.
			GBLog.d(GBLinkNavigationType.class.getSimpleName(), "Failed on getting the Enum Type of " + arg_typeValue);
			return UNKNOWN;
		}
	}

	private String sectionid;

	private String url;

	/**
	 * Starts as UNKNOWN, so a link built from null data or the empty constructor never has a null
	 * type.
	 */
	private GBLinkNavigationType type= GBLinkNavigationType.UNKNOWN;
	
	private String itemId;

	private String itemUrl;
	
	private String categoryIndex;

	private String urlAndroid;

	/**
	 * A null object leaves every string null and the type UNKNOWN. Missing keys also give null,
	 * through the null fallback.
	 */
	public GBLinkNavigation(JSONObject json)
	{
		if (json != null)
		{
			sectionid = json.optString("sectionId", null);
			itemId = json.optString("itemId", null);
			itemUrl = json.optString("itemUrl", null);
			categoryIndex = json.optString("categoryIndex", null);
			url = json.optString("url", null);
			urlAndroid = json.optString("urlAndroid", null);
			String typeJson = json.optString("type", null);
			type=GBLinkNavigationType.getGBLinkNavigationType(typeJson);
		}
	}
	
	/**
	 * Reads the same keys through Settings.getString, with null as the default for each.
	 */
	public GBLinkNavigation(JsonNode json)
	{
		if (json != null)
		{
			sectionid = Settings.getString(json, "sectionId", null);
			url = Settings.getString(json, "url", null);
			urlAndroid = Settings.getString(json, "urlAndroid", null);
			itemId = Settings.getString(json, "itemId", null);
			itemUrl = Settings.getString(json, "itemUrl", null);
			categoryIndex = Settings.getString(json, "categoryIndex", null);
			String typeJson = Settings.getString(json, "type", null);
			type=GBLinkNavigationType.getGBLinkNavigationType(typeJson);
		}
	}
	
	

	public GBLinkNavigation()
	{
		
	}


	public String getSectionid()
	{
		return sectionid;
	}

	public void setSectionid(String sectionid)
	{
		this.sectionid = sectionid;
	}

	public String getUrl()
	{
		// Only strings passing Utils.isStringValid and starting with "/" are made absolute, using
		// the app base URL. The stored field is never rewritten, and other values, null included,
		// are returned as stored.
		if(Utils.isStringValid(url) && url.startsWith("/"))
		{
			return GBLinksManager.buildAbsoluteUrl(url, GBLinksManager.getAppBaseURL());
		}
		else
		{
		return url;
		}
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public GBLinkNavigationType getType()
	{
		return type;
	}

	public void setType(GBLinkNavigationType type)
	{
		this.type = type;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getCategoryIndex() {
		return categoryIndex;
	}

	public void setCategoryIndex(String categoryIndex) {
		this.categoryIndex = categoryIndex;
	}

    public String getUrlAndroid() {
        return urlAndroid;
    }

    public void setUrlAndroid(String urlAndroid) {
        this.urlAndroid = urlAndroid;
    }

	public String getItemUrl() {
		return itemUrl;
	}

	public void setItemUrl(String itemUrl) {
		this.itemUrl = itemUrl;
	}

	
	

}
