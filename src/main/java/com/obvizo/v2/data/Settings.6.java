package com.obvizo.v2.data;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsEffectImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;

/**
 *
 * Settings Class - intermédiaire entre le JSON et l'application :
 *
 * - Toutes les méthodes commencant par {get[Object]} :
 *      Retourne une représentation sous forme d'arborescence JsonNode d'un Object ou Array settings
 *      ou une ou plusieurs ressources générés.
 *
 * - Tout les méthodes commencant par {get[Type]} :
 *      Retourne un type (Bool,String,Float,...) généré à partir du JsonNode, parcours arboresence
 *      permettant l'accès au Object/Array individualisé.
 *
 */
public class Settings {

    /**
     * Builds the icon from the entry named by key in the app icon settings; a missing key gives
     * the wrapper a null node.
     */
    public static GBSettingsIcon getGBSettingsIcon(String key) {
        return new GBSettingsIcon(getObject(getGBSettingsIcons(),key));
    }

    /**
     * Mini player settings are app-wide, read from the root settings object rather than from a
     * section.
     */
    private static JsonNode getGbsettingsMiniPlayer() {
        return getObject(getGbsettings(),"miniPlayer");
    }

    private static Boolean getGbsettingsMiniPlayerEnabled() {
        // The mini player is enabled unless the settings explicitly turn it off.
        return getBool(getGbsettingsMiniPlayer(),"enabled",true);
    }

    private static Boolean getGbsettingsMiniPlayerEnableclicktosection() {
        return getBool(getGbsettingsMiniPlayer(),"enableClickToSection",false);
    }

    /**
     * Looks up the main slug entry by key; the link URL getter below returns null when the entry
     * or its "link" is absent.
     */
    private static JsonNode getGbsettingsMainslugs(String key) {
        return getObject(getGbsettingsMainslugs(),key);
    }

    private static JsonNode getGbsettingsMainslugsLink(String key) {
        return getObject(getGbsettingsMainslugs(key), "link");
    }

    public static String getGbsettingsMainslugsLinkUrl(String key) {
        return getString(getGbsettingsMainslugsLink(key), "url", null);
    }

    public static JsonNode getGbsettingsSections() {
        return getObject(getGbsettings(),"sections");
    }

    public static JsonNode getGbsettingsSections(String slug) {
        return getObject(getGbsettingsSections(),slug);
    }
    /**
     * Unlike most flags here, "adsDisabled" is read as an integer: only the value 1 disables ads,
     * and 0, any other number or a missing key leave ads enabled.
     */
    public static boolean getGbsettingsSectionsAdsDisabled(String slug) {
        return getInt(getGbsettingsSections(slug),"adsDisabled",0) == 1;
    }

    public static boolean getGbsettingsSectionsAdsInterstitialDisabled(String slug) {
        return getBool(getGbsettingsSections(slug),"adsInterstitialDisabled",false);
    }

    /**
     * A default of 0 is Color.TRANSPARENT, so a missing value draws no background rather than
     * black.
     */
    public static int getGbsettingsSectionsNativeAdCellBackgroundColor(String slug) {
        return getColor(getGbsettingsSections(slug),"nativeAdCellBackgroundColor",0);
    }

    public static String getGbsettingsSectionBaseUrl(String slug) {
        return getString(getGbsettingsSections(slug),"baseUrl", null);
    }

    public static String getGbsettingsSectionRewritedurl(String slug) {
        return getString(getGbsettingsSections(slug),"rewritedUrl", null);
    }

    public static boolean getGbsettingsSectionDistancedisabled(String slug) {
        return getBool(getGbsettingsSections(slug),"distanceDisabled",false);
    }

    public static int getGbsettingsSectionsButtonbackgroundcolor(String slug) {
        return getColor(getGbsettingsSections(slug),"buttonBackgroundColor",Color.BLACK);
    }

    public static GBSettingsGradient getGbsettingsSectionsButtonbackgroundcolorgradient(String slug) {
        JsonNode gradientNode = getObject(getGbsettingsSections(slug),"buttonBackgroundColorGradient");
        return new GBSettingsGradient(gradientNode);
    }

    public static GBSettingsGradient getGbsettingsSectionsActionbuttonbackgroundcolorgradient(String slug) {
        JsonNode gradientNode = getObject(getGbsettingsSections(slug),"actionButtonBackgroundColorGradient");
        return new GBSettingsGradient(gradientNode);
    }

    public static GBSettingsGradient getGbsettingsSectionsMapbuttonbackgroundcolorgradient(String slug) {
        JsonNode gradientNode = getObject(getGbsettingsSections(slug),"mapButtonBackgroundColorGradient");
        return new GBSettingsGradient(gradientNode);
    }

    public static int getGbsettingsSectionsActionButtonbackgroundcolor(String slug) {
        return getColor(getGbsettingsSections(slug),"actionButtonBackgroundColor",Color.BLACK);
    }

    public static int getGbsettingsSectionsActionbuttoncolor(String slug) {
        return getColor(getGbsettingsSections(slug),"actionButtonColor",Color.BLACK);
    }

    @Deprecated
    public static int getGbsettingsSectionsActionIconcolor(String slug) {
        return getColor(getGbsettingsSections(slug),"actionIconColor", Color.WHITE);
    }

    /**
     * The getter name says background color, but it reads the "actionButtonSecondIconColor" key;
     * the default 0 is the int for Color.TRANSPARENT.
     */
    public static int getGbsettingsSectionsActionButtonSecondbackgroundcolor(String slug) {
        return getColor(getGbsettingsSections(slug),"actionButtonSecondIconColor",0);
    }

    /**
     * As above, this reads "actionButtonThirdIconColor" and defaults to 0 (transparent).
     */
    public static int getGbsettingsSectionsActionButtonThirdbackgroundcolor(String slug) {
        return getColor(getGbsettingsSections(slug),"actionButtonThirdIconColor",0);
    }

    public static int getGbsettingsSectionsWritingButtonbackgroundcolor(String slug) {
        return getColor(getGbsettingsSections(slug),"writingButtonBackgroundColor", Color.WHITE);
    }

    public static GBSettingsGradient getGbsettingsSectionswritingButtonBackgroundColorGradient(String slug) {
        JsonNode gradientNode = getObject(getGbsettingsSections(slug),"writingButtonBackgroundColorGradient");
        return new GBSettingsGradient(gradientNode);
    }

    public static int getGbsettingsSectionsWritingIconcolor(String slug) {
        return getColor(getGbsettingsSections(slug),"writingButtonIconColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsButtoncolor(String slug) {
        return getColor(getGbsettingsSections(slug),"buttonColor", Color.BLACK);
    }

    public static boolean getGbsettingsSectionDisableDiaporama(String slug) {
        return getBool(getGbsettingsSections(slug),"disableDiaporama",false);
    }

    /**
     * Reads "urlFont" and, going by getString2's two keys, "localFont" as the alternative,
     * returning null when neither gives a value.
     */
    public static String getGbsettingsSectionsTitlefontUrlfont(String slug) {
        return getString2(getGbsettingsSectionsTitlefontNode(slug),"urlFont","localFont",null);
    }

    public static Boolean getGbsettingsSectionsPopupdisabled(String slug) {
        return getBool(getGbsettingsSections(slug),"popupDisabled",false);
    }

    public static String getGbsettingsSectionsPopuptext(String slug) {
        // When the section gives no popup text, the localized QR code "confirm open URL" string is
        // used, so the result is not null whenever that string is not.
        return getString(getGbsettingsSections(slug),"popupText", Languages.getQRCodeConfirmOpenURL());
    }

    /**
     * The section value overrides the app-wide "disable webview zoom" setting; the global value is
     * only the default when the section omits the key.
     */
    public static boolean getGbsettingsSectionsDisablewebviewzoom(String slug) {
        return getBool(getGbsettingsSections(slug),"disableWebviewZoom",Settings.getGbsettingsDisablewebviewzoom());
    }

    public static boolean getGbsettingsSectionsWebviewzoomenabled(String slug) {
        return getBool(getGbsettingsSections(slug),"webviewZoomEnabled",false);
    }


    public static boolean getGbsettingsSectionsEnableexoplayer(String slug) {
        return getBool(getGbsettingsSections(slug),"enableExoplayer",true);
    }


    /**
     * Section override of the app-wide ExoPlayer video setting; the global getter supplies the
     * default when the key is absent.
     */
    public static boolean getGbsettingsSectionsEnableexoplayervideo(String slug) {
        return getBool(getGbsettingsSections(slug),"enableExoplayerVideo",getGbsettingsEnableexoplayervideo());
    }



    public static boolean getGbsettingsSectionsDisableunsubscribe(String slug) {
        return getBool(getGbsettingsSections(slug),"disableUnsubscribe",false);
    }

    /**
     * Falls back to the app-wide custom browser setting when the section does not set
     * "disableCustomBrowser".
     */
    public static boolean getGbsettingsSectionsDisablecustombrowser(String slug) {
        return getBool(getGbsettingsSections(slug),"disableCustomBrowser",getGbsettingsDisablecustombrowser());
    }

    public static boolean getGbsettingsSectionsHideeditbutton(String slug) {
        return getBool(getGbsettingsSections(slug),"hideEditButton",false);
    }

    public static boolean getGbsettingsSectionsHidenavbarbuttons(String slug) {
        return getBool(getGbsettingsSections(slug),"hideNavBarButtons",false);
    }

    /**
     * Right-to-left layout is per section, with the app-wide RTL setting as default.
     */
    public static boolean getGbsettingsSectionsIsrtl(String slug) {
        return getBool(getGbsettingsSections(slug),"isRTL",getGbsettingsIsrtl());
    }

    public static GBSettingsButton getGbsettingsSectionsEditbutton(String slug) {
        return new GBSettingsButton(Settings.getObject(Settings.getGbsettingsSections(slug),"editButton"));
    }

    public static GBSettingsButton getGbsettingsSectionsLoginbutton(String slug) {
        return new GBSettingsButton(Settings.getObject(Settings.getGbsettingsSections(slug),"loginButton"));
    }

    private static JsonNode getGbsettingsSectionsEdit(String slug) {
        return getObject(getGbsettingsSections(slug),"edit");
    }

    /**
     * Uses the section's "edit.field" node when present; when getObject returns null, falls back
     * to the app-wide text field design component, so a section without its own style still gets a
     * styled field.
     */
    public static GBSettingsField getGbsettingsSectionsEditField(String slug) {
        JsonNode fieldToReturn =  getObject(getGbsettingsSectionsEdit(slug),"field");
        if(fieldToReturn == null) {
            fieldToReturn = Settings.getGbsettingsDesignComponentsTextFieldNode();
        }
        return new GBSettingsField(fieldToReturn);
    }

    /**
     * Same fallback rule as the edit field: a missing "edit.datePicker" node is replaced by the
     * global date picker design component before GBSettingsField is built.
     */
    public static GBSettingsField getGbsettingsSectionsEditDatePicker(String slug) {
        JsonNode fieldToReturn =  getObject(getGbsettingsSectionsEdit(slug),"datePicker");
        if(fieldToReturn == null) {
            fieldToReturn = Settings.getGbsettingsDesignComponentsDatePickerNode();
        }
        return new GBSettingsField(fieldToReturn);
    }

    /**
     * A missing "edit.dropdown" node falls back to the global dropdown design component, so the
     * returned GBSettingsField is never built from the section alone when the section omits it.
     */
    public static GBSettingsField getGbsettingsSectionsEditDropdown(String slug) {
        JsonNode fieldToReturn =  getObject(getGbsettingsSectionsEdit(slug),"dropdown");
        if(fieldToReturn == null) {
            fieldToReturn = Settings.getGbsettingsDesignComponentsDropdownNode();
        }
        return new GBSettingsField(fieldToReturn);
    }

    private static JsonNode getGbsettingsSectionsSettings(String slug) {
        return getObject(getGbsettingsSections(slug),"settings");
    }

    public static GBSettingsButton getGbsettingsSectionsEditPasswordbutton(String slug) {
        return new GBSettingsButton(Settings.getObject(Settings.getGbsettingsSectionsSettings(slug),"editPasswordButton"));
    }

    public static GBSettingsButton getGbsettingsSectionsSaveButton(String slug) {
        return new GBSettingsButton(Settings.getObject(Settings.getGbsettingsSectionsSettings(slug),"saveButton"));
    }

    public static boolean getGbsettingsOpenexternal() {
        return getBool(getGbsettings(),"openExternal",false);
    }
    /**
     * Section "openExternal" overrides the app-wide value, which defaults to false.
     */
    public static boolean getGbsettingsSectionsOpenexternal(String slug) {
        return getBool(getGbsettingsSections(slug),"openExternal",getGbsettingsOpenexternal());
    }

    /**
     * Section value overrides the app-wide internal custom browser setting, which is used when the
     * key is missing.
     */
    public static boolean getGbsettingsSectionsOpeninternalcustombrowser(String slug) {
        return getBool(getGbsettingsSections(slug),"openInternalCustomBrowser",getGbsettingsOpeninternalcustombrowser());
    }

    public static int getGbsettingsSectionsPlaycolor(String slug) {
        return getColor(getGbsettingsSections(slug),"playColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsEffectimage(String slug) {
        return getImageEffect(getGbsettingsSections(slug),"effectImage");
    }

    public static String getGbsettingsSectionsControllerurl(String slug) {
        return getString(getGbsettingsSections(slug),"controllerUrl",null);
    }
    public static boolean getGbsettingsSectionsClosesectionsnsinishingstreaming(String slug) {
        return getBool(getGbsettingsSections(slug),"closeSectionOnFinishingStreaming",false);
    }

    public static boolean getGbsettingsSectionsAutoplay(String slug) {
        return getBool(getGbsettingsSections(slug),"autoPlay", false);
    }

    private static JsonNode getGbsettingsSectionsSocial(String slug) {
        return getObject(getGbsettingsSections(slug),"social");
    }

    /**
     * Number of social entries for the section; valid positions for the positional getters below
     * run from 0 to this count minus one.
     */
    public static int getGbsettingsSectionsSocialCount(String slug) {
        return getCount(getGbsettingsSectionsSocial(slug));
    }


    /**
     * Indexed access into the "social" array; position must be within the range given by
     * getGbsettingsSectionsSocialCount.
     */
    private static JsonNode getGbsettingsSectionsSocial(String slug,int position) {
        return getObject(getGbsettingsSectionsSocial(slug), position);
    }

    private static JsonNode getGbsettingsSectionsSocialIcon(String slug,int position) {
        return getObject(getGbsettingsSectionsSocial(slug,position),"icon");
    }

    /**
     * Returns the 3x image URL of the icon at this social position.
     */
    public static String getGbsettingsSectionsSocialIconImageurl(String slug,int position) {
        return getImage3x(getGbsettingsSectionsSocialIcon(slug,position));
    }

    private static JsonNode getGbsettingsSectionsSocialOnColorBackgroundImage(String slug,int position) {
        return getObject(getGbsettingsSectionsSocial(slug,position),"onColorBackgroundImage");
    }

    public static String getGbsettingsSectionsSocialOnColorBackgroundImageImageurl(String slug,int position) {
        return getImage3x(getGbsettingsSectionsSocialOnColorBackgroundImage(slug,position));
    }

    public static int getGbsettingsSectionsSocialOncolor(String slug,int position) {
        return getColor(getGbsettingsSectionsSocial(slug,position),"onColor",Color.WHITE);
    }

    public static String getGbsettingsSectionsSocialType(String slug,int position) {
        return getString(getGbsettingsSectionsSocial(slug,position),"type",null);
    }

    public static boolean getGbsettingsSectionsAllowavatar(String slug) {
        return getBool(getGbsettingsSections(slug),"allowAvatar",false);
    }

    public static boolean getGbsettingsSectionsDisablenotificationplayer(String slug) {
        return getBool(getGbsettingsSections(slug),"disableNotificationPlayer",false);
    }

    public static boolean getGbsettingsSectionsRoundedavatar(String slug) {
        return getBool(getGbsettingsSections(slug),"roundedAvatar",true);
    }

    public static boolean getGbsettingsSectionsProfilephotoasbanner(String slug) {
        return getBool(getGbsettingsSections(slug),"profilePhotoAsBanner",true);
    }

    public static boolean getGbsettingsSectionsDisplaypushhistory(String slug) {
        return getBool(getGbsettingsSections(slug),"displayPushHistory",false);
    }

    public static boolean getGbsettingsSectionsDisplayscheduledpush(String slug) {
        return getBool(getGbsettingsSections(slug),"displayScheduledPush",true);
    }

    private static JsonNode getGbsettingsSectionsPushhistory(String slug) {
        return getObject(getGbsettingsSections(slug),"pushHistory");
    }

    /**
     * Defaults to showing 24 push notifications when the section does not set a count.
     */
    public static int getGbsettingsSectionsPushhistoryPushnotificationscount(String slug) {
        return getInt(getGbsettingsSectionsPushhistory(slug),"pushNotificationsCount",24);
    }

    private static JsonNode getGbsettingsSectionsPushhistoryTitlefontNode(String slug) {
        return getObject(getGbsettingsSectionsPushhistory(slug), "titleFont");
    }

    /**
     * Title font for push history: values missing from "pushHistory.titleFont" are taken from the
     * section's entitled font, and the size falls back to 18.
     */
    public static GBSettingsFont getGbsettingsSectionsPushhistoryTitlefont(String slug){
        return GBSettingsFont.Builder(Settings.getGbsettingsSectionsPushhistoryTitlefontNode(slug))
                .setDefaultFontObject(Settings.getGbsettingsSectionsEntitledfont(slug))
                .setDefaultSize(18)
                .build();
    }

    /**
     * Each of these deprecated getters rebuilds the whole GBSettingsFont; callers that need
     * several values should call getGbsettingsSectionsPushhistoryTitlefont once.
     */
    @Deprecated
    public static int getGbsettingsSectionsPushhistoryTitlefontColor(String slug) {
        return getGbsettingsSectionsPushhistoryTitlefont(slug).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsPushhistoryTitlefontSize(String slug) {
        return getGbsettingsSectionsPushhistoryTitlefont(slug).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsPushhistoryTitlefontUrl(String slug) {
        return getGbsettingsSectionsPushhistoryTitlefont(slug).getUrlFont();
    }

    private static JsonNode getGbsettingsSectionsPushhistoryDatefontNode(String slug) {
        return getObject(getGbsettingsSectionsPushhistory(slug), "dateFont");
    }

    /**
     * Date font for push history: missing values come from the section's infos font; no size
     * default is set here, so the size comes from that default font object.
     */
    public static GBSettingsFont getGbsettingsSectionsPushhistoryDatefont(String slug) {
        return GBSettingsFont.Builder(Settings.getGbsettingsSectionsPushhistoryDatefontNode(slug))
                .setDefaultFontObject(Settings.getGbsettingsSectionsInfosfont(slug))
                .build();
    }

    /**
     * Deprecated accessors that rebuild the date font on every call; prefer
     * getGbsettingsSectionsPushhistoryDatefont.
     */
    @Deprecated
    public static int getGbsettingsSectionsPushhistoryDatefontColor(String slug) {
        return getGbsettingsSectionsPushhistoryDatefont(slug).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsPushhistoryDatefontSize(String slug) {
        return getGbsettingsSectionsPushhistoryDatefont(slug).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsPushhistoryDatefontUrl(String slug) {
        return getGbsettingsSectionsPushhistoryDatefont(slug).getUrlFont();
    }

    /**
     * Iframe management defaults to disabled only for sections whose service name is exactly
     * "airtable"; an explicit "disableIframeManagement" value in the section still wins over that
     * default.
     */
    public static boolean getGBSettingsSectionsDisableiframemanagement(String slug) {
        String serviceName = getGbsettingsSectionsServiceName(slug);
        // isStringValid is checked before equals so a section with no service name yields false
        // rather than calling equals on null.
        boolean airtableEnabled = Utils.isStringValid(serviceName) && serviceName.equals("airtable");
        return getBool(getGbsettingsSections(slug),"disableIframeManagement",airtableEnabled);
    }

    private static JsonNode getGbsettingsSectionsMinimal(String slug) {
        return getObject(getGbsettingsSections(slug),"minimal");
    }

    public static int getGbsettingsSectionsMinimalEffectimage(String slug) {
        return getImageEffect(getGbsettingsSectionsMinimal(slug),"effectImage");
    }

    private static JsonNode getGbsettingsSectionsMinimalArticleparams(String slug) {
        return getObject(getGbsettingsSectionsMinimal(slug), "articleParams");
    }

    /**
     * Size of "minimal.articleParams"; indices passed to
     * getGbsettingsSectionsMinimalArticleparamsClass must be below this.
     */
    public static int getGbsettingsSectionsMinimalArticleparamsCount(String slug) {
        return getCount(getGbsettingsSectionsMinimalArticleparams(slug));
    }

    private static JsonNode getGbsettingsSectionsMinimalArticleparams(String slug,int index) {
        return getObject(getGbsettingsSectionsMinimalArticleparams(slug), index);
    }

    /**
     * Maps the article params entry at this index to its MinimalArticlesParams value.
     */
    public static SettingsConstants.MinimalArticlesParams getGbsettingsSectionsMinimalArticleparamsClass(String slug,int index) {
        return getMinimalArticleParams(getGbsettingsSectionsMinimalArticleparams(slug,index));
    }

    private static JsonNode getGbsettingsSectionsMinimalPager(String slug) {
        return getObject(getGbsettingsSectionsMinimal(slug), "pager");
    }

    public static int getGbsettingsSectionsMinimalPagerBackgroundcolor(String slug) {
        // Pager colors default to transparent when the "minimal.pager" node or the key is missing.
        return getColor(getGbsettingsSectionsMinimalPager(slug),"backgroundColor", Color.TRANSPARENT);
    }

    public static float getGbsettingsSectionsMinimalPagerBackgroundopacity(String slug) {
        // Opacity defaults to 1, which means fully opaque.
        return getFloat(getGbsettingsSectionsMinimalPager(slug),"backgroundOpacity", 1);
    }

    public static int getGbsettingsSectionsMinimalPagerOncolor(String slug) {
        return getColor(getGbsettingsSectionsMinimalPager(slug),"onColor", Color.TRANSPARENT);
    }

    public static boolean getGbsettingsSectionsMinimalShowinfos(String slug) {
        return getBool(getGbsettingsSectionsMinimal(slug),"showInfos",true);
    }

    public static boolean getGbsettingsSectionsMinimalShowauthor(String slug) {
        return getBool(getGbsettingsSectionsMinimal(slug),"showAuthor",true);
    }

    public static boolean getGbsettingsSectionsMinimalShowpager(String slug) {
        return getBool(getGbsettingsSectionsMinimal(slug),"showPager",false);
    }

    public static boolean getGbsettingsSectionsMinimalShowuppercase(String slug) {
        return getBool(getGbsettingsSectionsMinimal(slug),"showUppercase",true);
    }

    private static JsonNode getGbsettingsSectionsMinimalSubtitlefontNode(String slug) {
        return getObject(getGbsettingsSectionsMinimal(slug), "subtitleFont");
    }

    /**
     * Default minimal subtitle font is black at size 15; the two-argument overload lets a caller
     * supply a different fallback font.
     */
    public static GBSettingsFont getGbsettingsSectionsMinimalSubtitlefont(String slug) {
        return getGbsettingsSectionsMinimalSubtitlefont(slug, GBSettingsFont.Builder()
                    .setDefaultColor(Color.BLACK)
                    .setDefaultSize(15)
                    .build());
    }

    /**
     * Values present in "minimal.subtitleFont" take priority; overrideDefaultFont only fills in
     * the missing ones.
     */
    public static GBSettingsFont getGbsettingsSectionsMinimalSubtitlefont(String slug,GBSettingsFont overrideDefaultFont) {
        return GBSettingsFont.Builder(Settings.getGbsettingsSectionsMinimalSubtitlefontNode(slug))
                .setDefaultFontObject(overrideDefaultFont)
                .build();
    }

    private static JsonNode getGbsettingsSectionsMinimalTitlefontNode(String slug) {
        return getObject(getGbsettingsSectionsMinimal(slug), "titleFont");
    }

    /**
     * Default minimal title font is black at size 15, used where "minimal.titleFont" lacks values.
     */
    public static GBSettingsFont getGbsettingsSectionsMinimalTitlefont(String slug) {
        return getGbsettingsSectionsMinimalTitlefont(slug,GBSettingsFont.Builder()
                                             .setDefaultColor(Color.BLACK)
                                             .setDefaultSize(15)
                                             .build());
    }

    /**
     * JSON values from "minimal.titleFont" win over the supplied fallback font.
     */
    public static GBSettingsFont getGbsettingsSectionsMinimalTitlefont(String slug,GBSettingsFont overrideDefaultFont) {

        return  GBSettingsFont.Builder(Settings.getGbsettingsSectionsMinimalTitlefontNode(slug))
                .setDefaultFontObject(overrideDefaultFont)
                .build();
    }

    private static JsonNode getGbsettingsSectionsMinimalAuthorfontNode(String slug) {
        return getObject(getGbsettingsSectionsMinimal(slug), "authorFont");
    }

    /**
     * Default minimal author font is black at size 15.
     */
    public static GBSettingsFont getGbsettingsSectionsMinimalAuthorfont(String slug) {
        return getGbsettingsSectionsMinimalAuthorfont(slug, GBSettingsFont.Builder()
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build());
    }

    /**
     * JSON values from "minimal.authorFont" win over overrideDefaultFont.
     */
    public static GBSettingsFont getGbsettingsSectionsMinimalAuthorfont(String slug,GBSettingsFont overrideDefaultFont) {

        return  GBSettingsFont.Builder(Settings.getGbsettingsSectionsMinimalAuthorfontNode(slug))
                .setDefaultFontObject(overrideDefaultFont)
                .build();
    }

    private static JsonNode getGbsettingsSectionsImmersive(String slug) {
        return getObject(getGbsettingsSections(slug),"immersive");
    }

    public static JsonNode getGbsettingsSectionsImmersiveEffectImageNode(String slug) {
        return getObject(getGbsettingsSectionsImmersive(slug), "effectImage");
    }

    /**
     * Wraps the immersive "effectImage" node; the node may be null when the section has no
     * immersive settings.
     */
    public static GBSettingsEffectImage getGbsettingsSectionsImmersiveEffectImage(String slug) {
        return new GBSettingsEffectImage(getGbsettingsSectionsImmersiveEffectImageNode(slug));
    }

    public static boolean getGbsettingsSectionsImmersiveshowAuthor(String slug) {
        return getBool(getGbsettingsSectionsImmersive(slug), "showAuthor",true);
    }

    public static JsonNode getGbsettingsSectionsImmersiveinfosTop(String slug) {
        return getObject(getGbsettingsSectionsImmersive(slug),"infosTop");
    }

    /**
     * Top and bottom info blocks are enabled by default; their templates default to null.
     */
    public static boolean getGbsettingsSectionsImmersiveinfosTopenabled(String slug) {
        return getBool(getGbsettingsSectionsImmersiveinfosTop(slug),"enabled",true);
    }

    public static String getGbsettingsSectionsImmersiveinfosToptemplate(String slug) {
        return getString(getGbsettingsSectionsImmersiveinfosTop(slug),"template",null);
    }


    public static JsonNode getGbsettingsSectionsImmersiveinfosBottom(String slug) {
        return getObject(getGbsettingsSectionsImmersive(slug),"infosBottom");
    }

    public static boolean getGbsettingsSectionsImmersiveinfosBottomenabled(String slug) {
        return getBool(getGbsettingsSectionsImmersiveinfosBottom(slug),"enabled",true);
    }

    public static String getGbsettingsSectionsImmersiveinfosBottomtemplate(String slug) {
        return getString(getGbsettingsSectionsImmersiveinfosBottom(slug),"template",null);
    }

    public static boolean getGbsettingsSectionsImmersiveshowToolbar(String slug) {
        return getBool(getGbsettingsSectionsImmersive(slug),"showToolbar",true);
    }
}
