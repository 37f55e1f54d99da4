/*
 * Builds deep-link descriptors: each generate method sets a GBLinkType, rebuilds the scheme string
 * as the custom deep-link scheme plus an action, appends query parameters, and records its
 * arguments in fields for later reading. Within a generator, setAction must run before
 * appendParam, because setAction overwrites the whole string while appendParam picks "?" or "&" by
 * looking for an existing "?". Most generators return this so calls can be chained. A later
 * generator replaces the string and type but leaves fields set by an earlier one in place. The
 * query maps are filled separately through parceAndSetqFullparams or the setters.
 */
package com.obvizo.v2.core.data.links;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GBLinkScheme implements Serializable {

    /**
     * Version identifier for Java serialization of this Serializable class; objects written under
     * a different value cannot be read back into this class.
     */
    private static final long serialVersionUID = 21L;

    public static final String PARAM_ITEMID = "item";
    public static final String PARAM_SECTIONID = "section";
    public static final String PARAM_CATEGORYINDEX = "cat";

    /**
     * Starts empty, and type starts as UNKNOWN, so an object no generator has touched reports
     * UNKNOWN with an empty scheme string.
     */
    private String scheme = "";
    private GBLinkType type = GBLinkType.UNKNOWN;
    private String sectionId;
    private String itemId;
    private String categoryIndexString;
    private List<String> extraPathParams;
    private String url;
    private String typeLink;
    private Map<String, String> qparams;
    /**
     * Starts as an empty map, while qparams stays null until setQparams is called.
     */
    private Map<String, Object> qFullparams = new HashMap<>();

    public GBLinkScheme() {
        extraPathParams = new ArrayList<>();
    }

    public String getCategoryIndexString() {
        return categoryIndexString;
    }

    /**
     * Set by the generators; PROFILE, NOT_FOUND and both coupon screens build the same
     * gotosection?section=… string, so only this type tells them apart.
     */
    public enum GBLinkType {
        SECTION, PLUGIN_DEEP_VIEW, ITEM_BY_ID, ITEM_BY_URL, HOME, ACTION_LOGIN, ACTION_LOGOUT, ACTION_SMS, ACTION_SMSTO, ACTION_MAILTO,
        ACTION_CALL, ACTION_SHARE,
        ACTION_SUBSCRIBE, ACTION_RESTORE,
        SCREEN_CHAT_MESSAGE, SCREEN_CHAT_NEW_MESSAGE, SCREEN_PUSH_HISTORY, SCREEN_PUSH_SETTINGS, SCREEN_SAVED_COUPONS, SCREEN_COUPON_HISTORY,
        SCREEN_MYGIFTS, SCREEN_CLUBCARD, CUSTOM_TYPELINK,
        STORE, INTERN_BROWSER, EXTERN_BROWSER,
        COMMERCE_PRODUCT_DETAIL,
        PROFILE,
        NOT_FOUND,
        UNKNOWN
    }

    /**
     * Sets up this scheme to point to a specific item in the section.
     */
    public void generateItemScheme(String sectionId, String itemId) {
        // Example: generateItemScheme("7","42") on a new object yields the custom scheme followed
        // by "://gotoitem?section=7&item=42".
        setType(GBLinkType.ITEM_BY_ID);
        setAction("gotoitem");
        appendParam(PARAM_SECTIONID, sectionId);
        appendParam(PARAM_ITEMID, itemId);
        this.sectionId = sectionId;
        this.itemId = itemId;
    }



    /**
     *  Sets up this scheme to point to a custom type link
     */
    public void generateTypeLinkScheme(String sectionId, String typeLink) {
        // typeLink is kept only in its field; the itemUrl parameter is filled from the url field
        // as it stands at call time, not from an argument.
        setType(GBLinkType.CUSTOM_TYPELINK);
        this.typeLink=typeLink;
        setAction("gotoitem");
        appendParam(PARAM_SECTIONID, sectionId);
        appendParam("itemUrl", url);

        this.sectionId = sectionId;
    }


    /**
     * Sets up this scheme to point to a specified URL in the section.
     */
    public void generateItemUrlScheme(String sectionId, String url) {
        setType(GBLinkType.ITEM_BY_URL);
        setAction("gotoitem");
        appendParam(PARAM_SECTIONID, sectionId);
        appendParam("itemUrl", url);

        this.sectionId = sectionId;
        this.url = url;
    }

    /**
     * Sets up this scheme to point to a specific category in the section.
     * @return this object, so as to call this function chainingly
     */
    public GBLinkScheme generateCategoryScheme(String sectionId, String categoryIndexString) {
        setType(GBLinkType.SECTION);
        setAction("gotosection");
        appendParam(PARAM_SECTIONID, sectionId);
        // The cat parameter and the categoryIndexString field are each set only for a valid index,
        // so an invalid one leaves any earlier field value untouched.
        if (Utils.isStringValid(categoryIndexString)) {
            appendParam(PARAM_CATEGORYINDEX, categoryIndexString);
        }
        this.sectionId = sectionId;
        if (Utils.isStringValid(categoryIndexString)) {
            this.categoryIndexString = categoryIndexString;
        }
        return this;
    }

    public GBLinkScheme generateLoginScheme() {
        setType(GBLinkType.ACTION_LOGIN);
        setAction("login");
        return this;
    }

    public GBLinkScheme generateLogoutScheme() {
        setType(GBLinkType.ACTION_LOGOUT);
        setAction("logout");
        return this;
    }


    public GBLinkScheme generateSectionScheme(String sectionId) {
        // Reuses the category builder with an empty category string, giving type SECTION and the
        // gotosection action.
        return generateCategoryScheme(sectionId, "");

    }

    public GBLinkScheme generateInternBrowserScheme(String url) {
        setType(GBLinkType.INTERN_BROWSER);
        setAction("browser");
        appendParam("url", url);
        this.url = url;
        return this;
    }

    public GBLinkScheme generateExternBrowserScheme(String url) {
        setType(GBLinkType.EXTERN_BROWSER);
        setAction("browser");
        appendParam("url", url);
        // The external=1 flag is the only difference from the internal browser string, and
        // GBSchemeFromCustomTranslator.isOpenExternal reads this same flag back.
        appendParam("external", "1");
        this.url = url;
        return this;
    }

    public GBLinkScheme generateClubCardScreenScheme(String sectionId) {
        setType(GBLinkType.SCREEN_CLUBCARD);
        setAction("gotosection");
        appendParam(PARAM_SECTIONID, sectionId);
        appendParam("clubcard", "1");
        this.sectionId = sectionId;
        return this;
    }

    public GBLinkScheme generateCouponingHistoryScreenScheme(String sectionId) {
        setType(GBLinkType.SCREEN_COUPON_HISTORY);
        setAction("gotosection");
        appendParam(PARAM_SECTIONID, sectionId);
        this.sectionId = sectionId;
        return this;
    }

    public GBLinkScheme generateCouponingSavedScreenScheme(String sectionId) {
        setType(GBLinkType.SCREEN_SAVED_COUPONS);
        setAction("gotosection");
        appendParam(PARAM_SECTIONID, sectionId);
        this.sectionId = sectionId;
        return this;
    }


    public GBLinkScheme generatePushHistoryScreenScheme(String sectionId) {
        setType(GBLinkType.SCREEN_PUSH_HISTORY);
        setAction("gotosection");
        appendParam(PARAM_SECTIONID, sectionId);
        appendParam("push", "1");
        this.sectionId = sectionId;
        return this;
    }

    public GBLinkScheme generatePushSettingsScreenScheme(String sectionId) {
        setType(GBLinkType.SCREEN_PUSH_SETTINGS);
        setAction("gotosection");
        appendParam(PARAM_SECTIONID, sectionId);
        // push=1 alone marks the history screen, while push=1 together with settings=1 marks this
        // settings screen; the custom translator tests settings inside the push case in the same
        // way.
        appendParam("push", "1");
        appendParam("settings", "1");
        this.sectionId = sectionId;
        return this;
    }

    public GBLinkScheme generateCommerceProfileDetailsScheme(String sectionId) {
        // When the commerce module is active, the bridge builds the result from this object;
        // otherwise this is returned unchanged with whatever type it already had, UNKNOWN for a
        // fresh object.
        if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
            return GBCommerceModuleManager.getInstance().getBridgeImplementation().generateCommerceProfileDetailsScheme(this, sectionId);
        }
        return this;
    }

    public GBLinkScheme generateProfileScheme(String sectionId) {
        setType(GBLinkType.PROFILE);
        setAction("gotosection");
        appendParam(PARAM_SECTIONID, sectionId);
        return this;
    }

    public GBLinkScheme generateHomeScheme() {
        setType(GBLinkType.HOME);
        setAction("root");
        return this;
    }

    /**
     * Sets only the type and the action; no product parameter is appended here.
     */
    public GBLinkScheme generateCommerceProductDetailLink() {
        setType(GBLinkType.COMMERCE_PRODUCT_DETAIL);
        setAction("gotoitem");
        return this;
    }

    public GBLinkScheme generateSubscribeScheme(){
        setType(GBLinkType.ACTION_SUBSCRIBE);
        setAction("subscribe");
        return this;
    }

    public GBLinkScheme generateRestoreScheme(){
        setType(GBLinkType.ACTION_RESTORE);
        setAction("restorepurchase");
        return this;
    }

    public GBLinkScheme generateNotFoundScheme(String sectionId) {
        setType(GBLinkType.NOT_FOUND);
        this.sectionId = sectionId;
        setAction("gotosection");
        appendParam(PARAM_SECTIONID, sectionId);
        return this;
    }

    public GBLinkScheme generatePluginDeepViewScheme(String sectionId) {
        // Builds the plain section scheme first and then overwrites the type, so the string is
        // identical to a section link.
        generateCategoryScheme(sectionId, "");
        setType(GBLinkType.PLUGIN_DEEP_VIEW);
        return this;
    }

    private void setAction(String action) {
        // Replaces the whole string, dropping any parameters appended before.
        this.scheme = CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "://" + action;
    }

    public GBLinkType getType() {
        return type;
    }

    public void setType(GBLinkType type) {
        this.type = type;
    }

    private void appendParam(String name, String value) {
        // The first parameter gets "?" and later ones "&"; the name and value are concatenated as
        // given, with no encoding.
        if (scheme.contains("?")) {
            scheme += "&";
        } else {
            scheme += "?";
        }
        scheme += name + "=" + value;
    }

    public String getScheme() {
        return scheme;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isCustomScheme() {
        // True for any non-null URL that does not start with "http", so both http and https links
        // count as web links; a null url gives false.
        return url != null && !url.startsWith("http");
    }

    public void setExtraPathParams(List<String> extraPathParams) {
        // May store null, which hasExtraPathParams and getLastPathParam both tolerate.
        this.extraPathParams = extraPathParams;
    }

    public List<String> getExtraPathParams() {
        return extraPathParams;
    }

    public String getLastPathParam(){
        // Returns the last element, or the empty string when the list is null or empty; for
        // example ["a","b"] gives "b".
        if (getExtraPathParams()!=null && getExtraPathParams().size()>0)
            return getExtraPathParams().get(getExtraPathParams().size()-1);
        return "";
    }

    public boolean hasExtraPathParams() {
        return extraPathParams != null && !extraPathParams.isEmpty();
    }

    public String getTypeLink() {
        return typeLink;
    }

    public void setTypeLink(String typeLink) {
        this.typeLink = typeLink;
    }

    public Map<String, String> getQparams() {
        return qparams;
    }

    public void setQparams(Map<String, String> qparams) {
        this.qparams = qparams;
    }

    public Map<String, Object> getqFullparams() {
        return qFullparams;
    }

    /**
     * Collapses the raw multi-value map: a key with one value maps to that string, a key with
     * several values to the list itself, and a key with a null or empty list is dropped. For
     * example, {a:[1], b:[1,2], c:[]} becomes {a:"1", b:[1,2]}. The new map replaces the old one
     * rather than merging into it.
     */
    public void parceAndSetqFullparams(Map<String, ArrayList<String>> qParamsRaw) {
        Map<String, Object> results = new HashMap<>();
        for (String p : qParamsRaw.keySet()) {
            ArrayList<String> val = qParamsRaw.get(p);
            if (val!=null && !val.isEmpty()) {
                if (val.size()>1) results.put(p, val);
                else results.put(p, val.get(0));
            }
        }
        this.qFullparams = results;
    }

    public void setqFullparams(Map<String, Object> qFullparams) {
        this.qFullparams = qFullparams;
    }

}
