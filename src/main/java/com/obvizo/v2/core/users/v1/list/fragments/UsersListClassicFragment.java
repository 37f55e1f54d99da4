/*
 * Classic users list page for one section or subsection and one sort order. newInstance records
 * the section and subsection through createBundle and keeps the map listener, sort name and tab
 * index on the instance. loadData and onRefresh build a request URL from the content source, fill
 * the sort and group placeholders, and ask the data manager for items with this fragment as the
 * callback. itemsRetrieved then forwards the loaded list to the map listener. Tapping a cell opens
 * the user detail screen at that position.
 */
package com.obvizo.v2.core.users.v1.list.fragments;

import android.content.Context;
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
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.v1.list.adapters.UsersListClassicRecyclerAdapter;
import com.obvizo.v2.core.users.v1.list.adapters.UsersListPagerAdapter;
import com.obvizo.v2.data.Settings;

public class UsersListClassicFragment extends AbsBaseListFragment {
	
	private static final String TAG = UsersListClassicFragment.class.getSimpleName();
	
	private UsersListPagerAdapter.UsersListMapListener mListener;

	public static UsersListClassicFragment newInstance(String sectionId, int subsection, String sortingName, UsersListPagerAdapter.UsersListMapListener listener, int tabIndex) {
		final  UsersListClassicFragment f = new UsersListClassicFragment();
		f.createBundle(sectionId, subsection);
		// The listener, sort name and tab index are set directly on the instance rather than
		// through createBundle.
		f.mListener = listener;
        f.mSortingName = sortingName;
        f.mTabIndex = tabIndex;
        return f;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // The four margins come from the section settings. The bottom margin is then increased by
        // the floating button padding to leave room for that button.
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        marginBottom += getResources().getDimensionPixelOffset(R.dimen.floatingbutton_list_bottom_padding);
        setTemplateMargins(marginLeft, marginTop, marginRight, marginBottom, true);
        return rootView;
    }


	@Override
	protected void loadData() {

		GBContentSource contentSource;

		// -1 means no subsection, so the section-level content source is used; otherwise the
		// subsection's own source is used.
		if(mSubsectionIndex == -1) {
			contentSource = Settings.getGbsettingsSectionsContentsourceObject(mSectionId);
		}
		else {
			contentSource = Settings.getGbsettingsSectionsSubsectionsContentsourceObject(mSectionId, mSubsectionIndex);
		}
		// An invalid content source ends the load without sending any request.
		if (!contentSource.isValid()) {
			return;
		}
		// [SORT] is replaced by the sort name, or removed when the name isn't a valid string. For
		// example, "order=[SORT]" with "alpha" becomes "order=alpha", and with a null name it
		// becomes "order=".
		String requestUrl = contentSource.getRequestString().replace("[SORT]", Utils.isStringValid(mSortingName) ? mSortingName : "");
		if(mSubsectionIndex != -1) {
			// [GROUP] is filled with the subsection's id only when a subsection is set. At -1 the
			// placeholder stays in the URL.
			requestUrl = requestUrl.replace("[GROUP]", Settings.getGbsettingsSectionsSubsectionsIds(mSectionId, mSubsectionIndex));
		}
		
		// Fetch Data
		DataManager.instance().getItems(this, requestUrl, mSectionId, mSubsectionIndex, mSortingName, true, false, true, false, true);
		
	}


    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
        // The adapter also receives this page's sort name.
        return new UsersListClassicRecyclerAdapter(context, sectionId, mSortingName);
    }


	@Override
	public void onRefresh() {
		// The refresh is logged under the section title before the data is requested again.
		StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
		// Builds the URL the same way loadData does. The request differs only in its first boolean
		// flag, which is false here and true in loadData.
		GBContentSource contentSource;

		if(mSubsectionIndex == -1) {
			contentSource = Settings.getGbsettingsSectionsContentsourceObject(mSectionId);
		}
		else {
			contentSource = Settings.getGbsettingsSectionsSubsectionsContentsourceObject(mSectionId, mSubsectionIndex);
		}
		if (!contentSource.isValid()) {
			return;
		}
		String requestUrl = contentSource.getRequestString().replace("[SORT]", Utils.isStringValid(mSortingName) ? mSortingName : "");
		if (mSubsectionIndex != -1) {
			requestUrl = requestUrl.replace("[GROUP]", Settings.getGbsettingsSectionsSubsectionsIds(mSectionId, mSubsectionIndex));
		}
		// Fetch Data
		DataManager.instance().getItems(this, requestUrl, mSectionId, mSubsectionIndex, mSortingName, false, false, true, false, true);
	}

	@Override
	protected void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position) {
		// The detail screen receives the whole loaded list together with the tapped index.
		startActivity(NavigationAndDetailsFactory.createUserDetailIntent(mSectionId, getmItemsList(), position, getActivity()));
		NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
	}

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer items) {
        // The base class handles the items first. Then the map listener gets getmItemsList() along
        // with this page's subsection and sort. A null listener is skipped.
        super.itemsRetrieved(items);
        if(mListener != null) {
        	mListener.refreshMapPoints(getmItemsList(), mSubsectionIndex, mSortingName) ;
        }
    }

}
