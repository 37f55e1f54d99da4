/*
 * Holds one place as a widget item. The nested Builder creates an empty item and hands it to the
 * base builder, and setPlace casts that same built item back to this type to store the place, so
 * each Builder fills one item.
 */
package com.obvizo.v2.core.widgets.content.maps.data;

import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A widget item showing one place.
 */
public class GBWidgetMap extends GBWidgetItem {

    private GBMaps place;

    /**
     * Built only through the Builder.
     */
    private GBWidgetMap() {
    }

    public GBMaps getPlace() {
        return place;
    }

    public void setPlace(GBMaps place) {
        this.place = place;
    }

    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int itemType) {
            super(new GBWidgetMap(), widgetId, itemType);
        }

        public Builder setPlace(GBMaps place) {
            ((GBWidgetMap) itemBuilt).setPlace(place);
            return this;
        }
    }
}
