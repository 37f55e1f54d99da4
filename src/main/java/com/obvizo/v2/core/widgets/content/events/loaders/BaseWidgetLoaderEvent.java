package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;

import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base of the event widgets: they show upcoming events only.
 */
public abstract class BaseWidgetLoaderEvent extends WidgetLoaderContent {

    public BaseWidgetLoaderEvent(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    /**
     * The items without the events already over (ended before now); an event without end date
     * stays.
     */
    protected List<GBItem> filterOldEvents(List<GBItem> items) {
        List<GBItem> upcomingItems = new ArrayList<>();
        Date now = new Date();
        for (GBItem item : items) {
            if (item instanceof GBEvent) {
                Date endDate = ((GBEvent) item).getEndDateObject();
                if (endDate != null && endDate.before(now)) {
                    continue;
                }
            }
            upcomingItems.add(item);
        }
        return upcomingItems;
    }
}
