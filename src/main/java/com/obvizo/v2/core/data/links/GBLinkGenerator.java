package com.obvizo.v2.core.data.links;

/**
 * Builds the app's own deep links.
 */
public class GBLinkGenerator {

    /**
     * The custom scheme link that opens an item of a section, e.g. for section "12" and item
     * "34": "<custom scheme>://gotoitem?section=12&item=34".
     */
    public static String generateItemLink(String sectionId, String itemId) {
        GBLinkScheme scheme = new GBLinkScheme();
        scheme.generateItemScheme(sectionId, itemId);
        return scheme.getScheme();
    }
}
