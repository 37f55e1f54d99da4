/*
 * Shows a profile field whose value is one of a configured list of choices: an editable dropdown
 * in edit mode, or read-only title and value text otherwise. initField must run first. It inflates
 * the layout for the mode and builds mChoices from the section's settings. In edit mode, for a
 * field that is not required, it puts an empty entry in front. initFieldWithData maps a stored
 * index string to a choice, and getFieldDataAsSimpleString maps the selection back to an index.
 * Both shift by one to allow for that leading empty entry.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.dropdown.GBDropdown;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Arrays;

public class GBProfileFieldDropdown extends GBProfileFieldCommon {

    /**
     * Assigned only in edit mode and null in view mode, so isFieldFilled, animateFieldError and
     * getFieldDataAsSimpleString only work on a field set up in edit mode.
     */
    private GBDropdown mDropdown;

    private TextView mInfoTextView;
    private TextView mEndtitle;
    private String mSectionId;

    /**
     * Choices in display order. In edit mode for an optional field, position 0 is the empty entry,
     * so stored index n sits at position n + 1.
     */
    private ArrayList<String> mChoices;

    public GBProfileFieldDropdown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GBProfileFieldDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBProfileFieldDropdown(Context context) {
        super(context);
    }

    @Override
    public void initField(String sectionId, int index, boolean isEditMode, GBProfileFieldBaseUIParemeters profileFieldParameters) {
        super.initField(sectionId, index, isEditMode, profileFieldParameters);

        mSectionId = sectionId;

        LayoutInflater.from(getContext()).inflate(isEditMode ? R.layout.profile_field_dropdown_editmode : R.layout.profile_field_dropdown, this, true);

        mEndtitle = (TextView) findViewById(R.id.profile_field_endtitle);
        mInfoTextView = (TextView) findViewById(R.id.profile_field_infos_title);

        // Choices and the required flag are read for this field's index within the given section,
        // while the view-mode separator colour below comes from the profile section.
        String[] choices = Settings.getGbsettingsSectionsFieldsChoices(mSectionId, index);

        // Retrieve if the field is a required or non required one
        boolean isRequired = Settings.getGbsettingsSectionsFieldsRequired(mSectionId, index);

        //Create list of choices
        mChoices = new ArrayList<String>();

        // If the field is not a required field we add an empty element
        if (isEditMode && !isRequired) {
            // The empty entry lets the user clear an optional field. It exists only in edit mode,
            // so view mode reads stored indexes unshifted.
            mChoices.add("");
        }

        //If there are choices to add
        if (choices.length > 0) {
            mChoices.addAll(Arrays.asList(choices));
        }

        String name;

        // Have some display different for view and edit modes
        if (isEditMode) {
            this.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            name = Settings.getGbsettingsSectionsFieldsName(mSectionId, index);

            mDropdown = (GBDropdown) findViewById(R.id.profile_field_dropdown);

            final GBSettingsField dropdownSettingsField = Settings.getGbsettingsSectionsEditDropdown(mSectionId);
            mDropdown.setGBSettingsField(dropdownSettingsField, profileFieldParameters.mFieldisRtl);
            if (mIsRequired) {
                mDropdown.getInputValidators().add(new GBMandatoryFieldInputValidator());
            }

            // Required fields get a trailing asterisk in their title, plus the mandatory validator
            // added above, which forceInputValidation can trigger.
            mDropdown.setTitle(mIsRequired ? name + " *" : name);
            mDropdown.setDropdownItemList(mChoices);
            mDropdown.setSpacingEnabled(!mIsLast);

        } else {
            String infos = Settings.getGbsettingsSectionsFieldsName(mSectionId, index);

            // View mode shows the field name as a styled title above the value text, with no
            // dropdown.
            mEndtitle.setTextColor(mFieldEntitledColor);
            mEndtitle.setTextSize(mFieldEntitledSize);
            mEndtitle.setTypeface(mFieldEntitledTypeface);
            mEndtitle.setText(infos);

            mInfoTextView.setTextColor(mFieldInfosColor);
            mInfoTextView.setTextSize(mFieldInfosSize);
            mInfoTextView.setTypeface(mFieldInfosTypeface);

            View sep = findViewById(R.id.profile_field_infos_separator);
            sep.setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(Settings.getProfileSectionId()));
            setupLayoutDirection(Settings.getGbsettingsSectionsIsrtl(mSectionId));

        }
    }

    @Override
    protected boolean isRegexOK() {
        // The value comes from a fixed list, so there is no pattern to check and any selection
        // passes.
        return true;
    }

    @Override
    protected boolean isFieldFilled() {
        return Utils.isStringValid(mDropdown.getSelectedItem());
    }

    @Override
    public void animateFieldError() {
        mDropdown.forceInputValidation();
    }

    @Override
    public String getFieldDataAsSimpleString() {
        // If the field is not mandatory but it was filled and field descriptor list contains at least one entry
        if (!mIsRequired && Utils.isStringValid(mDropdown.getSelectedItem()) && mChoices.size() > 1) {
            // An optional field's list starts with the empty entry, so one is subtracted. With
            // choices empty, Red, Blue and Blue selected, indexOf gives 2 and the value returned
            // is 1. A size above 1 means at least one real choice besides the empty entry.
            return formatToJson(String.valueOf(mChoices.indexOf(mDropdown.getSelectedItem()) - 1));
        } else if (mIsRequired && Utils.isStringValid(mDropdown.getSelectedItem()) && mChoices.size() > 0) {
            // A required field has no empty entry, so the position in the list is the stored
            // index.
            return formatToJson(String.valueOf(mChoices.indexOf(mDropdown.getSelectedItem())));
        }

        // An empty selection, or a list with no usable choices, gives an empty string.
        return "";
    }


    @Override
    public void initFieldWithData(String fieldData, boolean isEditMode) {
        if (isEditMode && mDropdown != null) {
            int index = -1;

            try {
                // A stored value that is not a number leaves index at -1, so nothing is selected.
                index = Integer.valueOf(fieldData);
                if (!mIsRequired) {
                    // Shift past the leading empty entry: stored 1 becomes 2, which picks Blue
                    // from empty, Red, Blue.
                    index++;
                }

            } catch (Exception e) {
                //Do nothing
            }
            if (index > -1 && index < mChoices.size()) {
                mDropdown.setSelectedItem(mChoices.get(index));
            }

        } else if (mInfoTextView != null) {
            int index = -1;

            try {
                index = Integer.valueOf(fieldData);
            } catch (Exception e) {
            }

            // View mode has no empty entry, so the stored index is used as is. An unparsable or
            // out-of-range value clears the text.
            if (index > -1 && index < mChoices.size()) {
                mInfoTextView.setText(mChoices.get(index));
            } else {
                mInfoTextView.setText("");
            }
        }
    }


    /***
     * Set the text gravity for the rtl support
     */
    private void setupLayoutDirection(boolean isRtl) {
        // Text gravity follows the section's direction: right for RTL, left otherwise.
        mInfoTextView.setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
        mEndtitle.setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
    }

    /**
     * Value is sent as is
     */
    private String formatToJson(String value) {
        return (value);
    }
}
