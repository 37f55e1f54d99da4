package com.obvizo.v2.core.data.links;

/**
 * Turns a link of some form (http url, custom scheme...) into the app's GBLinkScheme. A link the
 * translator does not recognise gives a scheme of type UNKNOWN.
 */
public abstract class GBSchemeBaseTranslator {

    public abstract GBLinkScheme translateIntoScheme(String stringToScan, GBLinkContextBundle linkContextBundle);
}
