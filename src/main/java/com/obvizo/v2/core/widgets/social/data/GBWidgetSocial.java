/*
 * A widget item that carries the link elements of a social widget. Its Builder creates the
 * instance, hands it to the base builder and fills the links through a cast of itemBuilt.
 */
package com.obvizo.v2.core.widgets.social.data;

import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.GBWidgetItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget item holding the links of a social widget, drawn as one row.
 */
public class GBWidgetSocial extends GBWidgetItem {

    /**
     * Empty by default; the setter swaps the reference, and a null it is given is kept.
     */
    private List<GBLinkNavigationElement> gbLinkNavigationElements = new ArrayList<>();

    /**
     * Built only through the Builder.
     */
    private GBWidgetSocial() {
    }

    public List<GBLinkNavigationElement> getGbLinkNavigationElements() {
        return gbLinkNavigationElements;
    }

    public void setGbLinkNavigationElements(List<GBLinkNavigationElement> gbLinkNavigationElements) {
        this.gbLinkNavigationElements = gbLinkNavigationElements;
    }

    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int itemType) {
            super(new GBWidgetSocial(), widgetId, itemType);
        }

        /**
         * Relies on itemBuilt being the GBWidgetSocial given to the base constructor; the list is
         * stored without copying.
         */
        public Builder setGbLinkNavigationElements(List<GBLinkNavigationElement> gbLinkNavigationElements) {
            ((GBWidgetSocial) itemBuilt).setGbLinkNavigationElements(gbLinkNavigationElements);
            return this;
        }
    }
}
