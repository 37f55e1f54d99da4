/*
 * Shows one event's position on a Google map with a titled marker. newInstance copies the event's
 * title, address and coordinates into the fragment arguments under fixed keys, and onCreate reads
 * those same keys back into fields. onResume then requests the map asynchronously and, once it is
 * ready, places the marker, opens its info window and centres the camera on it at zoom level 14.
 * The keys written in newInstance and read in recoverBundle must stay identical.
 */
package com.obvizo.v2.core.events.detail.fragments;

import android.os.Bundle;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class EventDetailMapFragment extends SupportMapFragment {

    private static final String TAG = EventDetailMapFragment.class.getSimpleName();

    private String mLocation;
    private String mAddress;
    private float mLongitude;
    private float mLatitude;

    public static EventDetailMapFragment newInstance(GBEvent event) {

        EventDetailMapFragment eventDetailMapFragment = new EventDetailMapFragment();

        Bundle args = new Bundle();

        args.putString("location", event.getTitle());

        args.putString("address", event.getAddress());

        // A coordinate that fails the Utils.isStringNonNull check is stored as 0, which puts the
        // marker on latitude or longitude 0. A string that passes the check but is not numeric
        // makes Float.valueOf throw NumberFormatException.
        args.putFloat("longitude", Utils.isStringNonNull(event.getLongitude()) ? Float.valueOf(event.getLongitude()): 0);
        args.putFloat("latitude",  Utils.isStringNonNull(event.getLatitude()) ? Float.valueOf(event.getLatitude()): 0);

        eventDetailMapFragment.setArguments(args);

        return eventDetailMapFragment;
    }

    /**
     * Called from onCreate with the arguments bundle. A null bundle leaves the fields at their
     * defaults: null text and 0 coordinates.
     */
    protected void recoverBundle(Bundle savedInstanceState) {

        if(savedInstanceState != null) {
            mLocation = savedInstanceState.getString("location");
            mAddress = savedInstanceState.getString("address");
            mLongitude = savedInstanceState.getFloat("longitude");
            mLatitude = savedInstanceState.getFloat("latitude");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        recoverBundle(bundle);
    }

    @Override
    public void onResume(){

        getMapAsync(new OnMapReadyCallback(){
            @Override
            public void onMapReady(GoogleMap googleMap) {

                if (googleMap != null) {
                    // The my-location layer is enabled only when the geoloc module is active and
                    // foreground location permission is granted.
                    if(GBGeolocModuleManager.getInstance().isModuleActivated() && GBGeolocModuleManager.getInstance().getBridgeImplementation().isForegroundPermissionGranted()){
                        googleMap.setMyLocationEnabled(true);
                    }

                    // LatLng takes latitude first, then longitude.
                    final LatLng latLng = new LatLng(mLatitude, mLongitude);

                    Marker marker = googleMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .title(mLocation)
                            .snippet(mAddress));

                    // Opens the title and address bubble without waiting for a tap.
                    marker.showInfoWindow();

                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
                } else {
                    GBLog.w(TAG, "Map is null");
                }
            }
        });

        super.onResume();
    }
}
