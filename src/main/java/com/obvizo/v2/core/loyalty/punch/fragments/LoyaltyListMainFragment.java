/*
 * Shows a loyalty section as up to two child pages, a punch card page and a club card page, inside
 * one container, with only one page visible at a time. onCreate reads which page to open first
 * from the hosting activity's intent. onCreateView builds the layout once, adds or reuses the
 * enabled pages, hides them, then shows the chosen one. A sorting tab bar, added only when both
 * pages exist, switches pages through notifyChangeSorting, and mListTabFragments and
 * currentTabSelected track which index is visible. A floating button menu opens the historical
 * gifts list or the gift list.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonSecondaryContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonView;
import com.obvizo.v2.core.common.views.sorting.SortingTab;
import com.obvizo.v2.core.common.views.sorting.SortingTabBlock;
import com.obvizo.v2.core.common.views.sorting.SortingTabCapsule;
import com.obvizo.v2.core.common.views.sorting.SortingTabMaterial;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftListActivity;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyHistoricalListGiftsActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.TabTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens both for tab bar changes and for clicks on the floating button menu items.
 */
public class LoyaltyListMainFragment extends SimpleNavbarFragment implements RootActivity.SortingChangeListener, GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {

    private static final String TAG = LoyaltyListMainFragment.class.getSimpleName();
    /**
     * Comes from the intent extra "EXTRA_TAB_SELECTION"; PUNCHARD maps to page index 0 and
     * CLUBCARD to index 1.
     */
    public enum LoyaltyPunchTabSelection {
        PUNCHARD,
        CLUBCARD;
    }

    private ViewGroup mFragmentContainer;
    private ViewGroup mParentLayout;
    private ViewGroup mLayoutContainer;
    private ViewGroup mSortingTabsContainer;

    private LoyaltyPunchTabSelection mExtraTabSelection;
    private SortingTab mSortingTab;
    /**
     * Holds the enabled pages, punch first and club card second, so an index means a different
     * page when only one of them is enabled.
     */
    private List<Fragment> mListTabFragments;
    private FloatingButtonContainerView mFloatingButtonsContainer;

    /**
     * -1 means no page has been shown yet, so the first changeSelectedTab call has nothing to
     * hide.
     */
    private int currentTabSelected = -1;
    private boolean isCoverAnimation = false;

    public static LoyaltyListMainFragment newInstance(String sectionId){
        return LoyaltyListMainFragment.newInstance(sectionId, false);
    }
    
    public static LoyaltyListMainFragment newInstance(String sectionId, boolean isCoverAnimation){
        LoyaltyListMainFragment fragment = new LoyaltyListMainFragment();
        Bundle args = fragment.createBundle(sectionId, -1);
        // Stored under the same key that recoverBundle reads back.
        args.putBoolean("isCoverAnimation", isCoverAnimation);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        if (bundle != null) {
            // A missing key leaves the flag false.
            isCoverAnimation = bundle.getBoolean("isCoverAnimation", false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is read from the activity's intent, not from the fragment arguments; when it
        // is absent the punch card page is chosen.
        mExtraTabSelection = (LoyaltyPunchTabSelection) getActivity().getIntent().getSerializableExtra("EXTRA_TAB_SELECTION");
        if (mExtraTabSelection == null) mExtraTabSelection = LoyaltyPunchTabSelection.PUNCHARD;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is built only on the first call and cached in mParentLayout, so later calls
        // return the same views, while the drag setting and reward list request below run on every
        // call.
        if(mParentLayout == null) {
            mParentLayout = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

            GBLog.i(TAG, "onCreateView");
            inflater.inflate(R.layout.loyalty_list_main_fragment, getContentView(), true);

            mFragmentContainer = mParentLayout.findViewById(R.id.layoutLoyaltyPunchListFragmentsContainer);
            mLayoutContainer = mParentLayout.findViewById(R.id.layoutLoyaltyPunchListMainContainer);
            mSortingTabsContainer = (ViewGroup) mParentLayout.findViewById(R.id.layoutLoyaltyPunchListTopTabs);
            mFloatingButtonsContainer = mParentLayout.findViewById(R.id.floating_buttons_container);

            getContentView().findViewById(R.id.frameLoyaltyPunchBackgroundContainer).setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
            getContentView().findViewById(R.id.frameLoyaltyPunchBackgroundContainer).setAlpha(Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));

            setupTabFragments();
            // Top padding equal to the navbar height keeps the pages from sitting under the
            // navbar.
            mLayoutContainer.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
            // The index may be past the end of the page list; for example, with only the club card
            // enabled, CLUBCARD asks for 1, and changeSelectedTab clamps it to 0.
            switch (mExtraTabSelection) {
                case PUNCHARD:
                    changeSelectedTab(0);
                    break;
                case CLUBCARD:
                    changeSelectedTab(1);
                    break;
                default:
                    break;
            }

            // Runs after the pages are set up and is also inside the first-build branch, so the
            // secondary buttons are added only once.
            setupFloatingButtons();
        }

        mDragLayout.setIsDragEnabled(false);
        LoyaltyManager.instance().getUserRewardList(getActivity(), null, true, true);

        return mParentLayout;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
        // The same bottom inset becomes the bottom padding of both the floating buttons and the
        // page container, while their other paddings are kept.
        int mMenuMargin = InsetsManager.INSTANCE.getInsetValue(mSectionId, true, true, false, false);
        mFloatingButtonsContainer.setPadding(mFloatingButtonsContainer.getPaddingLeft(), mFloatingButtonsContainer.getPaddingTop(), mFloatingButtonsContainer.getPaddingRight(), mMenuMargin);
        mLayoutContainer.setPadding(mLayoutContainer.getPaddingLeft(), mLayoutContainer.getPaddingTop(), mLayoutContainer.getPaddingRight(), mMenuMargin);
    }
    
    private void setupFloatingButtons(){
        // The icon bitmap is already tinted with the section's action button color, which is why
        // shouldPaintIcon is turned off below.
        Bitmap historicalIcon = UiUtils.generateSettingsColoredIconBitmap("list", Settings.getGbsettingsSectionsActionbuttoncolor(mSectionId));
        BitmapDrawable d = new BitmapDrawable(getResources(), historicalIcon);
        FloatingButtonView.FloatingButtonUIParameters mainBtnUIParameters = new FloatingButtonView.FloatingButtonUIParameters(0, mSectionId, d);
        mainBtnUIParameters.shouldPaintIcon = false;
        mFloatingButtonsContainer.initUI(mSectionId, mainBtnUIParameters);

        // Secondary button ids: 2 = history, 1 = gifts
        FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters historiqueParams = new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(Languages.getHistorical(), -1,
                mainBtnUIParameters.cloneWithInvertedColorsNewIcon(2, mainBtnUIParameters, DataManager.getVectorDrawableFromResource(R.drawable.history)));
        FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters giftsParams = new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(Languages.getMyGifts(), -1,
                mainBtnUIParameters.cloneWithInvertedColorsNewIcon(1, mainBtnUIParameters, DataManager.getVectorDrawableFromResource(R.drawable.gift_icon)));
        // History is added before gifts; onItemClick expects history at position 0 and gifts at
        // position 1.
        mFloatingButtonsContainer.addSecondaryFloatingButton(historiqueParams).addSecondaryFloatingButton(giftsParams).cleanAndCommit();
        mFloatingButtonsContainer.setOnMenuClickListener(this);
    }

    @Override
    protected boolean isCoverTransition() {
        // Reflects the flag passed to newInstance and restored in recoverBundle.
        return isCoverAnimation;
    }

    /**
     * Floating button menu item click listener
     */
    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator viewClassIdentifier, int position) {
        // The switch keys on the item position, not on the button ids; any position other than 0
        // or 1 does nothing.
        switch (position){
            case 0:
                LoyaltyHistoricalListGiftsActivity.startActivity(getActivity(), mSectionId);
                break;
            case 1:
                LoyaltyGiftListActivity.startActivity(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void notifyChangeSorting(int newSelected) {
        // The tab bar reports the tapped index, which is used directly as an index into
        // mListTabFragments.
        changeSelectedTab(newSelected);
    }

    /**
     * Change selected tab index in Top Tabs
     */
    private void changeTabSelection(int newSelected) {
        // Negative indexes are ignored, and so is the call when no tab bar exists because only one
        // page is enabled.
        if(newSelected >= 0 && mSortingTab != null) {
            mSortingTab.setSelection(newSelected);
        }
    }

    /**
     * Change visible page content of the drag
     */
    private void changeSelectedTab(int newSelected) {

        // Indexes past the end are clamped to the last page. With an empty list this gives -1, the
        // loop does nothing and currentTabSelected goes back to -1.
        if(newSelected>= mListTabFragments.size()){
            newSelected = mListTabFragments.size() - 1;
        }

        for (int i = 0; i < mListTabFragments.size(); i++) {
            Fragment f = mListTabFragments.get(i);

            int enter = 0;
            int exit = 0;
            // Moving to the first page plays the back animations; any other target plays the
            // forward ones, and the page being shown and the page being hidden use the same pair.
            if(newSelected == 0) {
                enter = R.anim.activity_back_enter_lateral_animation;
                exit = R.anim.activity_back_exit_lateral_animation;
            } else {
                enter = R.anim.activity_forward_enter_lateral_animation;
                exit = R.anim.activity_forward_exit_lateral_animation;
            }

            // Only the target page is shown and the previous one hidden; the rest stay hidden from
            // setupTabFragments. If the target is already current, the show branch wins and
            // nothing is hidden.
            if (i == newSelected) {
                getChildFragmentManager().beginTransaction().setCustomAnimations(enter, exit).show(f).commit();
            } else if (i == currentTabSelected) {
                getChildFragmentManager().beginTransaction().setCustomAnimations(enter, exit).hide(f).commit();
            }
        }

        // Syncs the tab bar after the pages change, so a change that started in code, such as the
        // initial selection, is reflected in the bar as well.
        changeTabSelection(newSelected);
        currentTabSelected = newSelected;
    }


    /**
     * Create the Loyalty punch fragment
     */
    private Fragment getPunchTemplateFragment() {
        // The LOYALTY_LIST_PROGRESS template gets the progress layout; every other template gets
        // the rounded-or-square layout.
        switch (Settings.getGbsettingsSectionsTemplate(mSectionId)) {
            case LOYALTY_LIST_PROGRESS:

                return LoyaltyListPunchProgressFragment.newInstance(mSectionId);

            default:

                return LoyaltyListPunchRoundedOrSquareFragment.newInstance(mSectionId);
        }
    }

    /**
     * Init Fragment Pages with tabs
     */
    private void setupTabFragments() {
        // Each enabled page is either added or reused from the child fragment manager, then hidden
        // in its own commit, so no page shows until changeSelectedTab picks one.
        mListTabFragments = new ArrayList<>();
        boolean isPunchCardEnabled = Settings.getGbsettingsSectionsPunchenabled(mSectionId);
        boolean isClubCardEnabled = Settings.getGbsettingsSectionsClubcardenabled(mSectionId);

        Fragment punchFragment = null;
        Fragment clubcardFragment = null;

        // Each fragment is added, or reused if the child manager restored it, and then hidden in
        // separate commits so that no page is visible until changeSelectedTab shows the chosen one.
        // The list order is punch first, club card second, which is the index order used by the
        // tab selection and the sorting titles.
        if (isPunchCardEnabled) {
            // Looking the page up by its tag reuses a fragment the child manager restored, instead
            // of adding a second copy to the container.
            punchFragment = getChildFragmentManager().findFragmentByTag("punchTabFragment");
            if (punchFragment == null) {
                punchFragment = getPunchTemplateFragment();
                getChildFragmentManager().beginTransaction().add(mFragmentContainer.getId(), punchFragment, "punchTabFragment").commit();
            }
            mListTabFragments.add(punchFragment);
            getChildFragmentManager().beginTransaction().hide(punchFragment).commit();
        }

        if (isClubCardEnabled) {
            clubcardFragment = getChildFragmentManager().findFragmentByTag("clubcardTabFragment");
            if (clubcardFragment == null) {
                clubcardFragment = LoyaltyClubCardFragment.newInstance(mSectionId);
                getChildFragmentManager().beginTransaction().add(mFragmentContainer.getId(), clubcardFragment, "clubcardTabFragment").commit();
            }
            mListTabFragments.add(clubcardFragment);
            getChildFragmentManager().beginTransaction().hide(clubcardFragment).commit();
        }

        /**
         * If only one sorting tab is available, it's not needed to display it
         */

        if (mListTabFragments.size() > 1) {
            mSortingTab = initializeTabbar(mSortingTabsContainer, true);
        }
    }

    /**
     * This method returns the TabBar instance
     */
    private SortingTab initializeTabbar(ViewGroup layoutTabContainer, boolean isSortingEnable) {

        SortingTab sortingTab = null;
        // CAPSULE and BLOCK get their own styles; every other template falls back to the material
        // style.
        SettingsConstants.TabTemplate tabTemplate = Settings.getGbsettingsSectionsSortingTemplate(mSectionId);
        switch (tabTemplate){
            case CAPSULE:
                sortingTab = new SortingTabCapsule(getActivity());
                break;
            case BLOCK:
                sortingTab = new SortingTabBlock(getActivity());
                break;
            default:
                sortingTab = new SortingTabMaterial(getActivity());
                break;
        }

        // The titles are always punches then club card, the same order the pages are added in
        // setupTabFragments.
        List<String> sortingTitles = new ArrayList<String>();
        sortingTitles.add(Languages.getPunches());
        sortingTitles.add(Languages.getClubCard());
        sortingTab.initUIWithTabsName(getActivity(), mSectionId, this, sortingTitles);
        layoutTabContainer.addView(sortingTab);

        // When sorting is disabled the whole container is hidden even though the bar is still
        // added; the only caller passes true.
        if(!isSortingEnable) {
            layoutTabContainer.setVisibility(View.GONE);
        }

        return sortingTab;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        // The navbar for this screen is always collapsed.
        return true;
    }

}
