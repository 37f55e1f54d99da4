/*
 * Shows the users of a section or subsection as a grid for one sort order. newInstance stores the
 * section and subsection through createBundle and sets the listener, sort name and tab index on
 * the instance. loadData and onRefresh turn the content source's request string into a URL with
 * the sort and group placeholders filled in, then ask the data manager for items with this
 * fragment as the callback. itemsRetrieved passes the loaded list to the map listener, and a
 * tapped cell opens the user detail screen. The grid adapter is told whether the screen is wider
 * than 380 dp.
 */
package com.obvizo.v2.core.users.v1.list.fragments;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.v1.list.adapters.UsersListGridRecyclerAdapter;
import com.obvizo.v2.core.users.v1.list.adapters.UsersListPagerAdapter;
import com.obvizo.v2.data.Settings;

/**
 * Displays the users as a grid
 */
public class UsersListGridFragment extends AbsBaseListFragment {


	/**
	 * May be null, in which case loaded items are not forwarded to any map.
	 */
	private UsersListPagerAdapter.UsersListMapListener mListener;

	public static UsersListGridFragment newInstance(String sectionId, int subsection, String sortingName,  UsersListPagerAdapter.UsersListMapListener listener, int tabIndex) {
		final UsersListGridFragment f = new UsersListGridFragment();
		// Only the section and subsection go through createBundle; the listener, sort name and tab
		// index are set directly on the instance.
		f.createBundle(sectionId, subsection);
        f.mListener = listener;
        f.mSortingName = sortingName;
        f.mTabIndex = tabIndex;
		return f;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // Unlike the classic list, the section margin settings are not read here. Left, top and
        // right stay at 0, and only the bottom gets the floating button padding.
        setTemplateMargins(0,0,0, getResources().getDimensionPixelOffset(R.dimen.floatingbutton_list_bottom_padding), true);
        return rootView;
    }

	@Override
	protected void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position) {
		// The detail screen receives the whole loaded list and the tapped position.
		startActivity(NavigationAndDetailsFactory.createUserDetailIntent(mSectionId, getmItemsList(), position, getActivity()));
		NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
	}

	@Override
	protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
        // The screen width in pixels is converted to dp and truncated to an int before the
        // comparison below.
        Point point = UiUtils.getScreenDimensions(getContext());
        int deviceWidthDp = (int) UiUtils.convertPixelsToDp(point.x, getContext());
        // The comparison is strict, so exactly 380 dp counts as not enough width.
        boolean isEnoughWidth = deviceWidthDp > 380;
		return new UsersListGridRecyclerAdapter(context, sectionId, mSortingName, isEnoughWidth);
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer items) {
		super.itemsRetrieved(items);
        // The base class handles the items first. Then the listener gets the list with this page's
        // subsection and sort.
        if(mListener != null) {
            mListener.refreshMapPoints(getmItemsList(), mSubsectionIndex, mSortingName) ;
        }
	}

	@Override
	public void onRefresh() {
		// The refresh is logged under the section title before the request is rebuilt.
		StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
		GBContentSource contentSource;

		// -1 selects the section-level content source; any other index selects that subsection's
		// source.
		if(mSubsectionIndex == -1) {
			contentSource = Settings.getGbsettingsSectionsContentsourceObject(mSectionId);
		}
		else {
			contentSource = Settings.getGbsettingsSectionsSubsectionsContentsourceObject(mSectionId, mSubsectionIndex);
		}
		// An invalid source returns without issuing a request.
		if (!contentSource.isValid()) {
			return;
		}
		// [SORT] becomes the sort name, or "" when the name isn't a valid string. [GROUP] is
		// replaced only for a real subsection.
		String requestUrl = contentSource.getRequestString().replace("[SORT]", Utils.isStringValid(mSortingName) ? mSortingName : "");
		if (mSubsectionIndex != -1) {
			requestUrl = requestUrl.replace("[GROUP]", Settings.getGbsettingsSectionsSubsectionsIds(mSectionId, mSubsectionIndex));
		}
		// Fetch Data
		DataManager.instance().getItems(this, requestUrl, mSectionId, mSubsectionIndex, mSortingName, false, false, true, false, true);
	}

    @Override
    protected void loadData() {

        GBContentSource contentSource;

        // Same source choice as onRefresh. The request below differs only in its first boolean
        // flag, which is true here and false on refresh.
        if(mSubsectionIndex == -1) {
            contentSource = Settings.getGbsettingsSectionsContentsourceObject(mSectionId);
        }
        else {
            contentSource = Settings.getGbsettingsSectionsSubsectionsContentsourceObject(mSectionId, mSubsectionIndex);
        }
        // An invalid content source stops the initial load with no request sent.
        if (!contentSource.isValid()) {
            return;
        }
        // For example, with sort "alpha" on subsection 2, "[SORT]" becomes "alpha" and "[GROUP]"
        // becomes subsection 2's id from settings.
        String requestUrl = contentSource.getRequestString().replace("[SORT]", Utils.isStringValid(mSortingName) ? mSortingName : "");
        if(mSubsectionIndex != -1) {
            requestUrl = requestUrl.replace("[GROUP]", Settings.getGbsettingsSectionsSubsectionsIds(mSectionId, mSubsectionIndex));
        }

        // Fetch Data
        DataManager.instance().getItems(this, requestUrl, mSectionId, mSubsectionIndex, mSortingName, true, false, true, false, true);

    }
}
