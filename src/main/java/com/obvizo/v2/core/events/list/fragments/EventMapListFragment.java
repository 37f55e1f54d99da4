/*
 * Google Maps fragment that draws event markers for one subsection of a section and opens an
 * event's details when its info window is tapped. The owning pager fragment calls
 * refreshEventPoints with a subsection's events. That method filters them, rebuilds the markers
 * and tracks a lat/lng bounding box, then frames the camera either on a configured default area or
 * on those bounds. Each marker's keeper is stored in a marker-keyed map shared by the info-window
 * click handler and the asynchronous pin-icon callback. That callback finds the keeper by place id
 * and swaps in a scaled, tinted icon. Markers can only be drawn after onResume's getMapAsync
 * callback has set mMap.
 */
package com.obvizo.v2.core.events.list.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.maps.utils.GBMapMarkerKeeper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventMapListFragment extends SupportMapFragment implements GoogleMap.InfoWindowAdapter, IDataManager.ImageListener {

    private static String TAG = EventMapListFragment.class.getSimpleName();

    /**
     * Bounding-box sentinels: the minimums start above and the maximums below any valid
     * coordinate, so the first marker overwrites all four. They stay inverted when no marker is
     * placed.
     */
    private float latMin = 160, lgMin = 160, latMax = -160, lgMax = -160;

    private GoogleMap mMap;

    private String mSectionId = "";
    private int mSubsectionIndex = -1;

    private float screenDensity = 1;

    /**
     * Maps each drawn marker to its keeper (place id, index, pin icon data, event). It is cleared
     * together with the map on every refresh.
     */
    private Map<Marker, GBMapMarkerKeeper> mCurrentMarkers = new LinkedHashMap<Marker, GBMapMarkerKeeper>();

    public EventMapListFragment() {}

    public EventMapListFragment(String sectionId) {
        mSectionId = sectionId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {

        screenDensity = getResources().getDisplayMetrics().density;
        // A density below 1 truncates to 0 here and is replaced by 1. For example, 0.75 becomes 1,
        // so pins are never scaled below the density-1 size.
        screenDensity = (int) screenDensity == 0 ? 1 : screenDensity;

        // The map is requested on every resume, so the location layer, the click listener and the
        // padding observer are set again each time the fragment resumes.
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
                // The my-location layer is enabled only when geolocation is active and foreground
                // location permission is granted. The info window click handler and the padding
                // observer are registered whenever the map is available.
                if (mMap != null) {
                    if (GBGeolocModuleManager.getInstance().isModuleActivated()
                            && GBGeolocModuleManager.getInstance().getBridgeImplementation().isForegroundPermissionGranted()) {
                        mMap.setMyLocationEnabled(true);
                    }
                    mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

                        @Override
                        public void onInfoWindowClick(Marker marker) {
                            if (mCurrentMarkers != null) {
                                // Only markers created by refreshEventPoints have a keeper; the
                                // event detail screen is opened with a one-item list holding that
                                // event, at position 0.
                                GBMapMarkerKeeper currentMarker = mCurrentMarkers.get(marker);
                                if (currentMarker != null) {
                                    ArrayList items = new ArrayList<>(1);
                                    items.add(currentMarker.getItem());
                                    Activity activity = getActivity();
                                    activity.startActivity(NavigationAndDetailsFactory.createEventDetailIntent(mSectionId, items, 0, activity));
                                    NavigationAnimationUtils.overrideForwardAnimation(activity, mSectionId);
                                }
                            }
                        }
                    });
                    // Tied to the view lifecycle. Whenever the screen state changes, the top
                    // padding reserves the collapsed navbar height. The bottom padding reserves
                    // the floating button size, the common padding and the current inset.
                    InsetsManager.INSTANCE.getScreenState(mSectionId).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>() {
                        @Override
                        public void onChanged(InsetsManager.OnScreenState screenState) {
                            int bottomPadding;
                            bottomPadding = getResources().getDimensionPixelOffset(R.dimen.floating_button_normal_size) + getResources().getDimensionPixelOffset(R.dimen.common_padding) + InsetsManager.INSTANCE.getInsetValue(mSectionId);
                            mMap.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, bottomPadding);
                        }
                    });
                } else {
                    GBLog.w(TAG, "Map is null");
                }
            }
        });

        super.onResume();
    }

    /**
     * Widens the running bounding box to include one coordinate; a single point leaves min equal
     * to max on both axes.
     */
    private void setMaxAndMinLatAndLg(float latitude, float longitude) {

        latMax = Math.max(latitude, latMax);
        latMin = Math.min(latitude, latMin);
        lgMax = Math.max(longitude, lgMax);
        lgMin = Math.min(longitude, lgMin);

    }

    public void refreshEventPoints(List<GBEvent> items, int subsection) {

        if (mMap != null && items != null) {
            // Copies the caller's list first, because getEventList removes items in place and the
            // caller's cached list must stay intact.
            items = new ArrayList<GBEvent>(items);

            items = getEventList(items);

            mSubsectionIndex = subsection;

            // The previous markers and keepers are dropped and the bounds are reset before
            // drawing, so each call fully replaces what the map showed.
            mMap.clear();

            mCurrentMarkers.clear();

            latMin = 160;
            lgMin = 160;
            latMax = -160;
            lgMax = -160;
            if (items != null && items.size() != 0) {

                int size = items.size();

                mMap.setInfoWindowAdapter(this);

                for (int i = 0; i < size; i++) {
                    GBEvent currentItem = items.get(i);

                    // Missing coordinates become 0, and a point at exactly (0, 0) is treated as
                    // having no location and gets no marker.
                    float lgd = Utils.isStringNonNull(currentItem.getLongitude()) ? Float.valueOf(currentItem.getLongitude()) : 0;
                    float ltd = Utils.isStringNonNull(currentItem.getLatitude()) ? Float.valueOf(currentItem.getLatitude()) : 0;
                    if (!(ltd == 0 && lgd == 0)) {
                        LatLng addressCoordinates = new LatLng(ltd, lgd);
                        if (mCurrentMarkers.get(currentItem.getId()) == null) {
                            Marker m = mMap.addMarker(new MarkerOptions()
                                    .position(addressCoordinates)
                                    .title(currentItem.getTitle())
                                    .snippet(currentItem.getAddress()));
                            // Let's keep a reference of this marker
                            GBMapMarkerKeeper mark = new GBMapMarkerKeeper(m, currentItem.getId(), i, currentItem.getPinIconUrl(), currentItem.getPinIconColor(), currentItem);

                            mCurrentMarkers.put(m, mark);

                            setMaxAndMinLatAndLg(ltd, lgd);

                            // Events with a pin icon URL get their image fetched asynchronously;
                            // imageRetrieved later swaps the default marker icon for it.
                            if (currentItem.getPinIconUrl() != null)
                                DataManager.instance().getItemPhoto(currentItem.getId(), currentItem.getPinIconUrl(), this, -1, -1);

                        }
                    }
                }
                // True only if at least one marker was placed, since the sentinels leave the box
                // inverted otherwise.
                if (latMin <= latMax && lgMin <= lgMax) {
                    final LatLngBounds bounds = new LatLngBounds(new LatLng(latMin, lgMin), new LatLng(latMax, lgMax));
                    GBLog.d(TAG, "mins: " + String.valueOf(latMin) + " " + String.valueOf(lgMin) + " maxs: " + String.valueOf(latMax) + " " + String.valueOf(lgMax));
                    // Camera framing runs inside a camera-change listener that removes itself
                    // after its first call, so later camera moves by the user are not overridden.
                    // A configured default area (lat and lon not -180) wins, with its zoom clamped
                    // to 2..21, so 25 becomes 21 and 0 becomes 2. Otherwise more than one event
                    // fits the bounds with 70 px padding, and a single event is zoomed to 17 on
                    // its point.
                    mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                        @Override
                        public void onCameraChange(CameraPosition arg0) {

                            float mapDefaultLat = Settings.getGbsettingsSectionsDefaultmapareaLat(mSectionId);
                            float mapDefaultLon = Settings.getGbsettingsSectionsDefaultmapareaLon(mSectionId);
                            int mapDefaultZoom = Settings.getGbsettingsSectionsDefaultmapareaZoom(mSectionId);
                            if (mapDefaultLat != -180 && mapDefaultLon != -180) {
                                mapDefaultZoom = Math.min(Math.max(2, mapDefaultZoom), 21);
                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mapDefaultLat, mapDefaultLon), mapDefaultZoom));
                            } else {
                                if (size > 1) {
                                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 70));
                                } else {
                                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latMax, lgMax), 17));
                                }
                            }
                            mMap.setOnCameraChangeListener(null);
                        }
                    });

                    // A 1-pixel scroll makes the map report a camera change, which runs the
                    // listener above and applies the real framing.
                    mMap.moveCamera(CameraUpdateFactory.scrollBy(1, 1));

                }
            } else {
                GBLog.w(TAG, "No places to draw");
            }
        } else {
            GBLog.w(TAG, "Map is null");
        }
    }

    /**
     * Removes, in place, events that are available for subscription but are not the full version;
     * the index is stepped back after each removal so the element shifted into that slot is still
     * checked.
     */
    private List<GBEvent> getEventList(List<GBEvent> list) {

        if (!list.isEmpty()){
            for (int i = 0; i < list.size(); i++){
                if (list.get(i).isAvailableForSubscription()){
                    if (!list.get(i).isFullVersion()) {
                        list.remove(i);
                        i--;
                    }
                }
            }
        }
        return list;
    }

    @Override
    public View getInfoContents(Marker marker) {
        final LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // Getting view from the layout file
        View v = layoutInflater.inflate(R.layout.maps_infos_window, null);

        // Getting reference to the TextView to set name
        TextView title = (TextView) v.findViewById(R.id.maps_info_title);
        // Getting reference to the TextView to set
        // location
        TextView description = (TextView) v.findViewById(R.id.maps_info_subtitle);
        // Getting reference to the ImageVIew to set the image for the
        // category
        ImageView image = (ImageView) v.findViewById(R.id.maps_info_icon);

        // Setting the title and the snippet for the marker
        title.setText(marker.getTitle());
        description.setText(marker.getSnippet());

        image.setColorFilter(Color.GRAY);
        // Returning the view containing InfoWindow contents
        return v;
    }

    /**
     * Returning null keeps the default info window frame, with its contents supplied by
     * getInfoContents.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public void imageRetrieved(String itemId, String path) {
        GBLog.i(TAG, "image retrieved: " + path + "    id = " + itemId);
        updateMarker(itemId, path);
    }

    /**
     * Linear search over the keepers for the one whose place id matches; cont turns false on a
     * match, leaving currentMarker pointing at it. Any failure while decoding, scaling or tinting
     * the icon is caught and logged, and the marker keeps its current icon.
     */
    private void updateMarker(String id, String iconPath) {

        if (mMap != null && !mCurrentMarkers.isEmpty()) {
            GBMapMarkerKeeper currentMarker = null;
            boolean cont = true;
            Iterator<GBMapMarkerKeeper> it = mCurrentMarkers.values().iterator();
            while (it.hasNext() && cont) {
                currentMarker = it.next();
                if (id.contentEquals(currentMarker.getPlaceId()))
                    cont = false;
            }
            if (!cont) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(iconPath);
                    Bitmap coloredIcon = createScaledPin(bitmap);
                    currentMarker.getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(UiUtils.createColoredBitmap(coloredIcon, currentMarker.getPinIconColor())));
                    // Anchors the replacement icon at its center, so the image is centered on the
                    // event's coordinate rather than hanging from its bottom edge.
                    currentMarker.getMarker().setAnchor(0.5f, 0.5f);
                } catch (Exception e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Scales both sides by density / 4.5, e.g. a 90 px image at density 3 becomes 60 px, and at
     * density 1 it becomes 20 px.
     */
    private Bitmap createScaledPin(Bitmap bitmap) {
        // Resize the icon at the preferred size (Map marker size) using the screen density
        // It's a Scale down
        int h = (int) (bitmap.getHeight() * screenDensity / 4.5f);
        int w = (int) (bitmap.getWidth() * screenDensity / 4.5f);

        // Create a bitmap from the one received using the resized width & height
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        return scaledBitmap;
    }

}
