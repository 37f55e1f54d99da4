/*
 * Decides whether a live banner's schedule is active right now and serves as the base for the
 * banner indicators that render it. The constructor reads every scheduling setting once, keyed by
 * the item's parent section id, into protected fields. checkIfLiveIsOn switches on the frequency
 * and relies on isDateBetween for the time-of-day windows. Each window is tested both as starting
 * today and as starting yesterday, so a slot that runs past midnight still counts.
 */
package com.obvizo.v2.core.widgets.content.live.indicators;

import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public abstract class GBWidgetLiveBannerBaseIndicator extends WidgetBaseIndicator {

    /**
     * When false, checkIfLiveIsOn skips all schedule checks and reports the live as on.
     */
    protected boolean mSchedulingEnabled;
    protected String mStartDate;
    /**
     * Start and end times must look like "HH:mm", because the hour and minute are taken from
     * either side of the colon.
     */
    protected String mStartTime;
    protected String mEndDate;
    protected String mEndTime;
    protected SettingsConstants.ScheduleFrequency mSchedulingFrequency;
    /**
     * Compared against Calendar.DAY_OF_WEEK, so the values follow Calendar's numbering (SUNDAY is
     * 1, SATURDAY is 7).
     */
    protected Integer[] mSchedulingDayweek;
    /**
     * Compared against Calendar.DAY_OF_MONTH, so the valid range is 1 to 31.
     */
    protected int mSchedulingDaymonth;


    public GBWidgetLiveBannerBaseIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);

        // The schedule belongs to the parent section, so every item in one section shares the same
        // schedule.
        String widgetId = widgetItem.getParentWidgetSectionId();

        mSchedulingEnabled = Settings.getGbsettingsSectionsSchedulingEnabled(widgetId);
        mStartDate = Settings.getGbsettingsSectionsSchedulingBeginningDate(widgetId);
        mStartTime = Settings.getGbsettingsSectionsSchedulingBeginningHour(widgetId);
        mEndDate = Settings.getGbsettingsSectionsSchedulingEndDate(widgetId);
        mEndTime = Settings.getGbsettingsSectionsSchedulingEndHour(widgetId);
        mSchedulingFrequency = Settings.getGbsettingsSectionsSchedulingFrequency(widgetId);
        mSchedulingDayweek = Settings.getGbsettingsSectionsSchedulingDayweek(widgetId);
        mSchedulingDaymonth = Settings.getGbsettingsSectionsSchedulingDaymonth(widgetId);
    }


    /**
     * Returns true when scheduling is disabled. Otherwise it returns true only if the current
     * moment falls inside the configured slot for the chosen frequency.
     */
    protected boolean checkIfLiveIsOn() {

        boolean isVisible = true;

        if (mSchedulingEnabled) {

            // A time with no colon, or one that is not numeric, throws here, before any frequency
            // is looked at.
            int startHour = Integer.valueOf(mStartTime.split(":")[0]);
            int startMinute = Integer.valueOf(mStartTime.split(":")[1]);
            int endHour = Integer.valueOf(mEndTime.split(":")[0]);
            int endMinute = Integer.valueOf(mEndTime.split(":")[1]);

            // The current time is taken in the Europe/Paris zone, and isDateBetween clones this
            // calendar, so the daily, weekly and monthly windows are measured in that zone.
            Calendar currentDate = Calendar.getInstance(TimeZone.getTimeZone("Europe/Paris"));

            switch (mSchedulingFrequency) {
                case SINGLE: {
                    // The SINGLE case joins the full start and end dates with their times into
                    // absolute instants, for example "2020-03-01 20:00".
                    SimpleDateFormat format = new SimpleDateFormat("yyyy'-'MM'-'dd' 'HH':'mm");

                    Calendar startDate = Calendar.getInstance();
                    Calendar endDate = Calendar.getInstance();

                    try {
                        startDate.setTime(format.parse(String.format("%s %s", mStartDate, mStartTime)));
                        endDate.setTime(format.parse(String.format("%s %s", mEndDate, mEndTime)));
                    } catch (ParseException e) {}

                    // When the end comes before the start, the end is moved one day later, so a
                    // 23:00 to 01:00 slot on the same date ends at 01:00 on the next day.
                    if (startDate.after(endDate)) {
                        endDate.add(Calendar.DATE, 1);
                    }

                    isVisible = false;
                    // Both comparisons are strict, so the exact start and end instants count as
                    // off.
                    if (currentDate.after(startDate) && currentDate.before(endDate)) {
                        isVisible = true;
                    }

                    break;
                }


                // Example for a 22:00 to 02:00 slot at 01:00: the today window runs from 22:00
                // today to 02:00 tomorrow and misses, while the yesterday window runs from 22:00
                // yesterday to 02:00 today and matches.
                case DAILY: {
                    isVisible = isDateBetween(currentDate, 0, startHour, startMinute, endHour, endMinute)
                            || isDateBetween(currentDate, -1, startHour, startMinute, endHour, endMinute);
                    break;
                }

                case WEEKLY: {
                    isVisible = false;

                    // Today's weekday selects the slot that starts today, and yesterday's weekday
                    // selects a slot that started yesterday and is still running.
                    int day = currentDate.get(Calendar.DAY_OF_WEEK);
                    Calendar previousDay = (Calendar) currentDate.clone();
                    previousDay.add(Calendar.DATE, -1);
                    int prevDay = previousDay.get(Calendar.DAY_OF_WEEK);
                    // An empty day list leaves the banner off. The loop stops at the first day
                    // that matches.
                    for (int d : mSchedulingDayweek) {
                        if ((d == day && isDateBetween(currentDate, 0, startHour, startMinute, endHour, endMinute))
                                || (d == prevDay && isDateBetween(currentDate, -1, startHour, startMinute, endHour, endMinute))) {
                            isVisible = true;
                            break;
                        }
                    }

                    break;
                }

                case MONTHLY: {

                    isVisible = false;

                    if (currentDate.get(Calendar.DAY_OF_MONTH) == mSchedulingDaymonth && isDateBetween(currentDate, 0, startHour, startMinute, endHour, endMinute))
                        isVisible = true;

                    // Checks whether yesterday was the configured day, so a slot crossing midnight
                    // stays on into the next day of the month.
                    Calendar previousMonthDay = (Calendar) currentDate.clone();
                    previousMonthDay.add(Calendar.DATE, -1);
                    if (previousMonthDay.get(Calendar.DAY_OF_MONTH) == mSchedulingDaymonth && isDateBetween(currentDate, -1, startHour, startMinute, endHour, endMinute))
                        isVisible = true;

                    break;
                }
            }
        }

        return isVisible;
    }

    /**
     * Tests whether currentDate lies strictly between start and end times taken on the day
     * dayOffset days from currentDate's: 0 for the slot that begins today, -1 for the one that
     * began the day before.
     */
    private boolean isDateBetween(Calendar currentDate, int dayOffset, int startHour, int startMinute, int endHour, int endMinute) {
        boolean isDateBetween = false;

        // Works on clones, so the caller's currentDate stays unchanged for its other checks.
        Calendar startTime = (Calendar) currentDate.clone();
        Calendar endTime = (Calendar) currentDate.clone();
        startTime.add(Calendar.DATE, dayOffset);
        endTime.add(Calendar.DATE, dayOffset);

        startTime.set(Calendar.HOUR_OF_DAY, startHour);
        startTime.set(Calendar.MINUTE, startMinute);
        // Seconds are zeroed so the window starts on the exact minute.
        startTime.set(Calendar.SECOND, 0);

        endTime.set(Calendar.HOUR_OF_DAY, endHour);
        endTime.set(Calendar.MINUTE, endMinute);
        endTime.set(Calendar.SECOND, 0);

        // An end time before the start time means the slot ends on the next day
        if (startTime.after(endTime))
            endTime.add(Calendar.DATE, 1);

        // Strict bounds, as in the SINGLE case.
        if (currentDate.after(startTime) && currentDate.before(endTime))
            isDateBetween = true;

        return isDateBetween;
    }
}
