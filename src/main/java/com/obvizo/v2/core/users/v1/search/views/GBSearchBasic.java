/*
 * Free-text search field backed by a single EditText from the search_field_basic layout. initField
 * calls the base setup, styles the EditText, and configures its input mode from the profile field
 * type. It uses the configured field name as the hint, or a type-based label when that name is
 * invalid. Reading the value also stores the raw text, so recoverLastSelection can write it back
 * later. For NUMBER fields, commas in the returned value become dots.
 */
package com.obvizo.v2.core.users.v1.search.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

public class GBSearchBasic extends GBSearch {
    private EditText mBasicEditText;

    /**
     * Text as captured by the last getFieldDataAsSimpleString call. It is null until that first
     * read, and while it is null recoverLastSelection does nothing.
     */
    private String lastValue;

    public GBSearchBasic(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.search_field_basic, this, true);

        lastValue = null;
    }

    public GBSearchBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.search_field_basic, this, true);

        lastValue = null;
    }

    public GBSearchBasic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.search_field_basic, this, true);

        lastValue = null;
    }

    @Override
    public void initField(String sectionId, String profileSectionId, int profileSectionIndex) {
        // The super call must come first, because it sets mFieldType and the colours used just
        // below.
        super.initField(sectionId, profileSectionId, profileSectionIndex);

        // The EditText exists only after the constructor's inflate. This lookup, and every later
        // use of mBasicEditText, depends on initField having been called.
        mBasicEditText = this.findViewById(R.id.form_field_singleline_edittext);
        mBasicEditText.setTextColor(mFieldTextColor);
        mBasicEditText.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, false));

        setEditTextInput();

        String fieldName = Settings.getGbsettingsSectionsFieldsName(profileSectionId, profileSectionIndex);
        // An invalid configured name falls back to getSpecificName. That gives an empty hint for
        // any type other than NAME, DESCRIPTION and LOCATION.
        if(!Utils.isStringValid(fieldName)) {
            fieldName = getSpecificName();
        }

        mBasicEditText.setHint(fieldName);
    }

    private void setEditTextInput() {
        // TEXT and LOCATION get single-line entry with the default input type. Types without a
        // case, such as DESCRIPTION, keep whatever the layout defines.
        switch (mFieldType) {
            case TEXT:
            case LOCATION:
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);
                break;
            // Paragraphs allow several lines and show at least two. Text starts at the top, and
            // the IME flag tells the keyboard not to replace Enter with an editor action.
            case PARAGRAPH:
                mBasicEditText.setSingleLine(false);
                mBasicEditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                mBasicEditText.setMinLines(2);
                mBasicEditText.setGravity(Gravity.TOP);

                // Passing 0 to addRule clears CENTER_VERTICAL, so the taller box is not centred
                // vertically inside the field.
                RelativeLayout.LayoutParams textViewLayout = (RelativeLayout.LayoutParams) this.mBasicEditText.getLayoutParams();
                textViewLayout.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                mBasicEditText.setLayoutParams(textViewLayout);

                ((RelativeLayout.LayoutParams) this.mBasicEditText.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, 0);

                // Drops the minimum height so the field can grow or shrink with its multi-line
                // content.
                this.setMinimumHeight(0);
                break;
            case PHONE:
                mBasicEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);
                break;
            case MAIL:
                mBasicEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);
                break;
            case NAME:
                mBasicEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);
                break;
            case NUMBER:
                // Accepts decimal and signed numbers. getFieldDataAsSimpleString turns any comma
                // typed into a dot.
                mBasicEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                mBasicEditText.setMaxLines(1);
                mBasicEditText.setSingleLine(true);
                break;
            default:
                break;
        }
    }

    /**************************************************************************************
     * Getting value                                                                      *
     **************************************************************************************/

    @Override
    public String getFieldDataAsSimpleString() {
        String result = mBasicEditText.getText().toString();

        // Saved before normalising, so a later restore shows exactly what the user typed.
        this.lastValue = result;

        switch (mFieldType) {
            case NUMBER:
                // For example, "3,5" is returned as "3.5". Every comma is replaced, so "1,000,5"
                // becomes "1.000.5".
                result = result.replace(",", ".");
                break;
        }

        return result;
    }

    @Override
    public void recoverLastSelection() {
        if (this.lastValue != null)
            mBasicEditText.setText(this.lastValue);
    }

    /**
     * Fallback hint used when no field name is configured. NAME and DESCRIPTION use localized
     * texts, LOCATION uses a fixed English word, and all other types get an empty string.
     */
    public String getSpecificName() {
        String result = "";
        switch (mFieldType) {
            case NAME:
                result = Languages.getName();
                break;
            case DESCRIPTION:
                result = Languages.getEventDescriptionTitle();
                break;
            case LOCATION:
                result = "Location";
                break;
        }

        return result;
    }
}
