/*
 * Holds one navigation link, made of a target section, url, item, category and link type, parsed
 * from either a Jackson JsonNode or an org.json JSONObject. Both parsing constructors read the
 * same seven keys. Each passes the "type" string through the nested enum's lookup, so an absent or
 * unrecognised type ends as UNKNOWN. getUrl resolves a root-relative url against the app base URL
 * on each call while the field keeps the raw value, and isLinkValid combines the fields to decide
 * whether the link points anywhere. The class implements Serializable, so any field added must be
 * serializable too.
 */
package com.obvizo.v2.core.data.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Data model class that holds the details of a link (url link, internal link, action link).
 */
public class GBLinkNavigation implements Serializable
{
    /**
     * Raw section identifier read from the "sectionId" key; the field and its accessors spell it
     * with a lowercase "id" unlike the JSON key.
     */
    private String sectionid;

    /**
     * Stored as received; base-URL resolution happens in getUrl, not here, so setUrl should be
     * given the raw value.
     */
    private String url;

    private String urlAndroid;

    private String itemId;

    private String itemUrl;

    private String categoryIndex;

    private GBLinkNavigationType type;

    public GBLinkNavigation()
    {
        // Starting as UNKNOWN rather than null lets getType callers and isLinkValid compare
        // against UNKNOWN without a null check.
        type = GBLinkNavigationType.UNKNOWN;
    }

    public GBLinkNavigation(JsonNode json)
    {
        // Set before the null check so a null json still yields type UNKNOWN; the other fields
        // stay null and isLinkValid then returns false.
        type = GBLinkNavigationType.UNKNOWN;

        if (json != null)
        {
            // Every key is requested with a null default, and the keys match those of the
            // JSONObject constructor so both sources fill the same fields.
            sectionid = Settings.getString(json, "sectionId", null);
            url = Settings.getString(json, "url", null);
            urlAndroid = Settings.getString(json, "urlAndroid", null);
            itemId = Settings.getString(json, "itemId", null);
            itemUrl = Settings.getString(json, "itemUrl", null);
            categoryIndex = Settings.getString(json, "categoryIndex", null);
            // Only the enum is stored, not the raw string, so an unrecognised type name is lost
            // once the lookup has logged it.
            type = GBLinkNavigationType.getGBLinkNavigationType(Settings.getString(json, "type", null));
        }
    }

    /**
     * Instantiates an internal to navigate representation of a link
     *
     * @param json A json object containing internal settings of web link
     */
    public GBLinkNavigation(JSONObject json)
    {
        // Same default as the JsonNode constructor, so a null json gives a link with all fields
        // null and type UNKNOWN.
        type = GBLinkNavigationType.UNKNOWN;

        if (json != null)
        {
            // optString with a null fallback returns null for absent keys instead of the empty
            // string that the one-argument form gives.
            sectionid = json.optString("sectionId", null);
            itemId = json.optString("itemId", null);
            itemUrl = json.optString("itemUrl", null);
            categoryIndex = json.optString("categoryIndex", null);
            url = json.optString("url", null);
            urlAndroid = json.optString("urlAndroid", null);
            type = GBLinkNavigationType.getGBLinkNavigationType(json.optString("type", null));
        }
    }

    /**
     * Enumeration for the type of a link.
     */

    public enum GBLinkNavigationType
    {
        /**
         * Each constant carries the exact, case-sensitive string expected in the JSON "type"
         * field; the lookup matches on that string, not on the constant name.
         */
        GBLINK_TYPE_SECTION("GBLinkTypeSection"),
        GBLINK_TYPE_CATEGORY("GBLinkTypeCategory"),
        GBLINK_TYPE_ITEM("GBLinkTypeItem"),
        GBLINK_TYPE_HOME("GBLinkTypeHome"),
        GBLINK_TYPE_ACTION_LOGOUT("GBLinkTypeActionLogout"),
        GBLINK_TYPE_ACTION_CALLUS("GBLinkTypeActionCallUs"),
        GBLINK_TYPE_ACTION_SMS("GBLinkTypeActionSMS"),
        GBLINK_TYPE_ACTION_MAIL("GBLinkTypeActionMail"),
        GBLINK_TYPE_ACTION_SUBSCRIBE("GBLinkTypeActionSubscribe"),
        GBLINK_TYPE_ACTION_RESTORE_PURCHASE("GBLinkTypeActionRestorePurchase"),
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
        /**
         * The string contains "Screen" although the constant name does not, so JSON must send
         * "GBLinkTypeScreenMyOrders" to get this value; the same holds for the four constants
         * below.
         */
        GBLINK_TYPE_MYORDERS("GBLinkTypeScreenMyOrders"),
        GBLINK_TYPE_MYINFOS("GBLinkTypeScreenMyInfos"),
        GBLINK_TYPE_MYADDRESSES("GBLinkTypeScreenMyAddresses"),
        GBLINK_TYPE_MYCARDS("GBLinkTypeScreenMyCards"),
        GBLINK_TYPE_MYREWARDS("GBLinkTypeScreenMyRewards"),
        /**
         * Fallback for null or unmatched types; its own string "UNKNOWN" is not among the compared
         * values, so passing it still logs a failure before UNKNOWN is returned.
         */
        UNKNOWN("UNKNOWN");

        private String typeValue;

        GBLinkNavigationType(final String _typeValue) {
            typeValue = _typeValue;
        }

        public String getTypeValue() {
            return typeValue;
        }

        /**
         * Enum constants are single shared instances, so this changes the string that
         * getGBLinkNavigationType matches for every caller in the process.
         */
        public void setTypeValue(final String _typeValue) {
            typeValue = _typeValue;
        }

        /**
         * True for exactly the six GBLINK_TYPE_ACTION_* constants; screen, URL, item and all other
         * types return false.
         */
        public boolean isActionLink(){
            return this == GBLINK_TYPE_ACTION_CALLUS || this == GBLINK_TYPE_ACTION_LOGOUT || this == GBLINK_TYPE_ACTION_MAIL ||
                    this == GBLINK_TYPE_ACTION_SMS || this == GBLINK_TYPE_ACTION_SUBSCRIBE || this == GBLINK_TYPE_ACTION_RESTORE_PURCHASE;
        }

        /**
         * Returns the constant whose string equals the argument exactly: "GBLinkTypeURL" gives
         * GBLINK_TYPE_URL, while "gblinktypeurl" matches nothing, is logged at debug level and
         * yields UNKNOWN. Input rejected by Utils.isStringNonNull skips the comparisons and takes
         * the same logging path.
         */
        public static GBLinkNavigationType getGBLinkNavigationType(String sectionName)
        {
            if (Utils.isStringNonNull(sectionName))
            {
                if (sectionName.equals(GBLINK_TYPE_SECTION.getTypeValue())) return GBLINK_TYPE_SECTION;
                if (sectionName.equals(GBLINK_TYPE_CATEGORY.getTypeValue())) return GBLINK_TYPE_CATEGORY;
                if (sectionName.equals(GBLINK_TYPE_ITEM.getTypeValue())) return GBLINK_TYPE_ITEM;
                if (sectionName.equals(GBLINK_TYPE_HOME.getTypeValue())) return GBLINK_TYPE_HOME;
                if (sectionName.equals(GBLINK_TYPE_ACTION_LOGOUT.getTypeValue())) return GBLINK_TYPE_ACTION_LOGOUT;
                if (sectionName.equals(GBLINK_TYPE_ACTION_CALLUS.getTypeValue())) return GBLINK_TYPE_ACTION_CALLUS;
                if (sectionName.equals(GBLINK_TYPE_ACTION_SMS.getTypeValue())) return GBLINK_TYPE_ACTION_SMS;
                if (sectionName.equals(GBLINK_TYPE_ACTION_MAIL.getTypeValue())) return GBLINK_TYPE_ACTION_MAIL;
                if (sectionName.equals(GBLINK_TYPE_ACTION_SUBSCRIBE.getTypeValue())) return GBLINK_TYPE_ACTION_SUBSCRIBE;
                if (sectionName.equals(GBLINK_TYPE_ACTION_RESTORE_PURCHASE.getTypeValue())) return GBLINK_TYPE_ACTION_RESTORE_PURCHASE;
                if (sectionName.equals(GBLINK_TYPE_SCREEN_PUSHHISTORY.getTypeValue())) return GBLINK_TYPE_SCREEN_PUSHHISTORY;
                if (sectionName.equals(GBLINK_TYPE_SCREEN_PUSHSETTINGS.getTypeValue())) return GBLINK_TYPE_SCREEN_PUSHSETTINGS;
                if (sectionName.equals(GBLINK_TYPE_SCREEN_CHATMESSAGES.getTypeValue())) return GBLINK_TYPE_SCREEN_CHATMESSAGES;
                if (sectionName.equals(GBLINK_TYPE_SCREEN_CHATNEWMESSAGE.getTypeValue())) return GBLINK_TYPE_SCREEN_CHATNEWMESSAGE;
                if (sectionName.equals(GBLINK_TYPE_SCREEN_SAVEDCOUPONS.getTypeValue())) return GBLINK_TYPE_SCREEN_SAVEDCOUPONS;
                if (sectionName.equals(GBLINK_TYPE_SCREEN_COUPONSHISTORY.getTypeValue())) return GBLINK_TYPE_SCREEN_COUPONSHISTORY;
                if (sectionName.equals(GBLINK_TYPE_SCREEN_MYGIFTS.getTypeValue())) return GBLINK_TYPE_SCREEN_MYGIFTS;
                if (sectionName.equals(GBLINK_TYPE_SCREEN_GIFTSHISTORY.getTypeValue())) return GBLINK_TYPE_SCREEN_GIFTSHISTORY;
                if (sectionName.equals(GBLINK_TYPE_SCREEN_CLUBCARD.getTypeValue())) return GBLINK_TYPE_SCREEN_CLUBCARD;
                if (sectionName.equals(GBLINK_TYPE_URL.getTypeValue())) return GBLINK_TYPE_URL;
                if (sectionName.equals(GBLINK_TYPE_STORES.getTypeValue())) return GBLINK_TYPE_STORES;
                if (sectionName.equals(GBLINK_TYPE_MYORDERS.getTypeValue())) return GBLINK_TYPE_MYORDERS;
                if (sectionName.equals(GBLINK_TYPE_MYINFOS.getTypeValue())) return GBLINK_TYPE_MYINFOS;
                if (sectionName.equals(GBLINK_TYPE_MYADDRESSES.getTypeValue())) return GBLINK_TYPE_MYADDRESSES;
                if (sectionName.equals(GBLINK_TYPE_MYCARDS.getTypeValue())) return GBLINK_TYPE_MYCARDS;
                if (sectionName.equals(GBLINK_TYPE_MYREWARDS.getTypeValue())) return GBLINK_TYPE_MYREWARDS;

            }

            GBLog.d(GBLinkNavigationType.class.getSimpleName(), "Failed on getting the Enum Type of " + sectionName);
            return UNKNOWN;
        }
    }

    //  description
    //  -----------
    //  The getter and setter methods of the GBLinkNavigation data model class.

    public String getSectionid() {
        return sectionid;
    }

    public void setSectionid(String sectionid) {
        this.sectionid = sectionid;
    }

    /**
     * @return url, made absolute against the app base URL when it starts with "/"
     */
    public String getUrl() {
        // Only a valid url beginning with "/" is rewritten: for example "/promo/page" is passed
        // with the app base URL to GBLinksManager.buildAbsoluteUrl, while an absolute url, a null
        // or an invalid one is returned untouched.
        if (!Utils.isStringValid(url) || !url.startsWith("/")) return url;
        return GBLinksManager.buildAbsoluteUrl(url, GBLinksManager.getAppBaseURL());
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public GBLinkNavigationType getType() {
        return type;
    }

    public void setType(GBLinkNavigationType type) {
        this.type = type;
    }

    /**
     * @return the item ID
     */
    public String getItemId() {
        return itemId;
    }

    /**
     * Sets the item iD
     * @param itemId
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Returns the category index of this link.
     * @return The category index
     */
    public String getCategoryIndex() {
        return categoryIndex;
    }

    /**
     * Sets the category index of this link.
     * @param categoryIndex: The category index.
     */
    public void setCategoryIndex(String categoryIndex) {
        this.categoryIndex = categoryIndex;
    }

    /**
     * @return url
     */
    public String getUrlAndroid() {
        return urlAndroid;
    }

    /**
     * @param urlAndroid
     */
    public void setUrlAndroid(String urlAndroid) {
        this.urlAndroid = urlAndroid;
    }

    public String getItemUrl()
    {
        return itemUrl;
    }
    public void setItemUrl(String itemUrl)
    {
        this.itemUrl = itemUrl;
    }

    /**
     * Checks if the link is valid.
     *
     * @return True if the link contains a sectionId OR an url OR a known type OR an itemId OR an itemUrl, otherwise false
     */
    public boolean isLinkValid()
    {
        // Any one populated field is enough; urlAndroid and categoryIndex are not checked, so a
        // link carrying only those two with type UNKNOWN counts as invalid.
        return Utils.isStringValid(sectionid) || Utils.isStringValid(url) || getType() != GBLinkNavigationType.UNKNOWN || Utils.isStringValid(itemId) || Utils.isStringValid(itemUrl);
    }
}
