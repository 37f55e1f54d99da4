/*
 * Shows a full-screen filter form over the search results and reports the chosen filters back
 * through OnAdvancedSearchEvents. newInstance stores the section id and search text as arguments,
 * onCreate reads them, and onCreateView builds the form once, keeping the root view so a later
 * display of the same instance only restores the last field values. Apply turns the filled
 * dropdown and basic fields into JSON, hands it to the listener and pops the back stack; clear
 * resets the form, pops and reports null; close only pops.
 */
package com.obvizo.v2.core.users.v1.search.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.v1.search.views.GBSearch;
import com.obvizo.v2.core.users.v1.search.views.GBSearchBasic;
import com.obvizo.v2.core.users.v1.search.views.GBSearchDropdown;
import com.obvizo.v2.data.Settings;

/**
 * Screen that shows the filter view when filters button has been clicked
 */
public class UsersAdvancedSearchFragment extends SimpleNavbarFragment implements View.OnClickListener {
    private GBButton mButtonApplyFilters;
    private CommonNavbarButton mNavbarCrossButton;
    private CommonNavbarButton mNavbarResetButton;

    private OnAdvancedSearchEvents mOnAdvancedSearchEvents;

    private String mSearchText;
    /**
     * Root view kept across view recreations; when it is non-null the form is already built and
     * only its values need recovering.
     */
    private ViewGroup mFragmentLayout;

    public static UsersAdvancedSearchFragment newInstance(String sectionId, String searchText) {
        UsersAdvancedSearchFragment fragment = new UsersAdvancedSearchFragment();
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        args.putString("search", searchText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mSectionId is inherited and must be set here, before onCreateView uses it for every
        // settings lookup.
        mSectionId = getArguments().getString("sectionId");
        mSearchText = getArguments().getString("search");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The same instance can be shown again from the back stack; building only on the first
        // call keeps the inflated form and its listeners, and the else branch restores the last
        // values instead.
        if (mFragmentLayout == null) {
            mFragmentLayout = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

            // Attaches the form layout to the inherited content view, so the apply button is found
            // under the root kept in mFragmentLayout.
            inflater.inflate(R.layout.users_advanced_search_opened_layout, getContentView(), true);

            mSearchFilter.initUI(getActivity(), mSectionId);
            mSearchFilter.setVisibility(View.VISIBLE);

            int searchFilterColor = Settings.getGbsettingsSectionsSearchAdvancedsearchBackgroundcolor(mSectionId);
            float searchFilterOpacity = Settings.getGbsettingsSectionsSearchAdvancedsearchBackgroundopacity(mSectionId);

            getContentView().setBackgroundColor(UiUtils.addOpacity(searchFilterColor, searchFilterOpacity));
            // A clickable background consumes taps, so they do not reach the result screen that
            // this fragment is added on top of.
            getContentView().setClickable(true);

            // Apply filters button
            mButtonApplyFilters = (GBButton) mFragmentLayout.findViewById(R.id.btn_apply_filters);
            GBButtonGlobalStyleHelper.startHelperButton(mButtonApplyFilters)
                    .styleButtonWithLevel(1, Settings.getGbsettingsSectionsSearchAdvancedsearchApplybutton(mSectionId));

            mButtonApplyFilters.setText(Languages.getUserSearchApply());
            mButtonApplyFilters.setOnClickListener(this);

            mNavbar.setTitle(Languages.getRefineResults(), true);

            // left / right buttons
            mNavbar.removeLeftButtons();
            // Both sides are cleared first so only the close button on the left and the clear
            // button on the right remain.
            mNavbar.removeRightButtons();

            mNavbarCrossButton = CommonNavbarButton.createCloseButton(getContext(), mSectionId);
            mNavbar.addLeftButton(mNavbarCrossButton, this);

            mNavbarResetButton = CommonNavbarButton.createTextButton(getContext(), mSectionId, Languages.getUserSearchClear(), 15);
            // Right padding of 4dp, converted to pixels for the current screen density.
            mNavbarResetButton.setPadding(0, 0, UiUtils.convertDpToPixel(4f), 0);

            mNavbar.addRightButton(mNavbarResetButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The form is reset before popping, and the listener gets null so the results
                    // screen drops its stored filters and searches again.
                    mSearchFilter.resetUI(getContext(), mSectionId);
                    getActivity().getSupportFragmentManager().popBackStack();
                    if (mOnAdvancedSearchEvents != null) {
                        mOnAdvancedSearchEvents.onApplyFilters(null);
                    }
                }
            });
        } else {
            mSearchFilter.recoverLastValues();
        }


        return mFragmentLayout;
    }

    /**
     * Creates a Json with form the current filters selected
     */
    protected String getFilters() {
        // Builds {"arrayFields":[...]} from the form's child views in order. Returns null when the
        // form has no children; when it has children but none are filled, the result is
        // {"arrayFields":[]}. Every child is cast to GBSearch, and only dropdown and basic fields
        // whose simple string is non-empty are added.
        LinearLayout searchFields = mSearchFilter.getSearchFields();
        int childCount = searchFields.getChildCount();

        String filters = null;

        if (childCount > 0) {
            ArrayNode arrayFields = JsonNodeFactory.instance.arrayNode();

            for (int i = 0; i < childCount; i++) {
                GBSearch gbSearch = (GBSearch) searchFields.getChildAt(i);
                if (gbSearch instanceof GBSearchDropdown || gbSearch instanceof GBSearchBasic) {
                    if (!gbSearch.getFieldDataAsSimpleString().isEmpty()) {
                        arrayFields.add(gbSearch.getFieldDataAsJson());
                    }
                }
            }
            ObjectNode filtersNode = JsonNodeFactory.instance.objectNode();
            filtersNode.set("arrayFields", arrayFields);

            filters = filtersNode.toString();
        }
        return filters;
    }

    @Override
    public void onClick(View v) {
        // The listener is called before popping, so the filters are read while the form is still
        // on screen.
        if (v.getId() == mButtonApplyFilters.getId()) {
            if (mOnAdvancedSearchEvents != null) {
                mOnAdvancedSearchEvents.onApplyFilters(getFilters());
            }

            getActivity().getSupportFragmentManager().popBackStack();
        } else if (v.getId() == mNavbarCrossButton.getId()) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    public void setOnAdvancedSearchEvents(OnAdvancedSearchEvents onAdvancedSearchEvents) {
        mOnAdvancedSearchEvents = onAdvancedSearchEvents;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    /**
     * Implemented by the results screen; filters is the JSON from getFilters, or null after a
     * clear or when the form has no fields.
     */
    public interface OnAdvancedSearchEvents {
        void onApplyFilters(String filters);
    }

}
