/*
 * Hosts an embedded map for a map widget and fills it with place markers. initUI creates and
 * resumes the map view once, guarded by mMapCreated; after that, the adapter's lifecycle callbacks
 * are forwarded to it, and callbacks that arrive before creation are ignored. refreshMapPoints
 * takes a GoogleMap the caller already has and redraws one marker per map item. It wires a tap on
 * a marker's info window to that item's click listener, then moves the camera to the markers or to
 * the widget's configured default area.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obvizo.blockislandx.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBMapView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;

import java.util.List;

/**
 * Map of a map view widget: one marker per place; a tap on a marker's window opens the place. The
 * map follows the lifecycle of the screen.
 */
public class WMapViewCell extends WidgetCommonCell implements GBBaseRecyclerAdapter.OnActivityLifecycleMethod {

    private GBMapView mMapView;
    /**
     * Set once the map view has received onCreate and onResume. It stops a second creation when
     * initUI runs again, and it gates the forwarded lifecycle calls.
     */
    private boolean mMapCreated = false;

    public WMapViewCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_map_view_cell, mContent, true);
    }

    public WMapViewCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_map_view_cell, mContent, true);
    }

    public WMapViewCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_map_view_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mMapView = findViewById(R.id.cell_map_view);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        super.initUI(params);
        if (!mMapCreated) {
            // No saved state is passed to onCreate. The map is resumed at once so it can draw
            // without waiting for the next lifecycle event.
            mMapView.onCreate(null);
            mMapView.onResume();
            mMapCreated = true;
        }
        // This call sits outside the creation guard, so it runs on every initUI.
        mMapView.disableParentTouch();
    }

    public GBMapView getMapView() {
        return mMapView;
    }

    /**
     * Shows a marker for each place of the items and frames them (or the widget's default area
     * when there is no place).
     */
    public void refreshMapPoints(GoogleMap googleMap, List<GBWidgetItem> widgetItems, String sectionId, String widgetId) {
        // Clearing first removes the markers of an earlier refresh, so repeated calls do not stack
        // duplicates.
        googleMap.clear();
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        int markersCount = 0;
        for (final GBWidgetItem widgetItem : widgetItems) {
            // Items of other types are skipped and do not count toward the camera framing.
            if (!(widgetItem instanceof GBWidgetMap)) {
                continue;
            }
            GBMaps place = ((GBWidgetMap) widgetItem).getPlace();
            LatLng position = new LatLng(place.getLatitude(), place.getLongitude());
            MarkerOptions markerOptions = new MarkerOptions().position(position).title(place.getTitle()).snippet(place.getAddress());
            // Without a pin icon URL, the marker keeps the map's default pin.
            if (place.getPinIconUrl() != null) {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(UiUtils.createColoredBitmap(DataManager.instance().getSettingsBitmap(place.getPinIconUrl()), place.getPinIconColor())));
            }
            Marker marker = googleMap.addMarker(markerOptions);
            // The tag links the marker back to its item, which the info window listener reads.
            if (marker != null) {
                marker.setTag(widgetItem);
            }
            boundsBuilder.include(position);
            markersCount++;
        }

        // This listener is set on each refresh and replaces any earlier listener on this map; the
        // click is reported with this cell as the view.
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (marker.getTag() instanceof GBWidgetItem && ((GBWidgetItem) marker.getTag()).getClickListener() != null) {
                    ((GBWidgetItem) marker.getTag()).getClickListener().onClick(WMapViewCell.this);
                }
            }
        });

        // Two or more markers are fitted inside their bounds with padding. A single marker, whose
        // bounds are just that point, is centered at the widget's default zoom. With no marker,
        // the camera goes to the configured default latitude, longitude and zoom.
        if (markersCount > 1) {
            int padding = getResources().getDimensionPixelSize(R.dimen.widget_map_view_markers_padding);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding));
        } else if (markersCount == 1) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(boundsBuilder.build().getCenter(), WidgetsSettings.getGbsettingsWidgetsDefaultmapareaZoom(widgetId)));
        } else {
            LatLng center = new LatLng(WidgetsSettings.getGbsettingsWidgetsDefaultmapareaLat(widgetId), WidgetsSettings.getGbsettingsWidgetsDefaultmapareaLon(widgetId));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, WidgetsSettings.getGbsettingsWidgetsDefaultmapareaZoom(widgetId)));
        }
    }

    @Override
    public void onActivityMethodCalled(GBBaseRecyclerAdapter.ActivityLifeCycleMethod method, Bundle extras) {
        // Nothing is forwarded until initUI has created the map, so an early ONPAUSE or ONDESTROY
        // is dropped.
        if (!mMapCreated) {
            return;
        }
        switch (method) {
            case ONSTART:
                mMapView.onStart();
                break;
            case ONRESUME:
                mMapView.onResume();
                break;
            case ONPAUSE:
                mMapView.onPause();
                break;
            case ONSTOP:
                mMapView.onStop();
                break;
            case ONDESTROY:
                mMapView.onDestroy();
                break;
            case ONSAVEINSTANCESTATE:
                // The map writes its state into the extras bundle supplied with the event.
                mMapView.onSaveInstanceState(extras);
                break;
            case ONLOWMEMORY:
                mMapView.onLowMemory();
                break;
            default:
                break;
        }
    }
}
