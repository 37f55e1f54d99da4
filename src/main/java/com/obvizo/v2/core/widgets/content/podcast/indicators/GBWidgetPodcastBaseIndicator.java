/*
 * Shared base for podcast indicators that narrows getObjectData to GBWidgetPodcast and formats the
 * subtitle text once at construction.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;

import java.text.SimpleDateFormat;

public abstract class GBWidgetPodcastBaseIndicator extends WidgetBaseIndicator {

    private String strText;
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yy");

    public GBWidgetPodcastBaseIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);

        // Formatted once with the widget's info content-type setting, so a later settings change
        // shows only in a newly built indicator.
        strText = getObjectData().getGbSound().formatSubtitleWithInfosContentType(getObjectData().getParentWidgetSectionId(), WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
    }

    /**
     * Returns the cached text, which each subclass shows when mShowInfos is set.
     */
    public String getStrText() {
        return strText;
    }

    @Override
    public GBWidgetPodcast getObjectData() {
        return (GBWidgetPodcast) super.getObjectData();
    }
}
