/*
 * A time-of-day form field: a text field that cannot be edited and opens a time picker dialog when
 * its overlay is tapped. The chosen time is held in mCurrentDate, a Calendar that stays null until
 * a default time is set up or the user picks a time. The display text is formatted from it with
 * the localized date-hour pattern. getFieldData sends the hour and minute from it. initField sets
 * up the settings, validator and click handler, and has to run first.
 */
package com.obvizo.v2.core.forms.fields;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.blockislandx.R;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.core.common.dialogs.GBUITimePickerDialog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.data.Settings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GBFieldTimePicker extends GBFieldCommon {

    private GBTextField mPickerDisplay;

    private Calendar mCurrentDate;

    public GBFieldTimePicker(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.form_field_time_picker, this, true);
    }

    public GBFieldTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.form_field_time_picker, this, true);
    }

    public GBFieldTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.form_field_time_picker, this, true);
    }

    @Override
    public void initField(String formid, String fieldid) {
        super.initField(formid, fieldid);
        // Reuses the date picker's settings and changes the icon key to "clock" for the base,
        // focus and complete states. These calls change the object that Settings returns.
        GBSettingsField gbSettingsField = Settings.getGbsettingsSectionsDatePicker(formid);
        gbSettingsField.setIconsKey("", "clock");
        gbSettingsField.getFocus().setIconsKey("", "clock");
        gbSettingsField.getComplete().setIconsKey("", "clock");

        mPickerDisplay = findViewById(R.id.form_time_picker_field_edittext);
        mPickerDisplay.setGBSettingsField(gbSettingsField, mIsRtl);
        mPickerDisplay.setTitle(Settings.getGbsettingsSectionsFieldsTitle(formid, fieldid, mIsRequired));
        mPickerDisplay.setHelperText(Settings.getGbsettingsSectionsFieldsInstructions(formid, fieldid));
        mPickerDisplay.setHint(Settings.getGbsettingsSectionsFieldsPlaceholder(formid, fieldid));
        // Focus and direct typing are turned off, so the value can only come from the dialog.
        mPickerDisplay.setFocusable(false);
        mPickerDisplay.setFocusableInTouchMode(false);
        mPickerDisplay.disableSimpleEditText();

        String defaultTime = Settings.getGbsettingsSectionsFieldsDefaulttime(formid, fieldid);
        if (Utils.isStringValid(defaultTime)) {
            try {
                // The Calendar is created before parsing. If the default string fails to parse,
                // the exception is ignored and mCurrentDate still holds the current time, so that
                // time is what gets shown and sent.
                mCurrentDate = Calendar.getInstance();
                SimpleDateFormat formatter = new SimpleDateFormat(Languages.getGB_DATEHOUR());
                mCurrentDate.setTime(formatter.parse(defaultTime));
            } catch (Exception e) {}
        }

        if (mIsRequired) {
            mPickerDisplay.getInputValidators().add(new GBMandatoryFieldInputValidator());
        }

        refreshTimeDisplay();

        managePickerButtonClick(formid, fieldid);
    }

    private void refreshTimeDisplay() {
        // Does nothing while no time is held, so an empty field keeps its current text. Writing a
        // time also clears the error flag.
        if (mCurrentDate != null) {
            SimpleDateFormat formatter = new SimpleDateFormat(Languages.getGB_DATEHOUR());
            mPickerDisplay.setText(formatter.format(new Date( mCurrentDate.getTimeInMillis()) ) );
            mPickerDisplay.setError(false);
        }
    }

    private void refreshTime(int hour, int minute) {
        // Ignored while mCurrentDate is null. The dialog callback creates the Calendar first, so
        // its values are never lost. Only the hour and minute change; the date part stays as it
        // was.
        if(mCurrentDate != null) {
            mCurrentDate.set(Calendar.HOUR_OF_DAY, hour);
            mCurrentDate.set(Calendar.MINUTE, minute);
        }
    }

    private void managePickerButtonClick(final String formid, final String fieldid) {
        mPickerDisplay.getOverlayView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden only when the context is an Activity.
                if (getContext() instanceof Activity) {
                    GBUiUtils.INSTANCE.hideSoftKeyboard((Activity) getContext());
                }

                GBUiUtils.INSTANCE.removeAllParentsFocus(GBFieldTimePicker.this);

                GBUITimePickerDialog dialog = new GBUITimePickerDialog(getContext(),
                        (hourOfDay, minute) -> {
                            // The first pick creates a Calendar for the current moment and then
                            // overwrites its hour and minute.
                            if (mCurrentDate == null) {
                                mCurrentDate = Calendar.getInstance();
                            }
                            refreshTime(hourOfDay, minute);
                            refreshTimeDisplay();
                        });

                // The dialog opens at the stored time, or at the current time when none is held.
                Calendar defaultDate = ((mCurrentDate != null) ? mCurrentDate : Calendar.getInstance());
                dialog.setDefaultSelectedTime(defaultDate.getTimeInMillis());
                dialog.show();
            }
        });
    }

    @Override
    protected boolean isRegexOK() {
        return true;
    }

    @Override
    protected boolean isFieldFilled() {
        // Filled is judged by the displayed text, not by mCurrentDate.
        return Utils.isStringValid(mPickerDisplay.getText());
    }

    @Override
    public void animateFieldError() {
        // Only the validator runs here; no extra animation is played.
        mPickerDisplay.forceInputValidation();
    }

    @Override
    public void cleanField() {
        // Going back to null makes getFieldData send an empty value and makes the next dialog open
        // at the current time.
        mCurrentDate = null;

        mPickerDisplay.clearTextField();
    }

    private String formatToJson(String result) {
        return "\"" + mId + "\":\"" + result + "\"";
    }

    @Override
    public String getFieldData() {
        String time = "";
        if (mCurrentDate != null) {
            // Uses the 24-hour clock without zero padding, so 9:05 PM becomes "21:5". This does
            // not depend on the display pattern.
            time = mCurrentDate.get(Calendar.HOUR_OF_DAY) + ":" + mCurrentDate.get(Calendar.MINUTE);
        }
        return formatToJson(time);
    }

    @Override
    protected void manageLastField() {
        // Spacing below the field is turned off when it is the last field of the form.
        mPickerDisplay.setSpacingEnabled(!mIsLastField);
    }
}
