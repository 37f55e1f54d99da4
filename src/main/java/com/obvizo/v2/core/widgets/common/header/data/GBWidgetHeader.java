package com.obvizo.v2.core.widgets.common.header.data;

import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * The title row over the items of a widget.
 */
public class GBWidgetHeader extends GBWidgetItem {

    private String title;
    private boolean onlyVerticalMargins = false;

    /**
     * Built only through the Builder.
     */
    private GBWidgetHeader() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * True when the header keeps no side margins (it sits over a full width widget).
     */
    public boolean isOnlyVerticalMargins() {
        return onlyVerticalMargins;
    }

    public void setOnlyVerticalMargins(boolean onlyVerticalMargins) {
        this.onlyVerticalMargins = onlyVerticalMargins;
    }

    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int itemType) {
            super(new GBWidgetHeader(), widgetId, itemType);
        }

        public Builder setTitle(String title) {
            ((GBWidgetHeader) itemBuilt).setTitle(title);
            return this;
        }

        public Builder setOnlyVerticalMargins(boolean onlyVerticalMargins) {
            ((GBWidgetHeader) itemBuilt).setOnlyVerticalMargins(onlyVerticalMargins);
            return this;
        }
    }
}
