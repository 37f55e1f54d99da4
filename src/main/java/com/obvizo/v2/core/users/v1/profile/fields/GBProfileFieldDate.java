package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.gbuikit.components.calendar.GBUICalendar;
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Profile field for date values. The text field shows dates in the display format from settings,
 * while the stored and sent value uses "yyyy-MM-dd".
 */
public class GBProfileFieldDate extends GBProfileFieldBasic {

    private static final String TAG = GBProfileFieldDate.class.getSimpleName();

    public GBProfileFieldDate(Context context) {
        super(context);
    }

    public GBProfileFieldDate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBProfileFieldDate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initField(String sectionId, int index, boolean isEditMode, GBProfileFieldBaseUIParemeters profileFieldParameters) {
        super.initField(sectionId, index, isEditMode, profileFieldParameters);

        if (mFieldType == SettingsConstants.ProfileFieldType.DATE) {
            if (isEditMode) {
                // Specify behaviour of the edit text
                this.mInfoEditText.setFocusable(false);
                this.mInfoEditText.setFocusableInTouchMode(false);
                this.mInfoEditText.disableSimpleEditText();
                // The last field in the list gets no trailing spacing.
                this.mInfoEditText.setSpacingEnabled(!mIsLast);
                this.mInfoEditText.getOverlayView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Remove all focuses
                        GBUiUtils.INSTANCE.removeAllParentsFocus(GBProfileFieldDate.this);

                        // Update field status to force focus
                        mInfoEditText.getStateController().setState(GBUITextFieldState.States.FOCUS.ordinal());

                        // Show material date picker
                        final GBUICalendar calendar = new GBUICalendar();

                        // Use the already specified date for the calendar (same date as displayed in the text field)
                        if (Utils.isStringValid(mInfoEditText.getText())) {
                            // The picker only starts on the shown date when the text is non-empty.
                            // If parsing fails, getDisplayedDate falls back to the current time.
                            calendar.setDate(getDisplayedDate().getTimeInMillis());
                        }
                        // The cast assumes the view's context is an AppCompatActivity. Any other
                        // context throws a ClassCastException on click.
                        calendar.showCalendar(((AppCompatActivity) GBProfileFieldDate.this.getContext()).getSupportFragmentManager(), -1);
                        // The listener is attached after showCalendar is called. It only takes
                        // effect because the selection and cancel callbacks arrive later, on user
                        // action.
                        calendar.setCalendarListener(new GBUICalendar.GBUICalendarListener() {
                            @Override
                            public void onDateSelected(Long date) {
                                // Re-validating here clears an error state left over from an
                                // earlier submit attempt.
                                if (mInfoEditText.isError()) {
                                    mInfoEditText.forceInputValidation();
                                }

                                // The selection is read from the material picker rather than the
                                // callback argument and formatted in the device locale. Parsing in
                                // getDisplayedDate and getFieldDataAsSimpleString must use the
                                // same format and locale.
                                // The selection is a day at midnight UTC, so it is formatted in UTC.
                                SimpleDateFormat df = new SimpleDateFormat(getDisplayDateFormat(), Locale.getDefault());
                                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                                mInfoEditText.setText(df.format(calendar.getMaterialDatePicker().getSelection()));
                            }

                            @Override
                            public void onCancel() {
                                // On cancel, the forced FOCUS state is replaced: INACTIVE when the
                                // field is empty, COMPLETE when it already has a date.
                                if (!Utils.isStringValid(mInfoEditText.getText())) {
                                    mInfoEditText.getStateController().setState(GBUITextFieldState.States.INACTIVE.ordinal());
                                }else{
                                    mInfoEditText.getStateController().setState(GBUITextFieldState.States.COMPLETE.ordinal());
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Get the currently displayed date in the text field
     *
     * @return Calendar object representing the date
     */
    private Calendar getDisplayedDate() {
        // Returns the current date and time when the text is empty or does not match the display
        // format. Parse errors are only logged.
        String dateString = mInfoEditText.getText().toString();
        Calendar calendar = Calendar.getInstance();

        if (Utils.isStringValid(dateString)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(getDisplayDateFormat(), Locale.getDefault());
                calendar.setTime(sdf.parse(dateString));
            } catch (Exception e) {
                GBLog.e(TAG, "Impossible to parse displayed date", e);
            }
        }

        return calendar;
    }

    /**
     * Get the date format used to display the date to the user
     *
     * @return String specifying the current format displayed to the user
     */
    private String getDisplayDateFormat() {
        return Settings.getGbsettingsDatelocalisationFormattxt4();
    }

    @Override
    public void initFieldWithData(String fieldData, boolean isEditMode) {
        if (isEditMode && mInfoEditText != null) {
            // Incoming data is in "yyyy-MM-dd" and is converted to the display format. For
            // example, with a display format of "dd/MM/yyyy", "2020-03-05" is shown as
            // "05/03/2020".
            mInfoEditText.setText(GBProfileUtils.getDateFormattedString(fieldData, "yyyy-MM-dd", getDisplayDateFormat()));
        } else if (mInfoTextView != null) {
            mInfoTextView.setText(GBProfileUtils.getDateFormattedString(fieldData, "yyyy-MM-dd", getDisplayDateFormat()));
        }
    }

    @Override
    public String getFieldDataAsSimpleString() {
        //Format date in API expected format
        return GBProfileUtils.getDateFormattedString(mInfoEditText.getText().toString(), getDisplayDateFormat(), "yyyy-MM-dd");
    }
}
