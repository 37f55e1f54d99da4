/*
 * Reads navbar settings from the app's JSON settings through the Settings helpers, each getter
 * returning a typed value with a default. Per-section getters go through getNodeWithKey, which
 * picks the section's navBar node when it holds the requested key and the app-wide navBar node
 * otherwise, so a section overrides the app-wide settings key by key. Nested objects such as
 * backButton, menuButton, toolbar and searchBar are chosen whole by that rule. Their own missing
 * keys fall back to a default or to another getter, such as the button icon color. All methods are
 * static and hold no state of their own.
 */
package com.obvizo.v2.core.common.navbar;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;

/**
 * Navbar settings. The app-wide ones are read from "gbsettings.navBar"; a section's ones from
 * "sections.&lt;id&gt;.navBar", each key falling back to the app-wide value of the same key.
 * "template" is 0 classic, 1 medium, 2 big, 3 huge, 4 collapsed; "effect" is 0 none, 1 hide on
 * scroll, 2 transparent, 3 appear on scroll.
 */
public class NavbarSettings {

    private static JsonNode getGbsettingsNavbar() {
        return Settings.getObject(Settings.getGbsettings(), "navBar");
    }

    private static JsonNode getGbsettingsSectionsNavbar(String sectionId) {
        return Settings.getObject(Settings.getGbsettingsSections(sectionId), "navBar");
    }

    /**
     * The section's node when it has the key, else the app-wide node.
     */
    private static JsonNode getNodeWithKey(String sectionId, String key) {
        // For example, a section navBar {"effect":1} answers "effect" itself, while "template"
        // then comes from the app-wide navBar. When the section node is null or lacks the key, the
        // app-wide node is used.
        JsonNode sectionNavbar = getGbsettingsSectionsNavbar(sectionId);
        // has() tests only presence, so a key present with a null or empty value still overrides
        // the app-wide one.
        if (sectionNavbar != null && sectionNavbar.has(key)) {
            return sectionNavbar;
        }
        return getGbsettingsNavbar();
    }

    private static JsonNode getObject(String sectionId, String key) {
        // The key picks the node and is then read from it, so a section object replaces the
        // app-wide object whole; inner keys are never merged across the two.
        return Settings.getObject(getNodeWithKey(sectionId, key), key);
    }

    /**
     * Settings receives only the chosen node and the default, so once the section node is chosen
     * the app-wide value is not consulted.
     */
    private static int getColor(String sectionId, String key, int defaultColor) {
        return Settings.getColor(getNodeWithKey(sectionId, key), key, defaultColor);
    }

    private static boolean getBool(String sectionId, String key, boolean defaultBool) {
        return Settings.getBool(getNodeWithKey(sectionId, key), key, defaultBool);
    }

    //
    // APP-WIDE
    //

    public static int getGbsettingsNavbarBackgroundcolor() {
        // The app-wide getters read only the gbsettings navBar, with no section override.
        return Settings.getColor(getGbsettingsNavbar(), "backgroundColor", Color.TRANSPARENT);
    }

    public static int getGbsettingsNavbarPulltorefresh() {
        return Settings.getColor(getGbsettingsNavbar(), "pullToRefresh", Color.BLACK);
    }

    public static int getGbsettingsNavbarTitlefontColor() {
        return new GBSettingsFont(Settings.getObject(getGbsettingsNavbar(), "titleFont")).getColor();
    }

    //
    // PER SECTION
    //

    /**
     * The template the section's navbar takes: medium, big and huge navbars (1..3) are kept for
     * screens of the root navigation, a pushed screen gets the classic one (0).
     */
    public static int getGbsettingsSectionsNavbarTemplateWithRules(String sectionId, boolean isRootNavigation) {
        // The template key is looked up with the same section-first rule as the other per-section
        // values.
        int template = Settings.getInt(getNodeWithKey(sectionId, "template"), "template", 0);
        // For example, template 2 (big) on a pushed screen gives 0, while templates 0 and 4 are
        // returned unchanged whatever the navigation.
        if (!isRootNavigation && template >= 1 && template <= 3) {
            return 0;
        }
        return template;
    }

    public static int getGbsettingsSectionsNavbarTemplateWithRules(String sectionId) {
        // Asks NavbarUtils whether the section sits on the root navigation, then applies the same
        // rule.
        return getGbsettingsSectionsNavbarTemplateWithRules(sectionId, NavbarUtils.isSectionOnRootNavigation(sectionId));
    }

    public static int getGbsettingsSectionsNavbarEffect(String sectionId) {
        return Settings.getInt(getNodeWithKey(sectionId, "effect"), "effect", 0);
    }

    public static float getGbsettingsSectionsNavbarOpacity(String sectionId) {
        // NavbarClassic applies this to its background at rest when the effect is 2; it is 0.7
        // when neither navBar node sets it.
        return Settings.getFloat(getNodeWithKey(sectionId, "opacity"), "opacity", 0.7f);
    }

    public static int getGbsettingsSectionsNavbarBackgroundcolor(String sectionId) {
        return getColor(sectionId, "backgroundColor", Color.TRANSPARENT);
    }

    public static GBSettingsGradient getGbsettingsSectionsNavbarBackgroundcolorgradient(String sectionId) {
        return new GBSettingsGradient(getObject(sectionId, "backgroundColorGradient"));
    }

    public static String getGbsettingsSectionsNavbarBackgroundimageImageUrl(String sectionId) {
        return Settings.getImage3x(getObject(sectionId, "backgroundImage"));
    }

    public static int getGbsettingsSectionsNavbarBorderColor(String sectionId) {
        return getColor(sectionId, "borderColor", Color.TRANSPARENT);
    }

    public static int getGbsettingsSectionsStatusbarcolor(String sectionId) {
        return getColor(sectionId, "statusBarColor", Color.TRANSPARENT);
    }

    public static String getGbsettingsSectionsNavbarTitle(String sectionId) {
        // The default comes from Settings.getGbsettingsSectionsTitle for the same section and is
        // used when neither navBar node has a title key.
        return Settings.getString(getNodeWithKey(sectionId, "title"), "title", Settings.getGbsettingsSectionsTitle(sectionId));
    }

    public static boolean getGbsettingsSectionsNavbarShowTitle(String sectionId) {
        // The title is shown unless the chosen navBar sets showTitle to false.
        return getBool(sectionId, "showTitle", true);
    }

    public static boolean getGbsettingsSectionsNavbarTitleDynamic(String sectionId) {
        return getBool(sectionId, "titleDynamic", false);
    }

    public static boolean getGbsettingsSectionsNavbarDescriptionDynamic(String sectionId) {
        return getBool(sectionId, "descriptionDynamic", false);
    }

    public static String getGbsettingsSectionsNavbarTitleimageImageUrl(String sectionId) {
        return Settings.getImage3x(getObject(sectionId, "titleImage"));
    }

    public static GBSettingsFont getGbsettingsSectionsNavbarTitlefont(String sectionId) {
        return new GBSettingsFont(getObject(sectionId, "titleFont"));
    }

    public static int getGbsettingsSectionsNavbarButtoniconcolor(String sectionId) {
        // This also serves as the fallback for the search bar, back button, menu button and
        // toolbar icon colors below when their objects lack their own color.
        return getColor(sectionId, "buttonIconColor", Color.BLACK);
    }

    public static int getGbsettingsSectionsNavbarSearchbarTintcolor(String sectionId) {
        // searchBar is chosen whole by the section-first rule; its tintColor then falls back to
        // the button icon color, itself resolved section-first.
        return Settings.getColor(getObject(sectionId, "searchBar"), "tintColor", getGbsettingsSectionsNavbarButtoniconcolor(sectionId));
    }

    private static JsonNode getBackbutton(String sectionId) {
        // The backButton object comes whole from the section or the app-wide navBar, never merged
        // from both.
        return getObject(sectionId, "backButton");
    }

    public static GBSettingsImage getGbsettingsSectionsNavbarBackbuttonIconImage(String sectionId) {
        return new GBSettingsImage(Settings.getObject(getBackbutton(sectionId), "iconImage"));
    }

    public static int getGbsettingsSectionsNavbarBackbuttonIconcolor(String sectionId) {
        return Settings.getColor(getBackbutton(sectionId), "iconColor", getGbsettingsSectionsNavbarButtoniconcolor(sectionId));
    }

    private static JsonNode getMenubutton(String sectionId) {
        return getObject(sectionId, "menuButton");
    }

    public static GBSettingsImage getGbsettingsSectionsNavbarMenubuttonIconImage(String sectionId) {
        return new GBSettingsImage(Settings.getObject(getMenubutton(sectionId), "iconImage"));
    }

    public static int getGbsettingsSectionsNavbarMenubuttonIconcolor(String sectionId) {
        return Settings.getColor(getMenubutton(sectionId), "iconColor", getGbsettingsSectionsNavbarButtoniconcolor(sectionId));
    }

    private static JsonNode getToolbar(String sectionId) {
        return getObject(sectionId, "toolbar");
    }

    /**
     * Ids of the navbar buttons, in display order ("toolbar.elementsOrder").
     */
    public static String[] getGbsettingsSectionsNavbarElementsOrder(String sectionId) {
        return Settings.getStringArray(getToolbar(sectionId), "elementsOrder");
    }

    public static JsonNode getGbsettingsSectionNavbarElements(String sectionId, String elementId) {
        // Two lookups: the toolbar's "elements" object, then the entry named elementId inside it.
        return Settings.getObject(Settings.getObject(getToolbar(sectionId), "elements"), elementId);
    }

    public static int getGbsettingsSectionsNavbarToolbarIconcolor(String sectionId) {
        return Settings.getColor(getToolbar(sectionId), "iconColor", getGbsettingsSectionsNavbarButtoniconcolor(sectionId));
    }

    public static int getGbsettingsSectionsNavbarToolbarBackgroundcolor(String sectionId) {
        // Unlike the toolbar icon color, the toolbar background defaults to a fixed white rather
        // than to another navBar value.
        return Settings.getColor(getToolbar(sectionId), "backgroundColor", Color.WHITE);
    }

    public static GBSettingsFont getGbsettingsSectionsNavbarToolbarTitlefont(String sectionId) {
        return new GBSettingsFont(Settings.getObject(getToolbar(sectionId), "titleFont"));
    }
}
