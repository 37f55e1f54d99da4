/*
 * Wraps one photo model as a widget item; the nested Builder hands a fresh instance to the parent
 * builder.
 */
package com.obvizo.v2.core.widgets.content.photos.data;

import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A widget item showing one photo.
 */
public class GBWidgetPhoto extends GBWidgetItem {

    private GBPhoto gbPhoto;

    /**
     * Built only through the Builder.
     */
    private GBWidgetPhoto() {
    }

    public GBPhoto getGbPhoto() {
        return gbPhoto;
    }

    public void setGBPhoto(GBPhoto gbPhoto) {
        this.gbPhoto = gbPhoto;
    }

    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int itemType) {
            super(new GBWidgetPhoto(), widgetId, itemType);
        }

        /**
         * The cast holds because the constructor gave the parent builder a GBWidgetPhoto. The
         * method returns this for chaining.
         */
        public Builder setGBPhoto(GBPhoto gbPhoto) {
            ((GBWidgetPhoto) itemBuilt).setGBPhoto(gbPhoto);
            return this;
        }
    }
}
