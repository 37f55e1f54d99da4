/*
 * Holds one navbar or action sheet entry parsed from JSON settings: its link, icon, colors, title
 * font, type and bullet colors. The constructor reads each field from the element node and its
 * "custom" object. Defaults come from NavbarSettings for the given section, and the action sheet
 * and the navbar use different defaults. The view factories in this package switch on getType and
 * the link navigation type to choose a view class, and the views read colors and font from the
 * getters.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;

public class GBNavbarElement {

    /**
     * Selects which set of section defaults the constructor applies.
     */
    public enum ElementType {
        NAVBAR,
        ACTION_SHEET
    }

    /**
     * Each constant keeps the string that identifies it in the settings JSON.
     */
    public enum NavbarElementType {
        NAVBAR_ELEMENT_LINK("GBNavBarElementTypeLink"),
        NAVBAR_ELEMENT_PROFILE("GBNavBarElementTypeLogin"),
        NAVBAR_ELEMENT_BAG("GBNavBarElementTypeBag");

        private String typeValue;

        NavbarElementType(String typeValue)
        {
            this.typeValue = typeValue;
        }

        public String getTypeValue()
        {
            return typeValue;
        }

        /**
         * Matches case-insensitively and never returns null. A value rejected by
         * Utils.isStringNonNull, or one matching no constant, gives NAVBAR_ELEMENT_LINK. For
         * example, "gbnavbarelementtypebag" gives NAVBAR_ELEMENT_BAG and "other" gives
         * NAVBAR_ELEMENT_LINK.
         */
        public static NavbarElementType getTypeByValue(String value) {
            NavbarElementType type = NAVBAR_ELEMENT_LINK;
            if (Utils.isStringNonNull(value)) {
                if (value.equalsIgnoreCase(NAVBAR_ELEMENT_LINK.getTypeValue())) {
                    type = NAVBAR_ELEMENT_LINK;
                } else if (value.equalsIgnoreCase(NAVBAR_ELEMENT_PROFILE.getTypeValue())) {
                    type = NAVBAR_ELEMENT_PROFILE;
                } else if (value.equalsIgnoreCase(NAVBAR_ELEMENT_BAG.getTypeValue())) {
                    type = NAVBAR_ELEMENT_BAG;
                }
            }
            return type;
        }
    }

    private GBLinkNavigation linkNavigation;
    private String id;
    private GBSettingsImage icon;
    private int iconColor;
    private String title;
    private GBSettingsFont titleFont;
    private int backgroundColor;
    private boolean displayAsButton;
    private NavbarElementType type;
    private GBSettingsGradient gradient;

    private int bulletBackgroundColor;
    private int bulletColor;

    /**
     * Leaves every field at its Java default, so type, link, icon and title are null and the
     * colors are 0 until set.
     */
    public GBNavbarElement() {

    }

    public GBNavbarElement(JsonNode jsonElement, String navbarSectionId, ElementType elementType)
    {
        id = Settings.getString(jsonElement, "id", "");
        JsonNode iconObject = Settings.getObject(jsonElement,"icon");
        // icon stays null when the node has no icon object, and the views check for that before
        // drawing it.
        if (iconObject != null) {
            icon = new GBSettingsImage(Settings.getObject(iconObject, "image"));
        }
        // A GBLinkNavigation is created even when the link object is absent, so elements built by
        // this constructor always have a non-null link.
        linkNavigation = new GBLinkNavigation(Settings.getObject(jsonElement, "link"));
        title = Settings.getString(jsonElement, "title","");

        JsonNode customObject = Settings.getObject(jsonElement, "custom");
        // An iconColor in custom overrides the default. Action sheet rows default to the section's
        // toolbar icon color, and navbar buttons to its button icon color.
        iconColor = Settings.getColor(customObject,"iconColor", elementType == ElementType.ACTION_SHEET ? NavbarSettings.getGbsettingsSectionsNavbarToolbarIconcolor(navbarSectionId) : NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(navbarSectionId));
        displayAsButton = Settings.getBool(customObject, "displayAsButton", false);

        // GBSettingsFont combines the custom titleFont object with this section default.
        GBSettingsFont defaultTitleFont = elementType == ElementType.ACTION_SHEET ? NavbarSettings.getGbsettingsSectionsNavbarToolbarTitlefont(navbarSectionId) : NavbarSettings.getGbsettingsSectionsNavbarTitlefont(navbarSectionId);
        titleFont = new GBSettingsFont(Settings.getObject(customObject, "titleFont"), defaultTitleFont);

        // Only action sheet rows get a section background default; navbar elements default to 0.
        backgroundColor = Settings.getColor(customObject, "backgroundColor", elementType == ElementType.ACTION_SHEET ? NavbarSettings.getGbsettingsSectionsNavbarToolbarBackgroundcolor(navbarSectionId) : 0);

        type = NavbarElementType.getTypeByValue(Settings.getString(jsonElement, "type",""));
        gradient = new GBSettingsGradient(Settings.getObject(jsonElement, "gradient"));

        // The bag view's counter bullet uses these colors. Both default to 0 when not set.
        bulletBackgroundColor = Settings.getColor(customObject, "bulletBackgroundColor", 0);
        bulletColor = Settings.getColor(customObject, "bulletColor", 0);

    }

    public GBSettingsImage getIcon() {
        return icon;
    }

    public void setIcon(GBSettingsImage icon) {
        this.icon = icon;
    }

    public int getIconColor() {
        return iconColor;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public String getTitle() {
        return title;
    }

    public GBSettingsFont getTitleFont() {
        return titleFont;
    }

    public void setTitleFont(GBSettingsFont titleFont) {
        this.titleFont = titleFont;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public GBLinkNavigation getLinkNavigation() {
        return linkNavigation;
    }

    public void setLinkNavigation(GBLinkNavigation linkNavigation) {
        this.linkNavigation = linkNavigation;
    }

    public NavbarElementType getType() {
        return type;
    }

    public int getBulletBackgroundColor() {
        return bulletBackgroundColor;
    }

    public int getBulletColor() {
        return bulletColor;
    }
}
