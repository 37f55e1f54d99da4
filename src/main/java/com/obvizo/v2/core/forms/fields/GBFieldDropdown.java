/*
 * Form field showing a single-choice dropdown whose items, title, helper text, hint and default
 * choice come from the settings for the field and section. initField builds the dropdown and then
 * fills its items. The selected item is what getFieldData sends as a JSON entry, with quotes
 * removed through the base class's cleanQuotes.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.dropdown.GBDropdown;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Arrays;

public class GBFieldDropdown extends GBFieldCommon {

    private GBDropdown mDropdown;

    public GBFieldDropdown(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.form_field_dropdown, this, true);
    }

    public GBFieldDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.form_field_dropdown, this, true);
    }

    public GBFieldDropdown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.form_field_dropdown, this, true);
    }

    @Override
    public void initField(String id, String sectionId) {
        super.initField(id, sectionId);

        mDropdown = (GBDropdown) findViewById(R.id.form_field_dropdown);

        GBSettingsField settingsField = Settings.getGbsettingsSectionsDropdown(id);
        String dropdownTitle = Settings.getGbsettingsSectionsFieldsTitle(id, sectionId, mIsRequired);
        // The last argument tells the dropdown whether the configured title is empty.
        mDropdown.setGBSettingsField(settingsField, mIsRtl, dropdownTitle.isEmpty());

        mDropdown.setTitle(dropdownTitle);
        mDropdown.setHelperText(Settings.getGbsettingsSectionsFieldsInstructions(id, sectionId));
        mDropdown.setHint(Settings.getGbsettingsSectionsFieldsPlaceholder(id, sectionId));


        if(mIsRequired){
            mDropdown.getInputValidators().add(new GBMandatoryFieldInputValidator());
        }
        
        generateDropdownElements(id, sectionId);
    }


    private void generateDropdownElements(String id, String sectionId) {

        // The choices array is copied into a growable ArrayList rather than passed as the
        // fixed-size Arrays.asList view.
        ArrayList<String> stringList = new ArrayList<>(Arrays.asList(Settings.getGbsettingsSectionsFieldsChoices(id, sectionId)));
        mDropdown.setDropdownItemList(stringList);

        // Select the default choice
        if (!mIsRequired)
            mDropdown.setSelectedItem(Settings.getGbsettingsSectionsFieldsDefaultchoice(id, sectionId));

    }

    @Override
    protected boolean isFieldFilled() {
        // An optional field always counts as filled; a required one needs a non-empty selected
        // item.
        return !mIsRequired || Utils.isStringValid(mDropdown.getSelectedItem());
    }

    @Override
    public void animateFieldError() {
        mDropdown.forceInputValidation();
    }

    @Override
    public void cleanField() {
        // Reset selects position 0, not the configured default choice.
        mDropdown.setSelectedItem(0);
    }

    @Override
    protected boolean isRegexOK() {
        return true;
    }

    /**
     * Format the field data to a json entry and remove quotes
     * @param value The value to format
     * @return A formated json entry
     */
    private String formatToJson(String value) {
        String dataString = cleanQuotes(value);
        return "\"" + mId + "\":\"" + dataString + "\"";
    }

    @Override
    public String getFieldData() {
        // With no selection or an empty item list the method returns an empty string, so no key at
        // all is produced.
        if (mDropdown.getSelectedItemPosition() >= 0 && mDropdown.getDropdownItemList().size() > 0) {
            return formatToJson(mDropdown.getSelectedItem());
        }

        return "";
    }

    @Override
    protected void manageLastField() {
        mDropdown.setSpacingEnabled(!mIsLastField);
    }
}
