/*
 * Builds a dropdown field for the sign-up next-step form, with its choices read from the section
 * settings. initField creates the GBDropdown, gives it side margins and dropdown styling, and
 * builds a title with a required marker and a mandatory validator. It then loads the choice list.
 * The selection leaves the field as a position string and comes back through initFieldWithData,
 * which adds one to the index before looking up the choice. A missing selection and a list of at
 * most one item both count as empty.
 */
package com.obvizo.v2.core.users.v1.login.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.dropdown.GBDropdown;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Arrays;

public class GBNextstepFieldDropdown extends GBProfileFieldCommon {

    private static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");
    private GBDropdown mDropdown;
    private String mSectionId;
    /**
     * Kept so initFieldWithData can map a stored index back to a choice string.
     */
    private ArrayList<String> mChoices;


    public GBNextstepFieldDropdown(Context context) {
        super(context);
    }

    public GBNextstepFieldDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBNextstepFieldDropdown(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void initField(String sectionId, int fieldNumber, boolean isLoggedFlow, GBProfileFieldBaseUIParemeters params) {
        // Unlike the basic field, passes isLoggedFlow through unchanged.
        super.initField(sectionId, fieldNumber, isLoggedFlow, params);

        mSectionId = sectionId;

        mDropdown = new GBDropdown(getContext());
        addView(mDropdown, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setPadding(0, 0, 0, 0);

        //and some margin on left / right
        MarginLayoutParams params2 = ((MarginLayoutParams) mDropdown.getLayoutParams());
        params2.leftMargin = this.getResources().getDimensionPixelOffset(R.dimen.login_margin);
        params2.rightMargin = this.getResources().getDimensionPixelOffset(R.dimen.login_margin);

        mDropdown.setLayoutParams(params2, true);

        GBSettingsField gbSettingsField = Settings.gbSettingsLoginSignUpDropdown();
        mDropdown.setGBSettingsField(gbSettingsField, params.mFieldisRtl);

        // No fallback name here; the settings name is used as it is, with "*" added when the field
        // is required.
        String fieldName = Settings.getGbsettingsSectionsFieldsName(sectionId, fieldNumber);

        if (Settings.getGbsettingsSectionsFieldsRequired(sectionId, fieldNumber)) {
            fieldName += "*";
            mDropdown.getInputValidators().add(new GBMandatoryFieldInputValidator());
        }

        mDropdown.setTitle(fieldName);

        String[] fieldItemList = Settings.getGbsettingsSectionsFieldsChoices(sectionId, fieldNumber);
        mChoices = new ArrayList<>();
        // An empty choices array leaves the list empty, and the dropdown then shows no items.
        if (fieldItemList.length > 0) {
            mChoices.addAll(Arrays.asList(fieldItemList));
        }
        mDropdown.setDropdownItemList(mChoices);

        mDropdown.setSpacingEnabled(!mIsLast);
    }

    @Override
    protected boolean isFieldFilled() {
        // A list of one item or fewer counts as unfilled even with a selection, so a dropdown with
        // a single choice can never be filled.
        return !(mDropdown.getSelectedItem().isEmpty() || mDropdown.getDropdownItemList().size() <= 1);
    }

    @Override
    public void animateFieldError() {
        mDropdown.forceInputValidation();
    }

    @Override
    public String getFieldDataAsSimpleString() {

        // Returns empty in the same cases that isFieldFilled treats as unfilled, so the output
        // agrees with the fill check.
        if (mDropdown.getSelectedItem().isEmpty() || mDropdown.getDropdownItemList().size() <= 1) return "";

        String value = String.valueOf(mDropdown.getSelectedItemPosition());

        // formatToJson returns its input unchanged, so the position string is the final value.
        return formatToJson(value);
    }

    @Override
    public void initFieldWithData(String data, boolean isLoggedFlow) {
        // Does nothing when called before initField has created the dropdown.
        if (mDropdown != null) {
            int result = -1;
            try {
                // The stored index is moved up by one before the lookup: "0" selects
                // mChoices.get(1). With three choices, "2" becomes 3, which is out of range, so
                // nothing is selected. Non-numeric data is logged and leaves -1, which is skipped
                // too.
                result = Integer.valueOf(data);
                result += 1;
            } catch (Exception e) {
                GBLog.e("nextstep dropdown", "problem on dropdown", e);
            }

            if (result > -1 && result < mChoices.size()) {
                mDropdown.setSelectedItem(mChoices.get(result));
            }
        }
    }

    @Override
    protected boolean isRegexOK() {
        // Dropdown values get no format check; only the fill check applies.
        return true;
    }

    private String formatToJson(String rawData) {
        return rawData;
    }
}
