/*
 * Search map fragment that reuses the map-list fragment as is. It adds only a setter, so the
 * owning screen can supply the handler for taps on marker info windows.
 */
package com.obvizo.v2.core.searchv4.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.core.maps.list.fragments.MapListFragment;
import com.google.android.gms.maps.GoogleMap;

public class SearchMapFragment extends MapListFragment {

    public SearchMapFragment() {
        super();
    }

    public SearchMapFragment(String sectionId) {
        super(sectionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater,container, savedInstanceState);
    }

    /**
     * Writes straight into the inherited listener field, replacing whatever listener was there
     * before.
     */
    public void setClickOnMarker(GoogleMap.OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }
}
