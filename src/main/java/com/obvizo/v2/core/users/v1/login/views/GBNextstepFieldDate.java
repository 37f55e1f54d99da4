/*
 * Turns the basic text field into a date field when the type is DATE. Typing is switched off, and
 * a tap on the overlay opens a GBUICalendar, preselected with the date already shown. The chosen
 * day is written back as text in the display format from the settings. Values handed in and out
 * use yyyy-MM-dd and are converted to and from that display format.
 */
package com.obvizo.v2.core.users.v1.login.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.gbuikit.components.calendar.GBUICalendar;
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldDate;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class GBNextstepFieldDate extends GBNextstepFieldBasic {

    /**
     * Log lines from this class appear under the GBProfileFieldDate tag.
     */
    private static final String TAG = GBProfileFieldDate.class.getSimpleName();

    public GBNextstepFieldDate(Context context) {
        super(context);
    }

    public GBNextstepFieldDate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBNextstepFieldDate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initField(String sectionId, int fieldNumber, boolean isLoggedFlow, GBProfileFieldBaseUIParemeters params) {
        // Must run first, since it creates mInfoEditText and sets mFieldType, which the rest of
        // this method reads.
        super.initField(sectionId, fieldNumber, false, params);

        // Only DATE fields get the picker; any other type behaves like the basic field.
        if (mFieldType == SettingsConstants.ProfileFieldType.DATE) {
            // With the input not focusable and its edit text disabled, taps reach the overlay view
            // instead of opening a keyboard.
            mInfoEditText.setFocusable(false);
            mInfoEditText.setFocusableInTouchMode(false);
            mInfoEditText.disableSimpleEditText();
            mInfoEditText.getOverlayView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears focus held by the parents, then puts the input in its FOCUS state so
                    // it looks active while the picker is open.
                    GBUiUtils.INSTANCE.removeAllParentsFocus(GBNextstepFieldDate.this);
                    mInfoEditText.getStateController().setState(GBUITextFieldState.States.FOCUS.ordinal());

                    final GBUICalendar calendar = new GBUICalendar();
                    // The calendar is preselected only when the field already has text; otherwise
                    // it opens on its own default.
                    if (Utils.isStringValid(mInfoEditText.getText())) {
                        calendar.setDate(getDisplayedDate().getTimeInMillis());
                    }
                    // The cast needs the view's context to be an AppCompatActivity, or a
                    // ClassCastException is thrown.
                    calendar.showCalendar(((AppCompatActivity) getContext()).getSupportFragmentManager(), -1);
                    calendar.setCalendarListener(new GBUICalendar.GBUICalendarListener() {
                        @Override
                        public void onDateSelected(Long selection) {

                            // Picking a date clears an error shown earlier, for example after a
                            // failed mandatory check.
                            if (mInfoEditText.isError())
                                mInfoEditText.setError(false);

                            SimpleDateFormat df = new SimpleDateFormat(getDisplayDateFormat(), Locale.getDefault());
                            // The selection is a day at midnight UTC, so it is formatted in UTC.
                            df.setTimeZone(TimeZone.getTimeZone("UTC"));
                            mInfoEditText.setText(df.format(calendar.getMaterialDatePicker().getSelection()));
                        }

                        @Override
                        public void onCancel() {
                            // On cancel the state goes back to INACTIVE if the field is still
                            // empty, or to COMPLETE if it holds a date.
                            if (!Utils.isStringValid(mInfoEditText.getText()))
                                mInfoEditText.getStateController().setState(GBUITextFieldState.States.INACTIVE.ordinal());
                            else
                                mInfoEditText.getStateController().setState(GBUITextFieldState.States.COMPLETE.ordinal());
                        }
                    });
                }
            });
        }
    }

    /**
     * Parses the shown text with the display format in the default time zone. On an empty or
     * unparseable value the returned Calendar keeps the current time, so the picker opens on
     * today.
     */
    private Calendar getDisplayedDate() {
        String dateToDisplay = mInfoEditText.getText().toString();
        Date date;
        Calendar cal = Calendar.getInstance();
        if (Utils.isStringValid(dateToDisplay)) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat(getDisplayDateFormat(), Locale.getDefault());
                date = formatter.parse(dateToDisplay);
                cal.setTime(date);
            } catch (Exception e) {
                GBLog.e(TAG, "Impossible to parse displayed date", e);
            }
        }
        return cal;
    }

    private String getDisplayDateFormat() {
        // One settings format is used for display, for parsing the shown text and for both
        // conversions below.
        return Settings.getGbsettingsDatelocalisationFormattxt4();
    }


    @Override
    public void initFieldWithData(String data, boolean isLoggedFlow) {
        // Converts a stored yyyy-MM-dd value into the display format before showing it.
        mInfoEditText.setText(GBProfileUtils.getDateFormattedString(data, "yyyy-MM-dd", getDisplayDateFormat()));
    }

    @Override
    public String getFieldDataAsSimpleString() {
        // Converts the shown text back to yyyy-MM-dd, the inverse of initFieldWithData.
        return GBProfileUtils.getDateFormattedString(mInfoEditText.getText().toString(), getDisplayDateFormat(), "yyyy-MM-dd");
    }
}
