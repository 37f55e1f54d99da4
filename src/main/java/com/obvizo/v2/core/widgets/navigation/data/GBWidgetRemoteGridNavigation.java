/*
 * Holds the links of a remote navigation grid for one widget item, built empty inside its Builder
 * and filled through setListLinkNavigation. The list starts empty, so the getter returns a list
 * until a caller sets null.
 */
package com.obvizo.v2.core.widgets.navigation.data;

import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.GBWidgetItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget item holding all the links of a remote navigation grid, drawn as one grid.
 */
public class GBWidgetRemoteGridNavigation extends GBWidgetItem {

    private List<GBLinkNavigationElement> listLinkNavigations = new ArrayList<>();

    /**
     * Built only through the Builder.
     */
    private GBWidgetRemoteGridNavigation() {
    }

    public List<GBLinkNavigationElement> getListLinkNavigations() {
        return listLinkNavigations;
    }

    public void setListLinkNavigations(List<GBLinkNavigationElement> listLinkNavigations) {
        // Stores the given list itself, so later changes the caller makes to it show up in this
        // item.
        this.listLinkNavigations = listLinkNavigations;
    }

    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int itemType) {
            super(new GBWidgetRemoteGridNavigation(), widgetId, itemType);
        }

        /**
         * The cast relies on the constructor having given the parent builder a
         * GBWidgetRemoteGridNavigation. Returns this builder so that calls can be chained.
         */
        public Builder setListLinkNavigation(List<GBLinkNavigationElement> listLinkNavigations) {
            ((GBWidgetRemoteGridNavigation) itemBuilt).setListLinkNavigations(listLinkNavigations);
            return this;
        }
    }
}
