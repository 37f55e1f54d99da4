/*
 * Holds the video shown by one widget item. The item is created empty inside its Builder, which
 * hands it to the parent builder with the widget id and item type. The builder then fills in the
 * video through setVideo.
 */
package com.obvizo.v2.core.widgets.content.videos.data;

import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * A widget item showing one video.
 */
public class GBWidgetVideo extends GBWidgetItem {

    private GBVideo video;

    /**
     * Built only through the Builder.
     */
    private GBWidgetVideo() {
    }

    public GBVideo getVideo() {
        return video;
    }

    public void setVideo(GBVideo video) {
        this.video = video;
    }

    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int itemType) {
            super(new GBWidgetVideo(), widgetId, itemType);
        }

        /**
         * The cast relies on the constructor having given the parent builder a GBWidgetVideo.
         * Returns this builder so that calls can be chained.
         */
        public Builder setVideo(GBVideo video) {
            ((GBWidgetVideo) itemBuilt).setVideo(video);
            return this;
        }
    }
}
