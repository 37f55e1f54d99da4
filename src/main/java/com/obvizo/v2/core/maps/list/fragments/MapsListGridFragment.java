/*
 * Shows a map section's places in a ListView inside a pull-to-refresh layout, reusing the navbar
 * of the parent pager fragment and requesting items from DataManager while the view is created.
 * Results come back through itemsRetrieved or itemsNotRetrieved, which stop whichever refresh or
 * load-more is running. A refresh or a non-paged load clears the items list before new items are
 * appended, while a load-more only appends. After each batch the adapter is notified and the
 * listener, when set, gets the whole list so the map can match it.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.maps.list.adapters.MapsListGridAdapter;
import com.obvizo.v2.core.maps.list.adapters.MapsListPagerAdapter;
import com.obvizo.v2.data.Settings;

public class MapsListGridFragment extends SimpleMulticatListFragment {

    private static final String TAG = MapsListGridFragment.class.getSimpleName();

    private MapsListGridAdapter mAdapter;
    private MapsListPagerAdapter.MapsListListener mListener;
    private ListView mPlacesList;
    private SwipeRefreshLayout mSwipeLayout;

    
    public static MapsListGridFragment newInstance(String sectionId, int subsectionIndex, MapsListPagerAdapter.MapsListListener listener){
        MapsListGridFragment fragment = new MapsListGridFragment();
        fragment.createBundle(sectionId, subsectionIndex);
        fragment.mListener = listener;
        return fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.common_listview_fragment, this.getContentView(), true);

        //Navbar
        this.mNavbar = ((SimpleNavbarPagerFragment)this.getParentFragment()).mNavbar;
        
        // Swipe & list
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(),
        		Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);
        mPlacesList = (ListView) view.findViewById(R.id.list);
        UiUtils.reinitListView(mPlacesList);

        //List
        mAdapter = new MapsListGridAdapter(getActivity(), mSectionId, getmItemsList());
        mPlacesList.setAdapter(mAdapter);
        mPlacesList.setPadding(0, 0, 0, 0 + getResources().getDimensionPixelOffset(R.dimen.floatingbutton_list_bottom_padding));

        mPlacesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> list, View view, int index, long resId) {
                Intent intent = NavigationAndDetailsFactory.createMapDetailIntent(mSectionId, getmItemsList(), index, getActivity());
                getActivity().startActivity(intent);
                NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
			}
        });
        
        attachNavbarToScroll(mPlacesList);

        //Get the data
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
        return view;
    }

    @Override
    public void itemsNotRetrieved() {
        // Only one indicator is stopped, the refresh one checked first; a failed plain load
        // changes nothing and leaves the list as it was.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        // With 20 items shown, a refresh returning 20 replaces them with those 20, a load-more
        // returning 20 gives 40, and a non-paged load also replaces them.
        if (mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmItemsList().clear();
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        } else if (!container.isLoadMore) {
            getmItemsList().clear();
        }
        
        // A null nextPage turns load-more off, so the last page ends further paging.
        mNextPage = container.nextPage;
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

        getmItemsList().addAll(container.items);
        ((BaseAdapter) mPlacesList.getAdapter()).notifyDataSetChanged();
        
        if(mListener != null) mListener.refreshMapPlaces(getmItemsList(), mSubsectionIndex);
    }

}
