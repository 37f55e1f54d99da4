package com.obvizo.v2.data;
import android.graphics.Color;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.GBIconImage;
import com.obvizo.v2.core.data.models.GBLink;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;

/**
 * Static accessors over the app's settings JSON. Each one walks a key path from the root settings
 * node and falls back to a hard-coded default, or to a broader node, when a key is absent.
 */
public class Settings {

    private static final String TAG;

    public static GBSettingsFont getGbsettingsRestrictedContentSubtitleFont() {
        return new GBSettingsFont(getObject(getGbsettingsRestrictedContent(), "subtitleFont"));
    }

    public static GBSettingsButton getGbsettingsRestrictedContentSubscriptionButton() {
        return new GBSettingsButton(getObject(getGbsettingsRestrictedContent(), "subscriptionButton"));
    }

    public static GBSettingsButton getGbsettingsRestrictedContentLoginButton() {
        return new GBSettingsButton(getObject(getGbsettingsRestrictedContent(),"loginButton"));
    }

    public static JsonNode getGbsettingsRestrictedContentObstrusiveBackground() { return getObject(getGbsettingsRestrictedContent(),"obstrusiveBackground"); }

    /**
     * The default is opaque black (0xff000000). Opacity is read separately by the next accessor
     * and is not merged into this colour.
     */
    public static int getGbsettingsRestrictedContentObstrusiveBackgroundColor() { return getColor(getGbsettingsRestrictedContentObstrusiveBackground(),"color", 0xff000000); }

    /**
     * The default is fully opaque (1); the value is returned as stored and is not clamped to 0..1.
     */
    public static float getGbsettingsRestrictedContentObstrusiveBackgroundOpacity() { return getFloat(getGbsettingsRestrictedContentObstrusiveBackground(),"opacity", 1); }


    public static JsonNode getGbsettingsRestrictedContentPremiumSticker() { return getObject(getGbsettingsRestrictedContent(),"premiumSticker"); }

    /**
     * Returns a boxed Boolean; the default is false when "showIcon" or the sticker node is absent.
     */
    public static Boolean getGbsettingsRestrictedContentPremiumStickerShowIcon() { return getBool(getGbsettingsRestrictedContentPremiumSticker(),"showIcon", false); }

    public static GBIconImage getGbsettingsRestrictedContentPremiumStickerIcon() { return new GBIconImage(getObject(getGbsettingsRestrictedContentPremiumSticker(),"icon")); }

    /**
     * The default is opaque black. The gradient variant below reads "iconColorGradient" from the
     * same sticker node.
     */
    public static int getGbsettingsRestrictedContentPremiumStickerIconColor() { return getColor(getGbsettingsRestrictedContentPremiumSticker(),"iconColor",0xff000000); }

    public static GBSettingsGradient getGbsettingsRestrictedContentPremiumStickerIconColorGradient() {
        JsonNode gradientBackgroundNode = getObject(getGbsettingsRestrictedContentPremiumSticker(), "iconColorGradient");
        return new GBSettingsGradient(gradientBackgroundNode);
    }

    private static JsonNode getGbsettingsRestrictedContentPremiumStickerLogo() { return getObject(getGbsettingsRestrictedContentPremiumSticker(), "logo"); }

    /**
     * The logo URL is taken at the 3x density via getImage3x.
     */
    public static String getGbsettingsRestrictedContentPremiumStickerLogoUrl() { return getImage3x(getGbsettingsRestrictedContentPremiumStickerLogo()); }

    public static JsonNode getGbsettingsRestrictedContentPremiumStickerBackground() { return getObject(getGbsettingsRestrictedContentPremiumSticker(), "background"); }

    /**
     * The default is 0, which is fully transparent.
     */
    public static int getGbsettingsRestrictedContentPremiumStickerBackgroundColor() { return getColor(getGbsettingsRestrictedContentPremiumStickerBackground(),"color",0);}

    public static GBSettingsGradient getGbsettingsRestrictedContentPremiumStickerBackgroundColorGradient() {
        JsonNode gradientBackgroundNode = getObject(getGbsettingsRestrictedContentPremiumStickerBackground(), "colorGradient");
        return new GBSettingsGradient(gradientBackgroundNode);
    }

    /**
     * Maps the raw shape string, usually from getGbsettingsRestrictedContentPremiumStickerShape(),
     * to the enum. Only "round" and "rounded" are recognised, and matching is case-sensitive;
     * everything else, including "", becomes SHARP.
     */
    public static SettingsConstants.PremiumStickerShape getPremiumStickerShape(String premiumStickerShape){
        try {
            // Switching on a String throws NullPointerException when the argument is null; the
            // catch turns that into SHARP, so a missing shape and an unknown shape both end up
            // SHARP.
            switch (premiumStickerShape) {
                case "round": return SettingsConstants.PremiumStickerShape.ROUND;
                case "rounded": return SettingsConstants.PremiumStickerShape.ROUNDED;
                case "sharp":
                default: return SettingsConstants.PremiumStickerShape.SHARP;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Premium sticker shape impossible to get " + premiumStickerShape);
            return SettingsConstants.PremiumStickerShape.SHARP;
        }
    }

    /**
     * Returns "" when unset; pass the result to getPremiumStickerShape, which maps "" to SHARP.
     */
    public static String getGbsettingsRestrictedContentPremiumStickerShape() { return getString(getGbsettingsRestrictedContentPremiumSticker(), "shape", ""); }

    public static JsonNode getGbsettingsRestrictedContentPremiumStickerDetail(){ return getObject(getGbsettingsRestrictedContentPremiumSticker(), "detail"); }

    public static String getGbsettingsRestrictedContentPremiumStickerDetailText() { return getString(getGbsettingsRestrictedContentPremiumStickerDetail(),"text", ""); }

    public static GBSettingsFont getGbsettingsRestrictedContentPremiumStickerDetailTextFont() { return new GBSettingsFont(getObject(getGbsettingsRestrictedContentPremiumStickerDetail(), "textFont")); }





    public static JsonNode getGbsettingsSubscription() { return getObject(getGbsettings(), "subscription"); }

    public static GBSettingsFont getGbsettingsSubscriptionTitleFont() { return new GBSettingsFont(getObject(getGbsettingsSubscription(), "titleFont")); }

    public static GBSettingsFont getGbsettingsSubscriptionTextFont() { return new GBSettingsFont(getObject(getGbsettingsSubscription(), "textFont")); }

    public static GBSettingsFont getGbsettingsSubscriptionLinkFont() { return new GBSettingsFont(getObject(getGbsettingsSubscription(), "linkFont")); }

    public static int getGbsettingsSubscriptionCloseIconColor() { return getColor(getGbsettingsSubscription(), "closeIconColor", 0); }

    /**
     * Returns "" when unset; getSubscriptionShape turns "" into SHARP.
     */
    public static String getGbsettingsSubscriptionShape() { return getString(getGbsettingsSubscription(), "shape", ""); }

    /**
     * Same mapping as getPremiumStickerShape for the subscription screen. Null reaches the catch
     * and returns SHARP; "" and any other unknown value go through default, also SHARP.
     */
    public static SettingsConstants.SubscriptionShape getSubscriptionShape(String shape){
        try {
            switch (shape) {
                case "round": return SettingsConstants.SubscriptionShape.ROUND;
                case "rounded": return SettingsConstants.SubscriptionShape.ROUNDED;
                case "sharp":
                default: return SettingsConstants.SubscriptionShape.SHARP;
            }
        } catch (Exception e) {
            GBLog.v(TAG, "Subscription Style impossible to get " + shape);
            return SettingsConstants.SubscriptionShape.SHARP;
        }
    }

    public static Boolean getGbsettingsSubscriptionShadowEnabled() { return getBool(getGbsettingsSubscription(), "shadowEnabled", false); }

    public static JsonNode getGbsettingsSubscriptionSeparator() { return getObject(getGbsettingsSubscription(), "separator"); }

    public static int getGbsettingsSubscriptionSeparatorColor() { return getColor(getGbsettingsSubscriptionSeparator(), "color", 0); }

    public static JsonNode getGbsettingsSubscriptionBackground(){ return getObject(getGbsettingsSubscription(), "background"); }

    public static int getGbsettingsSubscriptionBackgroundColor() { return getColor(getGbsettingsSubscriptionBackground(), "color", 0); }

    public static GBSettingsGradient getGbsettingsSubscriptionBackgroundColorGradient() { return new GBSettingsGradient(getObject(getGbsettingsSubscriptionBackground(), "colorGradient")); }

    private static JsonNode getGbsettingsSubscriptionBackgroundImage() { return getObject(getGbsettingsSubscriptionBackground(), "image"); }

    public static String getGbsettingsSubscriptionBackgroundImageUrl() { return getImage3x(getGbsettingsSubscriptionBackgroundImage());}

    /**
     * The order of subscription blocks comes from the raw "subscriptionOrder" array.
     */
    public static String[] getGbsettingsSubscriptionOrder() { return getStringArray(getGbsettingsSubscription(), "subscriptionOrder"); }

    public static JsonNode getGbsettingsSubscriptionContent() { return getObject(getGbsettingsSubscription(), "subscriptionContent"); }

    private static JsonNode getGbsettingsSubscriptionContentLogo() { return getObject(getGbsettingsSubscriptionContent(), "logo"); }

    public static String getGbsettingsSubscriptionContentLogoUrl() { return getImage3x(getGbsettingsSubscriptionContentLogo());}

    public static String getGbsettingsSubscriptionContentTitle() { return getString(getGbsettingsSubscriptionContent(), "title", ""); }

    public static String getGbsettingsSubscriptionContentDescription() { return getString(getGbsettingsSubscriptionContent(), "description", ""); }

    public static String getGbsettingsSubscriptionContentTerms() { return getString(getGbsettingsSubscriptionContent(), "terms", ""); }

    public static String[] getGbsettingsSubscriptionLinksOrder() { return getStringArray(getGbsettingsSubscriptionContent(),"linksOrder"); }

    public static JsonNode getGbsettingsSubscriptionContentLinks() { return getObject(getGbsettingsSubscriptionContent(), "links"); }

    /**
     * The key is looked up under subscriptionContent.links. Keys normally come from
     * getGbsettingsSubscriptionLinksOrder.
     */
    public static GBLink getGbsettingsSubscriptionContentLinks(String key) { return new GBLink(getObject(getGbsettingsSubscriptionContentLinks(), key)); }

    public static JsonNode getGbsettingsSubscriptions(){ return getObject(getGbsettingsSubscription(), "subscriptions"); }

    /**
     * Lookup of one subscription by id under "subscriptions". An unknown id gives whatever
     * getObject returns for a missing key, and every per-subscription accessor below inherits
     * that.
     */
    public static JsonNode getGbsettingsSubscriptions(String subscriptionId){ return getObject(getGbsettingsSubscriptions(), subscriptionId); }

    public static GBSettingsFont getGbsettingsSubscriptionsTitleFont(String subscriptionId) { return new GBSettingsFont(getObject(getGbsettingsSubscriptions(subscriptionId), "titleFont")); }

    public static GBSettingsFont getGbsettingsSubscriptionsTextFont(String subscriptionId) { return new GBSettingsFont(getObject(getGbsettingsSubscriptions(subscriptionId), "textFont")); }

    public static JsonNode getGbsettingsSubscriptionsBackground(String subscriptionId) { return getObject(getGbsettingsSubscriptions(subscriptionId), "background"); }

    public static int getGbsettingsSubscriptionsBackgroundColor(String subscriptionId) { return getColor(getGbsettingsSubscriptionsBackground(subscriptionId),"color",0); }

    public static GBSettingsGradient getGbsettingsSubscriptionsBackgroundColorGradient(String subscriptionId) {
        JsonNode gradientBackgroundNode = getObject(getGbsettingsSubscriptionsBackground(subscriptionId), "colorGradient");
        return new GBSettingsGradient(gradientBackgroundNode);
    }

    public static GBSettingsButton getGbsettingsSubscriptionsActionButton(String subscriptionId) { return new GBSettingsButton(getObject(getGbsettingsSubscriptions(subscriptionId), "actionButton"));}

    public static JsonNode getGbsettingsSubscriptionsSubscriptionContent(String subscriptionId) { return getObject(getGbsettingsSubscriptions(subscriptionId), "subscriptionContent");}

    public static String getGbsettingsSubscriptionsSubscriptionContentTitle(String subscriptionId) { return getString(getGbsettingsSubscriptionsSubscriptionContent(subscriptionId), "title", "");}

    public static String getGbsettingsSubscriptionsSubscriptionContentDescription(String subscriptionId) { return getString(getGbsettingsSubscriptionsSubscriptionContent(subscriptionId), "description", "");}

    public static JsonNode getGbsettingsSubscriptionsSubscriptionContentActionButton(String subscriptionId) { return getObject(getGbsettingsSubscriptionsSubscriptionContent(subscriptionId), "actionButton");}

    public static String getGbsettingsSubscriptionsSubscriptionContentActionButtonTitle(String subscriptionId) { return getString(getGbsettingsSubscriptionsSubscriptionContentActionButton(subscriptionId), "title", "");}




    // Design Components
    public static JsonNode getGbsettingsDesignComponents() { return getObject(getGbsettings(), "designComponents"); }

    public static JsonNode getGbsettingsDesignComponentsTextFieldNode() { return getObject(getGbsettingsDesignComponents(), "textField"); }

    public static JsonNode getGbsettingsDesignComponentsDatePickerNode() { return getObject(getGbsettingsDesignComponents(), "datePicker"); }

    public static JsonNode getGbsettingsDesignComponentsCheckboxNode() { return getObject(getGbsettingsDesignComponents(), "checkbox"); }

    public static JsonNode getGbsettingsDesignComponentsDropdownNode() { return getObject(getGbsettingsDesignComponents(), "dropdown"); }

    public static JsonNode getGbsettingsSectionsDropdownNode(String nodeItem) { return getObject(getGbsettingsSections(nodeItem),"dropdown"); }

    /**
     * Section-level "dropdown" overrides the shared design-component dropdown; it falls back only
     * when the section node is null.
     */
    public static GBSettingsField getGbsettingsSectionsDropdown(String nodeItem){
        JsonNode sectionDropdownNode = getGbsettingsSectionsDropdownNode(nodeItem);
        JsonNode dropdownNode = sectionDropdownNode == null ? getGbsettingsDesignComponentsDropdownNode() : sectionDropdownNode;
        return new GBSettingsField(dropdownNode);
    }

    public static JsonNode getGbsettingsSectionsFieldNode(String nodeItem) { return getObject(getGbsettingsSections(nodeItem), "field"); }

    /**
     * A section "field" overrides designComponents.textField, not a component named "field".
     */
    public static GBSettingsField getGbsettingsSectionsField(String nodeItem){
        JsonNode sectionFieldNode = getGbsettingsSectionsFieldNode(nodeItem);
        JsonNode fieldNode = sectionFieldNode == null ? getGbsettingsDesignComponentsTextFieldNode() : sectionFieldNode;
        return new GBSettingsField(fieldNode);
    }

    public static JsonNode getGbsettingsSectionsDatePickerNode(String nodeItem) { return getObject(getGbsettingsSections(nodeItem), "datePicker"); }

    /**
     * Section "datePicker" overrides designComponents.datePicker whenever it is non-null.
     */
    public static GBSettingsField getGbsettingsSectionsDatePicker(String nodeItem){
        JsonNode sectionDatePickerNode = getGbsettingsSectionsDatePickerNode(nodeItem);
        JsonNode datePickerNode = sectionDatePickerNode == null ? getGbsettingsDesignComponentsDatePickerNode() : sectionDatePickerNode;
        return new GBSettingsField(datePickerNode);
    }


    // Shapes
    public static JsonNode getGbsettingsShape() { return getObject(getGbsettings(), "shape"); }

    public static JsonNode getGbsettingsShadow() { return getObject(getGbsettings(), "shadow"); }

    /**
     * The fallback is decided by the node being null, so a section that has a "shape" key whose
     * contents are empty still overrides the global shape.
     */
    public static JsonNode getGbsettingsSectionsShapeNode(String nodeItem) {
        JsonNode sectionShapeNode = getObject(getGbsettingsSections(nodeItem), "shape");
        return sectionShapeNode == null ? getGbsettingsShape() : sectionShapeNode;
    }

    public static GBSettingsShape getGbsettingsSectionsShape(String nodeItem) {
        return new GBSettingsShape(getGbsettingsSectionsShapeNode(nodeItem), GBUIShape.ShapeType.SHARP);
    }

    public static JsonNode getGbsettingsSectionsShadowNode(String nodeItem) { return getObject(getGbsettingsSections(nodeItem), "shadow"); }

    /**
     * No global fallback here: a section without "shadow" gives GBSettingsShadow a null node. Use
     * getGbsettingsSectionsShadowWithFallback to inherit the app-wide shadow.
     */
    public static GBSettingsShadow getGbsettingsSectionsShadow(String nodeItem) {
        return new GBSettingsShadow(getGbsettingsSectionsShadowNode(nodeItem));
    }

    /**
     * Section "shadow" if present, otherwise the root "shadow" node.
     */
    public static GBSettingsShadow getGbsettingsSectionsShadowWithFallback(String nodeItem) {
        JsonNode sectionShadowNode = getGbsettingsSectionsShadowNode(nodeItem);
        JsonNode shadowNode = sectionShadowNode == null ? getGbsettingsShadow() : sectionShadowNode;
        return new GBSettingsShadow(shadowNode);
    }

    /**
     * Picture-in-picture stays allowed unless "disablePipAndroid" is true.
     */
    public static boolean getGbsettingsDisablePipAndroid() { return getBool(getGbsettings(), "disablePipAndroid", false); }

    public static JsonNode getGbsettingsSectionsSubscription(String nodeItem){ return getObject(getGbsettingsSections(nodeItem), "subscription"); }

    public static GBIconImage getGbsettingsSectionsSubscriptionIcon(String nodeItem){ return new GBIconImage(getObject(getGbsettingsSectionsSubscription(nodeItem), "icon")); }

    public static boolean getGbsettingsSectionsShowCurrentUser(String nodeItem) { return getBool(getGbsettingsSections(nodeItem),"showCurrentUser", false); }

    /**
     * Covers default to shown (true), unlike most flags here, which default to false.
     */
    public static boolean getGbsettingsSectionsShowCovers(String nodeItem) { return getBool(getGbsettingsSections(nodeItem),"showCovers", true); }

    public static JsonNode getGbsettingsSectionsMapSlider(String nodeItem) { return getObject(getGbsettingsSections(nodeItem), "mapSlider"); }

    /**
     * The map slider is off unless "enabled" is true.
     */
    public static boolean getGbsettingsSectionsMapSliderEnabled(String nodeItem) { return getBool(getGbsettingsSectionsMapSlider(nodeItem),"enabled", false); }

    /**
     * The default cell colour is the section list background with its opacity applied. A mixed
     * value of exactly 0 (fully transparent black) is replaced by opaque white, so a cell never
     * defaults to invisible. An explicit "cellBackgroundColor" still wins over both.
     */
    public static int getGbsettingsSectionsMapSliderCellBackgroundColor(String nodeItem) {
        int colorMixWithOpacity = UiUtils.addOpacity(getGbsettingsSectionsListbackgroundcolor(nodeItem), getGbsettingsSectionsListbackgroundopacity(nodeItem));
        // A 0 here can come from a transparent configured colour as well as a missing one; both
        // are treated alike.
        int mixColor = colorMixWithOpacity == 0 ? 0xffffffff : colorMixWithOpacity;
        return getColor(getGbsettingsSectionsMapSlider(nodeItem), "cellBackgroundColor", mixColor);
    }

    public static GBSettingsFont getGbsettingsSectionsMapSliderCellTitleFont(String nodeItem) {
        // The slider title font falls back to the section's title font rather than to a blank
        // font.
        return new GBSettingsFont(getObject(getGbsettingsSectionsMapSlider(nodeItem), "titleFont"), getGbsettingsSectionsTitlefont(nodeItem));
    }

    public static GBSettingsFont getGbsettingsSectionsMapSliderCellSubtitleFont(String nodeItem) {
        // The slider subtitle font falls back to the section's subtitle font.
        return new GBSettingsFont(getObject(getGbsettingsSectionsMapSlider(nodeItem), "subtitleFont"), getGbsettingsSectionsSubtitlefont(nodeItem));
    }

    /**
     * Takes the slider's own "shape" node, with the section shape as the fallback object; that
     * section shape has already fallen back to the global shape, and then to SHARP.
     */
    public static GBSettingsShape getGbsettingsSectionsMapSliderCellShape(String nodeItem) {
        JsonNode mapsliderCellShapeNode = getObject(getGbsettingsSectionsMapSlider(nodeItem), "shape");
        return new GBSettingsShape(mapsliderCellShapeNode, getGbsettingsSectionsShape(nodeItem));
    }

    /**
     * Falls back only to the section's own "shadow" node, not to the global shadow. A section with
     * no shadow therefore passes null to GBSettingsShadow, unlike
     * getGbsettingsSectionsShadowWithFallback.
     */
    public static GBSettingsShadow getGbsettingsSectionsMapSliderCellShadow(String nodeItem) {
        JsonNode mapsliderCellShadowNode = getObject(getGbsettingsSectionsMapSlider(nodeItem), "shadow");
        JsonNode shadowNode = mapsliderCellShadowNode == null ? getGbsettingsSectionsShadowNode(nodeItem) : mapsliderCellShadowNode;
        return new GBSettingsShadow(shadowNode);
    }

    /**
     * An invalid section value, as judged by Utils.isStringValid (which covers the "" default),
     * falls back to the root "detailOpeningAnimation". Only when that is also absent does it use
     * "horizontal". The chosen string is then resolved by DetailOpeningAnimationType.getType.
     */
    public static SettingsConstants.DetailOpeningAnimationType getGbsettingsSectionsDetailOpeningAnimation(String nodeItem){
        String sectionAnimation = getString(getGbsettingsSections(nodeItem),"detailOpeningAnimation","");
        String animationStyle = !Utils.isStringValid(sectionAnimation) ? getString(getGbsettings(),"detailOpeningAnimation","horizontal") : sectionAnimation;
        return SettingsConstants.DetailOpeningAnimationType.getType(animationStyle);
    }

    public static JsonNode getGbsettingsSectionsPlaceholder(String nodeItem) { return getObject(getGbsettingsSections(nodeItem), "placeholder"); }

    public static GBSettingsImage getGbsettingsSectionsPlaceholderImage(String nodeItem) { return new GBSettingsImage(
            getObject(getGbsettingsSectionsPlaceholder(nodeItem), "image")); }

    public static JsonNode getGbsettingsSectionsInfosBottomNode(String nodeItem) { return getObject(getGbsettingsSections(nodeItem), "infosBottom"); }

    public static boolean getGbsettingsSectionsInfosBottomenabled(String nodeItem) {
        // The first bottom info line is on by default, and its template defaults to "[SUMMARY]".
        return getBool(getGbsettingsSectionsInfosBottomNode(nodeItem), "enabled", true);
    }
    public static String getGbsettingsSectionsInfosBottomtemplate(String nodeItem) {
        return getString(getGbsettingsSectionsInfosBottomNode(nodeItem), "template", "[SUMMARY]");
    }

    public static JsonNode getGbsettingsSectionsInfosBottom2Node(String nodeItem) { return getObject(getGbsettingsSections(nodeItem), "infosBottom2"); }

    /**
     * The second bottom info line is also on by default, and its template defaults to "[AUTHOR],
     * [DATE]".
     */
    public static boolean getGbsettingsSectionsInfosBottom2enabled(String nodeItem) { return getBool(getGbsettingsSectionsInfosBottom2Node(nodeItem), "enabled", true);}
    public static String getGbsettingsSectionsInfosBottom2template(String nodeItem) { return getString(getGbsettingsSectionsInfosBottom2Node(nodeItem), "template", "[AUTHOR], [DATE]");}
    public static GBSettingsFont getGbsettingsSectionsTimerFont(String nodeItem) {
        // The timer defaults to white text. Size 0 is passed as the default size; how
        // GBSettingsFont reads that value is left to the builder.
        return  GBSettingsFont.Builder(getObject(getGbsettingsSections(nodeItem), "timerFont")).setDefaultColor(Color.WHITE).setDefaultSize(0).build();
    }

    public static JsonNode getGbsettingsSectionsPlayIconNode(String nodeItem) { return getObject(getGbsettingsSections(nodeItem), "playIcon"); }

    /**
     * The default background is 0, which is transparent.
     */
    public static int getGbsettingsSectionsPlayIconBackgroundColor(String nodeItem) { return getColor(getGbsettingsSectionsPlayIconNode(nodeItem), "backgroundColor", 0); }
    /**
     * With no "color" set, the play icon takes the list background colour, not its opacity-mixed
     * value.
     */
    public static int getGbsettingsSectionsPlayIconColor(String nodeItem) { return getColor(getGbsettingsSectionsPlayIconNode(nodeItem), "color", getGbsettingsSectionsListbackgroundcolor(nodeItem)); }

    public static JsonNode getGbsettingsSectionsPauseIconNode(String nodeItem) { return getObject(getGbsettingsSections(nodeItem), "pauseIcon"); }

    /**
     * The default background is 0, which is transparent.
     */
    public static int getGbsettingsSectionsPauseIconBackgroundColor(String nodeItem) { return getColor(getGbsettingsSectionsPauseIconNode(nodeItem), "backgroundColor", 0); }
    /**
     * Same default as the play icon: the pause glyph takes the list background colour.
     */
    public static int getGbsettingsSectionsPauseIconColor(String nodeItem) { return getColor(getGbsettingsSectionsPauseIconNode(nodeItem), "color", getGbsettingsSectionsListbackgroundcolor(nodeItem)); }

    public static JsonNode getGbsettingsSectionsActionIconNode(String nodeItem) { return getObject(getGbsettingsSections(nodeItem), "actionIcon"); }

    /**
     * -0x1 is 0xFFFFFFFF, which is opaque white as an ARGB int.
     */
    public static int getGbsettingsSectionsActionIconSelectedColor(String nodeItem) { return getColor(getGbsettingsSectionsActionIconNode(nodeItem),"selectedColor", -0x1); }

    /**
     * The default is again opaque white (-0x1).
     */
    public static int getGbsettingsSectionsActionIconColor(String nodeItem) { return getColor(getGbsettingsSectionsActionIconNode(nodeItem),"color", -0x1); }

}
