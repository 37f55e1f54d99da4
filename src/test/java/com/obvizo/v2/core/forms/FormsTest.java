/*
 * Fills in the contact form of section 119 and checks the request it sends. setUp opens the
 * section and fills the name and email fields. send clicks the form's Send button and runs pending
 * work. pickDate and pickTime drive the real picker dialogs. The main test then reads the
 * submitForm request that Member recorded and checks each field's value, including the date when
 * the device runs behind UTC. A second test checks that a form with a missing message or a
 * malformed email is refused.
 */
package com.obvizo.v2.core.forms;

import static com.obvizo.v2.core.ContentApp.findAll;
import static com.obvizo.v2.core.ContentApp.idle;
import static com.obvizo.v2.core.ContentApp.list;
import static com.obvizo.v2.core.ContentApp.openSection;
import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.components.pickers.GBUITimePicker;

import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.dropdown.GBDropdown;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.forms.fields.GBFieldBasic;
import com.obvizo.v2.core.forms.fields.GBFieldDatePicker;
import com.obvizo.v2.core.forms.fields.GBFieldTimePicker;
import com.obvizo.v2.core.users.Member;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;
import java.util.TimeZone;

/** The contact form (text, email, select, date, time and address fields) is sent once its fields are right. */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    /**
     * The section activity opened in setUp, shared by the helpers.
     */
    private Activity mSection;
    /**
     * The form's basic text fields in layout order: name, email, then message.
     */
    private List<GBFieldBasic> mFields;

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
        // Reset before the section opens, so the submitForm requests counted later come from this
        // test alone.
        Member.reset();
        mSection = openSection("119");
        list(mSection, 5);
        // Name, email and message are the text fields of the form, in its order.
        mFields = findAll(mSection.getWindow().getDecorView(), GBFieldBasic.class);
        // Only name and email are filled here, which leaves the message empty for the refusal
        // test.
        mFields.get(0).setText("Ana");
        mFields.get(1).setText("ana@blockislandx.example");
    }

    private void send() {
        // Every button whose text is "Send" is clicked. contentEquals compares the CharSequence
        // text without converting it to a String first.
        for (GBButton button : findAll(mSection.getWindow().getDecorView(), GBButton.class)) {
            if ("Send".contentEquals(button.getText())) {
                button.performClick();
            }
        }
        // Runs the validation and any dialog posted by the click before the caller checks for it.
        idle();
    }

    @Test
    public void formIsSentAndReceived() throws Exception {
        View form = mSection.getWindow().getDecorView();
        findAll(form, GBDropdown.class).get(0).setSelectedItem("Lodging");
        mFields.get(2).setText("Is the ferry running on Sunday?");
        LocalDate day = pickDate();
        // Fills the time field with 17:30.
        pickTime(17, 30);
        ((GBTextField) mSection.findViewById(R.id.address_field_address)).setText("12 Water Street");
        ((GBTextField) mSection.findViewById(R.id.address_field_city)).setText("New Shoreham");
        ((GBTextField) mSection.findViewById(R.id.address_field_zip_code)).setText("02807");
        send();
        // The section asks a confirmation first.
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        // Only after the confirmation is accepted is the form sent.
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> {
            try {
                // Exactly one submitForm request must arrive. A read that throws counts as "not
                // yet", so the wait keeps polling.
                return Member.received("submitForm").length() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        // the form is taken: its required address, sent as an object, counts as filled
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        // The "datas" parameter is a JSON string, so it is parsed again into an object keyed by
        // field id.
        JSONObject datas = new JSONObject(Member.received("submitForm").getJSONObject(0).getJSONObject("params").getString("datas"));
        assertEquals("Lodging", datas.getString("f3"));
        assertEquals("Is the ferry running on Sunday?", datas.getString("f4"));
        // The date is sent as year-month-day without zero padding. For example, 1 July 2036
        // becomes "2036-7-1".
        assertEquals(day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth(), datas.getString("f6"));
        assertEquals("17:30", datas.getString("f7"));
        // The address field is sent as a nested object, not as a string.
        JSONObject address = datas.getJSONObject("f8");
        assertEquals("12 Water Street", address.getString("address"));
        assertEquals("02807", address.getString("zipCode"));
        // The country is never typed in, so "us" is the field's own default.
        assertEquals("us", address.getString("country"));
    }

    /** A device behind UTC sends the day picked, not the day before. */
    @Test
    public void formIsSentWithThePickedDayBehindUtc() throws Exception {
        // The default time zone is global to the JVM, so it is saved here and put back in the
        // finally block even if the run fails.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // The same steps run in New York time. There, a picked day's midnight UTC falls on the
            // evening before in local time (1 July 00:00 UTC is 30 June 20:00), yet f6 must still
            // be the picked day.
            formIsSentAndReceived();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void missingFieldOrBadEmailIsRefused() throws Exception {
        // The first send has an empty message. The second has a message but an email with no dot
        // after the @.
        send();
        mFields.get(1).setText("ana@blockislandx");
        mFields.get(2).setText("Is the ferry running on Sunday?");
        send();
        // Neither attempt reaches the confirmation dialog, so either no alert exists or the latest
        // one is hidden.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(0, Member.received("submitForm").length());
    }

    /** Picks, in the date field's calendar, the first day of the month it shows. */
    private LocalDate pickDate() {
        GBFieldDatePicker field = findAll(mSection.getWindow().getDecorView(), GBFieldDatePicker.class).get(0);
        ((GBTextField) field.findViewById(R.id.form_date_field)).getOverlayView().performClick();
        idle();
        // "Material Date Picker" is the tag the date field's calendar dialog is shown under.
        DialogFragment calendar = (DialogFragment) ((FragmentActivity) mSection).getSupportFragmentManager().findFragmentByTag("Material Date Picker");
        View days = calendar.getDialog().getWindow().getDecorView();
        for (GridView month : findAll(days, GridView.class)) {
            for (int i = 0; i < month.getChildCount(); i++) {
                // Adapter positions are offset by the first visible position. Only Long items,
                // which are days, in enabled cells can be picked; other cells are skipped.
                Object day = month.getAdapter().getItem(month.getFirstVisiblePosition() + i);
                if (day instanceof Long && month.getChildAt(i).isEnabled()) {
                    month.performItemClick(month.getChildAt(i), month.getFirstVisiblePosition() + i, 0);
                    // The date is only applied once the dialog's confirm button is pressed.
                    days.findViewById(com.google.android.material.R.id.confirm_button).performClick();
                    idle();
                    // the calendar's days are midnight UTC
                    return Instant.ofEpochMilli((Long) day).atZone(ZoneOffset.UTC).toLocalDate();
                }
            }
        }
        // Reached only if no visible month has a pickable day.
        throw new AssertionError("no day to pick");
    }

    /**
     * Sets a time as minutes since midnight. For example, 17:30 gives 17 * 60 + 30 = 1050.
     */
    private void pickTime(int hours, int minutes) {
        GBFieldTimePicker field = findAll(mSection.getWindow().getDecorView(), GBFieldTimePicker.class).get(0);
        findAll(field, GBTextField.class).get(0).getOverlayView().performClick();
        idle();
        // The time field's dialog is the latest dialog shown after the click and idle.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((GBUITimePicker) dialog.findViewById(R.id.time_picker)).setCurrentTime(GBUITimePicker.GBUITime.Companion.newFromMinutes(hours * 60 + minutes));
        dialog.findViewById(R.id.timepicker_confirm_button).performClick();
        idle();
    }
}
