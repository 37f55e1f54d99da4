/*
 * Shows list users as markers on a Google map and opens a user's profile from a marker's info
 * window. The map arrives asynchronously after onCreate, and users may arrive before or after it.
 * For that reason both onMapReady and refreshMapPoints call drawMarkers, which does nothing until
 * the map is set. Each marker keeps the index of its user in mUsers as its tag. The click handler
 * sends that index, with a copy of the whole list, to the detail screen.
 */
package com.obvizo.v2.core.users.v1.list.fragments;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The members of a list on a map: one marker by user who shared a position ("geoloc" of the user,
 * "latitude,longitude"). A tap on a marker's bubble opens the user's profile.
 */
public class UsersListMapFragment extends SupportMapFragment implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    private static final String TAG = UsersListMapFragment.class.getSimpleName();

    private String mSectionId;
    private GoogleMap mMap;
    /**
     * Starts empty so drawMarkers works before any refresh. It is replaced and never changed in
     * place, so marker tags stay valid indexes.
     */
    private List<GBItem> mUsers = new ArrayList<>();

    public static UsersListMapFragment newInstance(String sectionId) {
        UsersListMapFragment fragment = new UsersListMapFragment();
        Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSectionId = getArguments().getString("sectionId");
        getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnInfoWindowClickListener(this);
        drawMarkers();
    }

    /**
     * The users to show; those without a position are left out. Null keeps the current markers.
     */
    public void refreshMapPoints(List<GBItem> users) {
        if (users == null) {
            return;
        }
        // A copy, so later changes to the caller's list cannot shift the indexes held by the
        // markers.
        mUsers = new ArrayList<>(users);
        drawMarkers();
    }

    private void drawMarkers() {
        if (mMap == null) {
            return;
        }
        // Removes the previous markers before the new set is drawn.
        mMap.clear();
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        int markers = 0;
        for (int i = 0; i < mUsers.size(); i++) {
            LatLng position = getPosition(mUsers.get(i));
            if (position != null) {
                Marker marker = mMap.addMarker(new MarkerOptions().position(position).title(mUsers.get(i).getTitle()));
                if (marker != null) {
                    // The tag is the index in mUsers, not the count of markers. With users A (no
                    // position) and B, B's tag is 1.
                    marker.setTag(i);
                }
                bounds.include(position);
                markers++;
            }
        }
        // Building bounds with no point included throws, so the camera stays put when no user has
        // a position. The 70 is padding in pixels around the markers.
        if (markers > 0) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 70));
        }
    }

    /**
     * Parses geoloc: "48.85, 2.35" gives (48.85, 2.35), and any part after a second comma is
     * ignored. Missing attribs or geoloc gives null. "5," splits into one part, so reading the
     * second part throws; that, like a bad number, is caught, logged and returns null.
     */
    private static LatLng getPosition(GBItem user) {
        try {
            JSONObject attribs = new JSONObject(user.getItemJsonString()).optJSONObject("attribs");
            String geoloc = attribs != null ? attribs.optString("geoloc", null) : null;
            if (Utils.isStringValid(geoloc) && geoloc.contains(",")) {
                String[] latLng = geoloc.split(",");
                return new LatLng(Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim()));
            }
        } catch (Exception e) {
            GBLog.d(TAG, "no position for user " + user.getId());
        }
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Markers without an Integer tag, and taps while the fragment has no activity, are
        // ignored.
        if (getActivity() != null && marker.getTag() instanceof Integer) {
            startActivity(NavigationAndDetailsFactory.createUserDetailIntent(mSectionId, new ArrayList<>(mUsers), (Integer) marker.getTag(), getActivity()));
            NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
        }
    }
}
