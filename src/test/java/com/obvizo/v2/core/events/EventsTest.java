/*
 * Covers the events section from its list to its detail screen. setUp starts the app and registers
 * a calendar activity that handles ACTION_EDIT for the event item MIME type, so the detail
 * screen's "add" button has an intent target. The tests then read the served events of section 107
 * and the calendar intent built for them, build a detail screen for an event that has no
 * description, group a multi-day event by day through the list adapter, and measure the cover
 * template of section 151 on screen.
 */
package com.obvizo.v2.core.events;

import static com.obvizo.v2.core.ContentApp.list;
import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.openStarted;
import static com.obvizo.v2.core.ContentApp.startedIntent;
import static com.obvizo.v2.core.ContentApp.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
import com.obvizo.v2.core.events.list.adapters.EventsListExpandableAdapter;
import com.obvizo.v2.core.events.list.indicator.EventListCardIndicator;
import com.obvizo.v2.core.events.list.views.EventListCardCell;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

/** The events section lists the served events; one is added to the calendar with its dates, one without an end date as a single-date event; grouped by day, an event of several days shows under each day up to the one it ends on; on the cover template an event shows its title, dates and address on its picture. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
        // the device's calendar app
        IntentFilter calendarFilter = new IntentFilter(Intent.ACTION_EDIT);
        // The MIME type and the DEFAULT category match an intent for editing a single calendar
        // event, so the registered activity resolves it.
        calendarFilter.addDataType("vnd.android.cursor.item/event");
        calendarFilter.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName calendar = new ComponentName("com.example.calendar", "com.example.calendar.EditEvent");
        shadowOf(ContentApp.context().getPackageManager()).addActivityIfNotPresent(calendar);
        shadowOf(ContentApp.context().getPackageManager()).addIntentFilterForActivity(calendar, calendarFilter);
    }

    @Test
    public void eventIsAddedToTheCalendarWithItsDates() throws Exception {
        Activity section = openSection("107");
        GBRecyclerView list = list(section, 3);
        // The adapter's indicator at position 0 holds the event model the row shows, which lets
        // the test read the served title directly.
        GBEvent first = ((EventListCardIndicator) ((GBBaseRecyclerAdapter) list.getAdapter()).getGBRecycleViewIndicator(0)).getObjectData();
        assertEquals("Spring regatta", first.getTitle());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        EventDetailActivity detail = (EventDetailActivity) openStarted(section);
        ContentApp.toolbarButton(detail, CommonToolbarItem.ItemType.ADD).performClick();

        Intent calendar = startedIntent(detail);
        // The pattern's Z reads the numeric offset written in the served string. For strings with
        // an explicit offset, the UTC zone set on the next line does not change the parsed
        // instant.
        SimpleDateFormat served = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        served.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Begin and end travel as epoch milliseconds, so they are compared with the parsed
        // instants.
        assertEquals(served.parse("2026-05-10T10:00:00+0000").getTime(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(served.parse("2026-05-10T17:00:00+0000").getTime(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("Spring regatta", calendar.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Old Harbor", calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        // The default given is true, so reading false shows the intent really carries a timed
        // event rather than an all-day one.
        assertFalse(calendar.getBooleanExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true));
    }

    @Test
    public void eventWithoutEndDateIsListedAndAddedAtItsBeginTime() throws Exception {
        Activity section = openSection("107");
        GBRecyclerView list = list(section, 4);
        GBEvent last = ((EventListCardIndicator) ((GBBaseRecyclerAdapter) list.getAdapter()).getGBRecycleViewIndicator(3)).getObjectData();
        assertEquals("Night swim", last.getTitle());
        SimpleDateFormat served = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        // This event has only a begin date. Because the string carries its own offset, the
        // formatter needs no zone here.
        long begin = served.parse("2036-08-02T21:00:00+0000").getTime();
        EventListCardCell cell = (EventListCardCell) list.findViewHolderForAdapterPosition(3).itemView;
        // With no end date, the row shows "At " followed by the begin time in the app's
        // date-and-hour format.
        assertEquals("At " + CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATEHOUR.getDateFormat().format(begin), cell.getInfosV().getText().toString());
        cell.performClick();

        EventDetailActivity detail = (EventDetailActivity) openStarted(section);
        ContentApp.toolbarButton(detail, CommonToolbarItem.ItemType.ADD).performClick();
        Intent calendar = startedIntent(detail);
        // Begin and end both equal the begin time, which makes it a single-point event.
        assertEquals(begin, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(begin, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }

    @Test
    public void eventWithoutDescriptionOpensItsPage() throws Exception {
        Activity section = openSection("107");
        // an event served without its description ("content")
        GBEvent event = new GBEvent(new JSONObject("{\"id\": \"7009\", \"type\": \"event\", \"title\": \"Beach clean-up\", \"date\": \"2036-06-01T09:00:00+0000\", \"address\": \"Mansion Beach\"}"));
        // The event is cached and then handed to the detail intent on its own, at index 0, under
        // section 107.
        DataManager.instance().saveItemsIntoCache(Collections.singletonList(event));
        section.startActivity(NavigationAndDetailsFactory.createEventDetailIntent("107", new ArrayList<>(Collections.singletonList(event)), 0, section));
        EventDetailActivity detail = (EventDetailActivity) openStarted(section);

        TextView title = detail.getWindow().getDecorView().findViewById(R.id.event_title);
        // Even without a description, the detail page opens and shows the title.
        assertEquals("Beach clean-up", title.getText().toString());
    }

    @Test
    public void eventOfSeveralDaysIsGroupedUnderEachDayUpToItsLastBeforeAGap() throws Exception {
        // the section repeats an event of several days under each of its days
        ((ObjectNode) Settings.getGbsettingsSections("107")).put("repeatEvents", 1);
        // From 1 July 12:00 to 3 July 12:00 UTC, the fair spans three calendar days. The concert
        // on 6 July lies after a gap with nothing on 4 or 5 July.
        GBEvent fair = new GBEvent(new JSONObject("{\"id\": \"7101\", \"type\": \"event\", \"title\": \"Island fair\", \"date\": \"2036-07-01T12:00:00+0000\", \"endDate\": \"2036-07-03T12:00:00+0000\"}"));
        GBEvent concert = new GBEvent(new JSONObject("{\"id\": \"7102\", \"type\": \"event\", \"title\": \"Harbor concert\", \"date\": \"2036-07-06T12:00:00+0000\", \"endDate\": \"2036-07-06T14:00:00+0000\"}"));
        EventsListExpandableAdapter days = new EventsListExpandableAdapter(ContentApp.context(), "107", Arrays.asList(fair, concert));
        // The day groups are built explicitly from the two events before they are counted.
        days.refreshDateGroups();

        // 1, 2 and 3 July show the fair, 6 July the concert
        assertEquals(4, days.getGroupCount());
        for (int day = 0; day < 3; day++) {
            assertEquals(1, days.getChildrenCount(day));
            assertEquals("Island fair", days.getGbeventWithGroupAndChildPositions(day, 0).getTitle());
        }
        assertEquals(1, days.getChildrenCount(3));
        assertEquals("Harbor concert", days.getGbeventWithGroupAndChildPositions(3, 0).getTitle());
    }

    @Test
    public void coverTemplateShowsTitleDatesAndAddressOnThePictureUnderTheNavbar() throws Exception {
        Activity section = openSection("151");
        list(section, 3).findViewHolderForAdapterPosition(0).itemView.performClick();
        EventDetailActivity detail = (EventDetailActivity) openStarted(section);
        // The detail screen can hold several cover fragments, so the one whose event_index
        // argument is 0 (the tapped first row) is chosen.
        Fragment first = detail.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EventDetailCoverFragment && f.getArguments().getInt("event_index") == 0).findFirst().get();
        View page = first.getView();
        View cover = page.findViewById(R.id.event_detail_banner_image_cover_container);
        TextView title = page.findViewById(R.id.event_detail_cover_event_title);
        TextView dates = page.findViewById(R.id.event_detail_cover_event_subtitle);
        TextView address = page.findViewById(R.id.event_detail_cover_event_address);
        assertEquals("Spring regatta", title.getText().toString());
        assertEquals("Old Harbor", address.getText().toString());
        // All three texts must be visible, and the dates text must not be empty, since its exact
        // wording is not asserted.
        assertTrue(title.isShown() && dates.isShown() && address.isShown() && dates.length() > 0);

        // on the picture, below the navbar, one under the other
        assertTrue(top(title) >= NavbarUtils.getCollapsedNavbarHeight("151"));
        // Each text begins at or below the bottom of the one above it, so they stack without
        // overlapping.
        assertTrue(top(dates) >= top(title) + title.getHeight());
        assertTrue(top(address) >= top(dates) + dates.getHeight());
        // The address ends inside the cover image's container, so the whole block lies on the
        // picture.
        assertTrue(top(address) + address.getHeight() <= top(cover) + cover.getHeight());
    }
}
