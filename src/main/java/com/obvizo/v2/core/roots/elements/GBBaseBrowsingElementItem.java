/*
 * Base type for menu elements read from JSON. Each item keeps its raw node, type, id and browsing
 * mode, and builds its link navigation from the node's "link" object when it is created. Its
 * location starts at ROOT and only changes through the setter. ElementItemType maps JSON type
 * strings to enum values, with UNKNOWN as the fallback.
 */
package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.GBLinkNavigation.GBLinkNavigationType;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

public abstract class GBBaseBrowsingElementItem {

    private JsonNode jsonNode;
    private ElementItemType elementItemType;
    private String elementId;
    private GBLinkNavigation linkNavigation;
    private GBBrowsingModeType gbBrowsingModeType;
    private BrowsingElementLocation browsingElementLocation;

    public GBBaseBrowsingElementItem(JsonNode jsonNode, ElementItemType elementItemType, String elementId, GBBrowsingModeType gbBrowsingModeType) {
        this.jsonNode = jsonNode;
        this.elementItemType = elementItemType;
        this.elementId = elementId;
        // Always creates a link navigation, built from the node's "link" object, so linkNavigation
        // is set once the constructor ends.
        this.linkNavigation = new GBLinkNavigation(Settings.getObject(jsonNode, "link"));
        this.gbBrowsingModeType = gbBrowsingModeType;
        // Every item starts at ROOT; code that places it in a header, body or footer must call
        // setBrowsingElementLocation.
        this.browsingElementLocation = BrowsingElementLocation.ROOT;
    }

    public JsonNode getJsonNode() {
        return jsonNode;
    }

    public String getElementId() {
        return elementId;
    }

    public ElementItemType getElementItemType() {
        return elementItemType;
    }

    public GBLinkNavigation getLinkNavigation() {
        return linkNavigation;
    }

    public GBBrowsingModeType getGbBrowsingModeType() {
        return gbBrowsingModeType;
    }

    public BrowsingElementLocation getBrowsingElementLocation() {
        return browsingElementLocation;
    }

    public void setBrowsingElementLocation(BrowsingElementLocation browsingElementLocation) {
        this.browsingElementLocation = browsingElementLocation;
    }

    /**
     * Hides only logout links while no user is logged in; every other link type, and logout once
     * logged in, is shown.
     */
    public boolean isValidToDisplay() {
        return getLinkNavigation() == null || getLinkNavigation().getType() != GBLinkNavigationType.GBLINK_TYPE_ACTION_LOGOUT || GBApiUserManager.instance().isLoggedIn();
    }

    /**
     * Returns the section id of the item's link navigation, or null when there is no link
     * navigation.
     */
    public String getSectionId() {
        String sectionId = null;
        if (linkNavigation != null) {
            sectionId = getLinkNavigation().getSectionid();
        }
        return sectionId;
    }

    /**
     * Each constant holds the raw type string that getElementItemType matches against.
     */
    public enum ElementItemType {
        GBELEMENT_CLASSIC_LINK("GBMenuElementTypeLink"),
        GBELEMENT_COPYRIGHT("GBMenuElementTypeCopyright"),
        GBELEMENT_TITLEBREAK("GBMenuElementTypeTitlebreak"),
        GBELEMENT_LOGIN("GBMenuElementTypeLogin"),
        GBELEMENT_LOGO("GBMenuElementTypeLogo"),
        GBELEMENT_SEPARATOR("GBMenuElementTypeSeparator"),
        GBELEMENT_SHORTCUTS("GBMenuElementTypeShortcuts"),
        /**
         * getElementItemType never checks this value, so this string maps to UNKNOWN.
         */
        GBELEMENT_TABBAROTHERMENU("otherMeny"),
        GBELEMENT_BAG("GBMenuElementTypeBag"),
        UNKNOWN("");

        private String typeValue;

        ElementItemType(String typeValue) {
            this.typeValue = typeValue;
        }

        public String getTypeValue() {
            return typeValue;
        }

        /**
         * Tries each known type in order and returns the first match. Matching is case-sensitive
         * except for the bag type, so "gbmenuelementtypebag" still gives GBELEMENT_BAG. Input
         * rejected by Utils.isStringNonNull, or matching no type, is logged at debug level and
         * returns UNKNOWN.
         */
        public static ElementItemType getElementItemType(String typeValue) {
            if (Utils.isStringNonNull(typeValue)) {
                if(GBELEMENT_CLASSIC_LINK.getTypeValue().equals(typeValue)) {
                    return GBELEMENT_CLASSIC_LINK;
                }
                else if(GBELEMENT_LOGO.getTypeValue().equals(typeValue)) {
                    return GBELEMENT_LOGO;
                }
                else if(GBELEMENT_COPYRIGHT.getTypeValue().equals(typeValue)) {
                    return GBELEMENT_COPYRIGHT;
                }
                else if(GBELEMENT_LOGIN.getTypeValue().equals(typeValue)) {
                    return GBELEMENT_LOGIN;
                }
                else if(GBELEMENT_SEPARATOR.getTypeValue().equals(typeValue)) {
                    return GBELEMENT_SEPARATOR;
                }
                else if(GBELEMENT_SHORTCUTS.getTypeValue().equals(typeValue)) {
                    return GBELEMENT_SHORTCUTS;
                }
                else if(GBELEMENT_TITLEBREAK.getTypeValue().equals(typeValue)) {
                    return GBELEMENT_TITLEBREAK;
                }
                else if(GBELEMENT_BAG.getTypeValue().equalsIgnoreCase(typeValue)) {
                    return GBELEMENT_BAG;
                }
            }
            // The log tag is GBBrowsingModeType's simple name, not this enum's.
            GBLog.d(GBBrowsingModeType.class.getSimpleName(), "Failed on getting the Enum Type of " + typeValue);
            return UNKNOWN;
        }
    }

    /**
     * Which part of the menu an item belongs to; it starts at ROOT.
     */
    public enum BrowsingElementLocation {
        HEADER,
        BODY,
        FOOTER,
        ROOT
    }

}
