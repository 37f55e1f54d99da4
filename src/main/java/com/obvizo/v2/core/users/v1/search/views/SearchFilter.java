/*
 * Advanced-search panel that builds one search field view for each profile field chosen as a
 * filter for a section. initUI colours the panel and reads the section's filter ids and the
 * profile section. For each visible field whose id is listed, it creates a GBSearchBasic,
 * GBSearchDropdown or GBSearchEmpty by field type, initialises it and adds it to a LinearLayout.
 * resetUI empties that container and rebuilds it. Callers walk the container through
 * getSearchFields to read each field's value, and recoverLastValues restores the values captured
 * by the last reads.
 */
package com.obvizo.v2.core.users.v1.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.Arrays;
import java.util.List;

public class SearchFilter extends RelativeLayout {

    private LinearLayout mSearchFields;

    /**
     * Becomes true when initUI adds a field view.
     */
    private boolean hasFilters = false;

    public SearchFilter(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.search_filter, this, true);
    }

    public SearchFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.search_filter, this, true);
    }

    public SearchFilter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.search_filter, this, true);
    }

    /**
     * Fields appear in the profile section's field order, not in the order of the filter list.
     */
    public void initUI(Context context, String sectionId) {
        // View background
        this.findViewById(R.id.search_filter_container).setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsSearchAdvancedsearchBackgroundcolor(sectionId), Settings.getGbsettingsSectionsSearchAdvancedsearchBackgroundopacity(sectionId)));

        // View and elements
        mSearchFields = (LinearLayout) this.findViewById(R.id.search_filter_fields_container);

        // Selected filters and profile section
        List<String> filtersList = Arrays.asList(Settings.getGbsettingsSectionsSearchAdvancedsearchFilters(sectionId));

        String profileSectionId = Settings.getProfileSectionId();

        // With no selected filters or no profile section, the container stays empty and hasFilters
        // keeps its current value.
        if (filtersList.isEmpty() || profileSectionId == null) return;

        int fieldCount = Settings.getGbsettingsSectionsFieldsCount(profileSectionId);
        for (int i = 0; i < fieldCount; i++) {
            SettingsConstants.ProfileFieldState fieldState = Settings.getGbsettingsSectionsFieldsState(profileSectionId, i);
            // Hidden and private profile fields never become search filters, even when listed in
            // the filters.
            if (fieldState == SettingsConstants.ProfileFieldState.HIDDEN || fieldState == SettingsConstants.ProfileFieldState.PRIVATE)
                continue;

            String filterId = Settings.getGbsettingsSectionsFieldsId(profileSectionId, i);
            // Only fields whose id appears in the section's filter list are shown.
            if (!filtersList.contains(filterId)) continue;

            GBSearch item;
            // All text-like types share GBSearchBasic, which adjusts its input per type. Any type
            // without a case gets a GBSearchEmpty.
            switch (Settings.getGbsettingsSectionsProfileFieldsFieldtype(profileSectionId, i)) {
                case TEXT:
                case LOCATION:
                case MAIL:
                case PHONE:
                case DESCRIPTION:
                case NAME:
                case NUMBER:
                case PARAGRAPH: {
                    item = new GBSearchBasic(context);
                    break;
                }
                case DROPDOWN: {
                    item = new GBSearchDropdown(context);
                    break;
                }

                default:
                    item = new GBSearchEmpty(context);
                    break;
            }

            // initField must run before any value is read from the item, because it sets the id
            // and binds the input widget.
            item.initField(sectionId, profileSectionId, i);
            mSearchFields.addView(item);

            hasFilters = true;
        }
    }

    /**************************************************************************************
     * Getting values                                                                     *
     **************************************************************************************/

    public void recoverLastValues() {
        // Each child is cast to GBSearch. This holds for the views initUI adds to the container.
        for (int i = 0; i < mSearchFields.getChildCount(); i++) {
            ((GBSearch) mSearchFields.getChildAt(i)).recoverLastSelection();
        }
    }

    /**************************************************************************************
     * Accessors                                                                          *
     **************************************************************************************/

    public void resetUI(Context context, String sectionId) {
        // mSearchFields is null until initUI has run once, so the first reset only builds the
        // fields.
        if (mSearchFields != null) {
            mSearchFields.removeAllViews();
        }

        initUI(context, sectionId);
    }

    /**
     * Callers walk these children to read each field's value. The container is null before initUI
     * has run.
     */
    public LinearLayout getSearchFields() {
        return mSearchFields;
    }

    public boolean hasFilters() {
        return hasFilters;
    }
}
