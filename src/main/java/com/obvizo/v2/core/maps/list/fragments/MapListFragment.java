/*
 * Shows a section's places on a Google map as tappable markers, together with shapes and points
 * from KML and GeoJSON data sets, and opens a detail screen for a chosen place. onCreateView
 * fetches the KML text and starts the GeoJSON task, whose result arrives in drawOnMap. onResume
 * waits for the map, then sets up the marker collection, the KML layer and inset padding, and
 * draws any places that refreshMapPoints stored before the map existed. refreshMapPoints clears
 * the map, redraws the stored data sets, then adds one marker per place to mCurrentMarkers in
 * insertion order, so a list position maps to a marker. Custom pin images arrive later through
 * imageRetrieved, are tinted and cached, and are reused when a marker is highlighted at double
 * size or restored.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.LruCache;
import androidx.lifecycle.Observer;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.maps.utils.GBMapMarkerKeeper;
import com.obvizo.v2.core.maps.utils.MapUtils;
import com.obvizo.v2.core.maps.utils.NavigationDataSet;
import com.obvizo.v2.core.maps.utils.NavigationDataSetStyle;
import com.obvizo.v2.core.maps.utils.Placemark;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.geoloc.GBGeolocModuleManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.collections.MarkerManager;
import com.google.maps.android.data.kml.KmlLayer;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own info-window adapter, as the listener for pin images requested from
 * DataManager, and as the receiver of parsed GeoJSON data sets through drawOnMap.
 */
public class MapListFragment extends SupportMapFragment implements GoogleMap.InfoWindowAdapter,
        IDataManager.ImageListener, MapUtils.LoadGeojsonAsyncTask.OnReadyToDrawListener {

    private static String TAG = MapListFragment.class.getSimpleName();

    // GPS coordinates config
    private float latMin = 160;
    /**
     * The four bounds start inverted, with minimums at 160 and maximums at -160, so the first
     * point evaluated becomes both min and max. While latMin is still above latMax no point has
     * been recorded, and adjustZoom returns without moving the camera.
     */
    private float lgMin = 160;
    private float latMax = -160;
    private float lgMax = -160;

    /**
     * Keys every Settings lookup, the navbar height and the insets state; the no-argument
     * constructor leaves it empty.
     */
    private String mSectionId = "";
    /**
     * Stays -1 until refreshMapPoints receives a non-null list; it is then forwarded to the detail
     * screen as an extra.
     */
    private int mSubsectionIndex = -1;
    /**
     * Set in onResume and used by createScaledPin and by the data set marker generator to size pin
     * images.
     */
    private float screenDensity = 1;
    private GoogleMap mMap;
    /**
     * Own copy of the last list given to refreshMapPoints, so onMapReady can draw it later;
     * entries locked by subscription are removed from it once the map exists.
     */
    private List<GBItem> mPlacesList = new ArrayList<>();
    /**
     * Insertion order equals each place's position in mPlacesList, which lets selectMarker and the
     * click listener turn a position into a marker through keySet().toArray().
     */
    private Map<Marker, GBMapMarkerKeeper> mCurrentMarkers = new LinkedHashMap<>();
    /**
     * Created in onCreateView; keys are an icon file path joined with its tint color.
     */
    private LruCache<String, Bitmap> mIconsCache;

    private MarkerManager mMarkerManager;
    /**
     * Place markers are added here so the click, info-window and adapter callbacks apply to them;
     * data set markers go straight to mMap and are not in this collection.
     */
    private MarkerManager.Collection mMarkersCollection;

    /**
     * Holds the first non-empty data set list received by drawOnMap, so it can be redrawn after
     * each mMap.clear().
     */
    private ArrayList<NavigationDataSet> mNavigationDataSets = new ArrayList<>();

    /**
     * Raw KML text loaded in onCreateView and turned into kmlLayer once the map is ready.
     */
    private String kmlInfo;
    private KmlLayer kmlLayer;

    /**
     * Base padding only; updatePaddings adds the current bottom inset unless mDisableInsets is
     * set.
     */
    private int mMapPaddingBottom = 0;
    private int mMapPaddingTop = 0;
    private boolean mDisableInsets = false;
    /**
     * Created once and bound to the view lifecycle, so later onResume calls do not stack more
     * observers.
     */
    private Observer<InsetsManager.OnScreenState> onScreenStateObserver;


    // Markers highlight feature
    private OnMapMarkerClicked onMapMarkerClickedListener = null;
    /**
     * Position of the highlighted marker in mCurrentMarkers, or -1 when none; refreshMapPoints
     * resets it because the markers it pointed to are cleared.
     */
    private int selectedMarkerIndex = -1;

    // Info Window enabled by default
    private boolean isInfoWindowEnabled = true;

    /**
     * Callback when a map marker is clicked
     */
    interface OnMapMarkerClicked {
        /**
         * @param pos the marker position in the markers list
         */
        void onMarkerClick(int pos);
    }

    /**
     * Leaves mSectionId empty, so section settings are read with an empty key.
     */
    public MapListFragment() {
    }

    /**
     * Keeps the section id used for every settings, navbar and insets lookup.
     */
    public MapListFragment(String sectionId) {
        this.mSectionId = sectionId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map view comes from SupportMapFragment; this method only prepares data and padding
        // around it.
        View retour = super.onCreateView(inflater, container, savedInstanceState);
        // Bottom padding is the floating button size plus the common padding; updatePaddings later
        // adds the screen inset on top of this base.
        mMapPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.floating_button_normal_size) + getResources().getDimensionPixelOffset(R.dimen.common_padding);
        mMapPaddingTop = NavbarUtils.getCollapsedNavbarHeight(mSectionId);

        // Get kml url
        if(Utils.isStringValid(Settings.getGbsettingsSectionsKmlUrl(mSectionId))){
            // The KML text is fetched here but parsed into a KmlLayer only in onMapReady, because
            // the layer needs a GoogleMap.
            kmlInfo = DataManager.instance().getKml(Settings.getGbsettingsSectionsKmlUrl(mSectionId));
        }

        // Get geojson url
        if(Utils.isStringValid(Settings.getGbsettingsSectionGeojsonurl(mSectionId))){
            MapUtils.LoadGeojsonAsyncTask loadGeojsonAsyncTask = new MapUtils.LoadGeojsonAsyncTask(mSectionId, MapListFragment.this, getActivity());
            // Runs in the background and reports through drawOnMap; if the map is not ready yet,
            // the data sets are only stored and get drawn on the next refreshMapPoints.
            loadGeojsonAsyncTask.execute();
        }

        // The limit is compared with the sizeOf values below, which are in kilobytes.
        final int cacheSize = 1024 * 1024 * 4;

        mIconsCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };

        return retour;
    }

    /**
     * Opens the detail screen for the place behind the tapped info window.
     */
    protected GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {

        @Override
        public void onInfoWindowClick(Marker marker) {

            if (mCurrentMarkers != null) {
                // A marker missing from mCurrentMarkers yields null, which openMapDetails ignores.
                GBMapMarkerKeeper currentMap = mCurrentMarkers.get(marker);
                openMapDetails(currentMap);
            }
        }
    };


    /**
     * Open marker details
     *
     * @param markerKeeper the marker clicked
     */
    private void openMapDetails(GBMapMarkerKeeper markerKeeper) {
        // Sends every place id in marker order plus the tapped marker's position, so the detail
        // screen can page through all places starting at the chosen one.
        if (markerKeeper != null) {
            Intent mapDetails = new Intent(getActivity(), MapsDetailClassicActivity.class);

            int size = mCurrentMarkers.size();
            ArrayList<String> listItemsIds = new ArrayList<>(size);
            for (Map.Entry<Marker, GBMapMarkerKeeper> entry : mCurrentMarkers.entrySet()) {
                listItemsIds.add(entry.getValue().getPlaceId());
            }

            mapDetails.putStringArrayListExtra("items_ids", listItemsIds);
            mapDetails.putExtra("subsectionIndex", mSubsectionIndex);
            mapDetails.putExtra("selectedItem", markerKeeper.getItemPositionInList());
            // The extra named sectionIndex carries the section id string, not a number.
            mapDetails.putExtra("sectionIndex", mSectionId);

            final Activity activity = getActivity();
            GBLog.w(TAG, activity.getClass().getName());
            // Requires the fragment to be attached, since getActivity() is dereferenced directly.
            activity.startActivity(mapDetails);
            NavigationAnimationUtils.overrideForwardAnimation(activity,mSectionId);
        }
    }

    /**
     * Returns the live map, not a copy; changes made by callers affect selection and highlight
     * lookups.
     */
    public Map<Marker, GBMapMarkerKeeper> getCurrentMarkers() {

        return mCurrentMarkers;
    }


    /**
     * Center on marker and highlight it
     *
     * @param selectedMarkerPos the marker position in the markers list
     */

    public void selectMarker(int selectedMarkerPos) {
        // Only the upper bound is checked here: the position must be at most size - 1.
        if (mCurrentMarkers != null && !mCurrentMarkers.isEmpty() && selectedMarkerPos <= mCurrentMarkers.size() - 1) {
            // Relies on the LinkedHashMap order, so index n is the marker created for the nth
            // place.
            Marker selectedMarker = (Marker) mCurrentMarkers.keySet().toArray()[selectedMarkerPos];

            // Centers on the marker over 500 ms while keeping the current zoom level.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(selectedMarker.getPosition().latitude, selectedMarker.getPosition().longitude),
                    mMap.getCameraPosition().zoom), 500, null);

            // Restores the previous marker's normal icon before the new one is enlarged.
            if (selectedMarkerIndex >= 0) {
                Marker lastSelectedMarker = (Marker) mCurrentMarkers.keySet().toArray()[selectedMarkerIndex];
                clearMarkerHighlight(mCurrentMarkers.get(lastSelectedMarker).getPlaceId());
            }

            // Select a new marker
            selectedMarkerIndex = selectedMarkerPos;

            highlightMarker(mCurrentMarkers.get(selectedMarker).getPlaceId());
        }
    }

    /**
     * Listen to a marker click.
     * We manage the info window not to open when it is disabled, but only
     * keep the selected marker highlight behavior
     */
    protected GoogleMap.OnMarkerClickListener onMarkerClickListener = new GoogleMap.OnMarkerClickListener() {

        // Keeps a single highlighted marker and reports its position to the listener, with -1 when
        // a second tap deselects it. The return value decides whether the map shows the info
        // window.
        @Override
        public boolean onMarkerClick(Marker marker) {

            // Highlighting runs only when a listener was set through
            // setOnMapMarkerClickedListener.
            if (mCurrentMarkers != null && onMapMarkerClickedListener != null) {

                // Get marker from marker map
                GBMapMarkerKeeper clickedMarker = mCurrentMarkers.get(marker);

                // Reset previous marker if needed
                if (selectedMarkerIndex >= 0) {
                    Marker lastSelectedMarker = (Marker) mCurrentMarkers.keySet().toArray()[selectedMarkerIndex];
                    clearMarkerHighlight(mCurrentMarkers.get(lastSelectedMarker).getPlaceId());
                }
                // Highlight new marker
                highlightMarker(clickedMarker.getPlaceId());

                // Check if same map marker is selected
                if (clickedMarker.getItemPositionInList() == selectedMarkerIndex) {
                    // Unselect marker and clear markers states
                    clearMarkerHighlight(clickedMarker.getPlaceId());
                    selectedMarkerIndex = -1;

                    onMapMarkerClickedListener.onMarkerClick(-1);

                    // Do not show info window unselect&clear marker only
                    return true;
                } else {
                    // Select a new marker
                    selectedMarkerIndex = clickedMarker.getItemPositionInList();
                }

                onMapMarkerClickedListener.onMarkerClick(selectedMarkerIndex);
            }

            // Returning true consumes the click, so the map neither opens the info window nor
            // centers on the marker; the camera is therefore moved here at the current zoom.
            if (!isInfoWindowEnabled) {
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), mMap.getCameraPosition().zoom));
                return true;
            } else {
                // return false to present the info window and center on the marker
                return false;
            }
        }
    };

    /**
     * The map is requested on every resume; the setup below guards against repeating one-time
     * work.
     */
    @Override
    public void onResume() {
        // We resuse display metrics to determine pixel density for preparing pushpin images

        screenDensity = getResources().getDisplayMetrics().density;
        // A density below 1, such as 0.75, truncates to 0 and is replaced by 1, so pins are sized
        // as at density 1.
        screenDensity = (int) screenDensity == 0 ? 1 : screenDensity;

        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                mMap = googleMap;

                if (mMap != null) {

                    // The my-location layer is turned on only when the geoloc module is active and
                    // foreground location permission is granted.
                    if (GBGeolocModuleManager.getInstance().isModuleActivated()
                            && GBGeolocModuleManager.getInstance().getBridgeImplementation().isForegroundPermissionGranted()) {
                        mMap.setMyLocationEnabled(true);
                    }

                    // The MarkerManager and its collection are built once per fragment, so markers
                    // and listeners survive later resumes.
                    if (mMarkersCollection == null) {
                        mMarkerManager = new MarkerManager(mMap);
                        mMarkersCollection = mMarkerManager.newCollection();

                        mMarkersCollection.setOnInfoWindowClickListener(onInfoWindowClickListener);
                        mMarkersCollection.setInfoWindowAdapter(MapListFragment.this);
                        mMarkersCollection.setOnMarkerClickListener(onMarkerClickListener);
                    }

                    if (Utils.isStringValid(kmlInfo)) {
                        try {
                            // The layer shares mMarkerManager; it is put on the map by drawOnMap
                            // after the data sets. A parse failure is only logged and leaves
                            // kmlLayer unchanged.
                            kmlLayer = new KmlLayer(mMap, new ByteArrayInputStream(kmlInfo.getBytes()), getContext(), mMarkerManager, null, null, null, null);
                        } catch (Exception e) {
                            GBLog.e(TAG, "Error while loading KML Layer");
                        }
                    }

                    // Places passed to refreshMapPoints and data sets loaded before the map was
                    // ready were only stored. They are drawn here once the map exists, unless
                    // markers were already created.
                    if (mCurrentMarkers.isEmpty() && mPlacesList != null) {
                        refreshMapPoints(mPlacesList, mSubsectionIndex);
                    }

                    if(onScreenStateObserver == null) {
                        onScreenStateObserver = new Observer<InsetsManager.OnScreenState>() {
                            @Override
                            public void onChanged(InsetsManager.OnScreenState onScreenState) {
                                // Every screen-state change for this section reapplies the
                                // padding, picking up the new bottom inset.
                                updatePaddings();
                            }
                        };
                        InsetsManager.INSTANCE.getScreenState(mSectionId).observe(getViewLifecycleOwner(), onScreenStateObserver);
                    }
                } else {
                    GBLog.w(TAG, "Map is null");
                }
            }
        });

        super.onResume();
    }

    /**
     * Widens the running bounds to include a point. Example: from the initial state, a point at
     * (41.2, -71.6) sets latMin and latMax to 41.2 and lgMin and lgMax to -71.6.
     */
    private void evaluateMaxAndMinLatAndLg(float lt, float lg) {
        latMax = Math.max(lt, latMax);
        latMin = Math.min(lt, latMin);
        lgMax = Math.max(lg, lgMax);
        lgMin = Math.min(lg, lgMin);
    }

    private void evaluateMaxAndMinLatAndLg(LatLng latLg) {
        evaluateMaxAndMinLatAndLg((float)latLg.latitude, (float) latLg.longitude);
    }

    /**
     * Restores the inverted start values, so the next points define the bounds from scratch.
     */
    private void resetMapBounds() {
        latMin = 160;
        lgMin = 160;
        latMax = -160;
        lgMax = -160;
    }

    public void refreshMapPoints(List<GBItem> itemsList, int subsectionIndex) {
        refreshMapPoints(itemsList, subsectionIndex, true);
    }

    /**
     * Replaces every drawn place and data set with the given list. With a null list, the stored
     * places are kept and nothing is redrawn. When reZoom is true the camera is fitted to the
     * drawn points.
     */
    public void refreshMapPoints(List<GBItem> itemsList, int subsectionIndex, boolean reZoom) {

        selectedMarkerIndex = -1;

        if (itemsList != null) {
            // The list is copied and stored even when the map is not ready, so onMapReady can draw
            // it later.
            mPlacesList = new ArrayList<>(itemsList);
            mSubsectionIndex = subsectionIndex;
        }

        if (mMap != null && itemsList != null) {
            mPlacesList = getMapList(mPlacesList);

            int nbPlaces = 0;

            // clear() removes everything on the map, including data set shapes and KML features,
            // so they are redrawn just below.
            mMap.clear();

            mCurrentMarkers.clear();

            resetMapBounds();

            //Add kml
            drawOnMap(mNavigationDataSets);

            if (mPlacesList != null && !mPlacesList.isEmpty()) {

                nbPlaces = mPlacesList.size();

                // Get default marker icon
                Bitmap defaultPinBitmap = null;
                if (Utils.isStringValid(Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId))) {
                    defaultPinBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId));
                }
                // One descriptor, scaled and tinted with the section's default color, is shared by
                // every place without its own pin URL.
                BitmapDescriptor defaultBitmapDescriptor = defaultPinBitmap != null ? BitmapDescriptorFactory.fromBitmap(UiUtils.createColoredBitmap(createScaledPin(defaultPinBitmap), Settings.getGbsettingsSectionsDefaultpiniconcolor(mSectionId))) : null;

                for (int i = 0; i < nbPlaces; i++) {

                    // Every item is cast to GBMaps, so the list must contain only map items.
                    GBMaps place = (GBMaps) mPlacesList.get(i);

                    float longitude = place.getLongitude();
                    float latitude = place.getLatitude();

                    LatLng placeR = new LatLng(latitude, longitude);

                    Marker placeMarker = mMarkersCollection.addMarker(new MarkerOptions().position(placeR).title(place.getTitle()).snippet(place.getAddress()));
                    // The keeper stores the marker's index i, which matches its position in
                    // mCurrentMarkers and in the items_ids extra.
                    GBMapMarkerKeeper gbMarker = new GBMapMarkerKeeper(placeMarker, place.getId(), i, place.getPinIconUrl(), place.getPinIconColor(), null);

                    mCurrentMarkers.put(placeMarker, gbMarker);

                    evaluateMaxAndMinLatAndLg(latitude, longitude);

                    String pinIconUrl = place.getPinIconUrl();
                    if (Utils.isStringValid(pinIconUrl)) {
                        // The marker keeps the default map pin until imageRetrieved delivers the
                        // image and updateMarker clears this flag.
                        gbMarker.setIsPendingIcon(true);
                        // Prefetch icon
                        DataManager.instance().getItemPhoto(place.getId(), pinIconUrl, this, -1, -1);
                    } else if (defaultBitmapDescriptor != null) {
                        placeMarker.setIcon(defaultBitmapDescriptor);
                        placeMarker.setAnchor(0.5f, 0.5f);
                    }

                    if (reZoom) {
                        // Called on every iteration; each call builds bounds from the points seen
                        // so far, and the last call covers all places.
                        adjustZoom(nbPlaces);
                    }

                }

            }else {
                GBLog.w(TAG, "No places to draw");

            }
        }else{
            GBLog.w(TAG, "Map is null");
        }
    }


    /**
     * Drops items offered by subscription that are not the full version. It edits the list it
     * receives, stepping i back after each removal so the next item is not skipped. Example: for
     * [locked, open], index 0 is removed, i returns to 0, and the open item is checked.
     */
    private List<GBItem> getMapList(List<GBItem> mPlacesList) {
        if(!mPlacesList.isEmpty()) {
            for (int i = 0; i < mPlacesList.size(); i++) {
                if(mPlacesList.get(i).isAvailableForSubscription() && !mPlacesList.get(i).isFullVersion()){
                    mPlacesList.remove(i);
                    i--;
                }
            }
        }
        return mPlacesList;
    }


    /**
     * Returning null makes the map use its default frame around the view from getInfoContents.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {

        // The view is inflated again on each call and shows the marker's title and snippet, the
        // place address.
        final LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View infosView = layoutInflater.inflate(R.layout.maps_infos_window, null);

        TextView infoTitle = (TextView) infosView.findViewById(R.id.maps_info_title);
        TextView infoSubtitle = (TextView) infosView.findViewById(R.id.maps_info_subtitle);

        ImageView infoIcon = (ImageView) infosView.findViewById(R.id.maps_info_icon);

        infoTitle.setText(marker.getTitle());
        infoSubtitle.setText(marker.getSnippet());

        infoIcon.setColorFilter(Color.GRAY);

        return infosView;
    }


    @Override
    public void imageRetrieved(String fullSate, String circleSate) {

        GBLog.i(TAG, "image retrieved: " + circleSate);
        updateMarker(fullSate, circleSate);

    }

    /**
     * Gives the image to the first marker with this place id that is still waiting for an icon.
     * Because the flag is then cleared, several markers sharing an id each receive one callback.
     */
    private void updateMarker(String placeId, String circleSate) {
        Bitmap bitmap;
        if (mMap != null && !mCurrentMarkers.isEmpty()) {
            boolean markerFound = false;
            GBMapMarkerKeeper markerKeeper = null;
            Iterator<GBMapMarkerKeeper> iterator = mCurrentMarkers.values().iterator();

            while (iterator.hasNext() && !markerFound) {
                markerKeeper = iterator.next();
                if (placeId.contentEquals(markerKeeper.getPlaceId()) && markerKeeper.isIsPendingIcon()) {
                    markerFound = true;
                }
            }

            if (markerFound && markerKeeper != null) {
                try {
                    // Path plus color as the key lets the same file tinted in two colors be cached
                    // as two entries.
                    String cacheKey = circleSate + markerKeeper.getPinIconColor();
                    bitmap = getBitmapFromMemCache(cacheKey);
                    if (bitmap == null) {
                        // Decodes the file, scales it for screen density and tints it; any failure
                        // is logged and the marker keeps its current icon.
                        bitmap = UiUtils.createColoredBitmap(this.createScaledPin(BitmapFactory.decodeFile(circleSate)), markerKeeper.getPinIconColor());
                        addBitmapToMemoryCache(cacheKey, bitmap);
                    }
                    markerKeeper.getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                    markerKeeper.setMarkerCacheKey(cacheKey);

                    // Set the anchor AFTER the icon
                    markerKeeper.getMarker().setAnchor(0.5f, 0.5f);
                    markerKeeper.setIsPendingIcon(false);
                } catch (Exception e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Builds the marker's normal icon: a mutable copy of its cached tinted image, or the section's
     * default pin scaled and tinted again. Returns null when neither exists.
     */
    private Bitmap getMarkerBitmap(GBMapMarkerKeeper markerKeeper) {

        Bitmap bitmap = null;

        if (Utils.isStringValid(markerKeeper.getPinIconUrl())) {
            try {
                // When the cache has no entry for the key, get returns null and the copy call
                // throws; the exception is logged and null is returned.
                bitmap = getBitmapFromMemCache(markerKeeper.getMarkerCacheKey()).copy(Bitmap.Config.ARGB_8888, true);
            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        } else {
            Bitmap defaultPinBitmap = null;

            if (Utils.isStringValid(Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId))) {
                defaultPinBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId));
                if (defaultPinBitmap != null) {
                    defaultPinBitmap = defaultPinBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
            }

            if (defaultPinBitmap != null) {
                bitmap = UiUtils.createColoredBitmap(createScaledPin(defaultPinBitmap), Settings.getGbsettingsSectionsDefaultpiniconcolor(mSectionId));
            }
        }

        return bitmap;
    }

    /**
     * Puts the normal icon back on the first marker with this place id; a marker with no
     * resolvable bitmap keeps its current icon.
     */
    private void clearMarkerHighlight(String placeId) {

        if (mMap != null && !mCurrentMarkers.isEmpty()) {

            Iterator<GBMapMarkerKeeper> iterator = mCurrentMarkers.values().iterator();

            while (iterator.hasNext()) {

                GBMapMarkerKeeper markerKeeper = iterator.next();

                if (placeId.contentEquals(markerKeeper.getPlaceId())) {
                    Bitmap bitmap = getMarkerBitmap(markerKeeper);
                    if(bitmap != null) {
                        markerKeeper.getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                    }
                    break;
                }
            }
        }
    }

    /**
     * Finds the first marker with this place id and shows its normal icon at twice the width and
     * height.
     */
    private void highlightMarker(String placeId) {

        if (mMap != null && !mCurrentMarkers.isEmpty()) {

            Iterator<GBMapMarkerKeeper> iterator = mCurrentMarkers.values().iterator();

            while (iterator.hasNext()) {

                GBMapMarkerKeeper markerKeeper = iterator.next();

                if (placeId.contentEquals(markerKeeper.getPlaceId())) {
                    Bitmap bitmap = getMarkerBitmap(markerKeeper);

                    if (bitmap != null) {
                        // Example: a 40×40 pin becomes 80×80 on the map.
                        Bitmap scaledBitmap = UiUtils.resizeScaledBitmap(bitmap, bitmap.getWidth() * 2, bitmap.getHeight() * 2);
                        markerKeeper.getMarker().setIcon(BitmapDescriptorFactory.fromBitmap(scaledBitmap));
                        scaledBitmap.recycle();
                    }
                    break;
                }
            }
        }
    }

    /**
     * The first bitmap stored under a key is kept; later ones for the same key are dropped.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            mIconsCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mIconsCache.get(key);
    }

    /**
     * Scales a source pin by density / 4.5. Example: a 180 px wide image at density 3 becomes 180
     * × 3 / 4.5 = 120 px wide.
     */
    private Bitmap createScaledPin(Bitmap pinBitmap) {
        return Bitmap.createScaledBitmap(
                pinBitmap,
                (int) (pinBitmap.getWidth() * screenDensity / 4.5f),
                (int) (pinBitmap.getHeight() * screenDensity / 4.5f),
                true);
    }

    /**
     * Draws lines, points and polygons from each data set. Styling comes from a matching entry in
     * the set's style map if there is one, otherwise from the placemark's own properties, with
     * section settings as fallback. The KML layer is added afterward.
     */
    @Override
    public void drawOnMap(final ArrayList<NavigationDataSet> navigationDataSetsList) {
        // The first data sets received are stored so refreshMapPoints can draw them again
        // after mMap.clear(), or once the map is ready. Later calls do not replace them.
        if (mNavigationDataSets.isEmpty() && navigationDataSetsList != null) {
            mNavigationDataSets.addAll(navigationDataSetsList);
        }
        if (mMap != null) {
            if (navigationDataSetsList != null && navigationDataSetsList.size() != 0) {
                // Pour chaque NavigationDataSet
                int nbPlaces = 0;
                int nbTaillePages = navigationDataSetsList.size();

                for (int i = 0; i < nbTaillePages; i++) {
                    // On recupere chaque page
                    NavigationDataSet navigationDataSet = navigationDataSetsList.get(i);

                    // Placemarks
                    if (navigationDataSet.getPlacemarks() == null || navigationDataSet.getPlacemarks().size() == 0) {
                        continue;
                    }

                    ArrayList<Placemark> placemarks = navigationDataSet.getPlacemarks();

                    int nbPlaceMarks = placemarks.size();

                    // These start from section settings once per data set, not per placemark. A
                    // value that a placemark's case does not assign keeps whatever an earlier
                    // placemark in the same set left.
                    int defaultMarkercolor = Settings.getGbsettingsSectionsDefaultmarkercolor(mSectionId);
                    int defaultStrokeColor = Settings.getGbsettingsSectionsDefaultstrokecolor(mSectionId);
                    int defaultStrokeWidth = Settings.getGbsettingsSectionsDefaultstrokewidth(mSectionId);
                    float defaultStrokeOpacity = Settings.getGbsettingsSectionsDefaultstrokeopacity(mSectionId);
                    int defaultFillColor = Settings.getGbsettingsSectionsDefaultfillcolor(mSectionId);
                    float defaultFillOpacity = Settings.getGbsettingsSectionsDefaultfillopacity(mSectionId);

                    // Pour chaque PlaceMark
                    for (int j = 0; j < nbPlaceMarks; j++) {
                        Placemark placemark = placemarks.get(j);

                        if (placemark != null) {

                            String indicator = "";
                            String styleUrl = placemark.getStyleUrl();

                            // A placemark uses the shared style only when its styleUrl names an
                            // entry in the set's style map.
                            if (Utils.isStringValid(styleUrl) && navigationDataSet.getStyleMap().get(styleUrl) != null) {

                                NavigationDataSetStyle navigationDataSetStyle = navigationDataSet.getStyleMap().get(styleUrl);

                                switch (placemark.getType()) {
                                    case "point":
                                        defaultMarkercolor = navigationDataSetStyle != null && navigationDataSetStyle.getIconStyle() != null && Utils.isStringValid(navigationDataSetStyle.getIconStyle().getIconStyleColor()) ?
                                                Color.parseColor(navigationDataSetStyle.getIconStyle().getIconStyleColor()) : Settings.getGbsettingsSectionsDefaultmarkercolor(mSectionId);

                                        indicator = navigationDataSetStyle != null && navigationDataSetStyle.getIconStyle() != null && Utils.isStringValid(navigationDataSetStyle.getIconStyle().getIconStyleUrl()) ?
                                                navigationDataSetStyle.getIconStyle().getIconStyleUrl() : indicator;

                                        indicator = Utils.isStringValid(placemark.getMarkersymbol()) ? placemark.getMarkersymbol() : indicator;
                                        break;

                                    case "line":

                                        defaultStrokeColor = navigationDataSetStyle != null && navigationDataSetStyle.getLineStyle() != null && Utils.isStringValid(navigationDataSetStyle.getLineStyle().getLineStyleColor()) ?
                                                Color.parseColor(navigationDataSetStyle.getLineStyle().getLineStyleColor()) : Settings.getGbsettingsSectionsDefaultstrokecolor(mSectionId);

                                        defaultStrokeWidth = navigationDataSetStyle != null && navigationDataSetStyle.getLineStyle() != null && Utils.isStringValid(navigationDataSetStyle.getLineStyle().getLineStyleWidth()) ?
                                                (int) Math.round(Double.valueOf(navigationDataSetStyle.getLineStyle().getLineStyleWidth())) : Settings.getGbsettingsSectionsDefaultstrokewidth(mSectionId);

                                        // Opacity comes from the style color's alpha channel.
                                        // Example: "#80FF0000" has alpha 128, giving 128 / 255 ≈
                                        // 0.50.
                                        defaultStrokeOpacity = navigationDataSetStyle != null && navigationDataSetStyle.getLineStyle() != null && Utils.isStringValid(navigationDataSetStyle.getLineStyle().getLineStyleColor()) ?
                                                (float) Color.alpha(defaultStrokeColor) / 255 : Settings.getGbsettingsSectionsDefaultstrokeopacity(mSectionId);

                                        break;

                                    case "polygon":

                                        defaultFillColor = navigationDataSetStyle != null && navigationDataSetStyle.getPolyStyle() != null && Utils.isStringValid(navigationDataSetStyle.getPolyStyle().getPolyStyleColor()) ?
                                                Color.parseColor(navigationDataSetStyle.getPolyStyle().getPolyStyleColor()) : Settings.getGbsettingsSectionsDefaultfillcolor(mSectionId);

                                        defaultFillOpacity = navigationDataSetStyle != null && navigationDataSetStyle.getPolyStyle() != null && Utils.isStringValid(navigationDataSetStyle.getPolyStyle().getPolyStyleColor()) ?
                                                (float) Color.alpha(defaultFillColor) / 255 : Settings.getGbsettingsSectionsDefaultfillopacity(mSectionId);

                                        break;
                                }

                            } else {

                                switch (placemark.getType()) {
                                    case "point":

                                        defaultMarkercolor = Utils.isStringValid(placemark.getMarkercolor()) ? Color.parseColor(placemark.getMarkercolor()) : Settings.getGbsettingsSectionsDefaultmarkercolor(mSectionId);
                                        indicator = Utils.isStringValid(placemark.getMarkersymbol()) ? placemark.getMarkersymbol() : indicator;

                                        break;

                                    case "line":
                                        defaultStrokeColor = Utils.isStringValid(placemark.getStroke()) ? Color.parseColor(placemark.getStroke()) : Settings.getGbsettingsSectionsDefaultstrokecolor(mSectionId);
                                        // Widths are parsed as decimals and rounded, so "2.6"
                                        // becomes 3.
                                        defaultStrokeWidth = Utils.isStringValid(placemark.getStrokewidth()) ? (int) Math.round(Double.valueOf(placemark.getStrokewidth())) : Settings.getGbsettingsSectionsDefaultstrokewidth(mSectionId);
                                        defaultStrokeOpacity = Utils.isStringValid(placemark.getStrokeopacity()) ? Float.valueOf(placemark.getStrokeopacity()) : Settings.getGbsettingsSectionsDefaultstrokeopacity(mSectionId);

                                        break;

                                    case "polygon":
                                        defaultFillColor = Utils.isStringValid(placemark.getFill()) ? Color.parseColor(placemark.getFill()) : Settings.getGbsettingsSectionsDefaultfillcolor(mSectionId);
                                        defaultFillOpacity = Utils.isStringValid(placemark.getFillOpacity()) ? Float.valueOf(placemark.getFillOpacity()) : Settings.getGbsettingsSectionsDefaultfillopacity(mSectionId);
                                        defaultStrokeColor = Utils.isStringValid(placemark.getStroke()) ? Color.parseColor(placemark.getStroke()) : Settings.getGbsettingsSectionsDefaultstrokecolor(mSectionId);
                                        defaultStrokeWidth = Utils.isStringValid(placemark.getStrokewidth()) ? (int) Math.round(Double.valueOf(placemark.getStrokewidth())) : Settings.getGbsettingsSectionsDefaultstrokewidth(mSectionId);
                                        defaultStrokeOpacity = Utils.isStringValid(placemark.getStrokeopacity()) ? Float.valueOf(placemark.getStrokeopacity()) : Settings.getGbsettingsSectionsDefaultstrokeopacity(mSectionId);
                                        break;
                                }
                            }

                            try {
                                // A placemark that is neither filled nor a point becomes a
                                // polyline, a point becomes markers, and anything else becomes a
                                // polygon. Errors are caught per placemark, so one bad entry does
                                // not stop the rest.
                                if (!placemark.getIsFilled() && !placemark.getIsPoint()) {

                                    // Polyline width is converted from dp to pixels here, while
                                    // the polygon below receives the raw width value.
                                    PolylineOptions polylineOptions = MapUtils.generatePolyline(placemark.getmPointsList(), defaultStrokeColor, UiUtils.convertDpToPixel(defaultStrokeWidth, getActivity()), defaultStrokeOpacity);
                                    mMap.addPolyline(polylineOptions);

                                } else if (placemark.getIsPoint()) {

                                    final String finalIndicator = indicator;
                                    ArrayList<MarkerOptions> markerOptionsList = MapUtils.generateMarkers(placemark.getmPointsList(), defaultMarkercolor, finalIndicator, placemark.getTitle(), "", screenDensity);

                                    int size = markerOptionsList.size();
                                    for (int k = 0; k < size; k++) {
                                        mMap.addMarker(markerOptionsList.get(k));
                                        nbPlaces = nbPlaces + 1;
                                        // Point markers widen the bounds, but polylines and
                                        // polygons do not, so only points affect the fitted
                                        // camera.
                                        evaluateMaxAndMinLatAndLg(markerOptionsList.get(k).getPosition());
                                    }
                                } else {
                                    PolygonOptions polygonOptions = MapUtils.generatePolygon(placemark.getmPointsList(), defaultStrokeColor, defaultStrokeOpacity, defaultStrokeWidth, defaultFillColor, defaultFillOpacity);
                                    mMap.addPolygon(polygonOptions);
                                }
                            } catch (Exception e) {
                                GBLog.e(TAG, e.toString());
                            }

                        }
                    }
                }

                if (nbPlaces > 0 && (mCurrentMarkers != null || mCurrentMarkers.size() == 0)) {

                    // Fits the camera to the data set points when at least one point marker was
                    // drawn.
                    adjustZoom(nbPlaces);
                }
            }

            //Add Kml layer
            if (kmlLayer != null) {
                // Runs on every drawOnMap call with a ready map, including the redraw inside
                // refreshMapPoints after clear().
                kmlLayer.addLayerToMap();
            }
        }

    }

    /**
     * Sets a one-shot camera listener, then nudges the camera by one pixel so the listener fires
     * and applies the final position.
     */
    private void adjustZoom(int nbPlaces) {
        if (latMin > latMax || lgMin > lgMax) { // Invalid boundaries
            return;
        }
        LatLngBounds bounds = new LatLngBounds(
                new LatLng(latMin, lgMin),
                new LatLng(latMax, lgMax));

        GBLog.d(TAG, "mins: " + String.valueOf(latMin) + " " + String.valueOf(lgMin) + " maxs: " + String.valueOf(latMax) + " " + String.valueOf(lgMax));

        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition arg0) {
                final float defaultMapAreaLat = Settings.getGbsettingsSectionsDefaultmapareaLat(mSectionId), defaultMapAreaLon = Settings.getGbsettingsSectionsDefaultmapareaLon(mSectionId), defaultMapAreaZoom = Settings.getGbsettingsSectionsDefaultmapareaZoom(mSectionId);

                // -180 in either default coordinate means no default area is set. Otherwise that
                // area wins over the bounds, with zoom truncated and clamped to 2 through 21: 25
                // gives 21 and 0.5 gives 2.
                if (defaultMapAreaLat != -180 && defaultMapAreaLon != -180) {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(defaultMapAreaLat, defaultMapAreaLon), Math.min(Math.max(2, (int) defaultMapAreaZoom), 21)));
                }else if (nbPlaces > 1) {
                    // Fits all points with 70 px of padding around the bounds.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 70));
                } else {//If there is only one point, we zoom on it
                    // With a single point, min and max are equal, so (latMax, lgMax) is that
                    // point, shown at zoom 17.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latMax, lgMax), 17));
                }
                // Removing the listener keeps later user pans from snapping the camera back.
                mMap.setOnCameraChangeListener(null);
            }
        });

        mMap.moveCamera(CameraUpdateFactory.scrollBy(1, 1));
    }

    /**
     * Returns the camera center, or a Location with an empty provider name and default 0,0
     * coordinates when the map is not ready yet.
     */
    public Location getDisplayedLocation() {
        Location retour = new Location("");
        if (mMap != null) {
            retour.setLatitude(mMap.getCameraPosition().target.latitude);
            retour.setLongitude(mMap.getCameraPosition().target.longitude);
        }
        return retour;
    }

    /**
     * After this call updatePaddings ignores the screen inset and uses only mMapPaddingBottom.
     */
    public void disableInsetsManagment(){
        mDisableInsets = true;
    }

    /**
     * Sets the base bottom padding and applies it at once if the map is ready; otherwise
     * onMapReady's screen-state observer applies it later.
     */
    public void setMapPaddingBottom(int padding){
        mMapPaddingBottom = padding;
        updatePaddings();
    }

    public void setMapPaddingTop(int padding){
        mMapPaddingTop = padding;
        updatePaddings();
    }

    /**
     * Top padding is used as given; bottom padding is the base plus the current section inset,
     * unless insets are disabled.
     */
    private void updatePaddings(){
        if(mMap != null) {
            int bottomPadding = mDisableInsets ? 0 : InsetsManager.INSTANCE.getInsetValue(mSectionId);
            mMap.setPadding(0, mMapPaddingTop,0,mMapPaddingBottom+bottomPadding);
        }
    }

    /**
     * Turns on the marker highlight and selection behaviour in onMarkerClickListener; with no
     * listener, taps only affect the info window.
     */
    public void setOnMapMarkerClickedListener(OnMapMarkerClicked listener) {
        onMapMarkerClickedListener = listener;
    }

    public boolean hasPointSelected() {
        // True while a marker is highlighted through a tap or selectMarker; refreshMapPoints and a
        // second tap reset it.
        return selectedMarkerIndex != -1;
    }

    public void setInfoWindowEnabled(boolean isInfoWindowEnabled) {
        // When false, marker taps only center the camera and do not show the info window.
        this.isInfoWindowEnabled = isInfoWindowEnabled;
    }
}
