/*
 * Lists a map section's places with a recycler adapter, passes each retrieved batch to a listener
 * so the map can show the same places, and opens a map detail screen when a cell is tapped. Setup
 * passes the section margins to the base class, with extra bottom space when the section's
 * display-list setting is on. It also asks for location permission feedback when the geoloc module
 * is active without foreground permission. Loading and adapter wiring sit in AbsBaseListFragment;
 * this class supplies the adapter through generateAdapter and hooks itemsRetrieved.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.maps.list.adapters.MapsListClassicRecyclerAdapter;
import com.obvizo.v2.core.maps.list.adapters.MapsListPagerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;

public class MapsListClassicFragment extends AbsBaseListFragment {

    private static final String TAG = MapsListClassicFragment.class.getSimpleName();
    
    private MapsListPagerAdapter.MapsListListener mListener;
    
    /**
     * The listener is held in a field rather than in the bundle, so it may be null, which
     * itemsRetrieved checks before use.
     */
    public static MapsListClassicFragment newInstance(String sectionId, int subsectionIndex, MapsListPagerAdapter.MapsListListener listener){
        MapsListClassicFragment fragment = new MapsListClassicFragment();
        fragment.createBundle(sectionId, subsectionIndex);
        fragment.mListener = listener;
        return fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Set margins
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        // With a bottom margin of 12 and a dimension of 60, the display-list setting gives a
        // bottom margin of 72.
        if(Settings.getGbsettingsSectionsDisplaylist(mSectionId)) marginBottom += getResources().getDimensionPixelOffset(R.dimen.list_with_floating_button_additional_bottom_padding);
        setTemplateMargins(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), marginTop,  marginRight, marginBottom, true);

        if (GBGeolocModuleManager.getInstance().isModuleActivated() && !GBGeolocModuleManager.getInstance().getBridgeImplementation().isForegroundPermissionGranted()) {
            GBGeolocModuleManager.getInstance().getBridgeImplementation().showToastForLocationPermission();
        }

        return view;
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
        return new MapsListClassicRecyclerAdapter(context, sectionId);
    }
    
    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer is) {
        // The base class handles the batch first; the listener then gets the current items list
        // together with this subsection's index.
        super.itemsRetrieved(is);
        if(mListener != null) mListener.refreshMapPlaces(getmItemsList(), mSubsectionIndex);
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator rv, int index) {

        if(index < 0) return;
        
        // The detail intent carries the whole list plus the tapped index, and the forward
        // animation is overridden right after startActivity so it applies to that transition.
        Intent intent = NavigationAndDetailsFactory.createMapDetailIntent(mSectionId, getmItemsList(), index, getActivity());
        getActivity().startActivity(intent);
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
    }

}
