/*
 * Base fragment for navbar screens that show a list of items loaded through DataManager, with this
 * fragment as the ItemsListener. On view creation it sets up the ad area, then shows and
 * initializes the single subsection selector picked by mCategoryTemplate, but only when the
 * section has subsections enabled and more than one of them. Picking a subsection, swiping to
 * refresh and scrolling for more all end in a DataManager.getItems request for the current section
 * and subsection.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;

import java.util.ArrayList;

public abstract class SimpleNavbarListFragment
        extends SimpleNavbarFragment
        implements IDataManager.ItemsListener, RootActivity.SubsectionChangeListener, SwipeRefreshLayout.Callbacks {

    private static final String TAG = SimpleNavbarListFragment.class.getSimpleName();

    // ITEMS //

    protected String nextPage;
    /**
     * Starts empty and is never reassigned, so it is not null.
     */
    private ArrayList<GBItem> mItemsList = new ArrayList<>();

    // LIFECYCLE //

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Runs before the selector setup, so the banner or the subscription observer is set up
        // whether or not the section has subsections.
        configureAdBanner();

        // SUBSECTION SLIDER //

        if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)
                && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) {

            // Only one selector is shown; NONE and any other template value show none here.
            // ICON_CIRCLEBAND also turns on the navbar arrow.
            switch (mCategoryTemplate) {
                case CIRCLEBAND:
                    mCircleBand.setVisibility(View.VISIBLE);
                    mCircleBand.initUI(getActivity(), mSectionId, this);
                    mCircleBand.selectSubsection(mSubsectionIndex);
                    break;

                case ICON_CIRCLEBAND:
                    mCategorieIconCircleBand.setVisibility(View.VISIBLE);
                    mCategorieIconCircleBand.initUI(getActivity(), mSectionId, this);
                    mCategorieIconCircleBand.selectSubsection(mSubsectionIndex);

                    mNavbar.showCircleBandArrow(true);
                    break;

                case DROPDOWN:
                    mCategorieDropdown.setVisibility(View.VISIBLE);
                    mCategorieDropdown.initUI(getActivity(), mSectionId, this);
                    mCategorieDropdown.selectSubsection(mSubsectionIndex);
                    break;

                case TAGS:
                    mCategoryTags.setVisibility(View.VISIBLE);
                    mCategoryTags.initUI(mSectionId, this);
                    mCategoryTags.setItemSelected(mSubsectionIndex);
                    break;

                case LABELS:
                    mCategoryLabels.setVisibility(View.VISIBLE);
                    mCategoryLabels.initUI(mSectionId, this);
                    mCategoryLabels.setItemSelected(mSubsectionIndex);
                    break;
                case NONE:
                    break;
                default:
                    break;
            }

        }

        // Called after any selector has been made visible.
        computeUnderNavbarHeight();
        return view;
    }


    public void configureAdBanner() {
        if(GBApiUserHelper.INSTANCE.isClassicV3()) {
            GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().getUserSubscriptionsLiveData().observe(getViewLifecycleOwner(), onSubscriptionChanged());
        } else {
            mAdView.initializeAdBanner(mSectionId);
        }
    }

    @Override
    public void notifyChangeSubsection(int subsectionIndex) {
        // we had to save the current subsection index (i.e in this class), for refresh purpose (eg ptr) in the current subsection.
        this.mSubsectionIndex = subsectionIndex;
        // The last argument is true here and false in onRefresh. Apart from that, both request the
        // same section and the subsection now in mSubsectionIndex.
        DataManager.instance().getItems(this, mSectionId, subsectionIndex, true);

        // Stats
        StatsManager.getInstance().trackEvent("category", "Did Appear",
                (Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, subsectionIndex)));
    }

    // REFRESH - SWIPE LISTENER //

    @Override
    public void onRefresh() {
        // The refresh event is logged under the section title, while a subsection change logs the
        // subsection title.
        StatsManager.getInstance().trackEvent("section", "Refreshed",
                Settings.getGbsettingsSectionsTitle(mSectionId));
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, false);
    }

    /**
     * Requests the page in nextPage for the current subsection and mSortingName. Nothing here
     * checks nextPage before the call.
     */
    @Override
    public void onLoadMore() {
        // we request the next page
        DataManager.instance().getItems(this, nextPage, mSectionId, mSubsectionIndex,
                mSortingName, false, true, true, false, false);
    }


    // GETTERS //

    public ArrayList<GBItem> getmItemsList() {
        // Returns the fragment's own list, so changes a caller makes are seen by this fragment.
        return mItemsList;
    }

}
