/*
 * Shows one text-like profile value, either as an editable text field or as a read-only label,
 * depending on the mode passed to initField. initField first lets the base class load the type,
 * required flag, position and styling from the section settings. It then inflates the layout for
 * the mode and configures it. In edit mode that means the edit style, a title, validators and an
 * input type; in read mode it means the styled title and value, with tappable links. The base
 * class then calls isFieldFilled and isRegexOK to decide whether the value can be sent, and uses
 * getFieldDataAsSimpleString for its JSON.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBWebsiteInputValidator;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

public class GBProfileFieldBasic extends GBProfileFieldCommon {

    /**
     * Looked up in both modes. isRegexOK, isFieldFilled and getFieldDataAsSimpleString read it
     * directly, so they assume the edit layout.
     */
    protected GBTextField mInfoEditText; // For edit mode

    /**
     * Assigned only in read mode and stays null in edit mode, which initFieldWithData checks for.
     */
    protected TextView mInfoTextView; // For read only mode
    /**
     * The field's title. It is styled only in read mode.
     */
    private TextView mEndtitle;

    public GBProfileFieldBasic(Context context) {
        super(context);
    }

    public GBProfileFieldBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBProfileFieldBasic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initField(final String sectionId, int position, boolean isEditMode, GBProfileFieldBaseUIParemeters paremeters) {
        // Must run first, because it sets mFieldType, mIsRequired, mIsLast and the colors, sizes
        // and typefaces used below.
        super.initField(sectionId, position, isEditMode, paremeters);

        // With attachToRoot set to true, the inflated views become children of this layout, so the
        // findViewById calls on this view find them.
        LayoutInflater.from(getContext()).inflate(isEditMode ? R.layout.profile_field_basic_editmode : R.layout.profile_field_basic, this, true);
        mEndtitle = (TextView) findViewById(R.id.profile_field_endtitle);
        mInfoEditText = (GBTextField) this.findViewById(R.id.profile_field_infos_title_edittext);
        if (isEditMode) {
            setFieldSettings(paremeters.mFieldisRtl);
            String fieldName = Settings.getGbsettingsSectionsFieldsName(sectionId, position);
            // Falls back to a built-in name for the type. For types other than DESCRIPTION,
            // LOCATION and NAME, that name is an empty string.
            if (!Utils.isStringValid(fieldName)) {
                fieldName = getSpecificName();
            }
            // Required fields get " *" appended to the title; for example, "Phone" becomes "Phone
            // *".
            mInfoEditText.setTitle(mIsRequired ? fieldName + " *" : fieldName);

            if (mIsRequired) {

                // Required link fields are checked for a website address rather than only for
                // being non-empty.
                if (mFieldType == SettingsConstants.ProfileFieldType.EXTERNAL_LINK) {
                    mInfoEditText.getInputValidators().add(new GBWebsiteInputValidator());
                } else {
                    mInfoEditText.getInputValidators().add(new GBMandatoryFieldInputValidator());
                }
            }
            // The last field of the section gets no trailing spacing.
            mInfoEditText.setSpacingEnabled(!mIsLast);

            // Runs after setFieldSettings so the per-type line and keyboard settings are applied
            // on top of the edit style.
            setEditTextInput();
        } else {
            mInfoTextView = (TextView) this.findViewById(R.id.profile_field_infos_title);

            mEndtitle.setTextColor(mFieldEntitledColor);
            mEndtitle.setTextSize(mFieldEntitledSize);
            mEndtitle.setTypeface(mFieldEntitledTypeface);

            String fieldName = Settings.getGbsettingsSectionsFieldsName(sectionId, position);
            if (!Utils.isStringValid(fieldName)) {
                fieldName = getSpecificName();
            }
            mEndtitle.setText(fieldName);

            mInfoTextView.setTextColor(mFieldInfosColor);
            mInfoTextView.setTextSize(mFieldInfosSize);
            mInfoTextView.setTypeface(mFieldInfosTypeface);

            this.findViewById(R.id.profile_field_infos_separator).setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(Settings.getProfileSectionId()));
            setGravity(15);

            // Only link fields react to taps. The text currently displayed is what gets passed on
            // as the link.
            if (mFieldType == SettingsConstants.ProfileFieldType.EXTERNAL_LINK) {
                mInfoTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GBLinksManager.instance().processLink(getContext(), mInfoTextView.getText().toString(), sectionId);
                    }
                });
            }
        }
        // Only read mode is changed; setupLayoutDirection leaves edit mode untouched.
        setupLayoutDirection(Settings.getGbsettingsSectionsIsrtl(sectionId), isEditMode);
    }

    /**
     * Sets line limits and keyboard type per field type. Types without a case here keep whatever
     * the edit layout defines.
     */
    private void setEditTextInput() {
        switch (mFieldType) {
        case DESCRIPTION:
            mInfoEditText.setSingleLine(false);
            mInfoEditText.setMinLines(2);
            mInfoEditText.setMaxLines(6);

            // While the field has focus, asks the parent not to intercept touches, so the
            // multi-line text scrolls inside a scrolling parent. An ACTION_SCROLL event releases
            // that request and is consumed. Every other touch returns false, so the text field
            // still handles it normally.
            mInfoEditText.setOnTouchListener(new View.OnTouchListener() { // just make it scrollable in EditText
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (mInfoEditText.hasFocus()) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                case MotionEvent.ACTION_SCROLL:
                                    v.getParent().requestDisallowInterceptTouchEvent(false);
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
            break;

        case PARAGRAPH:
            mInfoEditText.setSingleLine(false);
            // Same setup as DESCRIPTION, except the keyboard is told not to offer an enter action.
            mInfoEditText.getSimpleEditText().setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
            mInfoEditText.setMinLines(2);
            mInfoEditText.setMaxLines(6);

            mInfoEditText.setOnTouchListener(new View.OnTouchListener() { // just make it scrollable in EditText
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (mInfoEditText.hasFocus()) {
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                case MotionEvent.ACTION_SCROLL:
                                    v.getParent().requestDisallowInterceptTouchEvent(false);
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
            break;

        case EXTERNAL_LINK:
            mInfoEditText.setHint("https://");
            mInfoEditText.setMaxLines(1);
            mInfoEditText.setSingleLine(true);
            break;

        case MAIL:
            mInfoEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mInfoEditText.setMaxLines(1);
            mInfoEditText.setSingleLine(true);
            break;

        case NAME:
            mInfoEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            mInfoEditText.setMaxLines(1);
            mInfoEditText.setSingleLine(true);
            break;

        case NUMBER:
            // Signed decimals such as "-3.5" are allowed. isRegexOK additionally accepts a comma
            // as the decimal separator.
            mInfoEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            mInfoEditText.setMaxLines(1);
            mInfoEditText.setSingleLine(true);
            break;

        case PHONE:
            mInfoEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_PHONE);
            mInfoEditText.setMaxLines(1);
            mInfoEditText.setSingleLine(true);
            break;

        case TEXT:
            mInfoEditText.setMaxLines(1);
            mInfoEditText.setSingleLine(true);
            break;

        default:
            break;
        }
    }

    /**
     * Picks the edit style from the section settings by type group. Text-like types share one
     * style, while dropdown and date each have their own. Any other type gets no style, and the
     * text field keeps its current look.
     */
    private void setFieldSettings(boolean isRtl) {

        GBSettingsField field = null;

        switch (mFieldType) {

        case TEXT:
        case NUMBER:
        case PHONE:
        case EXTERNAL_LINK:
        case MAIL:
        case NAME:
        case DESCRIPTION:
        case LOCATION:
        case PARAGRAPH:
            field = Settings.getGbsettingsSectionsEditField(mSectionId);
            break;

        case DROPDOWN:
            field = Settings.getGbsettingsSectionsEditDropdown(mSectionId);
            break;

        case DATE:
            field = Settings.getGbsettingsSectionsEditDatePicker(mSectionId);
            // The date picker style uses the calendar icon in its normal, focused and completed
            // states.
            field.setIconsKey("", "calendar");
            field.getFocus().setIconsKey("", "calendar");
            field.getComplete().setIconsKey("", "calendar");
            break;

        default:
            break;
        }

        if (field != null) {
            mInfoEditText.setGBSettingsField(field, isRtl);
        }
    }

    /**
     * Checks the value's format according to the field type, and any type without a case passes.
     * isFieldReadyToBeSent calls this only when the field is filled.
     */
    @Override
    protected boolean isRegexOK() {
        String data = mInfoEditText.getText().toString();
        switch (mFieldType) {
        case MAIL:
            // The value must have a local part that does not start with a dot, an @, a domain, a
            // dot and a 2 to 10 letter ending. The pattern is passed as written.
            if (Utils.isRegexValid(data, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$")) {
                return true;
            }
            return false;

        case PHONE:
            // Only digits, spaces and the symbols , . - ( ) + * # are allowed. For example, "+1
            // (555) 123-4567" passes and "12a" fails.
            if (Utils.isRegexValid(data, "^[0-9,. \\-()+*#]+$")) {
                return true;
            }
            return false;

        case NUMBER:

            // Commas are turned into points before parsing. For example, "3,5" parses as 3.5, and
            // "1,000" becomes "1.000", which parses as 1.0.
            data = data.replace(",", ".");

            try {
                // Float.parseFloat throws on text that is not a number, such as "abc", and the
                // field then fails.
                Float.parseFloat(data);
            } catch (Exception e) {
                return false;
            }
            return true;

        case EXTERNAL_LINK:
            return Utils.isStringNonNull(data) && URLUtil.isValidUrl(data);

        default:
            return true;
        }
    }

    @Override
    protected boolean isFieldFilled() {
        String data = mInfoEditText.getText().toString();
        return Utils.isStringValid(data);
    }

    @Override
    public void animateFieldError() {

        // Makes the validators attached in initField show their state. Link fields additionally
        // get an invalid-URL toast.
        mInfoEditText.forceInputValidation();

        switch (mFieldType) {
        case EXTERNAL_LINK:
            Toast.makeText(getContext(), Languages.getInvalidUrl(), Toast.LENGTH_SHORT).show();
            break;

        default:
            break;
        }
    }

    @Override
    public String getFieldDataAsSimpleString() {
        switch (mFieldType) {
        case NUMBER:
            // Uses the same comma-to-point change as isRegexOK, so the value sent is the one that
            // was validated.
            return mInfoEditText.getText().toString().replace(",", ".");

        default:
            return mInfoEditText.getText().toString();
        }
    }

    @Override
    public void initFieldWithData(String data, boolean isEditMode) {

        // In edit mode the value goes into the text field. Otherwise it goes into the read-only
        // label if that exists; when neither applies, nothing is set.
        if (isEditMode && mInfoEditText != null) {
            mInfoEditText.setText(data);
        } else if (mInfoTextView != null) {
            mInfoTextView.setText(data);
        }
    }

    /**
     * Returns a localized default title for DESCRIPTION, LOCATION and NAME, and an empty string
     * for every other type.
     */
    public String getSpecificName() {
        String fieldName = "";
        switch (mFieldType) {
        case DESCRIPTION:
            fieldName = Languages.getEventDescriptionTitle();
            break;
        case LOCATION:
            fieldName = Languages.getLocation();
            break;
        case NAME:
            fieldName = Languages.getName();
            break;
        default:
            fieldName = "";
            break;
        }
        return fieldName;
    }

    /**
     * In read mode, anchors the value to the parent's end for RTL sections or its start otherwise,
     * and aligns the title right or left to match.
     */
    private void setupLayoutDirection(boolean isRtl, boolean isEditMode) {

        if (!isEditMode) {
            RelativeLayout.LayoutParams paramsRight = (RelativeLayout.LayoutParams) mInfoTextView.getLayoutParams();
            paramsRight.addRule(isRtl ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_PARENT_START);
            mInfoTextView.setLayoutParams(paramsRight);
            mEndtitle.setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
        }
    }
}
