package com.obvizo.v2.data;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.SettingsConstants.ContentTemplateType;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

/**
 * Accessors for template tokens, section details, sender and recipient blocks, post bars,
 * comments and HTML templates, which read values from the settings JSON and fall back to defaults.
 */
public class Settings {

    //////////////////////////////////////////////////////////////////////////////
    // Info Template tokens
    //////////////////////////////////////////////////////////////////////////////

    public static String getGbsettingsSectionsTemplatetokenSubtitle(String sectionId, String tokenId) {
        return getString(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "subtitle", "");
    }

    private static JsonNode getGbsettingsSectionsTemplatetokenSubtitlefontNode(String sectionId, String tokenId) {
        return getObject(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "subtitleFont");
    }

    public static GBSettingsFont getGbsettingsSectionsTemplatetokenSubtitlefont(String sectionId, String tokenId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsTemplatetokenSubtitlefontNode(sectionId, tokenId))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(13)
                .build();
    }

    /**
     * Kept for older callers; it builds a full GBSettingsFont on every call just to read one
     * attribute. Prefer the font getter.
     */
    @Deprecated
    public static int getGbsettingsSectionsTemplatetokenSubtitlefontColor(String sectionId, String tokenId) {
        return getGbsettingsSectionsTemplatetokenSubtitlefont(sectionId, tokenId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsTemplatetokenSubtitlefontSize(String sectionId, String tokenId) {
        return getGbsettingsSectionsTemplatetokenSubtitlefont(sectionId, tokenId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsTemplatetokenSubtitlefontUrl(String sectionId, String tokenId) {
        return getGbsettingsSectionsTemplatetokenSubtitlefont(sectionId, tokenId).getUrlFont();
    }

    public static VerticalAlign getGbsettingsSectionsTemplatetokenTitleverticalalign(String sectionId, String tokenId) {
        // Vertical and horizontal alignment are both parsed from the single "titleAlign" key, each
        // helper taking its own axis from it.
        return getVerticalAlign(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "titleAlign", VerticalAlign.BOTTOM);
    }

    public static HorizontalAlign getGbsettingsSectionsTemplatetokenTitlehorizontalalign(String sectionId, String tokenId) {
        return getHorizontalAlign(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "titleAlign", HorizontalAlign.LEFT);
    }

    public static float getGbsettingsSectionsTemplatetokenCellbackgroundopacity(String sectionId, String tokenId) {
        return getFloat(getGbsettingsSectionsTemplatetoken(sectionId, tokenId), "cellBackgroundOpacity", 1f);
    }

    //////////////////////////////////////////////////////////////////////////////
    // Section Detail Data
    //////////////////////////////////////////////////////////////////////////////
    public static JsonNode getGbsettingsSectionDetailaudioSettings(String sectionId)        { return getObject(getGbsettingsSections(sectionId), "audioSettings"); }
    /**
     * Autoplay and loop both default to true when the section has no "audioSettings" node or the
     * key is missing.
     */
    public static boolean getGbsettingsSectionDetailautoplay(String sectionId)                    { return getBool(getGbsettingsSectionDetailaudioSettings(sectionId), "autoplay", true); }
    public static boolean getGbsettingsSectionDetailloop(String sectionId)                    { return getBool(getGbsettingsSectionDetailaudioSettings(sectionId), "loop", true); }

    private static JsonNode getGbsettingsSectionDetail(String sectionId)         { return getObject(getGbsettingsSections(sectionId), "detail"); }
    /**
     * When the detail node has no "nameField", the shared text-field design component is used, so
     * all three detail fields share one default style.
     */
    public static GBSettingsField getGbsettingsSectionsDetailNameField(String sectionId) {
        JsonNode node = getObject(getGbsettingsSectionDetail(sectionId), "nameField");
        if (node == null) node = getGbsettingsDesignComponentsTextFieldNode();
        return new GBSettingsField(node);
    }

    public static GBSettingsField getGbsettingsSectionsDetailMessageField(String sectionId) {
        JsonNode node = getObject(getGbsettingsSectionDetail(sectionId), "messageField");
        if (node == null) node = getGbsettingsDesignComponentsTextFieldNode();
        return new GBSettingsField(node);
    }

    public static GBSettingsField getGbsettingsSectionsDetailTextField(String sectionId) {
        JsonNode node = getObject(getGbsettingsSectionDetail(sectionId), "textField");
        if (node == null) node = getGbsettingsDesignComponentsTextFieldNode();
        return new GBSettingsField(node);
    }

    private static JsonNode getGbsettingsSectionsDetailSender(String sectionId)          { return getObject(getGbsettingsSectionDetail(sectionId), "sender"); }
    /**
     * The image effect is read from the detail node, not from the sender node, despite the
     * getter's place among the sender accessors.
     */
    public static int getGbsettingsSectionsDetailEffectimage(String sectionId)       { return getImageEffect(getGbsettingsSectionDetail(sectionId), "effectImage"); }

    private static JsonNode getGbsettingsSectionsDetailSenderTextFontNode(String sectionId)  { return getObject(getGbsettingsSectionsDetailSender(sectionId), "textFont"); }
    public static GBSettingsFont getGbsettingsSectionsDetailSenderTextFont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsDetailSenderTextFontNode(sectionId))
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }

    /**
     * Deprecated shortcut that goes through the full font object, so it applies the same black, 15
     * defaults.
     */
    @Deprecated
    public static int getGbsettingsSectionsDetailSenderTextFontColor(String sectionId) {
        return getGbsettingsSectionsDetailSenderTextFont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailSenderTextFontSize(String sectionId) {
        return getGbsettingsSectionsDetailSenderTextFont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsDetailSenderTextFontfontUrl(String sectionId) {
        return getGbsettingsSectionsDetailSenderTextFont(sectionId).getUrlFont();
    }

    /**
     * Sender and recipient blocks use the same keys and defaults: black info text, a transparent
     * background and full opacity.
     */
    public static int getGbsettingsSectionsDetailSenderInfosfontcolor(String sectionId)         { return getColor(getGbsettingsSectionsDetailSender(sectionId), "infosFontColor", Color.BLACK); }
    public static int getGbsettingsSectionsDetailSenderBackgroundcolor(String sectionId)        { return getColor(getGbsettingsSectionsDetailSender(sectionId), "backgroundColor", Color.TRANSPARENT); }
    public static float getGbsettingsSectionsDetailSenderBackgroundopacity(String sectionId)    { return getFloat(getGbsettingsSectionsDetailSender(sectionId), "backgroundOpacity", 1f); }

    private static JsonNode getGbsettingsSectionDetailRecipient(String sectionId)         { return getObject(getGbsettingsSectionDetail(sectionId), "recipient"); }

    private static JsonNode getGbsettingsSectionsDetailRecipientTextFontNode(String sectionId)  { return getObject(getGbsettingsSectionDetailRecipient(sectionId), "textFont"); }
    public static GBSettingsFont getGbsettingsSectionsDetailRecipientTextFont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsDetailRecipientTextFontNode(sectionId))
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailRecipientTextFontColor(String sectionId) {
        return getGbsettingsSectionsDetailRecipientTextFont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailRecipientTextFontSize(String sectionId) {
        return getGbsettingsSectionsDetailRecipientTextFont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsDetailRecipientTextFontfontUrl(String sectionId) {
        return getGbsettingsSectionsDetailRecipientTextFont(sectionId).getUrlFont();
    }

    public static int getGbsettingsSectionsDetailRecipientInfosfontcolor(String sectionId)         { return getColor(getGbsettingsSectionDetailRecipient(sectionId), "infosFontColor", Color.BLACK); }
    public static int getGbsettingsSectionsDetailRecipientBackgroundcolor(String sectionId)        { return getColor(getGbsettingsSectionDetailRecipient(sectionId), "backgroundColor", Color.TRANSPARENT); }
    public static float getGbsettingsSectionsDetailRecipientBackgroundopacity(String sectionId)    { return getFloat(getGbsettingsSectionDetailRecipient(sectionId), "backgroundOpacity", 1f); }

    private static JsonNode getGbsettingsSectionsDetailPostBar(String sectionId)          { return getObject(getGbsettingsSectionDetail(sectionId), "postBar"); }

    private static JsonNode getGbsettingsSectionsDetailPostbarButtonFontNode(String sectionId)  { return getObject(getGbsettingsSectionsDetailPostBar(sectionId), "sendingButtonFont"); }
    public static GBSettingsFont getGbsettingsSectionsDetailPostbarButtonFont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsDetailPostbarButtonFontNode(sectionId))
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }

    /**
     * Deprecated shortcut over the post bar button font, which is read from the
     * "sendingButtonFont" key.
     */
    @Deprecated
    public static int getGbsettingsSectionsDetailPostbarButtonFontColor(String sectionId) {
        return getGbsettingsSectionsDetailPostbarButtonFont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionsDetailPostbarButtonFontSize(String sectionId) {
        return getGbsettingsSectionsDetailPostbarButtonFont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionsDetailPostbarButtonFontUrl(String sectionId) {
        return getGbsettingsSectionsDetailPostbarButtonFont(sectionId).getUrlFont();
    }

    private static JsonNode getGbsettingsSectionsDetailPostbarTextfontNode(String sectionId)  { return getObject(getGbsettingsSectionsDetailPostBar(sectionId), "textFont"); }
    public static GBSettingsFont getGbsettingsSectionsDetailPostbarTextfont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionsDetailPostbarTextfontNode(sectionId))
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(15)
                .build();
    }

    /**
     * Only the URL shortcut is kept for the post bar text font; its color and size are read
     * through the font object.
     */
    @Deprecated
    public static String getGbsettingsSectionsDetailPostbarTextfontUrl(String sectionId) {
        return getGbsettingsSectionsDetailPostbarTextfont(sectionId).getUrlFont();
    }

    public static int getGbsettingsSectionDetailPostBarBackgroundcolor(String sectionId)         { return getColor(getGbsettingsSectionsDetailPostBar(sectionId), "backgroundColor", Color.TRANSPARENT); }
    public static float getGbsettingsSectionDetailPostBarBackgroundopacity(String sectionId)     { return getFloat(getGbsettingsSectionsDetailPostBar(sectionId), "backgroundOpacity", 1f); }

    /**
     * Both delays read the same "refreshDelayAndroid" key, but at different levels: the detail
     * node with a 2000 default, and the section node with a 5000 default. Moving either read to
     * the other node changes which value is picked up.
     */
    public static int getGbsettingsSectionsDetailRefreshDelay(String sectionId)                  { return getInt(getGbsettingsSectionDetail(sectionId), "refreshDelayAndroid", 2000); }
    public static int getGbsettingsSectionsOpenChatListRefreshDelay(String sectionId)                  { return getInt(getGbsettingsSections(sectionId), "refreshDelayAndroid", 5000); }

    public static int getGbsettingsSectionDetailOverlaycolor(String sectionId)                  { return getColor(getGbsettingsSectionDetail(sectionId), "overlayColor", Color.TRANSPARENT); }
    public static int getGbsettingsSectionDetailBackgroundcolor(String sectionId)                  { return getColor(getGbsettingsSectionDetail(sectionId), "backgroundColor", Color.TRANSPARENT); }
    public static float getGbsettingsSectionDetailBackgroundopacity(String sectionId)              { return getFloat(getGbsettingsSectionDetail(sectionId), "backgroundOpacity", 1f); }

    /**
     * The default comes from Languages and may depend on the current language, so the value can
     * differ between locales when the key is absent.
     */
    public static String getGbsettingsSectionDetailInfoscontenttype(String sectionId)              { return getString(getGbsettingsSectionDetail(sectionId), "infosContentType", Languages.getArticleInfosContentType()); }

    public static JsonNode getGbsettingsSectionDetailInfosfontNode(String sectionId)     { return getObject(getGbsettingsSectionDetail(sectionId), "infosFont"); }
    /**
     * Missing infos font attributes are inherited from the detail subtitle font rather than from
     * fixed values.
     */
    public static GBSettingsFont getGbsettingsSectionDetailInfosfont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionDetailInfosfontNode(sectionId))
                .setDefaultFontObject(getGbsettingsSectionDetailSubtitlefont(sectionId))
                .build();
    }

    public static JsonNode getGbsettingsSectionDetailDistancefontNode(String sectionId)     { return getObject(getGbsettingsSectionDetail(sectionId), "distanceFont"); }
    /**
     * Only the color has an explicit default; every other attribute is left to the builder's own
     * defaults.
     */
    public static GBSettingsFont getGbsettingsSectionDetailDistancefont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionDetailDistancefontNode(sectionId))
                .setDefaultColor(Color.WHITE)
                .build();
    }

    public static JsonNode getGbsettingsSectionDetailDatefontNode(String sectionId)     { return getObject(getGbsettingsSectionDetail(sectionId), "dateFont"); }
    /**
     * The date font inherits from the subtitle font, like the infos font.
     */
    public static GBSettingsFont getGbsettingsSectionDetailDatefont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionDetailDatefontNode(sectionId))
                .setDefaultFontObject(getGbsettingsSectionDetailSubtitlefont(sectionId))
                .build();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailDatefontColor(String sectionId) {
        return getGbsettingsSectionDetailDatefont(sectionId).getColor();
    }

    @Deprecated
    public static int getGbsettingsSectionDetailDatefontSize(String sectionId) {
        return getGbsettingsSectionDetailDatefont(sectionId).getSize();
    }

    @Deprecated
    public static String getGbsettingsSectionDetailDatefontUrl(String sectionId) {
        return getGbsettingsSectionDetailDatefont(sectionId).getUrlFont();
    }

    public static JsonNode getGbsettingsSectionDetailEntitledfontNode(String sectionId)     { return getObject(getGbsettingsSectionDetail(sectionId), "entitledFont"); }
    /**
     * The entitled font inherits from the detail title font, not from the subtitle font.
     */
    public static GBSettingsFont getGbsettingsSectionDetailEntitledfont(String sectionId) {
        return GBSettingsFont.Builder(getGbsettingsSectionDetailEntitledfontNode(sectionId))
                .setDefaultFontObject(getGbsettingsSectionDetailTitlefont(sectionId))
                .build();
    }

    public static int getGbsettingsSectionDetailPlayertintcolor(String sectionId)                  { return getColor(getGbsettingsSectionDetail(sectionId), "playerTintColor", Color.WHITE); }
    public static boolean getGbsettingsSectionDetailProfilephotoasbanner(String sectionId)      { return getBool(getGbsettingsSectionDetail(sectionId), "profilePhotoAsBanner", true); }
    public static boolean getGbsettingsSectionDetailHidegradient(String sectionId)                { return getBool(getGbsettingsSectionDetail(sectionId), "hideGradient", false); }
    public static boolean getGbsettingsSectionDetailHidephotos(String sectionId)                  { return getBool(getGbsettingsSectionDetail(sectionId), "hidePhotos", false); }

    public static String getGbsettingsSectionsSendMail(String sectionId)                         { return getString(getGbsettingsSectionDetail(sectionId), "sendMail", Languages.getSendMail()); }
    public static String getGbsettingsSectionDetailBrowsewebsite(String sectionId)                  { return getString(getGbsettingsSectionDetail(sectionId), "browseWebsite", Languages.getBrowseWebsite()); }

    public static int getGbsettingsSectionDetailMiniplayerbackgroundcolor(String sectionId)      { return getColor(getGbsettingsSectionDetail(sectionId), "miniPlayerBackgroundColor", Color.WHITE); }

    public static int getGbsettingsSectionDetailListbackgroundcolor(String sectionId)             {
        // Falls back to the section's list background color, so the detail screen matches the list
        // unless "listBackgroundColor" is set in the detail node.
        return getColor(getGbsettingsSectionDetail(sectionId), "listBackgroundColor", getGbsettingsSectionsListbackgroundcolor(sectionId));
    }
    public static int getGbsettingsSectionsEqualizerColor(String sectionId)     {
        // Unlike the detail variant, this reads "equalizerColor" straight from the section node
        // and falls back to the section list background color.
        return getColor(getGbsettingsSections(sectionId), "equalizerColor", getGbsettingsSectionsListbackgroundcolor(sectionId));
    }

    public static boolean getGbsettingsSectionDetailShareenabled(String sectionId)                { return getBool(getGbsettingsSectionDetail(sectionId), "shareEnabled", true); }
    public static String getGbsettingsSectionDetailNavbartitletoken(String sectionId)               { return getString(getGbsettingsSectionDetail(sectionId), "navBarTitleToken", Languages.getPhotoDetailTitle()); }
    /**
     * Falls back to the section-level diaporama flag, so a value in the detail node overrides the
     * section setting for the detail screen only.
     */
    public static boolean getGbsettingsSectionDetailDisableDiaporama(String sectionId)               { return getBool(getGbsettingsSectionDetail(sectionId), "disableDiaporama", getGbsettingsSectionDisableDiaporama(sectionId)); }
    public static boolean getGbsettingsSectionDetailCoverRadius(String sectionId){
        return getBool(getGbsettingsSectionDetail(sectionId), "coverRadius", false);
    }

    /**
     * Two-step fallback: detail "equalizerColor", then the detail list background color, which in
     * turn falls back to the section list background color.
     */
    public static int getGbsettingsSectionDetailEqualizerColor(String sectionId)     {
        return getColor(getGbsettingsSectionDetail(sectionId), "equalizerColor", getGbsettingsSectionDetailListbackgroundcolor(sectionId));
    }
    public static float getGbsettingsSectionDetailEqualizerOpacity(String sectionId)     {
        return getFloat(getGbsettingsSectionDetail(sectionId), "equalizerOpacity", 0.3f);
    }

    public static float getGbsettingsSectionDetailListbackgroundopacity(String sectionId)         {
        // Same fallback pattern as the detail list color, applied to opacity.
        return getFloat(getGbsettingsSectionDetail(sectionId), "listBackgroundOpacity", getGbsettingsSectionsListbackgroundopacity(sectionId));
    }

    public static float getGbsettingsSectionsEqualizerOpacity(String sectionId)     {
        // Section-level equalizer opacity defaults to the list opacity, while the detail-level one
        // defaults to a fixed 0.3.
        return getFloat(getGbsettingsSections(sectionId), "equalizerOpacity", getGbsettingsSectionsListbackgroundopacity(sectionId));
    }

    public static boolean getGbsettingsSectionsUsebackbuttonmenu( String sectionId ) {
        return getBool(getGbsettingsSections(sectionId), "useBackButtonMenu", false);
    }
    public static TemplateType getGbsettingsSectionDetailTemplate( String sectionId ) {
        return getTemplateType(getGbsettingsSectionDetail(sectionId), "template");
    }

    public static boolean getGbsettingsSectionDetailShownavbartitle(String sectionId)              { return getBool(getGbsettingsSectionDetail(sectionId), "showNavBarTitle", false); }
    public static boolean getGbsettingsSectionDetailShowtitle(String sectionId)                    { return getBool(getGbsettingsSectionDetail(sectionId), "showTitle", true); }
    public static boolean getGbsettingsSectionDetailShowdescription(String sectionId)              { return getBool(getGbsettingsSectionDetail(sectionId), "showDescription", true); }

    public static int getGbsettingsSectionDetailLinkcolor(String sectionId)  {
        return getColor(getGbsettingsSectionDetail(sectionId), "linkColor", Color.TRANSPARENT);
    }

    /**
     * Both content-template getters read the same "contentTemplate" key; the event variant maps it
     * through a different converter, so the two may return different types for the same JSON
     * value.
     */
    public static ContentTemplateType getGbsettingsSectionDetailContenttemplate(String sectionId)  { return getContentTemplateType(getGbsettingsSectionDetail(sectionId), "contentTemplate"); }
    public static ContentTemplateType getGbsettingsSectionDetailEventcontenttemplate(String sectionId)  { return getEventContentTemplateType(getGbsettingsSectionDetail(sectionId), "contentTemplate"); }
    public static JsonNode getGbsettingsSectionsDetailContentTop(String sectionId)        { return getObject(getGbsettingsSectionDetail(sectionId), "contentTop"); }
    public static String getGbsettingsSectionsDetailContenTopTemplate(String sectionId) {
        return getString(getGbsettingsSectionsDetailContentTop(sectionId), "template", "");
    }

    public static JsonNode getGbsettingsSectionsDetailContentBottom(String sectionId)        { return getObject(getGbsettingsSectionDetail(sectionId), "contentBottom"); }
    public static String getGbsettingsSectionsDetailContentBottomTemplate(String sectionId) {
        return getString(getGbsettingsSectionsDetailContentBottom(sectionId), "template", "");
    }

    /**
     * Picks the HTML template for the section's detail view. Precedence: the section's own
     * "htmlTemplate", then the app-level template for the section's type, then the built-in
     * template for that type. Any section type other than ARTICLE, VIDEO or SOUND leaves both
     * candidates empty, so the default passed on is "".
     */
    public static String getGbsettingsSectionDetailHtmltemplate(String sectionId) {
        String defaultTemplate = "";
        String templateFromType = "";
        String htmltemplate = "";
        switch (getGbsettingsSectionsType(sectionId)) {
            case ARTICLE:
                templateFromType = Languages.getArticleTemplateHTML();
                htmltemplate = getGbsettingsArticlehtmltemplate();
                break;
            case VIDEO:
                templateFromType = Languages.getVideoTemplateHTML();
                htmltemplate = getGbsettingsVideohtmltemplate();
                break;
            case SOUND:
                templateFromType = Languages.getSoundTemplateHTML();
                htmltemplate = getGbsettingsSoundhtmltemplate();
                break;
        }
        // The built-in template applies only when the app-level template fails
        // Utils.isStringValid; a valid app-level template always wins as the default.
        if(!Utils.isStringValid(htmltemplate)){ defaultTemplate = templateFromType; }
        else { defaultTemplate = htmltemplate; }

        // The fallback only applies when "htmlTemplate" is absent from the detail node; a value
        // present in the JSON is returned as-is, even if it is empty.
        return getString(getGbsettingsSectionDetail(sectionId), "htmlTemplate", defaultTemplate);
    }


    // A null templateFromType is replaced by the built-in template of the section's type;
    // a valid getGbsettingsTemplate takes precedence over it as the default.
    public static String getGbsettingsSectionDetailHtmltemplatebannerinfos(String sectionId, String templateFromType, String getGbsettingsTemplate) {
        // Only a null templateFromType is replaced here; an empty string passed by the caller is
        // kept and can still become the default. For a section type outside the three cases, a
        // null stays null.
        if(templateFromType == null) {
            switch (getGbsettingsSectionsType(sectionId)) {
                case ARTICLE:
                    templateFromType = Languages.getArticleTemplateHTML();
                    break;
                case VIDEO:
                    templateFromType = Languages.getVideoTemplateHTML();
                    break;
                case SOUND:
                    templateFromType = Languages.getSoundTemplateHTML();
                    break;
            }
        }
        // Example: with getGbsettingsTemplate invalid and an ARTICLE section with a null
        // templateFromType, the default is the built-in article template.
        String defaultTemplate = !Utils.isStringValid(getGbsettingsTemplate) ? templateFromType : getGbsettingsTemplate;
        return getString(getGbsettingsSectionDetail(sectionId), "htmlTemplateBannerInfos", defaultTemplate);
    }

    public static String getGbsettingsSectionDetailCustomcss(String sectionId) {
        return getString(getGbsettingsSectionDetail(sectionId), "customCss", getGbsettingsCustomcss());
    }

    public static int getGbsettingsSectionDetailTextBackgroundColor(String sectionId)  { return getColor(getGbsettingsSectionDetail(sectionId), "textBackgroundColor", Color.TRANSPARENT); }
    /**
     * The default opacity of 0.6 only has a visible effect once a non-transparent text background
     * color is set.
     */
    public static float getGbsettingsSectionDetailTextBackgroundOpacity(String sectionId)  { return getFloat(getGbsettingsSectionDetail(sectionId), "textBackgroundOpacity", 0.6f); }

    /**
     * The description font is read inline from "descFont", with white text at size 14 when it is
     * unset.
     */
    public static GBSettingsFont getGbsettingsSectionDetailDescfont(String sectionId) {
        return GBSettingsFont.Builder(getObject(getGbsettingsSectionDetail(sectionId), "descFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(14)
                .build();
    }

    ///////////////////////////////////////////////////////////////////////////////
    /// Section Data - Comments Node
    ///////////////////////////////////////////////////////////////////////////////
    private static JsonNode getGbsettingsSectionsComments(String sectionId) { return getObject(getGbsettingsSections(sectionId), "comments"); }

    public static int getGbsettingsSectionCommentsListbackgroundcolor(String sectionId)           {
        // Each comments getter prefers the section's "comments" node and falls back to the
        // app-wide comments settings, so global defaults apply to every section that does not
        // override them.
        return getColor(getGbsettingsSectionsComments(sectionId), "listBackgroundColor", getGbsettingsCommentsListbackgroundcolor());
    }
    public static float getGbsettingsSectionCommentsListbackgroundopacity(String sectionId)       {
        return getFloat(getGbsettingsSectionsComments(sectionId), "listBackgroundOpacity", getGbsettingsCommentsListbackgroundopacity());
    }
    public static int getGbsettingsSectionCommentsPostbarbackgroundcolor(String sectionId)        {
        return getColor(getGbsettingsSectionsComments(sectionId), "postBarBackgroundColor", getGbsettingsCommentsPostbarbackgroundcolor());
    }
    public static int getGbsettingsSectionCommentsPostbariconcolor(String sectionId)              {
        return getColor(getGbsettingsSectionsComments(sectionId), "postBarIconColor", getGbsettingsCommentsPostbariconcolor());
    }

    public static boolean getGbsettingsSectionCommentsShowthumb(String sectionId)              {
        return getBool(getGbsettingsSectionsComments(sectionId), "showThumb", getGbsettingsCommentsShowthumb());
    }

    private static JsonNode getGbsettingsSectionCommentsAuthorfontNode(String sectionId)     { return getObject(getGbsettingsSectionsComments(sectionId), "authorFont"); }
    public static GBSettingsFont getGbsettingsSectionCommentsAuthorfont(String sectionId) {
        // The two-node builder layers the section's author font over the app-wide comments author
        // font.
        return GBSettingsFont.Builder(getGbsettingsSectionCommentsAuthorfontNode(sectionId), getGbsettingsCommentsAuthorfontNode()).build();
    }

    /**
     * The section's date font node for comments; no public getter reads it here.
     */
    private static JsonNode getGbsettingsSectionCommentsDatefontNode(String sectionId)       { return getObject(getGbsettingsSectionsComments(sectionId), "dateFont"); }

}
