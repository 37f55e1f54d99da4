/*
 * Shows a section's users as a pager of list pages with a map panel beside it. Both sit in one
 * horizontal container, and the map/list toggle animates that container's scroll by one screen
 * width. When a section has more than one enabled sorting, the pages are the sortings of the
 * current subsection; otherwise the pages are the subsections. Each page reports its users through
 * a listener. The fragment caches those lists by sorting name and subsection, and redraws the map
 * from that cache whenever a page is selected. A floating button, or a menu of them, offers search
 * and the map/list toggle.
 */
package com.obvizo.v2.core.users.v1.list.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonSecondaryContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonView;
import com.obvizo.v2.core.common.views.sorting.SortingTabBlock;
import com.obvizo.v2.core.common.views.sorting.SortingTabCapsule;
import com.obvizo.v2.core.common.views.sorting.SortingTabMaterial;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.v1.list.adapters.UsersListPagerAdapter;
import com.obvizo.v2.core.users.v1.search.activities.UsersSearchActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.TabTemplate;
import com.obvizo.v2.data.SettingsConstants.TemplateType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsersListPagerFragment extends SimpleNavbarPagerFragment implements RootActivity.SortingChangeListener, GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {

    private final static String TAG = UsersListPagerFragment.class.getSimpleName();
    /**
     * Last sorting index picked on the sorting tab; only notifyChangeSorting writes it.
     */
    protected int mTabIndex;
    /**
     * Enabled sorting names for the section; a size above one switches the pager from subsection
     * pages to sorting pages.
     */
    protected List<String> mSortingsTargets;
    private FloatingButtonContainerView mFloatingButtonContainer;
    private UsersListPagerAdapter mPagerAdapter;
    private LinearLayout mFragmentContainer;
    private SettingsConstants.TemplateType mTemplateType;
    /**
     * Screen width in pixels, used both as the map container's width and as the scroll distance
     * that reveals the map.
     */
    private int mDeviceWidth;
    private UsersListMapFragment mUsersListMapFragment;
    /**
     * Last user list each page reported, keyed by getItemsKey, so selecting a page can redraw the
     * map without waiting for the page to report again.
     */
    private Map<String, List<GBItem>> mUsersListItemsByKey = new HashMap<>();
    /**
     * Pages call this with their current users; the list is always cached, but the map is only
     * redrawn for the visible page or for subsection -1.
     */
    private UsersListPagerAdapter.UsersListMapListener mUsersListMapListListener = new UsersListPagerAdapter.UsersListMapListener() {
        @Override
        public void refreshMapPoints(ArrayList<GBItem> usersToDisplay, int subsection, String sortingName) {
            mUsersListItemsByKey.put(getItemsKey(subsection, sortingName), usersToDisplay);
            if (subsection == -1 || isPageCurrentlyDisplayed(subsection, sortingName)) {
                mUsersListMapFragment.refreshMapPoints(usersToDisplay);
            }
        }

        // With several sortings a page is identified by subsection plus sorting name, so both must
        // match the current ones; with a single sorting the subsection alone decides.
        private boolean isPageCurrentlyDisplayed(int subsection, String sortingName) {
            boolean isPageAndSubsectionCurrentlyDisplayed = false;
            if (mSortingsTargets.size() > 1) {
                isPageAndSubsectionCurrentlyDisplayed = mSubsectionIndex == subsection
                        && Utils.isStringValid(mSortingName)
                        && mSortingName.contentEquals(sortingName);
            } else {
                isPageAndSubsectionCurrentlyDisplayed = mSubsectionIndex == subsection;
            }
            return isPageAndSubsectionCurrentlyDisplayed;
        }
    };

    /**
     * Builds the base arguments from the section id and subsection, then adds the template type
     * that recoverBundle reads back.
     */
    public static UsersListPagerFragment newInstance(final String sectionID, int subsection, final SettingsConstants.TemplateType templateType) {
        final UsersListPagerFragment frag = new UsersListPagerFragment();
        final Bundle args = frag.createBundle(sectionID, subsection);
        args.putSerializable("templateType", templateType);
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected void recoverBundle(Bundle args) {
        super.recoverBundle(args);
        if (args != null) {
            try {
                // If the cast or lookup throws, the failure is only logged and mTemplateType stays
                // unset, so the adapter is built with whatever value it had.
                mTemplateType = (SettingsConstants.TemplateType) args.getSerializable("templateType");
            } catch (final Exception e) {
                GBLog.d(TAG, "Failed to retrieve bundle");
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        GBLog.i(TAG, "onCreateView");
        // The base class builds the navbar and root views first; initializeSortingBar needs
        // mNavbar and mRootView when it places the sorting bar.
        final View contentView = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.users_list_pager_fragment, getContentView(), true);
        initializeSortingBar();
        mFragmentContainer = contentView.findViewById(R.id.horizontal_scroll_content);
        FrameLayout mapContainer = contentView.findViewById(R.id.map_container);
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mapContainer.getLayoutParams();
        layoutParams.topMargin = mNavbar.getNavBarHeight();
        mapContainer.setLayoutParams(layoutParams);

        mFloatingButtonContainer = contentView.findViewById(R.id.floating_buttons_container);
        setupFloatingButtons(mFloatingButtonContainer);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mDeviceWidth = metrics.widthPixels;
        setPager((ViewPager) contentView.findViewById(R.id.multicat_pager));
        mPagerAdapter = new UsersListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mUsersListMapListListener);
        getPager().setAdapter(mPagerAdapter);
        // Each time the adapter reports a newly created page, the navbar's stored scroll offset
        // for that index is reset to 0.
        mPagerAdapter.getCreatedFragmentIndexLiveData().observe(this, lastSubsectionLoaded -> mNavbar.updateSubsectionScrolledY(lastSubsectionLoaded, 0));

        // The map container is made exactly one screen wide, so scrolling the horizontal container
        // by mDeviceWidth shows the map in place of the list.
        mapContainer.setLayoutParams(new LinearLayout.LayoutParams(mDeviceWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        mUsersListMapFragment = UsersListMapFragment.newInstance(mSectionId);
        final FragmentManager fragmentManager = getChildFragmentManager();
        final FragmentTransaction mapFragmentTransaction = fragmentManager.beginTransaction();
        // The tag includes this fragment's hash code so each instance's map fragment gets its own
        // tag in the child manager.
        mapFragmentTransaction.add(mapContainer.getId(), mUsersListMapFragment, "map" + hashCode());
        mapFragmentTransaction.commit();

        // The page listener is installed before doFirstSelection, so the pager moves made there
        // reach setSelection and refreshMarkersOnMap.
        initPagerBehaviour();
        doFirstSelection();
        return contentView;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState onScreenState) {
        super.onScreenStateChanged(onScreenState);
        // Only the bottom padding changes, set to the section's current inset, so the buttons stay
        // clear of system bars.
        mFloatingButtonContainer.setPadding(mFloatingButtonContainer.getPaddingLeft(), mFloatingButtonContainer.getPaddingTop(), mFloatingButtonContainer.getPaddingRight(),
                InsetsManager.INSTANCE.getInsetValue(mSectionId));
    }

    /**
     * Collects one parameter set per enabled feature (search, then map). With none the button is
     * hidden; with two they become a menu; with one that button becomes the main button itself.
     */
    private void setupFloatingButtons(FloatingButtonContainerView floatingButton) {
        final GBSettingsGradient accentGradient = Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId);
        List<FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters> secondaryParameters = new ArrayList<>();
        final int floatingButtonBackgroundColor = Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId);
        final int floatingButtonIconColor = Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId);


        if (Settings.getGbsettingsSectionsSearchenabled(mSectionId)) {
            Bitmap searchBitmap = UiUtils.generateSettingsColoredIconBitmap("search", floatingButtonBackgroundColor);
            BitmapDrawable searchDrawable = new BitmapDrawable(getResources(), searchBitmap);

            // id 1: search button
            final FloatingButtonView.FloatingButtonUIParameters searchButtonParameters = new FloatingButtonView.FloatingButtonUIParameters(
                    1,
                    floatingButtonIconColor,
                    floatingButtonBackgroundColor,
                    searchDrawable,
                    Languages.getAccessibilityUserListSearchButton());
            searchButtonParameters.shouldPaintIcon = false;
            secondaryParameters.add(new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(searchButtonParameters));

        }
        if (Settings.getGbsettingsSectionsMapenabled(mSectionId)) {
            Bitmap listBitmap = UiUtils.generateSettingsColoredIconBitmap("list", floatingButtonBackgroundColor);
            Bitmap mapBitmap = UiUtils.generateSettingsColoredIconBitmap("map_button", floatingButtonBackgroundColor);
            // The selected state shows the list icon and the default shows the map icon. The empty
            // state set matches every state, so it must be added after the selected entry or the
            // selected entry would never be chosen.
            StateListDrawable selector = new StateListDrawable();
            selector.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(getResources(), listBitmap));
            selector.addState(new int[]{}, new BitmapDrawable(getResources(), mapBitmap));

            // id 0: map/list toggle button
            final FloatingButtonView.FloatingButtonUIParameters mapButtonParameters = new FloatingButtonView.FloatingButtonUIParameters(
                    0,
                    floatingButtonIconColor,
                    floatingButtonBackgroundColor,
                    selector,
                    Languages.getAccessibilityMapMapButton());
            mapButtonParameters.shouldPaintIcon = false;
            secondaryParameters.add(new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(mapButtonParameters));
        }


        // Neither search nor map is enabled, so there is nothing to show.
        if (secondaryParameters.isEmpty()) {
            floatingButton.setVisibility(View.GONE);
        } else if (secondaryParameters.size() > 1) {
            floatingButton.setVisibility(View.VISIBLE);

            Bitmap list2Bitmap = UiUtils.generateSettingsColoredIconBitmap("list", floatingButtonIconColor);
            final FloatingButtonView.FloatingButtonUIParameters mainFloatingButtonParams = new FloatingButtonView.FloatingButtonUIParameters(
                    0,
                    floatingButtonBackgroundColor,
                    floatingButtonIconColor,
                    new BitmapDrawable(getResources(), list2Bitmap),
                    accentGradient);
            mainFloatingButtonParams.shouldPaintIcon = false;
            // Menu mode: the main button only opens the menu, and taps on secondary buttons come
            // back through onItemClick.
            floatingButton.initUI(mSectionId, mainFloatingButtonParams);
            floatingButton.setOnMenuClickListener(this);

            final FloatingButtonContainerView.FloatingSecondaryEditor floatingSecondaryEditor = floatingButton.getFloatingSecondaryEditor();
            for (FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters params : secondaryParameters) {
                floatingSecondaryEditor.addSecondaryFloatingButton(params);
            }
            // The secondary buttons are only applied once cleanAndCommit runs after they have all
            // been added.
            floatingSecondaryEditor.cleanAndCommit();

        } else {
            floatingButton.setVisibility(View.VISIBLE);
            final FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters parameters = secondaryParameters.get(0);
            // Single-button mode reuses the secondary button's id and icon. The click goes
            // straight to onFloatingButtonClick, so id 0 toggles the map and id 1 opens search.
            final FloatingButtonView.FloatingButtonUIParameters uiParameters = new FloatingButtonView.FloatingButtonUIParameters(
                    parameters.mFloatingButtonUIParams.mUniqueId,
                    floatingButtonBackgroundColor,
                    floatingButtonIconColor,
                    parameters.mFloatingButtonUIParams.mIcon,
                    accentGradient);
            floatingButton.initUI(mSectionId, uiParameters);
            floatingButton.setOnMainFloatingButtonListener(v -> onFloatingButtonClick(v, uiParameters.mUniqueId));
        }
    }

    /**
     * Routes a button id to its action. Any id other than 0 or 1 does nothing except close the
     * menu.
     */
    private void onFloatingButtonClick(View v, int id) {
        switch (id) {
            case 0: // map/list toggle
                toggleMapAndList();

                // Flipping the selected state swaps the StateListDrawable between the map and list
                // icons. The new description names the view the next tap will show.
                v.setSelected(!v.isSelected());
                v.setContentDescription(v.isSelected() ? Languages.getAccessibilityMapListButton() : Languages.getAccessibilityMapMapButton());


                break;
            case 1: // search
                // The search screen receives the section id as its only extra and slides in
                // laterally.
                getActivity().startActivity(new Intent(getContext(), UsersSearchActivity.class).putExtra("sectionId", mSectionId));
                getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                break;
        }

        mFloatingButtonContainer.closeMenu();
    }

    @Override
    public void onItemClick(View views, GBRecyclerViewIndicator gridIndicator, int position) {
        // Maps a tap in the floating menu back to the same id-based handler used by the single
        // main button.
        onFloatingButtonClick(views, Integer.valueOf(gridIndicator.getUIParamsId()));
    }

    @Override
    protected void initPagerBehaviour() {
        super.initPagerBehaviour();
        // This replaces any page listener the superclass set; only page selection is handled.
        getPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // setSelection updates mSortingName before refreshMarkersOnMap builds its cache
                // key, so the map shows the newly selected page's users.
                setSelection(position);
                refreshMarkersOnMap();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void toggleMapAndList() {
        Animation anim;
        // A scroll of 0 means the list is showing. Going to the map hides the navbar at once. The
        // category and sorting bars are only hidden when there is more than one subsection or
        // sorting, since only then are they shown.
        if (mFragmentContainer.getScrollX() == 0) {//Display Map
            mNavbar.setIsVisible(false);
            mNavbar.setVisibility(View.GONE);
            anim = new ScrollAnim(mFragmentContainer.getScrollX(), mDeviceWidth);
            if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1 || mSortingsTargets.size() > 1) {
                showOrHideCategorie(false);
                showOrHideSorting(false);
            }
        } else {
            // Going back, the navbar is restored at once, but the category and sorting bars
            // reappear only when the scroll animation ends.
            mNavbar.setIsVisible(true);
            mNavbar.setVisibility(View.VISIBLE);
            anim = new ScrollAnim(mFragmentContainer.getScrollX(), 0);
            if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1 || mSortingsTargets.size() > 1) {
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) // wait until scroll has ended
                    {
                        showOrHideCategorie(true);
                        showOrHideSorting(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }
        // A 300 ms decelerating scroll; ScrollAnim turns the interpolated time into a scrollX
        // value.
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setStartOffset(0);
        mFragmentContainer.startAnimation(anim);
    }

    /**
     * Hides or shows whichever category widget the template uses; any other template leaves the
     * views untouched.
     */
    private void showOrHideCategorie(boolean pShow) {
        switch (mCategoryTemplate) {
            case CIRCLEBAND:
                mCircleBand.setVisibility(pShow ? View.VISIBLE : View.GONE);
                break;
            case PAGER:
                mViewPagerIndicatorDots.setVisibility(pShow ? View.VISIBLE : View.GONE);
                break;
            case DROPDOWN:
                mCategorieDropdown.setVisibility(pShow ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }

    private void showOrHideSorting(boolean pShow) {
        // mSortingTab is only created when there are several sortings, so it is null otherwise.
        if (mSortingTab != null) {
            mSortingTab.setVisibility(pShow ? View.VISIBLE : View.GONE);
        }
    }

    private void refreshMarkersOnMap() {
        // When the selected page has not yet reported its users, the lookup yields null and that
        // null is passed to the map fragment.
        mUsersListMapFragment.refreshMapPoints(mUsersListItemsByKey.get(getItemsKey(mSubsectionIndex, mSortingName)));
    }

    private void initializeSortingBar() {
        // The sorting bar is only built for more than one target; with one or none the pager pages
        // are subsections and no tab is needed.
        mSortingsTargets = Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId);
        if (mSortingsTargets.size() > 1) {
            final SettingsConstants.TabTemplate templateType = Settings.getGbsettingsSectionsSortingTemplate(mSectionId);
            switch (templateType) {
                case BLOCK:
                    mSortingTab = new SortingTabBlock(getActivity());
                    break;
                case CAPSULE:
                    mSortingTab = new SortingTabCapsule(getActivity());
                    break;
                default:
                    mSortingTab = new SortingTabMaterial(getActivity());
                    break;
            }

            // Passing this registers the fragment as the SortingChangeListener, so tab taps arrive
            // in notifyChangeSorting.
            mSortingTab.initUI(getActivity(), mSectionId, this);
            addSortingBarToLayout(mSortingTab);
        }
    }

    private void addSortingBarToLayout(View sortingBarView) {
        ConstraintLayout.LayoutParams sortingParams = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // With several subsections the bar is anchored under the category widget for the template,
        // falling back to the navbar container. With one subsection it sits under the navbar's
        // parent view.
        if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {
            switch (mCategoryTemplate) {
                default:
                    sortingParams.topToBottom = R.id.navbar_container;
                    break;
                case CIRCLEBAND:
                    sortingParams.topToBottom = R.id.circleband;
                    break;
                case PAGER:
                    sortingParams.topToBottom = R.id.viewpager_indicator_dots;
                    break;
                case DROPDOWN:
                    sortingParams.topToBottom = R.id.categorie_dropdown;
                    break;
            }
        } else {
            sortingParams.topToBottom = ((View) mNavbar.getParent()).getId();
        }
        final ViewGroup container = mRootView.findViewById(R.id.snf_root);
        container.addView(sortingBarView, sortingParams);
    }

    @Override
    public void setSelection(int index) {
        // Negative indexes are ignored, and with several sortings so are indexes past the last
        // sorting. For example, with 3 sortings, index 3 is dropped, while with one sorting any
        // index of 0 or more passes.
        if (index >= 0 && (mSortingsTargets.size() <= 1 || mSortingsTargets.size() > index)) {
            if (mSortingsTargets.size() > 1) {
                // In sorting mode the page index is a sorting index, so it selects the sorting
                // name and tab and is mirrored into the navbar.
                mSortingName = mSortingsTargets.get(index);
                mSortingTab.setSelection(index);
                mNavbar.setCurrentSubsecitonIndex(index);
                mNavbar.refreshNavbarState(0);
            } else {
                super.setSelection(index);
            }
        }
    }

    private void doFirstSelection() {
        // A subsection above 0 restored from the arguments is applied first, which also rebuilds
        // sorting pages for it.
        if (mSubsectionIndex > 0) {
            super.setSelection(mSubsectionIndex);
            notifyChangeSubsection(mSubsectionIndex);
        }
        if (mSortingsTargets.size() > 1) {
            int position = Settings.getGbsettingsSectionsSortingDefaulttabindex(mSectionId);
            // Moving the pager to a non-zero tab fires onPageSelected, which selects the tab. The
            // pager already starts on page 0, so that move would fire nothing, and tab 0 is
            // selected directly instead.
            if (position != 0) {
                getPager().setCurrentItem(position, true);
            } else {
                mSortingTab.setSelection(position);
            }
        }
    }

    @Override
    public void notifyChangeSorting(int newSortingIndex) {
        // Invoked by the sorting tab. Moving the pager fires onPageSelected, which syncs the tab
        // and navbar and redraws the map.
        mSortingName = mSortingsTargets.get(newSortingIndex);
        mTabIndex = newSortingIndex;
        getPager().setCurrentItem(newSortingIndex, true);
        // The analytics event uses the tab's configured title, not the internal sorting name.
        StatsManager.getInstance().trackEvent("sorting", "Did Appear", Settings.getGbsettingsSectionsSortingTabsTitle(mSectionId, mSortingsTargets.get(newSortingIndex)));
    }

    @Override
    public void notifyChangeSubsection(int subsectionIndex) {
        // The new index is stored before the navbar title and state are refreshed, because both
        // read mSubsectionIndex.
        mSubsectionIndex = subsectionIndex;
        mNavbar.updateSubsectionScrolledY(mNavbar.getCurrentSubsectionIndex(), 0);
        mNavbar.refreshNavbarTitle(mSectionId, mSubsectionIndex, false);
        mNavbar.refreshNavbarState(0);
        // In sorting mode a new subsection resets to the default tab and rebuilds the pages for
        // that subsection. notifyDataSetChanged makes the pager pick up the new pages.
        if (mSortingsTargets.size() > 1) {
            int tabPosition = Settings.getGbsettingsSectionsSortingDefaulttabindex(mSectionId);
            getPager().setCurrentItem(tabPosition, true);
            mSortingName = mSortingsTargets.get(tabPosition);
            mPagerAdapter.refreshPagerWithTabs(subsectionIndex);
            mPagerAdapter.notifyDataSetChanged();
        } else {
            // Without sortings each page is a subsection, so the pager moves straight to it.
            getPager().setCurrentItem(subsectionIndex, true);
            StatsManager.getInstance().trackEvent("category", "Did Appear", Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, subsectionIndex));
        }
    }

    /**
     * Joins the sorting name and the subsection number. A null name counts as empty and -1 counts
     * as 0. For example, name "recent" with subsection 2 gives "recent2", and null with -1 gives
     * "0", the same key as subsection 0 with no name.
     */
    private String getItemsKey(int subsectionIndex, String sortingName) {
        final String sortingDebug = sortingName == null ? "" : sortingName;
        final String subSectionDebug = subsectionIndex == -1 ? "0" : String.valueOf(subsectionIndex);
        return sortingDebug + subSectionDebug;
    }

    /**
     * Animates the container's horizontal scroll instead of a view transform, so both panels stay
     * laid out side by side and only the visible window moves.
     */
    private class ScrollAnim extends Animation {
        private int mInitialX;
        private int mTargetedX;

        public ScrollAnim(int pInitialX, int pTargetedX) {
            mInitialX = pInitialX;
            mTargetedX = pTargetedX;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear step between start and target, driven by the interpolator's output. For
            // example, from 0 to 1080 at interpolatedTime 0.5 it scrolls to 540.
            int newX = (int) (mInitialX + (mTargetedX - mInitialX) * interpolatedTime);
            mFragmentContainer.scrollTo(newX, 0);
        }
    }
}
