package com.obvizo.v2.data;
import android.view.Gravity;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBCommerceSource;
import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBIconImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

public class Settings {

    // Assigned in the class's static initializer.
    private static final String TAG;

    public static int getGbsettingsSectionsSavedListbackgroundColor(String sectionId){
        // Defaults to opaque white (ARGB 0xFFFFFFFF).
        return getColor(getGbsettingsSectionsSavedNode(sectionId),"listBackgroundColor",0xFFFFFFFF);
    }

    public static float getGbsettingsSectionsSavedListbackgroundOpacity(String sectionId){
        // 1.0 is fully opaque.
        return getFloat(getGbsettingsSectionsSavedNode(sectionId),"listBackgroundOpacity",1.0f);
    }

    public static boolean getGbsettingsSectionsSavedShowThumb(String sectionId){
        // Only the integer 1 counts as true. A stored 0, 2 or -1 all read as false, and a missing
        // key reads as true.
        return getInt(getGbsettingsSectionsSavedNode(sectionId),"showThumb",1) == 1;
    }

    public static boolean getGbsettingsSectionsSavedShowInfos(String sectionId){
        // Only 1 enables the infos line; a missing key defaults to shown.
        return getInt(getGbsettingsSectionsSavedNode(sectionId),"showInfos",1) == 1;
    }

    public static SettingsConstants.ThumbFormat getGbsettingsSectionsSavedThumbFormat(String sectionId){
        // Defaults to a WIDE thumbnail on the left, the same defaults as the historical list.
        return getThumbFormat(getGbsettingsSectionsSavedNode(sectionId), "thumbFormat", SettingsConstants.ThumbFormat.WIDE);
    }

    public static SettingsConstants.ThumbPosition getGbsettingsSectionsSavedThumbPosition(String sectionId){
        return getThumbPosition(getGbsettingsSectionsSavedNode(sectionId),"thumbPosition", SettingsConstants.ThumbPosition.LEFT);
    }

    public static  String getGbsettingsSectionsSavedInfosContentType(String sectionId){
        // A null default means callers must handle an absent content type.
        return getString(getGbsettingsSectionsSavedNode(sectionId),"infosContentType", null);
    }

    private static JsonNode getGbsettingsSectionsHistoricalNode(String sectionId){
        return getObject(getGbsettingsSections(sectionId),"historical");
    }

    public static GBSettingsFont getGbsettingsSectionsHistoricalInfosFont(String sectionId){
        // The builder's defaults apply only where the "infosFont" node lacks a color or size. Here
        // that means opaque white (0xFFFFFFFF) at size 11.
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsHistoricalNode(sectionId),"infosFont"))
                .setDefaultColor(0xFFFFFFFF)
                .setDefaultSize(11)
                .build();
    }
    public static GBSettingsFont getGbsettingsSectionsHistoricalSubtitleFont(String sectionId){
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsHistoricalNode(sectionId),"subtitleFont"))
                .setDefaultColor(0xFFFFFFFF)
                .setDefaultSize(11)
                .build();
    }
    public static GBSettingsFont getGbsettingsSectionsHistoricalTitleFont(String sectionId){
        // The title defaults to size 13, two points above the infos and subtitle fonts, so the
        // title stays larger when nothing is configured.
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsHistoricalNode(sectionId),"titleFont"))
                .setDefaultColor(0xFFFFFFFF)
                .setDefaultSize(13)
                .build();
    }

    public static int getGbsettingsSectionsHistoricalListbackgroundColor(String sectionId){
        // The historical list uses the same defaults as the saved list: white, fully opaque.
        return getColor(getGbsettingsSectionsHistoricalNode(sectionId),"listBackgroundColor",0xFFFFFFFF);
    }

    public static float getGbsettingsSectionsHistoricalListbackgroundOpacity(String sectionId){
        return getFloat(getGbsettingsSectionsHistoricalNode(sectionId),"listBackgroundOpacity",1.0f);
    }

    public static boolean getGbsettingsSectionsHistoricalShowThumb(String sectionId){
        // Same rule as showThumb: only 1 is true, and a missing key means the thumb is shown.
        return getInt(getGbsettingsSectionsHistoricalNode(sectionId),"showThumb",1) == 1;
    }

    public static boolean getGbsettingsSectionsHistoricalShowInfos(String sectionId){
        // Only 1 enables the infos line; a missing key defaults to shown.
        return getInt(getGbsettingsSectionsHistoricalNode(sectionId),"showInfos",1) == 1;
    }

    public static SettingsConstants.ThumbFormat getGbsettingsSectionsHistoricalThumbFormat(String sectionId){
        return getThumbFormat(getGbsettingsSectionsHistoricalNode(sectionId), "thumbFormat", SettingsConstants.ThumbFormat.WIDE);
    }

    public static SettingsConstants.ThumbPosition getGbsettingsSectionsHistoricalThumbPosition(String sectionId){
        return getThumbPosition(getGbsettingsSectionsHistoricalNode(sectionId),"thumbPosition", SettingsConstants.ThumbPosition.LEFT);
    }

    private static JsonNode getGbsettingsSectionsActionScreensCouponingNode(String sectionId){
        return getObject(getGbsettingsSections(sectionId),"actionScreens");
    }

    private static JsonNode getGbsettingsSectionsActionScreensConfirmationNode(String sectionId){
        return getObject(getGbsettingsSectionsActionScreensCouponingNode(sectionId),"confirmation");
    }

    public static GBSettingsFont getGbsettingsSectionsActionScreensConfirmationTextFont(String sectionId){
        // The confirmation and result screens share the same defaults: white at size 32.
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsActionScreensConfirmationNode(sectionId),"textFont"))
                .setDefaultColor(0xFFFFFFFF)
                .setDefaultSize(32)
                .build();
    }

    private static JsonNode getGbsettingsSectionsActionScreensResultNode(String sectionId){
        return getObject(getGbsettingsSectionsActionScreensCouponingNode(sectionId),"result");
    }

    public static GBSettingsFont getGbsettingsSectionsActionScreensResultTextFont(String sectionId){
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionsActionScreensResultNode(sectionId),"textFont"))
                .setDefaultColor(0xFFFFFFFF)
                .setDefaultSize(32)
                .build();
    }

    public static boolean getGbsettingsSectionsShowDistance(String sectionId){
        // The default for showDistance is true only when at least one map, distant-maps,
        // user-list, event or couponing module is present. An explicit "showDistance" in the
        // section always overrides it. Because of that, adding a module type here changes the
        // default for every section.
        boolean defaultDistance = isModulePresent(SettingsConstants.ModuleType.MAP) ||
                isModulePresent(SettingsConstants.ModuleType.MAPS_DISTANT) ||
                isModulePresent(SettingsConstants.ModuleType.USERLIST) ||
                isModulePresent(SettingsConstants.ModuleType.EVENT) ||
                isModulePresent(SettingsConstants.ModuleType.COUPONING);
        return getBool(getGbsettingsSections(sectionId),"showDistance", defaultDistance);
    }

    public static String getGbsettingsSectionsInfosContentType(String sectionId){
        // Returns null when the section sets no content type.
        return getString(getGbsettingsSections(sectionId),"infosContentType", null);
    }

    public static JsonNode getGbsettingsSectionsInstagram(String sectionId){
        return getObject(getGbsettingsSections(sectionId),"instagram");
    }

    public static String getGbsettingsSectionsInstagramInfosContentType(String sectionId){
        // Instagram sections default to the "[AGO]" content type, whereas the generic section
        // getter defaults to null.
        return getString(getGbsettingsSectionsInstagram(sectionId),"infosContentType", "[AGO]");
    }

    public static int getGbsettingsSectionsDaysUntilStart(String sectionId){
        // A missing value reads as 0 days.
        return getInt(getGbsettingsSections(sectionId), "daysUntilStart", 0);
    }

    public static GBContentSource getGbsettingsSectionsContentsourceObject(String sectionId){
        return new GBContentSource(getObject(getGbsettingsSections(sectionId),"contentSource"));
    }


    private static JsonNode getGbsettingsContentsource(){
        return getObject(getSettings(),"contentSource");
    }

    public static String getGbsettingsContentsourceBaseurl(){
        // Prefixes the base URL with a scheme when it has none
        return getString(getGbsettingsContentsource(),"baseUrl", (CommonConstants.BASE_URL.startsWith("http") ? "" : "https://") + CommonConstants.BASE_URL);
    }

    public static GBCommerceSource getGbsettingsSectionsCommercesource(String sectionId){
        return new GBCommerceSource(getObject(getGbsettingsSections(sectionId),"commerceSource"));
    }

    public static GBContentSource getGbsettingsSectionsAuthenticatedcontentsourceObject(String sectionId){
        return new GBContentSource(getObject(getGbsettingsSections(sectionId),"authenticatedContentSource"));
    }

    private static JsonNode getGbsettingsNotfound(){
        return getObject(getGbsettings(),"notFound");
    }

    public static int getGbsettingsNotfoundBackgroundcolor(){
        return getColor(getGbsettingsNotfound(),"backgroundColor",0xFFFFFFFF);
    }

    private static JsonNode getGbsettingsNotfoundImage404(){
        return getObject(getGbsettingsNotfound(),"image404");
    }

    public static String getGbsettingsNotfoundImage404Imageurl(){
        return getImage3x(getGbsettingsNotfoundImage404());
    }

    public static boolean getGbsettingsNotfoundShowimage404(){
        // No image is shown unless the setting is present and true.
        return getBool(getGbsettingsNotfound(),"showImage404", false);
    }

    public static String getGbsettingsNotfoundTitle(){
        // The default title is the literal text "404".
        return getString(getGbsettingsNotfound(),"title","404");
    }

    public static String getGbsettingsNotfoundBaseline(){
        // The default baseline comes from the localized page-not-found string, so it follows the
        // current language.
        return getString(getGbsettingsNotfound(),"baseline", Languages.getPageNotFound());
    }

    public static String getGbsettingsNotfoundText(){
        // Defaults to empty text rather than null.
        return getString(getGbsettingsNotfound(),"text", "");
    }

    public static GBSettingsFont getGbsettingsNotfoundTextFont(){
        // The not-found text defaults to opaque black at size 15, matching the default title color
        // below.
        return GBSettingsFont.Builder(getObject(getGbsettingsNotfound(),"textFont"))
                .setDefaultColor(0xFF000000)
                .setDefaultSize(15)
                .build();
    }

    public static int getGbsettingsNotfoundTitlecolor(){
        return getColor(getGbsettingsNotfound(),"titleColor",0xFF000000);
    }

    /**
     * Matching is case-sensitive: only "left", "center" and "right" map to a Gravity value. An
     * empty value, one rejected by Utils.isStringNonNull, or any other spelling returns
     * defaultValue unchanged.
     */
    public static int convertHorizontalSettingsAlignToGravity(String settingValue, int defaultValue) {
        if (!Utils.isStringNonNull(settingValue)) {
            return defaultValue;
        }
        switch (settingValue) {
            case "left":
                return Gravity.LEFT;
            case "center":
                return Gravity.CENTER_HORIZONTAL;
            case "right":
                return Gravity.RIGHT;
            default:
                return defaultValue;
        }
    }

    /**
     * The vertical names differ from the horizontal ones: "middle", not "center", maps to
     * CENTER_VERTICAL. Any other value, or one rejected by Utils.isStringNonNull, returns
     * defaultValue.
     */
    public static int convertVerticalSettingsAlignToGravity(String settingValue, int defaultValue) {
        if (!Utils.isStringNonNull(settingValue)) {
            return defaultValue;
        }
        switch (settingValue) {
            case "top":
                return Gravity.TOP;
            case "middle":
                return Gravity.CENTER_VERTICAL;
            case "bottom":
                return Gravity.BOTTOM;
            default:
                return defaultValue;
        }
    }

    public static boolean getGbsettingsSectionsDisplaycontact(String sectionId){
        // Contact is displayed unless the setting is explicitly false.
        return getBool(getGbsettingsSections(sectionId),"displayContact",true);
    }

    private static JsonNode getGbsettingsSectionsOrder(String sectionId){
        return getObject(getGbsettingsSections(sectionId),"order");
    }

    public static int getGbsettingsSectionsOrderListbackgroundcolor(String sectionId){
        return getColor(getGbsettingsSectionsOrder(sectionId),"listBackgroundColor",0xFFFFFFFF);
    }

    private static JsonNode getGbsettingsSectionsPush(String sectionId){
        return getObject(getGbsettingsSections(sectionId),"push");
    }

    public static int getGbsettingsSectionsPushListbackgroundcolor(String sectionId){
        // When the push node has no list background color, this falls back to the order node's
        // color, which itself defaults to opaque white. The push screen therefore follows the
        // order screen unless it sets its own color.
        return getColor(getGbsettingsSectionsPush(sectionId),"listBackgroundColor", getGbsettingsSectionsOrderListbackgroundcolor(sectionId));
    }

    public static GBIconImage getGbsettingsSectionsPushIcon(String sectionId){
        return new GBIconImage(getObject(getGbsettingsSectionsPush(sectionId),"icon"));
    }

    public static GBSettingsFont getGbsettingsSectionsPushTitlefont(String sectionId){
        // Built without the builder, so no default color or size is supplied here, unlike the
        // saved and historical fonts.
        return new GBSettingsFont(getObject(getGbsettingsSectionsPush(sectionId),"titleFont"));
    }

    public static GBSettingsFont getGbsettingsSectionsPushTextfont(String sectionId){
        return new GBSettingsFont(getObject(getGbsettingsSectionsPush(sectionId),"textFont"));
    }

    private static JsonNode getGbsettingsSectionsPushEmptyScreens(String sectionId){
        return getObject(getGbsettingsSectionsPush(sectionId),"emptyScreens");
    }

    public static int getGbsettingsSectionsPushEmptyScreensListBackgroundColor(String sectionId){
        return getColor(getGbsettingsSectionsPushEmptyScreens(sectionId),"listBackgroundColor",0xFFFFFFFF);
    }

    public static GBSettingsFont getGbsettingsSectionsPushEmptyScreenTitlefont(String sectionId){
        return new GBSettingsFont(getObject(getGbsettingsSectionsPushEmptyScreens(sectionId),"titleFont"));
    }

    public static GBSettingsFont getGbsettingsSectionsPushEmptyScreenTextfont(String sectionId){
        return new GBSettingsFont(getObject(getGbsettingsSectionsPushEmptyScreens(sectionId),"textFont"));
    }

    public static GBIconImage getGbsettingsSectionsPushEmptyScreenPushDisableIcon(String sectionId){
        return new GBIconImage(getObject(getGbsettingsSectionsPushEmptyScreens(sectionId),"pushDisableIcon"));
    }

    public static GBIconImage getGbsettingsSectionsPushEmptyScreenNoPushIcon(String sectionId){
        return new GBIconImage(getObject(getGbsettingsSectionsPushEmptyScreens(sectionId),"noPushIcon"));
    }

    public static GBSettingsButton getGbsettingsSectionsPushEmptyScreenActivatePushButton(String sectionId){
        return new GBSettingsButton(getObject(getGbsettingsSectionsPushEmptyScreens(sectionId),"activatePushButton"));
    }

    public static String getGbsettingsSectionsRewriteUrl(String sectionId){
        // An empty string, not null, signals that no rewritten URL is set.
        return getString(getGbsettingsSections(sectionId), "rewritedUrl", "");
    }


    public static GBSettingsButton getGbsettingsSectionsBuyButton(String sectionId){
        return new GBSettingsButton(getObject(getGbsettingsSections(sectionId),"buyButton"));
    }

    public static JsonNode getGbsettingsConsent(){
        return getObject(getGbsettings(), "consent");
    }

    public static String getGbsettingsConsentAppId(){
        // An empty string, not null, signals that no consent app id is set.
        return getString(getGbsettingsConsent(), "consentAppId", "");
    }

    public static Boolean getGbsettingsTcFormEnabled(){
        // The consent form is disabled unless the setting is present and true.
        return getBool(getGbsettingsConsent(), "tcFormEnabled", false);
    }

    private static JsonNode getGbsettingsSectionsContact(String sectionId){
        return getObject(getGbsettingsSections(sectionId),"contact");
    }

    public static GBIconImage getGbsettingsSectionsContactIcon(String sectionId){
        return new GBIconImage(getObject(getGbsettingsSectionsContact(sectionId),"icon"));
    }

    private static JsonNode getGbsettingsSectionsShare(String sectionId){
        return getObject(getGbsettingsSections(sectionId),"share");
    }

    public static GBIconImage getGbsettingsSectionsShareIcon(String sectionId){
        return new GBIconImage(getObject(getGbsettingsSectionsShare(sectionId),"icon"));
    }

    private static JsonNode getGbsettingsSectionsTerms(String sectionId){
        return getObject(getGbsettingsSections(sectionId),"terms");
    }

    public static GBIconImage getGbsettingsSectionsTermsIcon(String sectionId){
        return new GBIconImage(getObject(getGbsettingsSectionsTerms(sectionId),"icon"));
    }

    private static JsonNode getGbsettingsSectionsPrivacy(String sectionId){
        return getObject(getGbsettingsSections(sectionId),"privacy");
    }

    public static GBIconImage getGbsettingsSectionsPrivacyIcon(String sectionId){
        return new GBIconImage(getObject(getGbsettingsSectionsPrivacy(sectionId),"icon"));
    }

    private static JsonNode getGbsettingsSectionsLogout(String sectionId){
        return getObject(getGbsettingsSections(sectionId),"logout");
    }

    public static GBIconImage getGbsettingsSectionsLogoutIcon(String sectionId){
        return new GBIconImage(getObject(getGbsettingsSectionsLogout(sectionId),"icon"));
    }

    public static GBIconImage getGbsettingsSectionsSettingsIcon(String sectionId){
        return new GBIconImage(getObject(getGbsettingsSectionsSettings(sectionId),"icon"));
    }

    private static JsonNode getGbsettingsSectionsSubscribe(String sectionId){
        return getObject(getGbsettingsSections(sectionId),"subscribe");
    }

    public static GBIconImage getGbsettingsSectionsSubscribeIcon(String sectionId){
        return new GBIconImage(getObject(getGbsettingsSectionsSubscribe(sectionId),"icon"));
    }

    private static JsonNode getGbsettingsSectionsRestore(String sectionId){
        return getObject(getGbsettingsSections(sectionId),"restore");
    }

    public static GBIconImage getGbsettingsSectionsRestoreIcon(String sectionId){
        return new GBIconImage(getObject(getGbsettingsSectionsRestore(sectionId),"icon"));
    }

    public static Boolean getGbsettingsSectionsDisplayShare(String sectionId){
        // Share is displayed unless the setting is explicitly false.
        return getBool(getGbsettingsSections(sectionId),"displayShare",true);
    }

    public  static Boolean getGbsettingsSectionsdisplayPush(String sectionId){
        // Push is displayed unless the setting is explicitly false.
        return getBool(getGbsettingsSections(sectionId), "displayPush", true);
    }

    public  static GBSettingsFont getGbsettingsSectionsSubscribedLabelFont(String sectionId){
        return new GBSettingsFont(getObject(getGbsettingsSections(sectionId),"subscribedLabelFont"));
    }

    public static int getGbsettingsSectionsSubscribedLabelBackgroundColor(String sectionId){
        return getColor(getGbsettingsSections(sectionId),"subscribedLabelBackgroundColor", 0xFFFFFFFF);
    }

    public static JsonNode getGbsettingsSectionsAppsettings(String sectionId){
        // Unlike the other section getters, this looks up sectionId as a key of the object
        // returned by getGbsettingsSections() with no argument. It then reads "appSettings" from
        // that entry. Keep this lookup path if the per-section helper changes.
        return getObject(getObject(getGbsettingsSections(),sectionId), "appSettings");
    }

    public static GBSettingsFont getGbsettingsSectionsAppsettingsTitlefont(String sectionId){
        return new GBSettingsFont(getObject(getGbsettingsSectionsAppsettings(sectionId),"titleFont"));
    }

    public static int getGbsettingsSectionsAppsettingsOptionselectedcolor(String sectionId){
        // Defaults to opaque black.
        return getColor(getGbsettingsSectionsAppsettings(sectionId),"optionSelectedColor", 0xFF000000);
    }

    public static int getGbsettingsSectionsAppsettingsListbackgroundcolor(String sectionId){
        return getColor(getGbsettingsSectionsAppsettings(sectionId), "listBackgroundColor", 0xFFFFFFFF);
    }

    public static JsonNode getGbsettingsSectionsAppsettingsDistance(String sectionId){
        return getObject(getGbsettingsSectionsAppsettings(sectionId),"distance");
    }

    public static JsonNode getGbsettingsSectionsAppsettingsConsent(String sectionId){
        return getObject(getGbsettingsSectionsAppsettings(sectionId),"consent");
    }

    public static JsonNode getGbsettingsSectionsAppsettingsClearcache(String sectionId){
        return getObject(getGbsettingsSectionsAppsettings(sectionId),"clearCache");
    }

    public static JsonNode getGbsettingsSectionsAppsettingsDeletecache(String sectionId){
        return getObject(getGbsettingsSectionsAppsettings(sectionId),"deleteCache");
    }

    public static GBIconImage getGbsettingsSectionsAppsettingsDistanceicon(String sectionId){
        return new GBIconImage(getObject(getGbsettingsSectionsAppsettingsDistance(sectionId),"icon"));
    }

    public static GBIconImage getGbsettingsSectionsAppsettingsConsenticon(String sectionId){
        return new GBIconImage(getObject(getGbsettingsSectionsAppsettingsConsent(sectionId),"icon"));
    }

    public static GBIconImage getGbsettingsSectionsAppsettingsClearcacheicon(String sectionId){
        return new GBIconImage(getObject(getGbsettingsSectionsAppsettingsClearcache(sectionId),"icon"));
    }

    public static GBIconImage getGbsettingsSectionsAppsettingsDeletecacheicon(String sectionId){
        return new GBIconImage(getObject(getGbsettingsSectionsAppsettingsDeletecache(sectionId),"icon"));
    }

    public static int getGbsettingsSectionsLogoutButtonColor(String sectionId){
        return getColor(getGbsettingsSections(sectionId),"logoutButtonColor",0xFF000000);
    }

    public static int getGbsettingsSectionsLogoutButtonBackgroundColor(String sectionId){
        // The default 0x00000000 has zero alpha, so the logout button has a fully transparent
        // background unless one is configured.
        return getColor(getGbsettingsSections(sectionId),"logoutButtonBackgroundColor",0x00000000);
    }

    public static GBSettingsGradient getGbsettingsSectionsLogoutButtonBackgroundColorGradient(String sectionId){
        return new GBSettingsGradient(getObject(getGbsettingsSections(sectionId),"logoutButtonBackgroundColorGradient"));
    }

    private static JsonNode getGbsettingsSectionsPushSettings(String sectionId){
        return getObject(getGbsettingsSectionsPush(sectionId),"settings");
    }

    public static int getGbsettingsSectionsPushSettingsListbackgroundcolor(String sectionId){
        return getColor(getGbsettingsSectionsPushSettings(sectionId),"listBackgroundColor",0xFFFFFFFF);
    }

    public static GBSettingsFont getGbsettingsSectionsPushSettingsTextfont(String sectionId){
        return new GBSettingsFont(getObject(getGbsettingsSectionsPushSettings(sectionId),"textFont"));
    }

    public static GBSettingsFont getGbsettingsSectionsPushSettingsTitlefont(String sectionId){
        return new GBSettingsFont(getObject(getGbsettingsSectionsPushSettings(sectionId),"titleFont"));
    }

    public static int getGbsettingsSectionsPushSettingsToggleSelectedColor(String sectionId){
        // Defaults to opaque black.
        return getColor(getGbsettingsSectionsPushSettings(sectionId),"toggleSelectedColor",0xFF000000);
    }

    public static JsonNode getGbsettingsRestrictedContent(){
        return getObject(getGbsettings(),"restrictedContent");
    }

    public static JsonNode getGbsettingsRestrictedContentBackground(){
        return getObject(getGbsettingsRestrictedContent(),"background");
    }

    public static int getGbsettingsRestrictedContentBackgroundColor(){
        // The default of 0 is fully transparent ARGB, not black.
        return getColor(getGbsettingsRestrictedContentBackground(),"color",0);
    }

    public static GBSettingsGradient getGbsettingsRestrictedContentBackgroundColorGradient(){
        JsonNode object = getObject(getGbsettingsRestrictedContentBackground(),"colorGradient");
        return new GBSettingsGradient(object);
    }

    public static String getGbsettingsRestrictedContentShape(){
        // An empty string here reaches getRestrictedContentShape as an unknown name and so
        // resolves to SHARP.
        return getString(getGbsettingsRestrictedContent(),"shape","");
    }

    public static float getGbsettingsRestrictedContentRadius(){
        // A radius of 0 is the default when the setting is missing.
        return getFloat(getGbsettingsRestrictedContent(),"radius",0);
    }

    /**
     * Maps a shape name to its enum. A null name makes the string switch throw a
     * NullPointerException, which the catch turns into SHARP, so callers may pass the raw value of
     * getGbsettingsRestrictedContentShape() directly. Matching is case-sensitive, and any unknown
     * name also yields SHARP.
     */
    public static SettingsConstants.RestrictedContentShape getRestrictedContentShape(String shape){
        try {
            switch (shape){
                case "sharp":
                    return SettingsConstants.RestrictedContentShape.SHARP;
                case "rounded":
                    return SettingsConstants.RestrictedContentShape.ROUNDED;
                case "round":
                    return SettingsConstants.RestrictedContentShape.ROUND;
                case "custom":
                    return SettingsConstants.RestrictedContentShape.CUSTOM;
                default:
                    return SettingsConstants.RestrictedContentShape.SHARP;
            }
        } catch (Exception e){
            GBLog.v(TAG, "Restricted content shape impossible to get " + shape);
            return SettingsConstants.RestrictedContentShape.SHARP;
        }
    }

    public static String getGbsettingsRestrictedContentTitleText(){
        // Returns null when no title is configured.
        return getString(getGbsettingsRestrictedContent(),"titleText",null);
    }

    public static GBSettingsFont getGbsettingsRestrictedContentTitleFont(){
        return new GBSettingsFont(getObject(getGbsettingsRestrictedContent(),"titleFont"));
    }

    public static String getGbsettingsRestrictedContentSubtitleText(){
        // Returns null when no subtitle is configured.
        return getString(getGbsettingsRestrictedContent(),"subtitleText",null);
    }

}
