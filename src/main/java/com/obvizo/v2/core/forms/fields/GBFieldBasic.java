/*
 * A single text input form field whose keyboard, line mode, validators and submitted value depend
 * on the field type read from Settings. Each constructor inflates the single-line layout.
 * initField must follow: it lets GBFieldCommon load the shared settings, then configures the
 * GBTextField's title, helper text and hint, adds validators for required fields only, and sets
 * the input type. isFieldFilled and isRegexOK feed GBFieldCommon.isFieldReadyToBeSent, and
 * getFieldData returns an escaped "id":"value" fragment.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBEmailInputValidator;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBWebsiteInputValidator;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.data.Settings;

public class GBFieldBasic extends GBFieldCommon {

    private GBTextField mBasicEditText;
    /**
     * Section-level settings, looked up by section id only, and handed to the text field together
     * with the RTL flag.
     */
    private GBSettingsField gbSettingsField;

    public GBFieldBasic(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.form_field_singleline, this, true);
    }

    public GBFieldBasic(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.form_field_singleline, this, true);
    }

    public GBFieldBasic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.form_field_singleline, this, true);
    }

    @Override
    public void initField(String sectionId, String fieldId) {
        // Must run first, because mFieldType, mIsRequired and mIsRtl used below are set by the
        // parent.
        super.initField(sectionId, fieldId);

        gbSettingsField = Settings.getGbsettingsSectionsField(sectionId);

        mBasicEditText = (GBTextField) findViewById(R.id.form_field_singleline_edittext);
        String title = Settings.getGbsettingsSectionsFieldsTitle(sectionId, fieldId, mIsRequired);
        // The third argument is true when the configured title is empty.
        mBasicEditText.setGBSettingsField(gbSettingsField, mIsRtl, title.isEmpty());
        mBasicEditText.setTitle(title);
        mBasicEditText.setHelperText(Settings.getGbsettingsSectionsFieldsInstructions(sectionId, fieldId));
        mBasicEditText.setHint(Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId));

        if (mIsRequired)
            setValidators();

        setEditTextInput();
    }

    private void setValidators(){
        switch (mFieldType) {
            // MAIL gets only the email validator, WEBSITE gets both the mandatory and website
            // validators, and every other type gets the mandatory check.
            case MAIL:
                mBasicEditText.getInputValidators().add(new GBEmailInputValidator());
                break;
            case WEBSITE:
                mBasicEditText.getInputValidators().add(new GBMandatoryFieldInputValidator());
                mBasicEditText.getInputValidators().add(new GBWebsiteInputValidator());
                break;
            default:
                mBasicEditText.getInputValidators().add(new GBMandatoryFieldInputValidator());
                break;
        }
    }

    private void setEditTextInput(){
        switch (mFieldType) {

            case MAIL:
                // The input type picks the soft keyboard. Types with no case here keep whatever
                // the layout defines.
                mBasicEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                mBasicEditText.setSingleLine(true);
                break;
            case WEBSITE:
                mBasicEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_URI);
                mBasicEditText.setSingleLine(true);
                break;
            case NAME:
                mBasicEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                mBasicEditText.setSingleLine(true);
                break;
            case NUMBER:
                // The NUMBER keyboard allows a decimal separator and a sign.
                mBasicEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
                mBasicEditText.setSingleLine(true);
                break;
            case PHONE:
                mBasicEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_PHONE);
                mBasicEditText.setSingleLine(true);
                break;
            // PARAGRAPH is multi-line with at least three lines. IME_FLAG_NO_ENTER_ACTION keeps
            // the Enter key for line breaks instead of an editor action.
            case PARAGRAPH:
                mBasicEditText.setSingleLine(false);
                mBasicEditText.getSimpleEditText().setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                mBasicEditText.setMinLines(3);
                break;
            case SINGLE_LINE:
                mBasicEditText.setSingleLine(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean isRegexOK() {
        String text = mBasicEditText.getText().toString();

        switch (mFieldType) {
            case NUMBER:
                // Commas become dots before parsing, so "1,5" parses as 1.5. Any text
                // Float.parseFloat rejects makes the check fail.
                text = text.replace(",", ".");
                try {
                    Float.parseFloat(text);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            case MAIL:
                // The pattern allows no leading dot, a local part and domain from the listed
                // characters, then a dot and 2 to 10 letters.
                return Utils.isRegexValid(text, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$");
            case WEBSITE:
                // The pattern looks for an http or https scheme in any letter case, or "www",
                // followed by characters other than spaces, commas, quotes, brackets and line
                // breaks.
                return Utils.isRegexValid(text, "(([hH][tT][tT][pP][sS]?):\\/\\/|[wW][wW][wW])[^ ,'\">\\]\\)<>?«»“”‘’\\n\\r]*[^\\. ,'\">\\]\\)«»“”‘’\\n\\r]*");
            case PHONE:
                // At least one character, drawn only from digits and , . space - ( ) + * #.
                return Utils.isRegexValid(text, "^[0-9,. \\-()+*#]+$");
            default:
                // Other types accept any text once it is filled in.
                return true;
        }
    }

    @Override
    protected boolean isFieldFilled() {
        // Reports only whether text is present; GBFieldCommon decides whether isRegexOK runs
        // afterwards.
        return Utils.isStringValid(mBasicEditText.getText().toString());
    }

    @Override
    public void animateFieldError() {
        mBasicEditText.forceInputValidation();
    }

    @Override
    public void cleanField() {
        mBasicEditText.setText("");
    }

    /**
     * Builds a bare key/value pair with no surrounding braces. For example, id "note" and value
     * a"b give "note":"a\"b".
     */
    private String formatToJson(String value) {
        value = cleanQuotes(value);
        return "\"" + mId + "\":\"" + value + "\"";
    }

    @Override
    public String getFieldData() {
        switch (mFieldType){
            case NUMBER:
                // Sends NUMBER values with commas turned into dots, matching the text that
                // isRegexOK parsed.
                return formatToJson(mBasicEditText.getText().toString().replace(",", "."));
            default:
                return formatToJson(mBasicEditText.getText().toString());
        }
    }

    @Override
    protected void manageLastField() {
        // The last field in a form has spacing disabled.
        mBasicEditText.setSpacingEnabled(!mIsLastField);
    }

    public void setText(String text) {
        mBasicEditText.setText(text);
    }

    public GBTextField getBasicEditText() {
        return mBasicEditText;
    }
}
