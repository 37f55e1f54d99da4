/*
 * Prepares the date bullet and hour strings for one event once, when the indicator is built, so
 * the subclasses' refreshCell can read them on every bind without reformatting. The result depends
 * on the widget's bullet display setting and on whether the event is current. HOUR mode fills only
 * timeText, and NOW_MENTION fills only timeText for a current event. Other cases fill dayEvent and
 * monthEvent. eventTime is always assigned.
 */
package com.obvizo.v2.core.widgets.content.events.indicators;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.BulletDisplayType;

import java.util.Date;

public abstract class WidgetEventBaseIndicator extends WidgetBaseIndicator {

    /**
     * Day and month bullet text, left null in HOUR mode, in NOW_MENTION for a current event, or
     * when the event has no date.
     */
    protected String dayEvent;
    protected String monthEvent;
    /**
     * Set only in HOUR mode or for a current event in NOW_MENTION mode; null otherwise.
     */
    protected String timeText;
    /**
     * The initial empty value is always replaced by the constructor's last step.
     */
    protected String eventTime = "";
    /**
     * Package-private so the subclasses can test for HOUR together with isAllDay.
     */
    SettingsConstants.BulletDisplayType mBulletDisplay;

    public WidgetEventBaseIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
        // The item must be a GBWidgetEvent, or construction throws a ClassCastException.
        GBWidgetEvent widget = (GBWidgetEvent)widgetItem;
        // A null date skips all bullet formatting, which leaves the three strings null.
        Date date = widget.getGbEvent().getDateObject();

        //define bullet display type
        mBulletDisplay = WidgetsSettings.getGbsettingsWidgetsBulletdisplay(getObjectData().getWidgetId());

        //Generate Date and Time
        if (date != null) {
            if (mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR) {
                // HOUR mode ignores whether the event is current.
                timeText = CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATEHOUR.getDateFormat().format(date);
            } else {
                if (Utils.isEventCurrent(widget.getGbEvent())) {
                    switch (mBulletDisplay) {
                        case NOW_MENTION:
                            timeText = Languages.getNow();
                            // item type 27 shows the mention on two lines
                            if (widgetItem.getWidgetItemType() == 27) {
                                // replaceFirst breaks only at the first space, and leaves a text
                                // with no space unchanged.
                                timeText = timeText.replaceFirst(" ", "\n");
                            }
                            break;
                        case CURRENT_DATE:
                            // For a current event, CURRENT_DATE formats today's date instead of
                            // the event's date.
                            date = new Date();
                            dayEvent = CommonConstants.DATE_OUTPUT_FORMATTER_dd.getDateFormat().format(date);
                            monthEvent = Utils.getEventBulletFormattedMonth(date);
                            break;
                        default:
                            dayEvent = CommonConstants.DATE_OUTPUT_FORMATTER_dd.getDateFormat().format(date);
                            monthEvent = Utils.getEventBulletFormattedMonth(date);
                    }
                } else {
                    // Events that are not current always use their own date.
                    dayEvent = CommonConstants.DATE_OUTPUT_FORMATTER_dd.getDateFormat().format(date);
                    monthEvent = Utils.getEventBulletFormattedMonth(date);
                }
            }

        }

        //Event time
        eventTime = Utils.getEventFormattedHour((widget).getGbEvent(), mBulletDisplay);
    }
}
