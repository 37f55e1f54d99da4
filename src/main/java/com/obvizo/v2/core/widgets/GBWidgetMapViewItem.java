package com.obvizo.v2.core.widgets;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget item holding the places of a map widget, drawn as markers of one map of a given height.
 */
public class GBWidgetMapViewItem extends GBWidgetItem {

    private List<GBWidgetItem> widgetItemsList = new ArrayList<>();
    private int widgetHeight = 0;

    /**
     * Built only through the Builder.
     */
    private GBWidgetMapViewItem() {
    }

    public List<GBWidgetItem> getWidgetItemsList() {
        return widgetItemsList;
    }

    public void setWidgetItemsList(List<GBWidgetItem> widgetItemsList) {
        this.widgetItemsList = widgetItemsList;
    }

    /**
     * In pixels.
     */
    public int getWidgetHeight() {
        return widgetHeight;
    }

    public void setWidgetHeight(int widgetHeight) {
        this.widgetHeight = widgetHeight;
    }

    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int itemType) {
            super(new GBWidgetMapViewItem(), widgetId, itemType);
        }

        public Builder setWidgetItemsList(List<GBWidgetItem> widgetItemsList) {
            ((GBWidgetMapViewItem) itemBuilt).setWidgetItemsList(widgetItemsList);
            return this;
        }

        public Builder setWidgetHeight(int widgetHeightPx) {
            ((GBWidgetMapViewItem) itemBuilt).setWidgetHeight(widgetHeightPx);
            return this;
        }
    }
}
