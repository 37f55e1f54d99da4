package com.obvizo.v2.core.roots.elements.tabbar;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * The last tab of a tab bar with more elements than it holds: it opens the fullscreen menu of the
 * other elements.
 */
public class TabBarBrowsingElementOtherMenuLink extends TabBarBrowsingElementClassicLink {

    public TabBarBrowsingElementOtherMenuLink(JsonNode jsonNode, String elementId) {
        super(jsonNode, elementId, ElementItemType.GBELEMENT_TABBAROTHERMENU);
    }

    @Override
    public ElementItemType getElementItemType() {
        return ElementItemType.GBELEMENT_TABBAROTHERMENU;
    }
}
