/*
 * Builds a text input for one field of the sign-up next-step form, driven by the section settings
 * and the field's profile type. initField creates the GBTextField, gives it side margins, picks
 * its styling, and builds the title, adding a required marker and validators. It then sets the
 * keyboard and line rules for the type. isRegexOK and isFieldFilled check the typed text for the
 * base class, and getFieldDataAsSimpleString and initFieldWithData move values out of and into the
 * field. Subclasses reuse mInfoEditText after calling super.initField.
 */
package com.obvizo.v2.core.users.v1.login.views;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBWebsiteInputValidator;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

public class GBNextstepFieldBasic extends GBProfileFieldCommon {

    private static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");
    /**
     * Protected so subclasses such as the date field can change the same input after
     * super.initField creates it.
     */
    protected GBTextField mInfoEditText;

    public GBNextstepFieldBasic(Context context) {
        super(context);
    }

    public GBNextstepFieldBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBNextstepFieldBasic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initField(String sectionId, int fieldNumber, boolean isLoggedFlow,
                          GBProfileFieldBaseUIParemeters params) {
        // Always passes false as isLoggedFlow, whatever the caller gave.
        super.initField(sectionId, fieldNumber, false, params);

        mInfoEditText = new GBTextField(getContext());
        // The view must be added before its layout params are read; the cast below needs the
        // params this container produced in addView to be MarginLayoutParams.
        addView(mInfoEditText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setPadding(0, 0, 0, 0);

        //and some margin on left / right
        MarginLayoutParams params2 = ((MarginLayoutParams) mInfoEditText.getLayoutParams());
        params2.leftMargin = this.getResources().getDimensionPixelOffset(R.dimen.login_margin);
        params2.rightMargin = this.getResources().getDimensionPixelOffset(R.dimen.login_margin);

        mInfoEditText.setLayoutParams(params2, true);

        // Must run after mInfoEditText exists, since it applies the chosen settings to that input.
        setFieldSettings(params.mFieldisRtl);

        String fieldName = Settings.getGbsettingsSectionsFieldsName(sectionId, fieldNumber);
        // With no name in the settings the title comes from the type; for example LOCATION gives
        // Languages.getLocation(), and a type with no case there gives an empty title.
        if (!Utils.isStringValid(fieldName))
            fieldName = getSpecificName();
        // A required field gets a trailing "*" in its title, so "Website" becomes "Website*". An
        // EXTERNAL_LINK field gets the website validator instead of the mandatory one.
        if (Settings.getGbsettingsSectionsFieldsRequired(sectionId, fieldNumber)) {
            fieldName += "*";
            if (mFieldType == SettingsConstants.ProfileFieldType.EXTERNAL_LINK)
                mInfoEditText.getInputValidators().add(new GBWebsiteInputValidator());
            else
                mInfoEditText.getInputValidators().add(new GBMandatoryFieldInputValidator());
        }

        mInfoEditText.setTitle(fieldName);

        setEditTextInput();

        // The last field of the form gets no trailing spacing.
        mInfoEditText.setSpacingEnabled(!mIsLast);
    }

    /**
     * Picks the styling block for the type. DATE uses the date-picker settings with a calendar
     * icon set on its default, focus and complete states. A type with no case leaves the value
     * null, and the styling step is then skipped.
     */
    private void setFieldSettings(boolean isFieldRtl) {
        GBSettingsField gbSettingsField = null;
        switch (mFieldType) {
            case NAME:
                gbSettingsField = Settings.getGbsettingsLoginSignUpNameField();
                break;
            case LOCATION:
                gbSettingsField = Settings.getGbsettingsLoginSignUpNameField();
                break;
            case MAIL:
                gbSettingsField = Settings.getGbsettingsLoginSignUpNameField();
                break;
            case PARAGRAPH:
                gbSettingsField = Settings.getGbsettingsLoginSignUpNameField();
                break;
            case EXTERNAL_LINK:
                gbSettingsField = Settings.getGbsettingsLoginSignUpNameField();
                break;
            case DATE:
                gbSettingsField = Settings.getGbsettingsLoginSignUpDatePicker();
                gbSettingsField.setIconsKey("", "calendar");
                gbSettingsField.getFocus().setIconsKey("", "calendar");
                gbSettingsField.getComplete().setIconsKey("", "calendar");
                break;
            case TEXT:
                gbSettingsField = Settings.getGbsettingsLoginSignUpNameField();
                break;
            case NUMBER:
                gbSettingsField = Settings.getGbsettingsLoginSignUpNameField();
                break;
            case PHONE:
                gbSettingsField = Settings.getGbsettingsLoginSignUpNameField();
                break;
        }

        if (gbSettingsField != null)
            mInfoEditText.setGBSettingsField(gbSettingsField, isFieldRtl);
    }

    /**
     * Sets the keyboard and the line limits for each type. LOCATION, EXTERNAL_LINK and TEXT keep
     * the default input type and only become single-line. PARAGRAPH is multi-line with at least 2
     * lines, and IME_FLAG_NO_ENTER_ACTION lets Enter insert a new line instead of running an
     * editor action. Any other type keeps the GBTextField defaults.
     */
    private void setEditTextInput() {
        switch (mFieldType) {
            case NAME:
                mInfoEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                mInfoEditText.setMaxLines(1);
                mInfoEditText.setSingleLine(true);
                break;
            case LOCATION:
                mInfoEditText.setMaxLines(1);
                mInfoEditText.setSingleLine(true);
                break;
            case MAIL:
                mInfoEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                mInfoEditText.setMaxLines(1);
                mInfoEditText.setSingleLine(true);
                break;
            case PARAGRAPH:
                mInfoEditText.setSingleLine(false);
                mInfoEditText.getSimpleEditText().setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                mInfoEditText.setMinLines(2);
                break;
            case EXTERNAL_LINK:
                mInfoEditText.setMaxLines(1);
                mInfoEditText.setSingleLine(true);
                break;
            case TEXT:
                mInfoEditText.setMaxLines(1);
                mInfoEditText.setSingleLine(true);
                break;
            case NUMBER:
                mInfoEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                mInfoEditText.setMaxLines(1);
                mInfoEditText.setSingleLine(true);
                break;
            case PHONE:
                mInfoEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_PHONE);
                mInfoEditText.setMaxLines(1);
                mInfoEditText.setSingleLine(true);
                break;
        }
    }

    @Override
    protected boolean isRegexOK() {
        // Checks the format of the raw, untrimmed text for some types; for example PHONE accepts
        // "+1 (555) 123-4567" because every character is in the allowed set.
        String dataField = mInfoEditText.getText().toString();
        switch (mFieldType) {
            case MAIL:
                // The pattern rejects a leading dot and needs a final part of 2 to 10 letters
                // after the last dot.
                if (!Utils.isRegexValid(dataField, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$"))
                    return false;
                break;

            case PHONE:
                if (!Utils.isRegexValid(dataField, "^[0-9,. \\-()+*#]+$"))
                    return false;
                break;

            case NUMBER:
                // A comma is treated as the decimal point, so "3,5" parses as 3.5, while "1,234.5"
                // becomes "1.234.5" and fails.
                String dataField2 = dataField.replace(",", ".");
                try {
                    Float.parseFloat(dataField2);
                } catch (Exception e) {
                    return false;
                }
                break;
            case EXTERNAL_LINK:
                return Utils.isStringNonNull(dataField) && URLUtil.isValidUrl(dataField);
            default:
                break;
        }
        // Every other type passes, and so does empty text for the checked types except links;
        // whether something was entered is judged by isFieldFilled.
        return true;
    }

    @Override
    protected boolean isFieldFilled() {
        // Trimmed, so text made only of spaces counts as not filled.
        String dataField = mInfoEditText.getText().toString().trim();
        return Utils.isStringValid(dataField);
    }

    @Override
    public void animateFieldError() {
        // Runs the attached validators so the input shows its error state.
        mInfoEditText.forceInputValidation();
    }

    @Override
    public String getFieldDataAsSimpleString() {
        switch (mFieldType) {
            case NUMBER:
                // Applies the same comma-to-dot change as isRegexOK, so "3,5" is returned as
                // "3.5".
                return mInfoEditText.getText().toString().replace(",", ".");
            default:
                return mInfoEditText.getText().toString();
        }
    }

    @Override
    public void initFieldWithData(String data, boolean isLoggedFlow) {
        mInfoEditText.setText(data);
    }

    /**
     * Supplies the fallback title used when the settings have no name; DESCRIPTION is named here
     * although setEditTextInput has no case for it.
     */
    public String getSpecificName() {
        switch (mFieldType) {
            case NAME:
                return Languages.getName();
            case LOCATION:
                return Languages.getLocation();
            case DESCRIPTION:
                return Languages.getEventDescriptionTitle();
            default:
                return "";
        }
    }


}
