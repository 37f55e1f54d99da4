/*
 * Element factory for the ghost mode: its parser returns null for every node, type and id, so no
 * menu element is ever built from the JSON. The mode is still handed to AbsElementsFactory through
 * the constructor.
 */
package com.obvizo.v2.core.roots.elements.ghost;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.roots.elements.AbsElementsFactory;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

/**
 * The ghost mode shows no menu, so it has no elements.
 */
public class GhostBrowsingElementsFactory extends AbsElementsFactory {

    public GhostBrowsingElementsFactory(GBBrowsingModeType browsingModeType) {
        super(browsingModeType);
    }

    @Override
    protected GBBaseBrowsingElementItem parseJsonNodeToElement(JsonNode jsonNode, GBBaseBrowsingElementItem.ElementItemType itemType, String elementId) {
        return null;
    }
}
