/*
 * Draws a map cell for a map widget section. refreshCell sizes the WMapViewCell to full width and
 * the data's widget height, and collects the section's widget items minus subscription places
 * without the full version. Once the map is ready, it hands those items and the first item's
 * parent section id to the cell to draw points. getObjectData narrows the data to
 * GBWidgetMapViewItem, which supplies both the height and the item list.
 */
package com.obvizo.v2.core.widgets.content.maps.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.GBWidgetMapViewItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;
import com.obvizo.v2.core.widgets.content.maps.views.WMapViewCell;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.util.List;

public class GBWidgetMapViewIndicator extends WidgetBaseIndicator {

    public GBWidgetMapViewIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, final CommonListCellBaseUIParameters uiParameters, int position, int viewType) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, viewType);
        final WMapViewCell cell = (WMapViewCell) viewHolder.itemView;
        // Width matches the parent; height is the widget height from the data model, applied on
        // every refresh.
        cell.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                getObjectData().getWidgetHeight()));

        final List<GBWidgetItem> gbWidgetItems = getMapListWidgets();
        // When filtering leaves no items, no map callback is registered and no points are
        // refreshed.
        if (!gbWidgetItems.isEmpty()) {
            // The section id is taken from the first remaining item only.
            final String mapSectionId = gbWidgetItems.get(0).getParentWidgetSectionId();
            cell.getMapView().getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // The my-location layer is turned off before the cell draws its points.
                    googleMap.setMyLocationEnabled(false);
                    cell.refreshMapPoints(googleMap, gbWidgetItems, mapSectionId, getObjectData().getWidgetId());
                }
            });
        }

        manageMargins(cell, uiParameters);
    }

    /**
     * Removes, in place from the list getWidgetItemsList returns, every GBWidgetMap whose place is
     * a subscription item without the full version; other item types are kept. Example: for [A
     * free, B locked, C locked, D free], removing B at 1 steps i back to 0, so the loop reaches C
     * at 1 next and removes it too, leaving [A, D].
     */
    private List<GBWidgetItem> getMapListWidgets() {
        List<GBWidgetItem> gbWidgetItems = getObjectData().getWidgetItemsList();
        if (!gbWidgetItems.isEmpty()) {
            //Filter out premium items of the map list.
            for (int i=0; i < gbWidgetItems.size(); i++) {
                if (gbWidgetItems.get(i) instanceof GBWidgetMap) {
                    GBWidgetMap dataModel = (GBWidgetMap) gbWidgetItems.get(i);
                    if (dataModel.getPlace().isAvailableForSubscription() && !dataModel.getPlace().isFullVersion()) {
                        gbWidgetItems.remove(i);
                        // List.remove shifts later items one place left, so stepping back makes
                        // the next pass read the item that moved into index i.
                        i = i - 1;
                    }
                }
            }
        }

        return gbWidgetItems;
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WMapViewCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters uiParameters) {
        ((WMapViewCell)viewHolder.itemView).initUI((WidgetCommonBaseUIParameters)uiParameters);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String widgetId) {
        // Base common parameters; refreshCell uses them only for margins, and initCell passes them
        // to the cell.
        return new WidgetCommonBaseUIParameters().generateWidgetParameters(
                widgetId, widgetItem.getWidgetId());
    }

    @Override
    public GBWidgetMapViewItem getObjectData() {
        // Narrows the base data to GBWidgetMapViewItem, which supplies the height and the widget
        // item list.
        return (GBWidgetMapViewItem)super.getObjectData();
    }
}
