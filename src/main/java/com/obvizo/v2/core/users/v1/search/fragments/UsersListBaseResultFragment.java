/*
 * Base for user search result screens: sets up an empty-result view, an optional map of results
 * switched by a floating button, a back button and, when the section has filter fields, a filter
 * button that slides UsersAdvancedSearchFragment over the activity. Subclasses run the actual
 * query in searchUsers and report the users through setUsersResult, which toggles the empty view
 * and refreshes the map points. Filters chosen in the advanced screen come back through
 * onApplyFilters, which stores them and searches again with the section's group filter;
 * getCombinedFilters merges both JSON strings into one object.
 */
package com.obvizo.v2.core.users.v1.search.fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.users.v1.list.fragments.UsersListMapFragment;
import com.obvizo.v2.core.users.v1.search.views.GBSearch;
import com.obvizo.v2.core.users.v1.search.views.GBSearchBasic;
import com.obvizo.v2.core.users.v1.search.views.GBSearchDropdown;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for presenting a search result
 */
public abstract class UsersListBaseResultFragment extends SimpleNavbarFragment implements UsersAdvancedSearchFragment.OnAdvancedSearchEvents {
    /**
     * Back stack name for the advanced search transaction; it is taken from
     * UsersListClassicResultFragment whichever subclass is running.
     */
    private static final String TAG = UsersListClassicResultFragment.class.getSimpleName();

    /**
     * Search text from the "search" argument; used for the empty message, the navbar title and the
     * advanced search screen.
     */
    protected String mSearch;
    /**
     * Set to true when the filter button is tapped; nothing in this class sets it back to false.
     */
    protected boolean mSearchRequested;
    
    protected ViewGroup mLayoutListContainer;

    private ViewGroup mLayoutMapContainer;
    private ViewGroup mEmptyContainer;
    private FloatingButtonContainerView mFloatingButtonContainer;

    private ImageView mEmptyImageView;
    private GBTextView mEmptyTextView;

    private UsersListMapFragment mUsersListMapFragment;

    /**
     * Created on first use and then reused, so the form keeps its built views and values between
     * openings.
     */
    private UsersAdvancedSearchFragment mUserAdvancedSearch;

    /**
     * Last filters JSON, either set by onApplyFilters or built lazily by getFilters; it becomes
     * null after a clear.
     */
    private String mCurrentFilters;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before onCreateView, which uses mSearch for the empty text and the title.
        mSearch = getArguments().getString("search");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentLayout = super.onCreateView(inflater, container, savedInstanceState);

        inflater.inflate(R.layout.user_search_result_base_fragment, getContentView(), true);

        // empty view
        mEmptyContainer = (ViewGroup) fragmentLayout.findViewById(R.id.empty_container);
        mEmptyImageView = (ImageView) fragmentLayout.findViewById(R.id.iv_empty_icon);
        mEmptyTextView = (GBTextView) fragmentLayout.findViewById(R.id.tv_empty_text);
        mEmptyTextView.setTextColor(Settings.getGbsettingsSectionsSearchEmptyscreenTextcolor(mSectionId));
        mEmptyTextView.setText(Languages.getSearchNoResults(mSearch));

        GBSettingsImage image = Settings.getGbsettingsSectionsPlaceholderImage(mSectionId);
        // A valid section placeholder image is drawn with the empty-screen icon color; otherwise
        // the generic search vector is tinted with that same color through MULTIPLY.
        if (image.isValid()) {
            mEmptyImageView.setImageBitmap(UiUtils.generateSettingsImageBitmap(image, Settings.getGbsettingsSectionsSearchEmptyscreenIconcolor(mSectionId)));
        } else {
            mEmptyImageView.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.gbicongeneric_search));
            mEmptyImageView.setColorFilter(Settings.getGbsettingsSectionsSearchEmptyscreenIconcolor(mSectionId), PorterDuff.Mode.MULTIPLY);
        }

        // Hidden until setUsersResult reports a null or empty list.
        mEmptyContainer.setVisibility(View.GONE);

        // list/map
        mLayoutListContainer = (ViewGroup) fragmentLayout.findViewById(R.id.list_results_container);
        mLayoutMapContainer = (ViewGroup) fragmentLayout.findViewById(R.id.map_results_container);

        // The floating button and the map fragment are set up only when the map is enabled;
        // otherwise mFloatingButtonContainer and mUsersListMapFragment stay null, and
        // toggleMapAndList is reached only from that button.
        if (Settings.getGbsettingsSectionsMapenabled(mSectionId)) {
            mFloatingButtonContainer = (FloatingButtonContainerView) fragmentLayout.findViewById(R.id.floating_buttons_container);
            // The button container is stretched to fill the parent in both directions.
            ViewGroup.LayoutParams layoutParams = mFloatingButtonContainer.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mFloatingButtonContainer.setLayoutParams(layoutParams);

            GBSettingsGradient gradient = Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId);
            int backgroundColor = Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId);
            int iconColor = Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId);
            GBIcon buttonIconList = new GBIcon("list", iconColor);
            GBIcon buttonIconMap = new GBIcon("map_button", iconColor);


            // The selected state shows the list icon and the default state the map icon; an empty
            // state set matches any state, so it has to be added after the selected one or it
            // would always win.
            StateListDrawable mapAndListDrawableStates = new StateListDrawable();
            mapAndListDrawableStates.addState(new int[]{android.R.attr.state_selected},
                    new BitmapDrawable(getResources(), DataManager.instance().getSettingsIcon(buttonIconList)));
            mapAndListDrawableStates.addState(new int[]{},
                    new BitmapDrawable(getResources(), DataManager.instance().getSettingsIcon(buttonIconMap)));

            FloatingButtonView.FloatingButtonUIParameters uiParams = new FloatingButtonView.FloatingButtonUIParameters(0, backgroundColor, iconColor,
                    mapAndListDrawableStates, gradient);
            // The icon bitmaps are already built from GBIcon with iconColor, and the button is
            // told not to paint them.
            uiParams.shouldPaintIcon = false;

            mFloatingButtonContainer.initUI(mSectionId, uiParams);
            mFloatingButtonContainer.setOnMainFloatingButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleMapAndList();
                    // Flipping the selection after the toggle swaps the icon: selected (map shown)
                    // shows the list icon, and unselected shows the map icon.
                    v.setSelected(!v.isSelected());
                }
            });


            // After a view recreation the child fragment manager can still hold the map fragment;
            // reusing it avoids adding a second map to the same container.
            mUsersListMapFragment = (UsersListMapFragment) getChildFragmentManager().findFragmentById(R.id.map_results_container);
            if (mUsersListMapFragment == null) {
                mUsersListMapFragment = UsersListMapFragment.newInstance(mSectionId);
                getChildFragmentManager().beginTransaction().add(R.id.map_results_container, mUsersListMapFragment).commit();
            }
            // The list is shown first; the map appears only after a toggle.
            mLayoutMapContainer.setVisibility(View.GONE);
        }

        // action bar
        showBackButton(false);
        // Inherited navbar buttons are hidden and replaced by a back button that acts like the
        // system back key.
        showMenuButton(false);
        showHomeButton(false);

        CommonNavbarButton backButton = CommonNavbarButton.createBackButton(getActivity(), mSectionId);
        mNavbar.addLeftButton(backButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        mNavbar.setTitle(mSearch, true);

        // filter button
        mNavbar.removeRightButtons();

        // The form has to be initialized before hasFilters can tell whether the section has any
        // filter fields.
        mSearchFilter.initUI(getActivity(), mSectionId);

        if (mSearchFilter.hasFilters()) {
            CommonNavbarButton filterButton = CommonNavbarButton.createFilterButton(getActivity(), mSectionId);
            mNavbar.addRightButton(filterButton, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSearchRequested = true;
                    expandSearchFilter();
                }
            });
        }


        return fragmentLayout;
    }

    /**
     * Adds the advanced search screen over the activity's container with slide animations for
     * enter, exit and their pop versions, and puts it on the back stack so back or popBackStack
     * closes it; later calls reuse the same instance, which then only restores its last values.
     */
    protected void expandSearchFilter() {
        if (mUserAdvancedSearch == null) {
            mUserAdvancedSearch = UsersAdvancedSearchFragment.newInstance(mSectionId, mSearch);

            mUserAdvancedSearch.setOnAdvancedSearchEvents(this);
        }

        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.swipe_in_bottom_to_top, R.anim.swipe_out_top_to_bottom,
                        R.anim.swipe_in_bottom_to_top, R.anim.swipe_out_top_to_bottom)
                .add(R.id.container, mUserAdvancedSearch)
                .addToBackStack(TAG)
                .commit();
    }

    /**
     * Stores the filters in a JSON and returns it
     *
     * @return String with filters
     */
    protected String getFilters() {
        // Cached: the form is read only while mCurrentFilters fails Utils.isStringNonNull. With no
        // form children nothing is built and the current mCurrentFilters, possibly null, is
        // returned. Otherwise the result is {"arrayFields":[...]} with the JSON of each filled
        // dropdown or basic field, which may be an empty array.
        if (!Utils.isStringNonNull(mCurrentFilters)) {
            LinearLayout searchFields = mSearchFilter.getSearchFields();
            int childCount = searchFields.getChildCount();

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

                mCurrentFilters = filtersNode.toString();
            }
        }
        return mCurrentFilters;
    }

    /**
     * Collects the comma-separated group ids of every subsection into {"groups":[...]}; for
     * example subsections with ids "a,b" and "c" give {"groups":["a","b","c"]}. Ids keep any
     * spaces around the commas, and subsections with null ids are skipped. If any id contains
     * "ALL" the method returns the empty string at once, and with no subsections the result is
     * {"groups":[]}.
     */
    protected String getUserGroupsFilters() {
        ArrayNode arrayGroups = JsonNodeFactory.instance.arrayNode();

        for (int i = 0; i < Settings.getGbsettingsSectionsSubsectionsCount(mSectionId); i++) {
            String subsectionIds = Settings.getGbsettingsSectionsSubsectionsIds(mSectionId, i);

            if (subsectionIds != null) {
                String[] groupIds = subsectionIds.split(",");

                for (int j = 0; j < groupIds.length; j++) {
                    String groupId = groupIds[j];

                    if (groupId.contains("ALL")) {
                        return "";
                    }

                    arrayGroups.add(groupId);
                }
            }

        }

        return JsonNodeFactory.instance.objectNode().set("groups", arrayGroups).toString();
    }

    @Override
    public void onApplyFilters(String filters) {
        // Storing first means later getFilters calls return these filters; null clears the stored
        // value.
        mCurrentFilters = filters;
        searchUsers(true, filters, getUserGroupsFilters());
    }

    /**
     * Merges the arrayFields value of filters and the groups value of userGrouFilters into one
     * JSON object, leaving out a null input; for example {"arrayFields":[x]} and {"groups":["a"]}
     * give {"arrayFields":[x],"groups":["a"]}. A parse or missing-key JSONException is printed and
     * ends the merge, and whatever was added so far is returned. The empty string from
     * getUserGroupsFilters does not parse, so in that case only arrayFields is kept.
     */
    protected String getCombinedFilters(String filters, String userGrouFilters) {
        JSONObject searchFilters = new JSONObject();
        try {
            if (filters != null) {
                JSONObject jsonFilters = new JSONObject(filters);
                Object userFiltersJson = jsonFilters.get("arrayFields");
                searchFilters.put("arrayFields", userFiltersJson);
            }

            if (userGrouFilters != null) {
                JSONObject jsonUserGroup = new JSONObject(userGrouFilters);
                Object userGroupFiltersJson = jsonUserGroup.get("groups");
                searchFilters.put("groups", userGroupFiltersJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return searchFilters.toString();
    }


    /**
     * Subclasses run the query here; this class calls it with refreshData true after filters are
     * applied.
     */
    protected abstract void searchUsers(boolean refreshData, String filters, String userGroupsFilters);

    private void toggleMapAndList() {
        // Showing the map hides the navbar, and hiding the map brings it back; each animation is
        // started on the container as its visibility changes.
        if (mLayoutMapContainer.getVisibility() == View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_out_top_to_bottom);
            mLayoutMapContainer.startAnimation(anim);
            mLayoutMapContainer.setVisibility(View.GONE);

            mNavbar.setIsVisible(true);
            mNavbar.setVisibility(View.VISIBLE);
        } else {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_in_bottom_to_top);
            mLayoutMapContainer.startAnimation(anim);
            mLayoutMapContainer.setVisibility(View.VISIBLE);

            mNavbar.setIsVisible(false);
            mNavbar.setVisibility(View.GONE);
        }
    }

    public void setUsersResult(List<GBUser> usersList) {
        // Null and empty lists both show the empty view.
        if (usersList == null || usersList.isEmpty()) {
            mEmptyContainer.setVisibility(View.VISIBLE);
        } else {
            mEmptyContainer.setVisibility(View.GONE);
        }

        // Map points are refreshed only when a map exists and the list is non-null; an empty list
        // is still passed on.
        if (mUsersListMapFragment != null && usersList != null) {
            // The users are copied into a List<GBItem> because Java generics do not accept a
            // List<GBUser> where a List<GBItem> is expected, while each GBUser is accepted as a
            // GBItem.
            List<GBItem> items = new ArrayList<>();

            for (GBUser user : usersList) {
                items.add(user);
            }

            mUsersListMapFragment.refreshMapPoints(items);
        }
    }
}
