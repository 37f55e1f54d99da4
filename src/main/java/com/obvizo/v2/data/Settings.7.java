package com.obvizo.v2.data;

import android.graphics.Color;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBIconImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/**
 * Static accessors for per-section settings. Each reads one key from the section's JSON node and
 * falls back to the stated default when the key or an enclosing object is absent, so callers never
 * see a missing value as an error.
 */
public class Settings {

    /**
     * These immersive fonts use the plain constructor, so no default colour or size is injected,
     * unlike the banner and profile fonts built below.
     */
    public static JsonNode getGbsettingsSectionsImmersivetitleFontNode(String idPrefix) { return getObject(getGbsettingsSectionsImmersive(idPrefix), "titleFont"); }
    public static GBSettingsFont getGbsettingsSectionsImmersivetitleFont(String idPrefix) {
        JsonNode node = getGbsettingsSectionsImmersivetitleFontNode(idPrefix);
        return new GBSettingsFont(node);
    }
    public static JsonNode getGbsettingsSectionsImmersivesubtitleFontNode(String idPrefix) { return getObject(getGbsettingsSectionsImmersive(idPrefix), "subtitleFont"); }
    public static GBSettingsFont getGbsettingsSectionsImmersivesubtitleFont(String idPrefix) {
        JsonNode node = getGbsettingsSectionsImmersivesubtitleFontNode(idPrefix);
        return new GBSettingsFont(node);
    }
    public static JsonNode getGbsettingsSectionsImmersivesubtextFontNode(String idPrefix) { return getObject(getGbsettingsSectionsImmersive(idPrefix), "textFont"); }
    public static GBSettingsFont getGbsettingsSectionsImmersivetextFont(String idPrefix) {
        JsonNode node = getGbsettingsSectionsImmersivesubtextFontNode(idPrefix);
        return new GBSettingsFont(node);
    }
    public static JsonNode getGbsettingsSectionsImmersiveauthorFontNode(String idPrefix) { return getObject(getGbsettingsSectionsImmersive(idPrefix), "authorFont"); }
    public static GBSettingsFont getGbsettingsSectionsImmersiveauthorFont(String idPrefix) {
        JsonNode node = getGbsettingsSectionsImmersiveauthorFontNode(idPrefix);
        return new GBSettingsFont(node);
    }
    public static boolean getGbsettingsSectionsImmersiveauthorAvatarEnabled(String idPrefix) { return getBool(getGbsettingsSectionsImmersive(idPrefix), "authorAvatarEnabled", true); }
    public static JsonNode getGbsettingsSectionsImmersiveactionIcon(String idPrefix) { return getObject(getGbsettingsSectionsImmersive(idPrefix), "actionIcon"); }
    /**
     * The icon colour and the selected colour both default to white, so an unconfigured action
     * icon shows no selected-state change.
     */
    public static int getGbsettingsSectionsImmersiveactionIconcolor(String idPrefix) { return getColor(getGbsettingsSectionsImmersiveactionIcon(idPrefix), "color", Color.WHITE); }
    public static int getGbsettingsSectionsImmersiveactionIconselectedColor(String idPrefix) { return getColor(getGbsettingsSectionsImmersiveactionIcon(idPrefix), "selectedColor", Color.WHITE); }
    /**
     * When "cornerRadius" is absent the result is -1.0f, not 0.
     */
    public static float getGbsettingsSectionsCornerRadius(String idPrefix) { return getFloat(getGbsettingsSections(idPrefix), "cornerRadius", -1.0f); }
    public static boolean getGbsettingsSectionsScalespagetofit(String idPrefix) { return getBool(getGbsettingsSections(idPrefix), "scalesPageToFit", false); }
    public static boolean getGbsettingsSectionsDisablecacheredirects(String idPrefix) { return getBool(getGbsettingsSections(idPrefix), "disableCacheRedirects", false); }
    private static int getGbsettingsSectionsIconcolor(String idPrefix) { return getColor(getGbsettingsSections(idPrefix), "iconColor", Color.WHITE); }
    private static JsonNode getGbsettingsSectionsIcontexture(String idPrefix) { return getObject(getGbsettingsSections(idPrefix), "iconTexture"); }
    /**
     * Only the 3x variant of the image object is returned, via getImage3x.
     */
    public static String getGbsettingsSectionsIcontextureImageUrl(String idPrefix) { return getImage3x(getGbsettingsSectionsIcontexture(idPrefix)); }
    /**
     * When "nbItems" is absent, 5 items are used.
     */
    public static int getGbsettingsSectionsNbitems(String idPrefix) { return getInt(getGbsettingsSections(idPrefix), "nbItems", 5); }


    public static String getGbsettingsSectionsDefaulttemplate(String idPrefix) { return getString(getGbsettingsSections(idPrefix), "defaultTemplate", null); }
    /**
     * This getter and getGbsettingsSectionsBannerBackgroundColor read the same
     * "bannerBackgroundColor" key but with different defaults. This one gives 0xFF333333 when the
     * key is absent; the other gives -1. Pick the one whose fallback the caller expects.
     */
    public static int getGbsettingsSectionsBannerbackgroundcolor(String idPrefix) { return getColor(getGbsettingsSections(idPrefix), "bannerBackgroundColor", Color.parseColor("#333333")); }
    public static float getGbsettingsSectionsProfilepicradius(String idPrefix) { return getFloat(getGbsettingsSections(idPrefix), "profilePicRadius", 1.0f); }

    private static JsonNode getGbsettingsSectionsBannertitlefontNode(String idPrefix) { return getObject(getGbsettingsSections(idPrefix), "bannerTitleFont"); }
    public static GBSettingsFont getGbsettingsSectionsBannertitlefont(String idPrefix) {
        JsonNode node = getGbsettingsSectionsBannertitlefontNode(idPrefix);
        // The banner title defaults are white, size 19. They apply only to the properties the node
        // leaves unset.
        return GBSettingsFont.Builder(node).setDefaultColor(Color.WHITE).setDefaultSize(19).build();
    }
    /**
     * Each deprecated getter rebuilds the whole font object just to return one field. Callers that
     * need several fields should build the font once instead.
     */
    @Deprecated public static int getGbsettingsSectionsBannertitlefontColor(String idPrefix) { return getGbsettingsSectionsBannertitlefont(idPrefix).getColor(); }
    @Deprecated public static int getGbsettingsSectionsBannertitlefontSize(String idPrefix) { return getGbsettingsSectionsBannertitlefont(idPrefix).getSize(); }
    @Deprecated public static String getGbsettingsSectionsBannertitlefontUrl(String idPrefix) { return getGbsettingsSectionsBannertitlefont(idPrefix).getUrlFont(); }

    private static JsonNode getGbsettingsSectionsBannersubtitlefontNode(String idPrefix) { return getObject(getGbsettingsSections(idPrefix), "bannerSubtitleFont"); }
    public static GBSettingsFont getGbsettingsSectionsBannersubtitlefont(String idPrefix) {
        JsonNode node = getGbsettingsSectionsBannersubtitlefontNode(idPrefix);
        // The banner subtitle defaults are white, size 12.
        return GBSettingsFont.Builder(node).setDefaultColor(Color.WHITE).setDefaultSize(12).build();
    }
    @Deprecated public static int getGbsettingsSectionsBannersubtitlefontColor(String idPrefix) { return getGbsettingsSectionsBannersubtitlefont(idPrefix).getColor(); }
    @Deprecated public static int getGbsettingsSectionsBannersubtitlefontSize(String idPrefix) { return getGbsettingsSectionsBannersubtitlefont(idPrefix).getSize(); }
    @Deprecated public static String getGbsettingsSectionsBannersubtitlefontUrl(String idPrefix) { return getGbsettingsSectionsBannersubtitlefont(idPrefix).getUrlFont(); }

    private static JsonNode getGbsettingsSectionsBannerinfosfontNode(String idPrefix) { return getObject(getGbsettingsSections(idPrefix), "bannerInfosFont"); }
    public static GBSettingsFont getGbsettingsSectionsBannerinfosfont(String idPrefix) {
        JsonNode node               = getGbsettingsSectionsBannerinfosfontNode(idPrefix);
        // The banner infos defaults are white, size 13.
        return GBSettingsFont.Builder(node).setDefaultColor(Color.WHITE).setDefaultSize(13).build();
    }
    @Deprecated public static int getGbsettingsSectionsBannerinfosfontColor(String idPrefix) { return getGbsettingsSectionsBannerinfosfont(idPrefix).getColor(); }
    @Deprecated public static int getGbsettingsSectionsBannerinfosfontSize(String idPrefix) { return getGbsettingsSectionsBannerinfosfont(idPrefix).getSize(); }
    @Deprecated public static String getGbsettingsSectionsBannerinfosfontUrl(String idPrefix) { return getGbsettingsSectionsBannerinfosfont(idPrefix).getUrlFont(); }

    public static GBSettingsFont getGbsettingsSectionsBannerTextFont(String idPrefix) {
        JsonNode node = getObject(getGbsettingsSections(idPrefix), "bannerTextFont");
        // No defaults are set here, so unset properties keep whatever the builder itself uses.
        return GBSettingsFont.Builder(node).build();
    }
    
    private static JsonNode getGbsettingsSectionsProfiletitlefontNode(String idPrefix) { return getObject(getGbsettingsSections(idPrefix), "profileTitleFont"); }
    public static GBSettingsFont getGbsettingsSectionsProfiletitlefont(String idPrefix) {
        JsonNode node = getGbsettingsSectionsProfiletitlefontNode(idPrefix);
        // The profile title defaults are white, size 19, matching the banner title.
        return GBSettingsFont.Builder(node).setDefaultColor(Color.WHITE).setDefaultSize(19).build();
    }
    @Deprecated public static int getGbsettingsSectionsProfiletitlefontColor(String idPrefix) { return getGbsettingsSectionsProfiletitlefont(idPrefix).getColor(); }
    @Deprecated public static int getGbsettingsSectionsProfiletitlefontSize(String idPrefix) { return getGbsettingsSectionsProfiletitlefont(idPrefix).getSize(); }
    @Deprecated public static String getGbsettingsSectionsProfiletitlefontUrl(String idPrefix) { return getGbsettingsSectionsProfiletitlefont(idPrefix).getUrlFont(); }

    private static JsonNode getGbsettingsSectionsProfilesubtitlefontNode(String idPrefix) { return getObject(getGbsettingsSections(idPrefix), "profileSubtitleFont"); }
    public static GBSettingsFont getGbsettingsSectionsProfilesubtitlefont(String idPrefix) {
        JsonNode node = getGbsettingsSectionsProfilesubtitlefontNode(idPrefix);
        // The profile subtitle defaults are white, size 12, matching the banner subtitle.
        return GBSettingsFont.Builder(node).setDefaultColor(Color.WHITE).setDefaultSize(12).build();
    }
    @Deprecated public static int getGbsettingsSectionsProfilesubtitlefontColor(String idPrefix) { return getGbsettingsSectionsProfilesubtitlefont(idPrefix).getColor(); }
    @Deprecated public static int getGbsettingsSectionsProfilesubtitlefontSize(String idPrefix) { return getGbsettingsSectionsProfilesubtitlefont(idPrefix).getSize(); }
    /**
     * This getter passes "localFont" and "urlFont" straight to getString2 on the raw node. Unlike
     * its siblings, it does not go through the built GBSettingsFont, so its result can differ from
     * getGbsettingsSectionsProfilesubtitlefont(...).getUrlFont().
     */
    @Deprecated public static String getGbsettingsSectionsProfilesubtitlefontUrl(String idPrefix) { return getString2(getGbsettingsSectionsProfilesubtitlefontNode(idPrefix),"localFont", "urlFont", null); }

    public static JsonNode getGbsettingsSectionsProfileEdition(String idPrefix) { return getObject(getGbsettingsSections(idPrefix), "profileEdition");}
    public static int getGbsettingsSectionsProfileEditionListBackgroundColor(String idPrefix) { return getColor(getGbsettingsSectionsProfileEdition(idPrefix), "listBackgroundColor", Color.WHITE);}
    public static GBSettingsButton getGbsettingsSectionsProfileEditionUploadPhotoButton(String idPrefix) {
        JsonNode node = getObject(getGbsettingsSectionsProfileEdition(idPrefix), "uploadPhotoButton");
        return new GBSettingsButton(node);
    }
    public static GBSettingsField getGbsettingsSectionsProfileEditionField(String idPrefix) {
        JsonNode node = getObject(getGbsettingsSectionsProfileEdition(idPrefix), "field");
        // A section without its own "field" object takes the design-components text-field node
        // instead. A GBSettingsField is therefore never built from this section's missing node.
        if(node == null)
            node = getGbsettingsDesignComponentsTextFieldNode();
        return new GBSettingsField(node);
    }
    public static GBSettingsFont getGbsettingsSectionsProfileEditionTitleFont(String idPrefix) {
        JsonNode node = getObject(getGbsettingsSectionsProfileEdition(idPrefix), "titleFont");
        return new GBSettingsFont(node);
    }
    public static GBSettingsButton getGbsettingsSectionsProfileEditionPasswordButton(String idPrefix) {
        JsonNode node = getObject(getGbsettingsSectionsProfileEdition(idPrefix), "passwordButton");
        return new GBSettingsButton(node);
    }
    public static GBSettingsButton getGbsettingsSectionsProfileEditionDeleteAccountButton(String idPrefix) {
        JsonNode node = getObject(getGbsettingsSectionsProfileEdition(idPrefix), "deleteAccountButton");
        return new GBSettingsButton(node);
    }
    public static GBSettingsButton getGbsettingsSectionsProfileEditionSaveButton(String idPrefix) {
        JsonNode node = getObject(getGbsettingsSectionsProfileEdition(idPrefix), "saveButton");
        return new GBSettingsButton(node);
    }

    public static GBIconImage getGbsettingsSectionsProfileIcon(String idPrefix) {
        JsonNode node = getObject(getGbsettingsSections(idPrefix), "profileIcon");
        return new GBIconImage(node);
    }
    public static int getGbsettingsSectionsProfileIconBackgroundColor(String idPrefix) {
        return getColor(getGbsettingsSections(idPrefix), "profileIconBackgroundColor", Color.BLACK);
    }
    public static GBSettingsGradient getGbsettingsSectionsProfileIconBackgroundColorGradient(String idPrefix) {
        JsonNode node = getObject(getGbsettingsSections(idPrefix), "profileIconBackgroundColorGradient");
        return new GBSettingsGradient(node);
    }

    /**
     * The localized default string is fetched on every call, even when the key is set, because
     * Java evaluates arguments eagerly.
     */
    public static String getGbsettingsSectionsPostbuttontitle(String idPrefix) { return getString(getGbsettingsSections(idPrefix), "postButtonTitle", Languages.getEnvoyer()); }
    public static String getGbsettingsSectionsAuthorplaceholder(String idPrefix) { return getString(getGbsettingsSections(idPrefix), "authorPlaceholder", Languages.getAuthor()); }
    public static String getGbsettingsSectionsYourtextplaceholder(String idPrefix) { return getString(getGbsettingsSections(idPrefix), "yourTextPlaceholder", Languages.getAddDescription()); }

    public static String getGbsettingsSectionGeojsonurl(String idPrefix) {return getString(getGbsettingsSections(idPrefix), "geoJsonUrl",null); }
    /**
     * This overload lets callers choose the fallback. The one-argument form below uses true.
     */
    public static boolean getGbsettingsSectionsMapenabled(String idPrefix, boolean defaultValue) { return getBool(getGbsettingsSections(idPrefix), "mapEnabled", defaultValue); }
    public static boolean getGbsettingsSectionsMapenabled(String idPrefix) { return getGbsettingsSectionsMapenabled(idPrefix, true); }
    public static int getGbsettingsSectionsMapbuttoniconcolor(String idPrefix) { return getColor(getGbsettingsSections(idPrefix), "mapButtonIconColor", Color.WHITE); }
    public static int getGbsettingsSectionsMapbuttonbackgroundcolor(String idPrefix) { return getColor(getGbsettingsSections(idPrefix), "mapButtonBackgroundColor", Color.BLACK); }
    public static boolean getGbsettingsSectionsMapRefreshButtonEnabled(String idPrefix) { return getBool(getGbsettingsSections(idPrefix), "mapRefreshButtonEnabled", false); }

    public static boolean getGbsettingsSectionsLocalSortDisabled(String idPrefix) { return getBool(getGbsettingsSections(idPrefix), "localSortDisabled", false); }
    /**
     * The per-section flag defaults to the app-wide download setting, so a section only differs
     * from the global value when it sets "downloadDisabled" itself.
     */
    public static boolean getGbsettingsSectionsDownloaddisabled(String idPrefix) { return getBool(getGbsettingsSections(idPrefix), "downloadDisabled", getGbsettingsDownloaddisabled()); }
    public static boolean getGbsettingsSectionsShowBannerBackgroundImage(String idPrefix) { return getBool(getGbsettingsSections(idPrefix), "showBannerBackgroundImage", false); }
    public static SettingsConstants.EffectImage getGbsettingsSectionsEffectImage(String idPrefix) { return getEffectImage(getGbsettingsSections(idPrefix), "effectImage"); }
    /**
     * The default of -1 is the ARGB int 0xFFFFFFFF, which is opaque white, the same as
     * Color.WHITE.
     */
    public static int getGbsettingsSectionsBannerBackgroundColor(String idPrefix) { return getColor(getGbsettingsSections(idPrefix), "bannerBackgroundColor", -1); }
    public static boolean getGbsettingsSectionsBlurEnabled(String idPrefix) { return getBool(getGbsettingsSections(idPrefix), "blurEnabled", false); }
    public static boolean getGbsettingsSectionsBlurEffectEnabled(String idPrefix) { return getBool(getGbsettingsSections(idPrefix), "blurEffectDisabled", false); }
    @Deprecated public static int getGbsettingsSectionsFollowbuttoncoloron(String idPrefix) { return getColor(getGbsettingsSections(idPrefix), "followButtonColorOn", Color.WHITE); }
    @Deprecated public static int getGbsettingsSectionsFollowbuttoncoloroff(String idPrefix) { return getColor(getGbsettingsSections(idPrefix), "followButtonColorOff", Color.WHITE); }
    @Deprecated public static int getGbsettingsSectionsFollowbuttonfillcolor(String idPrefix) { return getColor(getGbsettingsSections(idPrefix), "followButtonFillColor", Color.TRANSPARENT); }
    /**
     * The two follow levels each have their own button object. Missing nodes are handed to the
     * GBSettingsButton constructor as returned by getObject.
     */
    public static GBSettingsButton getGbsettingsSectionsFollowlevel1button(String idPrefix) { return new GBSettingsButton(getObject(getGbsettingsSections(idPrefix), "followLevel1Button")); }
    public static GBSettingsButton getGbsettingsSectionsFollowlevel2button(String idPrefix) { return new GBSettingsButton(getObject(getGbsettingsSections(idPrefix), "followLevel2Button")); }

    public static String getGbsettingsSectionsSectionurl(String idPrefix) {return getString(getGbsettingsSections(idPrefix), "sectionUrl",null); }
    public static String getGbsettingsSectionsUrl(String idPrefix) {return getString(getGbsettingsSections(idPrefix), "url",null); }
    public static String getGbsettingsSectionsLivetitle(String idPrefix) {return getString(getGbsettingsSections(idPrefix), "liveTitle",null); }
    public static String getGbsettingsSectionsLiveoffdescription(String idPrefix) {return getString(getGbsettingsSections(idPrefix), "liveOffDescription",null); }
    public static boolean getGbsettingsSectionsLiveoffhtml(String idPrefix) {return getBool(getGbsettingsSections(idPrefix), "liveOffHtml",false); }
    private static JsonNode getGbsettingsSectionsLiveoff(String idPrefix) { return getObject(getGbsettingsSections(idPrefix), "liveOff"); }
    private static JsonNode getGbsettingsSectionsLiveoffBackgroundimage(String idPrefix) { return getObject(getGbsettingsSectionsLiveoff(idPrefix), "backgroundImage"); }
    public static String getGbsettingsSectionsLiveoffBackgroundimageImageurl(String idPrefix) { return getImage3x(getGbsettingsSectionsLiveoffBackgroundimage(idPrefix)); }

    private static JsonNode getGbsettingsSectionsScheduling(String idPrefix) { return getObject(getGbsettingsSections(idPrefix), "scheduling"); }
    private static JsonNode getGbsettingsSectionsSchedulingBeginning(String idPrefix) { return getObject(getGbsettingsSectionsScheduling(idPrefix), "beginning"); }
    public static String getGbsettingsSectionsSchedulingBeginningDate(String idPrefix) { return getString(getGbsettingsSectionsSchedulingBeginning(idPrefix), "date", null); }
    public static String getGbsettingsSectionsSchedulingBeginningHour(String idPrefix) { return getString(getGbsettingsSectionsSchedulingBeginning(idPrefix), "hour", null); }
    private static JsonNode getGbsettingsSectionsSchedulingEnd(String idPrefix) { return getObject(getGbsettingsSectionsScheduling(idPrefix), "end"); }
    public static String getGbsettingsSectionsSchedulingEndDate(String idPrefix) { return getString(getGbsettingsSectionsSchedulingEnd(idPrefix), "date", null); }
    public static String getGbsettingsSectionsSchedulingEndHour(String idPrefix) { return getString(getGbsettingsSectionsSchedulingEnd(idPrefix), "hour", null); }
    /**
     * When "dayMonth" is absent the result is -1.
     */
    public static int getGbsettingsSectionsSchedulingDaymonth(String idPrefix) { return getInt(getGbsettingsSectionsScheduling(idPrefix), "dayMonth", -1); }
    public static Integer [] getGbsettingsSectionsSchedulingDayweek(String idPrefix) {
        String[] array = getStringArray(getGbsettingsSectionsScheduling(idPrefix), "dayWeek");
        // The result always has seven slots, pre-filled with 0. Slot i holds the converted value
        // of the i-th entry of the configured array, so slots follow the order of the config list,
        // not weekday order. Slots beyond the configured entries stay 0.
        Integer [] values     = new Integer[]{0, 0, 0, 0, 0, 0, 0};
        // Each entry is passed through converToCalendarDayweek before it is stored, so the slots
        // hold that converted form rather than the raw strings.
        for(int i = 0; i < array.length ; i ++){
            String dayweek = array[i];
            values[i] = converToCalendarDayweek(dayweek);
        }
        return values;
    }
    /**
     * The string under "frequency" is mapped to the enum by getScheduleFrequency.
     */
    public static SettingsConstants.ScheduleFrequency getGbsettingsSectionsSchedulingFrequency(String idPrefix) { return getScheduleFrequency(getGbsettingsSectionsScheduling(idPrefix), "frequency"); }
    public static boolean getGbsettingsSectionsSchedulingEnabled(String idPrefix) { return getBool(getGbsettingsSectionsScheduling(idPrefix), "enabled", false); }
    /**
     * The value is a time-zone id string. The fallback "Europe/Paris" is used whenever "timezone"
     * is missing.
     */
    public static String getGbsettingsSectionsSchedulingTimezone(String idPrefix) { return getString(getGbsettingsSectionsScheduling(idPrefix), "timezone", "Europe/Paris"); }

    private static String getGbsettingsSectionsStreamurl(String idPrefix) {return getString(getGbsettingsSections(idPrefix), "streamUrl",null); }
    /**
     * "streamUrlAndroid" overrides the generic "streamUrl". The generic value is read on every
     * call, even when the Android key is present, because Java evaluates the default argument
     * first.
     */
    public static String getGbsettingsSectionsStreamurlandroid(String idPrefix) {return getString(getGbsettingsSections(idPrefix), "streamUrlAndroid", getGbsettingsSectionsStreamurl(idPrefix)); }
    public static boolean getGbsettingsSectionsShowshare(String idPrefix) {return getBool(getGbsettingsSections(idPrefix), "showShare",false); }


    /**
     * Returns the "type" value mapped to the ModuleType enum. Use the String variant below when
     * the raw value is needed.
     */
    public static SettingsConstants.ModuleType getGbsettingsSectionsType(String idPrefix) { return getModuleType(getGbsettingsSections(idPrefix), "type"); }
    public static String getGbsettingsSectionsTypeString(String idPrefix) { return getString(getGbsettingsSections(idPrefix), "type", null); }

    public static int getGbsettingsSectionsBordercolor(String idPrefix) { return getColor(getGbsettingsSections(idPrefix), "borderColor", Color.TRANSPARENT); }
    /**
     * When "cesureSummary" is absent the value is 100.
     */
    public static int getGbsettingsSectionsCesuresummary(String idPrefix) { return getInt(getGbsettingsSections(idPrefix), "cesureSummary", 100); }
    public static JsonNode getGbsettingsSectionsDatefontNode(String idPrefix) { return getObject(getGbsettingsSections(idPrefix), "dateFont"); }
    public static GBSettingsFont getGbsettingsSectionsDatefont(String idPrefix) {
        JsonNode node = getGbsettingsSectionsDatefontNode(idPrefix);
        // The default size is 0 rather than a visible size. Callers must handle a zero size when
        // "dateFont" omits one.
        return GBSettingsFont.Builder(node).setDefaultColor(Color.WHITE).setDefaultSize(0).build();
    }
    private static JsonNode getGbsettingsSectionsDefaultthumb(String idPrefix) { return getObject(getGbsettingsSections(idPrefix), "defaultThumb"); }
    public static String getGbsettingsSectionsDefaultthumbImageUrl(String idPrefix) { return getImage3x(getGbsettingsSectionsDefaultthumb(idPrefix)); }
    /**
     * When "defaultThumbColor" is absent the colour is 0xFFF1F1F1, a near-white opaque grey.
     */
    public static int getGbsettingsSectionsDefaultThumbColor(String idPrefix) { return getColor(getGbsettingsSections(idPrefix), "defaultThumbColor", Color.parseColor("#F1F1F1")); }
    public static String getGbsettingsSectionsEmptytext(String idPrefix) { return getString(getGbsettingsSections(idPrefix), "emptyText", Languages.getNoFavouriteText()); }
    public static JsonNode getGbsettingsSectionsEmptyscreen(String idPrefix) { return getObject(getGbsettingsSections(idPrefix), "emptyScreen"); }
    public static int getGbsettingsSectionsEmptyscreenIconcolor(String idPrefix) { return getColor(getGbsettingsSectionsEmptyscreen(idPrefix), "iconColor", Color.BLACK); }
    public static int getGbsettingsSectionsEmptyscreenTextcolor(String idPrefix) { return getColor(getGbsettingsSectionsEmptyscreen(idPrefix), "textColor", Color.BLACK); }

    public static String getGbsettingsSectionsKmlUrl(String idPrefix) { return getString(getGbsettingsSections(idPrefix), "kmlUrl",null); }
    /**
     * 0xFFFF0000 is opaque red: alpha FF, red FF, green 00, blue 00. The same default is used for
     * fill and stroke colours.
     */
    public static int getGbsettingsSectionsDefaultmarkercolor(String idPrefix) {return getColor(getGbsettingsSections(idPrefix), "defaultMarkerColor", 0xFFFF0000); }
    public static int getGbsettingsSectionsDefaultfillcolor(String idPrefix) {return getColor(getGbsettingsSections(idPrefix), "defaultFillColor", 0xFFFF0000); }
    /**
     * Fill opacity is kept separate from the colour's own alpha byte. The default is 0.4f.
     */
    public static float getGbsettingsSectionsDefaultfillopacity(String idPrefix) {return getFloat(getGbsettingsSections(idPrefix), "defaultFillOpacity", 0.4f); }
    public static int getGbsettingsSectionsDefaultstrokecolor(String idPrefix) {return getColor(getGbsettingsSections(idPrefix), "defaultStrokeColor", 0xFFFF0000); }
    /**
     * The stroke opacity default is 0.7f, so strokes default to more opaque than fills.
     */
    public static float getGbsettingsSectionsDefaultstrokeopacity(String idPrefix) {return getFloat(getGbsettingsSections(idPrefix), "defaultStrokeOpacity", 0.7f); }
    /**
     * The stroke width default is 4.
     */
    public static int getGbsettingsSectionsDefaultstrokewidth(String idPrefix) {return getInt(getGbsettingsSections(idPrefix), "defaultStrokeWidth", 4); }

}
