/*
 * Hosts a search section: the navbar search view inherited from SearchableSectionFragment, plus a
 * tab bar tied to a ViewPager with one page per search type enabled in settings. A search typed in
 * the navbar goes to the pager adapter for the current page, and a page change notifies the
 * adapter and hides the keyboard. Keywords can arrive from a widget through the "keyword" argument
 * or from a link scheme in the activity intent, which can also choose the starting page. When such
 * keywords exist, the navbar gets a back button and the filled-in search view, the keyword is
 * saved as a recent search, and the search runs once the view has been posted.
 */
package com.obvizo.v2.core.searchv4.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.CommonTabLayout;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.searchv4.UtilsSearch;
import com.obvizo.v2.core.searchv4.adapters.SearchSectionPagerAdapter;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.obvizo.v2.core.searchv4.data.SearchType;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class SearchSectionFragment extends SearchableSectionFragment implements ViewPager.OnPageChangeListener {

    private static final String TAG = SearchSectionFragment.class.getSimpleName();

    // Views
    private View mFragmentLayout;
    private CommonTabLayout mTabLayout;
    private ViewPager mViewPager;

    // Components
    private SearchSectionPagerAdapter mPagerAdapter;

    // Properties
    private String mWidgetKeywords;

    /**
     * Use this factory method to create a new search fragment
     *
     * @param sectionId     ID of the search section
     * @return A instance of SearchSectionFragment.
     */
    public static SearchSectionFragment newInstance(String sectionId, int widgetId) {
        // Delegates with no keyword; the three-argument overload stores that as an empty string.
        return newInstance(sectionId, widgetId, null);
    }

    /**
     * Use this factory method to create a new search fragment
     *
     * @param sectionId               ID of the search section
     * @param keywordsFromIntentExtra Keywords from intent extras (widget search)
     * @return A instance of SearchSectionFragment.
     */
    public static SearchSectionFragment newInstance(String sectionId, int widgetId, String keywordsFromIntentExtra) {
        SearchSectionFragment fragment = new SearchSectionFragment();
        // The bundle comes from the superclass's createBundle; only the keyword is added here, and
        // recoverBundle later reads it back.
        Bundle args = fragment.createBundle(sectionId, widgetId);
        args.putSerializable("keyword", (keywordsFromIntentExtra == null ? "" : keywordsFromIntentExtra));
        return fragment;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);

        if (bundle != null) {
            try {
                mWidgetKeywords = bundle.getString("keyword");
            } catch (Exception exception) {
                GBLog.d(TAG, "Failed to get fragment arguments from bundle");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once and cached, so the tabs, pager and widget search are set up only on the first
        // call.
        if (mFragmentLayout == null) {
            mFragmentLayout = super.onCreateView(inflater, container, savedInstanceState);
            // The section layout is inflated through an inflater cloned with an AppCompat
            // NoActionBar theme. It goes into the content container supplied by the superclass's
            // layout.
            LayoutInflater contentInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), com.facebook.login.R.style.Theme_AppCompat_NoActionBar));
            contentInflater.inflate(R.layout.search_section_layout, getLayoutContent(), true /* attachToRoot */);

            mTabLayout = (CommonTabLayout) mFragmentLayout.findViewById(R.id.tab_layout);
            mViewPager = (ViewPager) mFragmentLayout.findViewById(R.id.view_pager);

            // The same settings list feeds the pager pages and the index lookup in
            // handlePageParams, so page positions and list positions match.
            List<String> tabList = Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId);
            mPagerAdapter = new SearchSectionPagerAdapter(getFragmentManager(), mSectionId, tabList);
            mViewPager.setAdapter(mPagerAdapter);
            setupUITablayout();

            mViewPager.addOnPageChangeListener(this);

            // Runs after the adapter and tabs exist because it may call setCurrentItem, which
            // replaces the page 0 chosen in setupUITablayout. It can also fill mWidgetKeywords
            // from the link before the check below.
            handlePageParams();

            // handle keywords from widget search
            if (Utils.isStringValid(mWidgetKeywords)) {
                mNavbar.removeLeftButtons();
                mNavbar.addLeftButton(CommonNavbarButton.createBackButton(getContext(), mSectionId), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();
                    }
                });

                mNavbar.addLeftView(mNavbarSearchView);
                mNavbarSearchView.setSearchKeyword(mWidgetKeywords);
                RecentSearchManager.getInstance().putSearch(mSectionId, mWidgetKeywords);

                // Posting defers executeSearch to the view's message queue, so it runs after this
                // method has returned and the view hierarchy is in place.
                mNavbarSearchView.post(new Runnable() {
                    @Override
                    public void run() {
                        mNavbarSearchView.executeSearch();
                    }
                });
            }
        }
        return mFragmentLayout;
    }

    /**
     * Applies title font colours and tab background colours from settings, then sets the tab mode,
     * minimum width and selection style.
     */
    private void setupUITablayout() {
        GBSettingsFont titlefont = Settings.getGbsettingsSectionsSortingTitlefont(mSectionId);
        titlefont.setSelectedColor(Settings.getGbsettingsSectionsSortingTitleselectedcolor(mSectionId));
        final int unselectedTabColor = Settings.getGbsettingsSectionsSortingNormalbackgroundcolor(mSectionId);
        final int selectedTabColor = Settings.getGbsettingsSectionsSortingSelectedbackgroundcolor(mSectionId);
        final SettingsConstants.TabTemplate tabTemplate = Settings.getGbsettingsSectionsSortingTemplate(mSectionId);

        mTabLayout.setupWithViewPager(mViewPager, true);
        mTabLayout.init();

        int tabMinWidth = 0;
        // Example: five tabs scroll, each at least the default tab width; two tabs on a 1080 px
        // screen are fixed at 540 px minimum; one or no tab hides the bar and leaves tabMinWidth
        // at 0.
        if (mPagerAdapter.getCount() > 3) {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabMinWidth = getResources().getDimensionPixelSize(R.dimen.search_default_tab_width);
        } else if (mPagerAdapter.getCount() > 1) {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabMinWidth = UiUtils.getScreenWidth(getContext()) / mPagerAdapter.getCount();
        } else { // Tab count <= 1
            mTabLayout.setVisibility(View.GONE);
        }

        mViewPager.requestLayout();
        mTabLayout.setTabTextColors(titlefont.getColor(), titlefont.getSelectedColor());
        mTabLayout.setBackgroundColor(unselectedTabColor);
        mTabLayout.setupTabs(titlefont, tabMinWidth);

        mViewPager.setCurrentItem(0);
        // BLOCK shows the selection by swapping tab backgrounds rather than drawing an indicator.
        // Tab 0 is coloured by hand because the listener is added after the first tab is already
        // selected.
        if (tabTemplate == SettingsConstants.TabTemplate.BLOCK) {
            mTabLayout.setSelectedTabIndicatorHeight(0);
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    mTabLayout.setTabBackgroundColor(tab.getPosition(), selectedTabColor);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    mTabLayout.setTabBackgroundColor(tab.getPosition(), unselectedTabColor);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            mTabLayout.setTabBackgroundColor(0, selectedTabColor);

        } else {
            // Other templates draw a 4 dp indicator in the selected title colour.
            mTabLayout.setSelectedTabIndicatorHeight(UiUtils.convertDpToPixel(4.0F));
            mTabLayout.setSelectedTabIndicatorColor(titlefont.getSelectedColor());
        }
    }

    /**
     * Reads the first extra path param of an EXTRA_LINK_SCHEME intent extra and splits it on "#":
     * part 0 is a keyword and part 1 a page type. Example: "beach#maps" searches "beach" on the
     * SEARCH_MAP page. The keyword is used only when no widget keyword was given; an unrecognised
     * type leaves the current page unchanged.
     */
    private void handlePageParams() {
        GBLinkScheme linkScheme = (GBLinkScheme) getActivity().getIntent().getSerializableExtra("EXTRA_LINK_SCHEME");
        if (linkScheme != null && linkScheme.hasExtraPathParams()) {
            List<String> pathParams = linkScheme.getExtraPathParams();
            String pageGroupAndKeyword[] = pathParams.get(0).split("#");
            if (pageGroupAndKeyword.length > 0) {

                // keyword to search
                if (!Utils.isStringValid(mWidgetKeywords))
                    mWidgetKeywords = pageGroupAndKeyword[0];


                // current page
                if (pageGroupAndKeyword.length > 1) {
                    SearchType searchPageType = null;
                    String type = pageGroupAndKeyword[1];

                    switch (type) {
                        case "article":
                            searchPageType = SearchType.SEARCH_ARTICLE;
                            break;
                        case "maps":
                            searchPageType = SearchType.SEARCH_MAP;
                            break;
                        case "photo":
                            searchPageType = SearchType.SEARCH_PHOTO;
                            break;
                        case "video":
                            searchPageType = SearchType.SEARCH_VIDEO;
                            break;
                        case "event":
                            searchPageType = SearchType.SEARCH_EVENT;
                            break;
                        case "sound":
                            searchPageType = SearchType.SEARCH_SOUND;
                            break;
                    }

                    if (searchPageType != null) {
                        // The page is looked up by the type's position in the enabled-targets
                        // list, the same list the pager adapter was built from.
                        int pageIndex = Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId).indexOf(searchPageType.getTypeValue());
                        mViewPager.setCurrentItem(pageIndex);
                    }
                }
            }
        }
    }

    /*
     * ====================================
     * UI handling
     * ====================================
     */

    @Override
    public void onSearchPressed(String keywords) {
        // Only the currently shown page is passed to executeSearch. The recent-searches panel
        // inherited from the superclass is hidden once a search runs.
        mPagerAdapter.executeSearch(keywords, mViewPager.getCurrentItem());
        mRecentSearchContainerView.setVisibility(View.GONE);
    }

    /*
     * ====================================
     * ViewPager handling
     * ====================================
     */

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The adapter is told which page is now shown, so that page can replay its pending keyword
        // search.
        mPagerAdapter.notifyPageSelected(position);
        UtilsSearch.hideKeyboard(mViewPager);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /*
     * ====================================
     * NavbarCommon handling
     * ====================================
     */

    @Override
    protected boolean isNavbarCollapsed() {
        // The navbar is always kept in its collapsed state for this section.
        return true;
    }

}
