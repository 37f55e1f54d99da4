/*
 * Holds one GBEvent for an event widget item. The nested Builder hands a new, empty item to the
 * GBWidgetItem builder and sets its event, returning itself so calls can be chained.
 */
package com.obvizo.v2.core.widgets.content.events.data;

import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A widget item showing one event.
 */
public class GBWidgetEvent extends GBWidgetItem {

    private GBEvent gbEvent;

    /**
     * Built only through the Builder.
     */
    private GBWidgetEvent() {
    }

    public GBEvent getGbEvent() {
        return gbEvent;
    }

    public void setGBEvent(GBEvent gbEvent) {
        this.gbEvent = gbEvent;
    }

    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int itemType) {
            super(new GBWidgetEvent(), widgetId, itemType);
        }

        /**
         * The cast is sound because the constructor gave the parent builder a GBWidgetEvent as its
         * item.
         */
        public Builder setGBEvent(GBEvent gbEvent) {
            ((GBWidgetEvent) itemBuilt).setGBEvent(gbEvent);
            return this;
        }
    }
}
