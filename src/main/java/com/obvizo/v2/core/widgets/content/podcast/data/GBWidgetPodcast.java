/*
 * Wraps one podcast episode's sound model as a widget item; the nested Builder hands a fresh
 * instance to the parent builder.
 */
package com.obvizo.v2.core.widgets.content.podcast.data;

import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A widget item showing one podcast episode.
 */
public class GBWidgetPodcast extends GBWidgetItem {

    private GBSound gbSound;

    /**
     * Built only through the Builder.
     */
    private GBWidgetPodcast() {
    }

    public GBSound getGbSound() {
        return gbSound;
    }

    public void setGBSound(GBSound gbSound) {
        this.gbSound = gbSound;
    }

    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int itemType) {
            super(new GBWidgetPodcast(), widgetId, itemType);
        }

        /**
         * The cast holds because the constructor gave the parent builder a GBWidgetPodcast. The
         * method returns this for chaining.
         */
        public Builder setGBSound(GBSound gbSound) {
            ((GBWidgetPodcast) itemBuilt).setGBSound(gbSound);
            return this;
        }
    }
}
