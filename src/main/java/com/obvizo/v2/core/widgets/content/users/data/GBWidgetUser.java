/*
 * Holds the member shown by one widget item. The item is created empty inside its Builder, which
 * hands it to the parent builder with the widget id and item type. The builder then fills in the
 * member through setGBUser.
 */
package com.obvizo.v2.core.widgets.content.users.data;

import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A widget item showing one member.
 */
public class GBWidgetUser extends GBWidgetItem {

    private GBUser gbUser;

    /**
     * Built only through the Builder.
     */
    private GBWidgetUser() {
    }

    public GBUser getGbUser() {
        return gbUser;
    }

    public void setGBUser(GBUser gbUser) {
        this.gbUser = gbUser;
    }

    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int itemType) {
            super(new GBWidgetUser(), widgetId, itemType);
        }

        /**
         * The cast relies on the constructor having given the parent builder a GBWidgetUser.
         * Returns this builder so that calls can be chained.
         */
        public Builder setGBUser(GBUser gbUser) {
            ((GBWidgetUser) itemBuilt).setGBUser(gbUser);
            return this;
        }
    }
}
