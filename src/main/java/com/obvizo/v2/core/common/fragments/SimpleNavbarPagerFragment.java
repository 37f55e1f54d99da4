/*
 * Base fragment for navbar screens whose subsections are pages of a ViewPager supplied from
 * outside through setPager. onCreateView sets up the ad area, reads the category template and
 * shows the matching selector, or forces the template to NONE when there are fewer than two
 * enabled subsections. setPager must run before initPagerBehaviour and before
 * notifyChangeSubsection, because both use mPager directly. A selector pick goes through
 * notifyChangeSubsection, which moves the pager. A swipe goes through onPageSelected into
 * setSelection, which updates the selector and the navbar title. Either way, mSubsectionIndex
 * follows the visible page.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;

public abstract class SimpleNavbarPagerFragment
        extends SimpleNavbarFragment
        implements RootActivity.SubsectionChangeListener {

    private static final String TAG = SimpleNavbarPagerFragment.class.getSimpleName();
    private ViewPager mPager;
    public SettingsConstants.CategoryTemplate mCategoryTemplate;
    /**
     * Stays -1 until initPagerBehaviour runs. Only the log in onViewStateRestored reads it.
     */
    private int mSubsectionIndexInInitBehaviour = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if(GBApiUserHelper.INSTANCE.isClassicV3()) {
            // Observes with the view lifecycle owner, so the observer is removed with the view.
            GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().getUserSubscriptionsLiveData().observe(getViewLifecycleOwner(), onSubscriptionChanged());
        } else {
            mAdView.initializeAdBanner(mSectionId);
        }

        // SUBSECTION SLIDER //
        mCategoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
        // When this check fails, the template becomes NONE, so setPager does not bind the
        // indicator dots.
        if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)
                && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {

            if (mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
                mCircleBand.setVisibility(View.VISIBLE);
                mCircleBand.initUI(getActivity(), mSectionId, this);
                mCircleBand.selectSubsection(mSubsectionIndex);
            } else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.ICON_CIRCLEBAND) {
                // The icon band is not made visible here. Tapping the navbar logo expands or
                // collapses it, depending on mIsIconCircleShown.
                mCategorieIconCircleBand.initUI(getActivity(), mSectionId, this);
                mCategorieIconCircleBand.selectSubsection(mSubsectionIndex);
                mNavbar.setLogoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mIsIconCircleShown) {
                            collapseIconCircle();
                        } else {
                            expandIconCircle();
                        }
                    }
                });
                mNavbar.showCircleBandArrow(true);
            } else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER) {
                mViewPagerIndicatorDots.setVisibility(View.VISIBLE);
                // Binds the dots to mPager as it is now, which is null unless setPager already
                // ran. setPager binds them again with the new pager.
                mViewPagerIndicatorDots.setViewPager(mPager, Settings.getGbsettingsSectionsCategoriesPagerOncolor(mSectionId));
                mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionsCategoriesPagerBackgroundcolor(mSectionId),
                        Settings.getGbsettingsSectionsCategoriesPagerBackgroundopacity(mSectionId));

            } else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN) {
                mCategorieDropdown.setVisibility(View.VISIBLE);
                mCategorieDropdown.initUI(getActivity(), mSectionId, this);
                mCategorieDropdown.selectSubsection(mSubsectionIndex);
            } else if(mCategoryTemplate == SettingsConstants.CategoryTemplate.TAGS) {
                mCategoryTags.setVisibility(View.VISIBLE);
                mCategoryTags.initUI(mSectionId, this);
                mCategoryTags.setItemSelected(mSubsectionIndex);
            } else if(mCategoryTemplate == SettingsConstants.CategoryTemplate.LABELS) {
                mCategoryLabels.setVisibility(View.VISIBLE);
                mCategoryLabels.initUI(mSectionId, this);
                mCategoryLabels.setItemSelected(mSubsectionIndex);
            }

        } else {
            mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void notifyChangeSubsection(int subsectionIndex) {
        mSubsectionIndex = subsectionIndex;
        // When the page actually changes, the pager's onPageSelected callback runs setSelection,
        // which refreshes the selector and the navbar title.
        mPager.setCurrentItem(subsectionIndex, true);
        StatsManager.getInstance().trackEvent("category", "Did Appear",
                (Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, subsectionIndex)));
    }

    protected void initPagerBehaviour(){
        // Falls back to 1 when the count is 0 or subsections are disabled. For example, enabled
        // with 4 subsections gives 4, and disabled gives 1.
        int subSectionCount = Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) != 0 && Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)
                ? Settings.getGbsettingsSectionsSubsectionsCount(mSectionId)
                : 1;

        // For any count of 1 or more this limit is 1. For example, 4 gives min(4, 1) = 1.
        mPager.setOffscreenPageLimit(Math.min(subSectionCount, 1));
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                setSelection(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Page 0 is the pager's starting page, so it is only moved for a higher index.
        if(mSubsectionIndex > 0) {
            mPager.setCurrentItem(mSubsectionIndex, true);
        }

        GBLog.i("onViewCreated initBehaviour", "subections index = "
                + mSubsectionIndex);

        // Called directly so the selector and navbar are updated even when no page change fires
        // onPageSelected, such as at index 0.
        setSelection(mSubsectionIndex);
        mSubsectionIndexInInitBehaviour = mSubsectionIndex;
    }

    /**
     * Updates only the first matching selector, checked in this order: circle band if shown, icon
     * band or dropdown if initialized, then tags or labels if shown. The icon band is checked by
     * initialization rather than visibility because it may be collapsed.
     */
    public void setSelection(int position) {
        mSubsectionIndex = position;
        if (mCircleBand.isShown()) {
            mCircleBand.selectSubsection(position);
        } else if (mCategorieIconCircleBand.hasBeenInitialized()) {
            mCategorieIconCircleBand.selectSubsection(position);

        } else if (mCategorieDropdown.hasBeenInitialized()) {
            mCategorieDropdown.selectSubsection(position);
        } else if (mCategoryTags.isShown()){
            mCategoryTags.setItemSelected(position);
        } else if(mCategoryLabels.isShown()) {
            mCategoryLabels.setItemSelected(position);
        }

        // We refresh the title of the navbar when we paginate.
        mNavbar.refreshNavbarTitle(mSectionId, mSubsectionIndex);
        mNavbar.refreshNavbarState(0);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        GBLog.i("onViewStateRestored", "subections index = "
                + mSubsectionIndex + " and savedInstance = null ?" + String.valueOf(savedInstanceState == null) + " init subsection index = " + mSubsectionIndexInInitBehaviour + " pager current item " + mPager.getCurrentItem());
        // Only adds logging before the default state restore.
        super.onViewStateRestored(savedInstanceState);
    }

    public void setPager(ViewPager mPager) {
        this.mPager = mPager;
        // If this runs before onCreateView, the template is still unset, and the dots are bound
        // there instead.
        if(mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER) {
            mViewPagerIndicatorDots.setViewPager(mPager, Settings.getGbsettingsSectionsCategoriesPagerOncolor(mSectionId));
        }
    }

    /**
     * Returns null until setPager has been called.
     */
    public ViewPager getPager() {
        return mPager;
    }
}
