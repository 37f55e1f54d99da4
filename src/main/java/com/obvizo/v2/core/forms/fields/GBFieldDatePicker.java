/*
 * Form field that lets the user choose a single day through a calendar dialog and reports it as a
 * year-month-day JSON entry. initField wires a read-only text field, seeds the day from the
 * configured default and installs the click handler. The chosen day is kept in mCurrentDate as
 * local-midnight milliseconds, with -1 meaning no day. The dialog works in UTC days, so the value
 * is shifted when the dialog opens and rebuilt as a local day when a selection comes back.
 * refreshDateDisplay redraws the text after each change.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.components.calendar.GBUICalendar;
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.data.Settings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class GBFieldDatePicker extends GBFieldCommon {

    private GBTextField mDateField;
    /**
     * Local-midnight timestamp of the chosen day; -1 is the sentinel for no date, checked by the
     * display, the dialog seeding and getFieldData.
     */
    private long mCurrentDate = -1;

    public GBFieldDatePicker(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.form_field_date_picker, this, true);
    }

    public GBFieldDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.form_field_date_picker, this, true);
    }

    public GBFieldDatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.form_field_date_picker, this, true);
    }

    @Override
    public void initField(String id, String sectionId) {
        super.initField(id, sectionId);

        mDateField = (GBTextField) findViewById(R.id.form_date_field);
        GBSettingsField settingsField = Settings.getGbsettingsSectionsDatePicker(id);
        settingsField.setIconsKey("", "calendar");
        settingsField.getFocus().setIconsKey("", "calendar");
        settingsField.getComplete().setIconsKey("", "calendar");
        mDateField.setGBSettingsField(settingsField, mIsRtl);


        mDateField.setTitle(Settings.getGbsettingsSectionsFieldsTitle(id, sectionId, mIsRequired));
        mDateField.setHelperText(Settings.getGbsettingsSectionsFieldsInstructions(id, sectionId));
        mDateField.setHint(Settings.getGbsettingsSectionsFieldsPlaceholder(id, sectionId));
        // Focus and plain text editing are turned off, so the only way to set a value is the
        // overlay click that opens the calendar.
        mDateField.setFocusable(false);
        mDateField.setFocusableInTouchMode(false);
        mDateField.disableSimpleEditText();

        // Add the mandatory field validator if the field is required
        if(mIsRequired){
            mDateField.getInputValidators().add(new GBMandatoryFieldInputValidator());
        }

        // Set initial date
        final Calendar calendar = Calendar.getInstance();
        String defaultDate = Settings.getGbsettingsSectionsFieldsDefaultdate(id, sectionId);
        // The default must be in yyyy-MM-dd form; a parse failure is swallowed and leaves
        // mCurrentDate at -1, so the field starts blank instead of failing.
        if(Utils.isStringValid(defaultDate)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy'-'MM'-'dd");
                // SimpleDateFormat parses in the default time zone, so the stored value is local
                // midnight of that day.
                calendar.setTime(sdf.parse(defaultDate));
                mCurrentDate = calendar.getTimeInMillis();
            } catch (Exception ignored) { }
        }

        // Refresh the date display
        refreshDateDisplay();

        // Manage clicks on the picker button
        managePickerButtonClick(id, sectionId);
    }

    /**
     * Refresh date displayed in the text field
     */
    private void refreshDateDisplay() {
        if(mCurrentDate != -1) {
            // The text uses the device locale's default date style, so what is shown can differ
            // from the year-month-day form sent by getFieldData.
            DateFormat df = DateFormat.getDateInstance();
            mDateField.setText(df.format(new Date(mCurrentDate)));
        }
    }

    /**
     * Manage clicks on the date picker icon (Open date picker dialog on click)
     */
    private void managePickerButtonClick(final String id, final String sectionId) {
        // Open date picker dialog on click
        mDateField.getOverlayView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing parent focus and forcing the FOCUS state makes the field look active
                // while the dialog is open; onCancel later moves it out of that state.
                GBUiUtils.INSTANCE.removeAllParentsFocus(GBFieldDatePicker.this);
                mDateField.getStateController().setState(GBUITextFieldState.States.FOCUS.ordinal());

                final GBUICalendar calendar = new GBUICalendar();

                // Example: in a zone at UTC+2, local midnight is 22:00 UTC of the previous day;
                // adding the 2-hour offset gives 00:00 UTC of the same calendar day.
                if(mCurrentDate != -1) {
                    // The picker takes its day as midnight UTC, so the local day is moved there.
                    calendar.setDate(mCurrentDate + TimeZone.getDefault().getOffset(mCurrentDate));
                }
                // The cast requires the view's context to be a FragmentActivity; any other
                // context throws here.
                calendar.showCalendar(((FragmentActivity)getContext()).getSupportFragmentManager(), -1);
                calendar.setCalendarListener(new GBUICalendar.GBUICalendarListener() {
                    @Override
                    public void onDateSelected(Long timestamp) {

                        // A new pick clears any error highlight left by an earlier validation.
                        if (mDateField.isError()) {
                            mDateField.setError(false);
                        }
                        // The selection is read as a UTC day, and its year, month and day are
                        // copied into a cleared local calendar, giving local midnight of the same
                        // day; this reverses the offset applied when the dialog opened.
                        Calendar utcDay = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                        utcDay.setTimeInMillis(calendar.getMaterialDatePicker().getSelection());
                        Calendar localDay = Calendar.getInstance();
                        localDay.clear();
                        localDay.set(utcDay.get(Calendar.YEAR), utcDay.get(Calendar.MONTH), utcDay.get(Calendar.DAY_OF_MONTH));
                        mCurrentDate = localDay.getTimeInMillis();
                        refreshDateDisplay();
                    }

                    @Override
                    public void onCancel() {
                        // On cancel the state follows whether text is present: empty returns to
                        // INACTIVE, otherwise COMPLETE, replacing the FOCUS state set on click.
                        if (!Utils.isStringValid(mDateField.getText())) {
                            mDateField.getStateController().setState(GBUITextFieldState.States.INACTIVE.ordinal());
                        } else {
                            mDateField.getStateController().setState(GBUITextFieldState.States.COMPLETE.ordinal());
                        }
                    }
                });
            }
        });
    }

    @Override
    protected boolean isFieldFilled() {
        // Text is only ever set while mCurrentDate is not -1, so non-empty text means a day is
        // chosen.
        return Utils.isStringValid(mDateField.getText());
    }

    @Override
    public void animateFieldError() {
        mDateField.forceInputValidation();
    }

    @Override
    public void cleanField() {
        // The sentinel is reset along with the text, so getFieldData and the dialog do not reuse
        // the old day.
        mCurrentDate = -1;
        mDateField.clearTextField();
    }

    @Override
    protected boolean isRegexOK() {
        return true;
    }

    private String formatToJson(String value) {
        // The value is inserted without escaping; here it holds only digits and hyphens, or is
        // empty.
        return "\"" + mId + "\":\"" + value + "\"";
    }

    @Override
    public String getFieldData() {
        StringBuilder dataString = new StringBuilder();

        // Use calendar in order to retrieve the date items independantly
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(mCurrentDate));

        // Calendar months are zero-based, hence the +1, and no zero padding is added, so month
        // index 2 and day 5 give year-3-5. With no date the value is an empty string, but the key
        // is still emitted.
        dataString.append(mCurrentDate != -1 ? (calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH)+1) + "-" + calendar.get(Calendar.DAY_OF_MONTH)) : "");

        return formatToJson(dataString.toString());
    }

    @Override
    protected void manageLastField() {
        // Spacing below the field is turned off when this is the last field.
        mDateField.setSpacingEnabled(!mIsLastField);
    }
}
