/*
 * Choice-based search field backed by a Spinner from the search_field_dropdown layout. initField
 * calls the base setup, styles the spinner, and fills it with a localized "all" entry followed by
 * the field's configured choices. Reading the value returns the chosen choice's index as a string,
 * or an empty string for "all". The read also stores the spinner position so recoverLastSelection
 * can reselect it.
 */
package com.obvizo.v2.core.users.v1.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Spinner;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.adapters.SearchDropdownAdapter;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GBSearchDropdown extends GBSearch {

    private Spinner mSpinner;
    private SearchDropdownAdapter mAdapter;

    /**
     * Spinner position captured at the last read. -1 means nothing has been read yet, or the
     * spinner reported no selection, and in that case recoverLastSelection does nothing.
     */
    private int mLastSelection;

    public GBSearchDropdown(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.search_field_dropdown, this, true);

        mLastSelection = -1;
    }

    public GBSearchDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.search_field_dropdown, this, true);

        mLastSelection = -1;
    }

    public GBSearchDropdown(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.search_field_dropdown, this, true);

        mLastSelection = -1;
    }

    @Override
    public void initField(String sectionId, String profileSectionId, int profileSectionIndex) {
        super.initField(sectionId, profileSectionId, profileSectionIndex);

        mSpinner = (Spinner) findViewById(R.id.form_field_spinner);
        mSpinner.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, false));
        generateSpinnerElements(profileSectionId, profileSectionIndex);
    }

    private void generateSpinnerElements(String profileSectionId, int profileSectionIndex) {
        String[] values = Settings.getGbsettingsSectionsFieldsChoices(profileSectionId, profileSectionIndex);
        List<String> elementList = new ArrayList<>();
        // The "all" entry sits at position 0, ahead of the configured choices. Each choice
        // therefore appears one position after its index in values.
        elementList.add(Languages.getTabText("all"));
        Collections.addAll(elementList, values);

        mAdapter = new SearchDropdownAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, elementList, mFieldTextColor, Settings.getGbsettingsSectionsFieldsName(profileSectionId, profileSectionIndex));
        mSpinner.setAdapter(mAdapter);
    }

    /**************************************************************************************
     * Getting value                                                                      *
     **************************************************************************************/

    @Override
    public String getFieldDataAsSimpleString() {
        mLastSelection = mSpinner.getSelectedItemPosition();
        // Position 0 ("all") gives an empty string; otherwise the result is the choice index. For
        // example, with choices A, B, C and B selected (position 2), the method returns "1".
        return mSpinner.getSelectedItemPosition() > 0 && mAdapter.getCount() > 0 ? String.valueOf(mSpinner.getSelectedItemPosition() - 1) : "";
    }

    @Override
    public void recoverLastSelection() {
        if (mLastSelection != -1)
            mSpinner.post(new Runnable() {
                @Override
                public void run() {
                    mSpinner.setSelection(mLastSelection);
                }
            });
    }
}
