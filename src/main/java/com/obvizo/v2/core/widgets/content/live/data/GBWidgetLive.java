/*
 * Holds one live stream as a widget item. The nested Builder creates an empty item and hands it to
 * the base builder, and setLive casts that same built item back to this type to store the stream,
 * so each Builder fills exactly one item.
 */
package com.obvizo.v2.core.widgets.content.live.data;

import com.obvizo.v2.core.data.models.content.GBLivePlus;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A widget item showing one live stream.
 */
public class GBWidgetLive extends GBWidgetItem {

    private GBLivePlus live;

    /**
     * Built only through the Builder.
     */
    private GBWidgetLive() {
    }

    public GBLivePlus getLive() {
        return live;
    }

    public void setLive(GBLivePlus live) {
        this.live = live;
    }

    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int itemType) {
            super(new GBWidgetLive(), widgetId, itemType);
        }

        public Builder setLive(GBLivePlus live) {
            ((GBWidgetLive) itemBuilt).setLive(live);
            return this;
        }
    }
}
