package com.obvizo.v2.data;

import android.graphics.Color;
import android.view.Gravity;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.SettingsConstants.AdType;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;
import com.obvizo.v2.data.SettingsConstants.EffectImage;
import com.obvizo.v2.data.SettingsConstants.ExpandableMode;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.MinimalArticlesParams;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.NavbarTitleType;
import com.obvizo.v2.data.SettingsConstants.ScheduleFrequency;
import com.obvizo.v2.data.SettingsConstants.Service;
import com.obvizo.v2.data.SettingsConstants.StartExpandableMode;
import com.obvizo.v2.data.SettingsConstants.ToolbarButtonType;
import com.obvizo.v2.data.SettingsConstants.UserApiType;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;
import java.util.Iterator;

/**
 * This class is used to access to various functions needed to create the app.
 */
public class Settings {
    private static final String TAG;

    /**
     * Returns the sectionId of the profile module if he exists
     * @return {@link String} sectionId or null if he doesn't exist
     */
    public static String getProfileSectionId() {
        String sectionid = null;
        JsonNode jsonNode = getGbsettingsSections();

        if(jsonNode == null) {
            return null;
        }

        Iterator<String> it = jsonNode.fieldNames();
        // The loop stops at the first matching section, so when several sections qualify, the one
        // earlier in the JSON field order wins.
        while(it.hasNext() && !Utils.isStringValid(sectionid)){
            final String sectionId = it.next();
            final ModuleType type = getGbsettingsSectionsType(sectionId);
            // A profile section counts only when its module type agrees with the configured login
            // type, so a PROFILE section is skipped under commerce login, and so on for each pair.
            switch (type) {
                case PROFILE:
                    if(getGbsettingsLoginType() == UserApiType.CLASSIC)
                        sectionid = sectionId;
                    break;
                case PROFILE_COMMERCE:
                    if(getGbsettingsLoginType() == UserApiType.COMMERCE)
                        sectionid = sectionId;
                    break;
                case PROFILE_ADVANCED:
                    if(getGbsettingsLoginType() == UserApiType.CLASSICV3)
                        sectionid = sectionId;
                    break;

                default:
                    break;
            }
        }

        return sectionid;
    }

    /**
     * Returns the sectionId of the loyaltycard punch module if he exists
     * @return {@link String} sectionId or null if he doesn't exist
     */

    public static String getLoyaltyCardPunchSectionId() {
        String sectionId = null;
        JsonNode jsonNode = getGbsettingsSections();

        if(jsonNode == null) {
            return null;
        }

        Iterator<String> it = jsonNode.fieldNames();
        // Stops at the first LOYALTY section in field order; later ones are ignored.
        while(it.hasNext() && !Utils.isStringValid(sectionId)){
            final String id = it.next();
            if(getGbsettingsSectionsType(id) == ModuleType.LOYALTY)
                sectionId = id;
        }

        return sectionId;
    }

    /**
     * Returns the sectionId of the Commerce module if he exists
     * @return {@link String} sectionId or null if he doesn't exist
     */

    public static String getCommerceSectionId(String collectionId) {
        String sectionId = null;
        JsonNode jsonNode = getGbsettingsSections();

        if(jsonNode == null) {
            return null;
        }

        Iterator<String> it = jsonNode.fieldNames();
        while(it.hasNext() && !Utils.isStringValid(sectionId)){
            final String id = it.next();
            // collectionId must be non-null or equals throws. The stored collection id is compared
            // through its String form, so "42" matches a numeric 42.
            if(getGbsettingsSectionsType(id) == ModuleType.COMMERCE && collectionId.equals(String.valueOf(getGbsettingsSectionsCommercesource(id).getCollectionId())))
                sectionId = id;
        }

        return sectionId;
    }
    /**
     * Returns the couponing section id if the module exists
     * @return the couponing section id or null if the module doesn't exist
     */
    public static String getCouponingSectionId() {
        String sectionId = null;
        JsonNode jsonNode = getGbsettingsSections();

        if(jsonNode == null) {
            return null;
        }

        Iterator<String> it = jsonNode.fieldNames();
        // Returns the first COUPONING section in field order.
        while(it.hasNext() && !Utils.isStringValid(sectionId)){
            final String id = it.next();
            if(getGbsettingsSectionsType(id) == ModuleType.COUPONING)
                sectionId = id;
        }

        return sectionId;
    }

    /**
     * Returns the sectionId of the Chat module if he exists
     * @return {@link String} sectionId or null if he doesn't exist
     */

    public static String getChatSectionId() {
        String sectionId = null;
        JsonNode jsonNode = getGbsettingsSections();

        if(jsonNode == null) {
            return null;
        }

        Iterator<String> it = jsonNode.fieldNames();
        // Returns the first CHAT section in field order.
        while(it.hasNext() && !Utils.isStringValid(sectionId)){
            final String id = it.next();
            if(getGbsettingsSectionsType(id) == ModuleType.CHAT)
                sectionId = id;
        }

        return sectionId;
    }

    /**
     * Returns the sectionId of the module
     * @param moduleType the type of the target module
     * @return {@link String} sectionId or null if he doesn't exist
     */

    public static String getSectionIdForModule(ModuleType moduleType) {
        String sectionId = null;
        JsonNode jsonNode = getGbsettingsSections();

        if(jsonNode == null) {
            return null;
        }

        Iterator<String> it = jsonNode.fieldNames();
        // Returns the first section of the given type in field order, or null if none exists,
        // including when moduleType is null.
        while(it.hasNext() && !Utils.isStringValid(sectionId)){
            final String id = it.next();
            if(getGbsettingsSectionsType(id) == moduleType)
                sectionId = id;
        }

        return sectionId;
    }

    /**
     * Convert the module type string entry to enum
     * @param json json object
     * @param labelJson module type entry name
     * @return {@link ModuleType} enum
     */
    public static ModuleType getModuleType(JsonNode json, String labelJson){
        String gbModuleTypeName = null;
        try{
            gbModuleTypeName = getString(json, labelJson, null);

            if("GBModuleTypeAbout".equals(gbModuleTypeName)){
                return ModuleType.ABOUT;
            }

            else if("GBModuleTypeArticle".equals(gbModuleTypeName)){
                return ModuleType.ARTICLE;
            }

            else if("GBModuleTypeBookmark".equals(gbModuleTypeName)){
                return ModuleType.BOOKMARK;
            }
            else if("GBModuleTypeClickto".equals(gbModuleTypeName)){
                return ModuleType.CLICKTO;
            }

            else if("GBModuleTypeCustom".equals(gbModuleTypeName)){
                return ModuleType.CUSTOM;
            }

            else if("GBModuleTypeHome".equals(gbModuleTypeName)){
                return ModuleType.HOME;
            }

            else if("GBModuleTypePlugin".equals(gbModuleTypeName)){
                return ModuleType.PLUGIN;
            }

            else if("GBModuleTypeMap".equals(gbModuleTypeName)){
                return ModuleType.MAP;
            }

            else if("GBModuleTypeMaps".equals(gbModuleTypeName)){
                return ModuleType.MAPS_DISTANT;
            }

            else if("GBModuleTypeContact".equals(gbModuleTypeName)){
                return ModuleType.CONTACT;
            }

            else if("GBModuleTypePhoto".equals(gbModuleTypeName)){
                return ModuleType.PHOTO;
            }
            else if("GBModuleTypeProfile".equals(gbModuleTypeName)){
                return ModuleType.PROFILE;
            }

            else if("GBModuleTypeCommerceprofile".equals(gbModuleTypeName)){
                return ModuleType.PROFILE_COMMERCE;
            }

            else if("GBModuleTypeProfileadvanced".equals(gbModuleTypeName)){
                return ModuleType.PROFILE_ADVANCED;
            }

            else if("GBModuleTypeSettings".equals(gbModuleTypeName)){
                return ModuleType.SETTINGS;
            }

            else if("GBModuleTypeShop".equals(gbModuleTypeName)){
                return ModuleType.SHOP;
            }

            else if("GBModuleTypeSound".equals(gbModuleTypeName)){
                return ModuleType.SOUND;
            }

            else if("GBModuleTypeSubmit".equals(gbModuleTypeName)){
                return ModuleType.SUBMIT;
            }

            else if("GBModuleTypeTwitter".equals(gbModuleTypeName)){
                return ModuleType.TWITTER;
            }

            else if("GBModuleTypeVideo".equals(gbModuleTypeName)){
                return ModuleType.VIDEO;
            }

            else if("GBModuleTypeAgenda".equals(gbModuleTypeName)){
                return ModuleType.EVENT;
            }

            else if("GBModuleTypeLive".equals(gbModuleTypeName)){
                return ModuleType.LIVE;
            }
            else if("GBModuleTypeNode".equals(gbModuleTypeName)){
                return ModuleType.NODE;
            }
            else if("GBModuleTypeForm".equals(gbModuleTypeName)){
                return ModuleType.FORM;
            }
            else if("GBModuleTypeQrcode".equals(gbModuleTypeName)) {
                return ModuleType.QRCODE;
            }

            else if("GBModuleTypeUserslist".equals(gbModuleTypeName)) {
                return ModuleType.USERLIST;
            }

            else if("GBModuleTypeChat".equals(gbModuleTypeName)) {
                return ModuleType.CHAT;
            }

            else if("GBModuleTypeCouponing".equals(gbModuleTypeName)) {
                return ModuleType.COUPONING;
            }

            else if("GBModuleTypeLoyalty".equals(gbModuleTypeName)) {
                return ModuleType.LOYALTY;
            }

            else if("GBModuleTypeSearch".equals(gbModuleTypeName)) {
                return ModuleType.SEARCH;
            }

            else if("GBModuleTypeTos".equals(gbModuleTypeName)) {
                return ModuleType.TOS;
            }

            else if("GBModuleTypeCommerce".equals(gbModuleTypeName)) {
                return ModuleType.COMMERCE;
            }

            else if("GBModuleTypeCommercetos".equals(gbModuleTypeName)) {
                return ModuleType.COMMERCE_TOS;
            }

            else if("GBModuleTypeCommercesearch".equals(gbModuleTypeName)) {
                return ModuleType.COMMERCE_SEARCH;
            }

            else if("GBModuleTypeCommercebag".equals(gbModuleTypeName)) {
                return ModuleType.COMMERCE_BAG;
            }

            else if("GBModuleTypeCommercecollectionslist".equals(gbModuleTypeName)) {
                return ModuleType.COMMERCE_COLLECTIONS;
            }

            else{
                return ModuleType.UNKNOWN;
            }

        }catch(Exception e){
            GBLog.v(TAG, "Module type impossible to get "+gbModuleTypeName);
            return ModuleType.UNKNOWN;
        }
    }

    /**
     * Convert the toolbar button string entry to enum
     * @param json json object
     * @param labelJson toolbar button type entry name
     * @return {@link ToolbarButtonType} enum
     */
    private static ToolbarButtonType getToolbarButtonType(JsonNode json, String labelJson){
        String gbToolbarButtonTypeName = null;
        try{
            gbToolbarButtonTypeName = getString(json, labelJson, null);

            if("iconComments".equals(gbToolbarButtonTypeName)){
                return ToolbarButtonType.COMMENT;
            }

            else if("iconFavoris".equals(gbToolbarButtonTypeName)){
                return ToolbarButtonType.FAVORITE;
            }

            else if("iconFontSize".equals(gbToolbarButtonTypeName)){
                return ToolbarButtonType.FONTSIZE;
            }

            else if("iconShare".equals(gbToolbarButtonTypeName)){
                return ToolbarButtonType.SHARE;
            }

            else if("iconAdd".equals(gbToolbarButtonTypeName)){
                return ToolbarButtonType.ADD;
            }

            else if("iconBuy".equals(gbToolbarButtonTypeName)){
                return ToolbarButtonType.PURCHASE;
            }

            else{
                return ToolbarButtonType.UNKNOWN;
            }

        }catch(Exception e){
            GBLog.v(TAG, "Toolbar button type impossible to get "+gbToolbarButtonTypeName);
            return ToolbarButtonType.UNKNOWN;
        }
    }

    /**
     * Convert the ad type string entry to enum
     * @param json json object
     * @param labelJson ad type entry name
     * @return {@link AdType} enum
     */
    public static AdType getAdType(JsonNode json, String labelJson){
        String internal = null;
        try{
            internal = getString(json, labelJson, null);

            if("internal".equals(internal)){
                return AdType.INTERNAL;
            }

            else if("admob".equals(internal)){
                return AdType.ADMOB;
            }

            else if("dfp".equals(internal)){
                return AdType.DFP;
            }

            else if("fbnativead".equals(internal)){
                return AdType.FACEBOOK;
            }

            else{
                return AdType.UNKNOWN;
            }

        }catch(Exception e){
            GBLog.v(TAG, "Ads type impossible to get "+internal);
            return AdType.UNKNOWN;
        }
    }

    /**
     * Returns the dimension entry
     * @param json json object
     * @param labelJson the dimension name
     * @param defaultValue the default value of the dimension
     * @param scale true to scale the dimension value
     * @return the size value of the dimension
     */
    public static int getDimension(JsonNode json, String labelJson, int defaultValue, boolean scale){
        int result = defaultValue;
        try {
            result = getInt(json, labelJson, defaultValue);

            if(scale){
                // Scaling multiplies by the display density and truncates, e.g. 15 at density 1.5
                // gives 22, not 23.
                float density = GBApplication.getAppResources().getDisplayMetrics().density;
                result = (int) (result * density);
            }

        } catch (Exception e) {
            GBLog.v(TAG, "Dimension impossible to get "+labelJson);
            return defaultValue;
        }
        return result;
    }

    /**
     * Returns the category template entry
     * @param json json object
     * @param labelJson the category template name
     * @param defaultCategoryTemplate the default value of the category template
     * @return the category template entry
     */
    private static CategoryTemplate getCategoryTemplate(JsonNode json, String labelJson, CategoryTemplate defaultCategoryTemplate){
        String catTemplate = null;

        try{
            catTemplate = getString(json, labelJson, null);

            if("GBCategoriesTemplateTypeCircleBand".equals(catTemplate)){
                return CategoryTemplate.CIRCLEBAND;
            }

            else if("GBCategoriesTemplateTypeIconCircleBand".equals(catTemplate)){
                return CategoryTemplate.ICON_CIRCLEBAND;
            }

            else if("GBCategoriesTemplateTypeGhost".equals(catTemplate)){
                return CategoryTemplate.GHOST;
            }

            else if("GBCategoriesTemplateTypePager".equals(catTemplate)){
                return CategoryTemplate.PAGER;
            }

            else if("GBCategoriesTemplateTypeDropdown".equals(catTemplate)){
                return CategoryTemplate.DROPDOWN;
            }

            else if("GBCategoriesTemplateTypeTags".equals(catTemplate)){
                return CategoryTemplate.TAGS;
            }

            else if("GBCategoriesTemplateTypeLabels".equals(catTemplate)){
                return CategoryTemplate.LABELS;
            }

        }catch(Exception e){

            GBLog.v(TAG, "Category template impossible to get "+catTemplate);
            return defaultCategoryTemplate;
        }

        return defaultCategoryTemplate;
    }

    /**
     * Returns the sectionId with the service asked
     * @param service the service asked
     * @return the sectionId if exist else null
     */
    public static String getSectionIdForService(Service service) {
        String sectionId = null;
        JsonNode jsonNode = getGbsettingsSections();

        if(jsonNode == null) {
            return null;
        }

        Iterator<String> it = jsonNode.fieldNames();
        // Returns the first section whose service matches. Passing null matches sections whose
        // service could not be resolved, since getService returns null for unknown names.
        while(it.hasNext() && !Utils.isStringValid(sectionId)){
            final String id = it.next();
            if(getGbsettingsSectionsService(id) == service)
                sectionId = id;
        }

        return sectionId;
    }

    /**
     * Convert the service string entry to enum
     * @param json json object
     * @param labelJson service entry
     * @return {@link Service} enum
     */
    private static Service getService(JsonNode json, String labelJson) {
        String serviceName = null;

        try{
            serviceName = getString(json, labelJson, null);

            if("soundcloud".equals(serviceName)){
                return Service.SOUNDCLOUD;
            }

            else if("flickr".equals(serviceName)){
                return Service.FLICKR;
            }

            else if("facebook".equals(serviceName)){
                return Service.FACEBOOK;
            }

            else if("facebookevents".equals(serviceName)){
                return Service.FACEBOOK_EVENTS;
            }

            else if("podcast".equals(serviceName) || "wmpodcast".equals(serviceName)){
                return Service.PODCAST;
            }

            else if("twitter".equals(serviceName)){
                return Service.TWITTER;
            }

            else if("wmarticle".equals(serviceName)){
                return Service.WMARTICLE;
            }

            else if("youtube".equals(serviceName)){
                return Service.YOUTUBE;
            }

            else if("livevideo".equals(serviceName)){
                return Service.LIVEVIDEO;
            }

            else if("liveradio".equals(serviceName)){
                return Service.LIVERADIO;
            }

            else if("liveplus".equals(serviceName)){
                return Service.LIVEPLUS;
            }

            else if("tos".equals(serviceName)){
                return Service.TOS_TOS;
            }

            else if("privacy".equals(serviceName)){
                return Service.TOS_PRIVACY;
            }

            else if("refund".equals(serviceName)){
                return Service.TOS_REFUND;
            }

            else if("classictos".equals(serviceName)){
                return Service.CLASSIC_TOS;
            }

            else if("classicprivacy".equals(serviceName)){
                return Service.CLASSIC_PRIVACY;
            }

        }catch(Exception e){
            GBLog.v(TAG, "Service impossible to get "+serviceName);
            return null;
        }

        return null;
    }

    /**
     * Convert the schedule string entry to enum
     * @param json json object
     * @param labelJson schedule entry name
     * @return {@link ScheduleFrequency} enum
     */
    private static ScheduleFrequency getScheduleFrequency(JsonNode json, String labelJson){
        String scheduleFrequencyName = null;
        try{
            scheduleFrequencyName = getString(json, labelJson, null);

            if("daily".equals(scheduleFrequencyName)){
                return ScheduleFrequency.DAILY;
            }

            else if("weekly".equals(scheduleFrequencyName)){
                return ScheduleFrequency.WEEKLY;
            }

            else if("monthly".equals(scheduleFrequencyName)){
                return ScheduleFrequency.MONTHLY;
            }

            else{
                return ScheduleFrequency.SINGLE;
            }

        }catch(Exception e){
            GBLog.v(TAG, "Frequency impossible to get "+scheduleFrequencyName);
            return null;
        }
    }

    /**
     * Returns the minimal article params from the json
     * @param json json object
     * @return the minimal params
     */
    private static MinimalArticlesParams getMinimalArticleParams(JsonNode json){
        // Each color keeps its own default when missing. If one read throws, the colors already
        // read are kept, and the rest stay at whatever the object held on creation.
        MinimalArticlesParams mp = new MinimalArticlesParams();

        try {
            mp.mBackgroundColor = getColor(json, "backgroundColor", Color.BLACK);
            mp.mSubtitleColor = getColor(json, "subtitleColor", Color.WHITE);
            mp.mTitleColor = getColor(json, "titleColor", Color.WHITE);
        } catch (Exception e) {
            GBLog.w(TAG, "Minimal params imppossible to get ");
        }

        return mp;
    }

    /**
     * Convert the start expandable mode string entry to enum
     * @param json json object
     * @param labelJson start expandable entry
     * @return {@link StartExpandableMode} enum
     */
    private static StartExpandableMode getStartExpandableMode(JsonNode json, String labelJson) {
        int mode = -1;
        try{

            mode = getInt(json, labelJson, -1);
            switch (mode) {
                // -1 is the default getInt returns when the entry is not a number, so a string
                // form such as "all" or "none" is read here instead; any other string, or a
                // missing entry, opens the first item.
                case -1:
                    String sMode = getString(json, labelJson, "first");
                    if (sMode.contentEquals("all"))
                        return StartExpandableMode.ALL_OPENED;
                    else if (sMode.contentEquals("none"))
                        return StartExpandableMode.NONE_OPENED;
                    else
                        return StartExpandableMode.FIRST_OPENED;
                case 0: return StartExpandableMode.NONE_OPENED;
                case 1: return StartExpandableMode.FIRST_OPENED;
                case 2: return StartExpandableMode.ALL_OPENED;
                // Numbers outside 0..2 fall back to FIRST_OPENED, the same value used when reading
                // fails.
                default: return StartExpandableMode.FIRST_OPENED;
            }

        }catch(Exception e){
            GBLog.v(TAG, "startExpandableMode impossible to get");
            return StartExpandableMode.FIRST_OPENED;
        }
    }

    /**
     * Convert the expandable mode string entry to enum
     * @param json json object
     * @param labelJson expandable entry
     * @return {@link ExpandableMode} enum
     */
    private static ExpandableMode getExpandableMode(JsonNode json, String labelJson) {
        int mode = -1;
        try{
            mode = getInt(json, labelJson, -1);
            switch (mode) {
                // Same scheme as the start mode: a non-numeric entry is read as text, where
                // "normal" closes nothing, "none" opens all, and anything else closes the others.
                case -1:
                    String sMode = getString(json, labelJson, "first");
                    if (sMode.contentEquals("normal"))
                        return ExpandableMode.OPENING_ONE_CLOSES_NONE;
                    else if (sMode.contentEquals("none"))
                        return ExpandableMode.OPENING_ONE_OPENS_ALL;
                    else
                        return ExpandableMode.OPENING_ONE_CLOSE_OTHERS;
                case 0: return ExpandableMode.OPENING_ONE_CLOSES_NONE;
                case 1: return ExpandableMode.OPENING_ONE_CLOSE_OTHERS;
                case 2: return ExpandableMode.OPENING_ONE_OPENS_ALL;
                // Numbers outside 0..2 fall back to OPENING_ONE_CLOSE_OTHERS, matching the
                // exception path.
                default: return ExpandableMode.OPENING_ONE_CLOSE_OTHERS;
            }

        }catch(Exception e){
            GBLog.v(TAG, "expandableMode impossible to get");
            return ExpandableMode.OPENING_ONE_CLOSE_OTHERS;
        }
    }

    /**
     * Returns the gravity align of the content
     * @param value the value of the align, as "vertical_horizontal"
     * @param defaultValue not used
     * @return the gravity align of the content
     */
    private static int getContentAlignGravity(String value, int defaultValue) {
        // When value has no underscore, both parts keep these defaults, so "center" alone gives
        // TOP|LEFT rather than centering.
        String vGravity = "top";
        String hGravity = "left";
        if(value.contains("_")) {
            // Only the first underscore splits: "bottom_center" gives vertical "bottom" and
            // horizontal "center", and "a_b_c" gives horizontal "b_c", which falls to LEFT.
            vGravity = value.substring(0, value.indexOf("_"));
            hGravity = value.substring(value.indexOf("_") + 1);
        }
        int hAlign;
        int vAlign;

        switch (hGravity) {
            case "center": hAlign = Gravity.CENTER_HORIZONTAL; break;
            case "right": hAlign = Gravity.RIGHT; break;
            default: hAlign = Gravity.LEFT; break;
        }

        switch (vGravity) {
            case "center": vAlign = Gravity.CENTER_VERTICAL; break;
            case "bottom": vAlign = Gravity.BOTTOM; break;
            default: vAlign = Gravity.TOP; break;
        }
        // The two Gravity flags occupy separate bit groups, so OR-ing them yields one combined
        // gravity, e.g. "bottom_right" becomes Gravity.BOTTOM | Gravity.RIGHT.
        return hAlign | vAlign;
    }

    /**
     * Convert the navbar title type int entry to enum
     * @param json json object
     * @param labelJson navbar title type entry
     * @param defaultExpandable the value returned when the entry can't be read
     * @return {@link NavbarTitleType} enum
     */
    private static NavbarTitleType getNavbarTitleType(JsonNode json, String labelJson, NavbarTitleType defaultExpandable) {
        int mode = 0;

        try{
            // A missing or unreadable entry reads as 0, which, like any value other than 1 or 2,
            // gives LOGO_CATEGORIES; defaultExpandable is only returned when reading throws.
            mode = getInt(json, labelJson, 0);
            switch (mode) {
                case 1: return NavbarTitleType.LOGO_ONLY;
                case 2: return NavbarTitleType.CATEGORIES_ONLY;
                default: return NavbarTitleType.LOGO_CATEGORIES;
            }

        }catch(Exception e){
            GBLog.v(TAG, "expandableMode impossible to get" + mode);
            return defaultExpandable;
        }
    }

    /**
     * Returns the vertical alignment from the json entry
     * @param json json object
     * @param labelJson the json entry of the uivertical align
     * @param defaultAlign the default value of the vertical align
     * @return the vertical align of json entry
     */
    private static VerticalAlign getVerticalAlign(JsonNode json, String labelJson, VerticalAlign defaultAlign){
        String align = null;
        try{
            align = getString(json, labelJson, null);

            if (align == null) {
                return defaultAlign;
            }
            // Matching on the prefix lets combined "vertical_horizontal" values like "bottom_left"
            // resolve to their vertical part; any other prefix returns defaultAlign.
            if (align.startsWith("bottom")) { // Accept for example <<bottom>> and <<bottom_<<left, right or center>>>> value
                return VerticalAlign.BOTTOM;
            }
            else if (align.startsWith("center")) {
                return VerticalAlign.CENTER;
            }
            else if (align.startsWith("top")) {
                return VerticalAlign.TOP;
            }

        }catch(Exception e){
            GBLog.v(TAG, "verticalAlign impossible to get" + align);
            return defaultAlign;
        }

        return defaultAlign;
    }

    /**
     * Returns the horizontal alignment from the json entry
     * @param json json object
     * @param labelJson the json entry of the horizontal align
     * @param defaultAlign the default value of the horizontal align
     * @return the horizontal align of json entry
     */
    public static HorizontalAlign getHorizontalAlign(JsonNode json, String labelJson, HorizontalAlign defaultAlign){
        String align = null;
        try{
            align = getString(json, labelJson, null);

            if (align == null) {
                return defaultAlign;
            }
            // Matching on the suffix reads the horizontal part of combined values, e.g.
            // "top_right" gives RIGHT; a bare "center" also yields CENTER here.
            if (align.endsWith("left")) {
                return HorizontalAlign.LEFT;
            }
            else if (align.endsWith("center")) {
                return HorizontalAlign.CENTER;
            }
            else if (align.endsWith("right")) {
                return HorizontalAlign.RIGHT;
            }

        }catch(Exception e){
            GBLog.v(TAG, "verticalAlign impossible to get" + align);
            return defaultAlign;
        }

        return defaultAlign;
    }

    /**
     * Returns the effect image from the json entry
     * @param json json object
     * @param labelJson the json entry of the effect image
     * @return the effect image of json entry
     */
    public static EffectImage getEffectImage(JsonNode json, String labelJson) {
        String align = null;
        try{
            align = getString(json, labelJson, null);

            if (align == null) {
                return EffectImage.NONE;
            }
            // Matching is exact and case-sensitive; any unlisted value, like a missing entry,
            // gives NONE.
            if (align.contentEquals("blur")) {
                return EffectImage.BLUR;
            }
            else if (align.contentEquals("gradient")) {
                return EffectImage.GRADIENT;
            }
            else if (align.contentEquals("opacity")) {
                return EffectImage.OPACITY;
            }

        }catch(Exception e){
            GBLog.v(TAG, "effectImage impossible to get" + align);
            return EffectImage.NONE;
        }

        return EffectImage.NONE;
    }
}
