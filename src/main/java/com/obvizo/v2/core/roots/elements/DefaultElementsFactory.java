package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;

/**
 * Factory of the modes without a menu (ghost, scratch): they have no elements.
 */
public class DefaultElementsFactory extends AbsElementsFactory {

    public DefaultElementsFactory(GBBrowsingModeType browsingModeType) {
        super(browsingModeType);
    }

    @Override
    protected GBBaseBrowsingElementItem parseJsonNodeToElement(JsonNode jsonNode, GBBaseBrowsingElementItem.ElementItemType itemType, String elementId) {
        return null;
    }
}
