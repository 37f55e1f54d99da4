package com.obvizo.recyclerindicator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Settings of a GBBaseRecyclerAdapter that the GBRecyclerView reads when it builds the layout
 * manager: the list orientation (RecyclerView.VERTICAL by default, RecyclerView.HORIZONTAL = 0).
 */
public class GBBaseAdapterConfigs {

    private int layoutManagerOrientation = RecyclerView.VERTICAL;

    private GBBaseAdapterConfigs() {
    }

    public int getLayoutManagerOrientation() {
        return layoutManagerOrientation;
    }

    public static class Builder {
        private final GBBaseAdapterConfigs configs = new GBBaseAdapterConfigs();

        public Builder setLayoutManagerOrientation(int orientation) {
            configs.layoutManagerOrientation = orientation;
            return this;
        }

        public GBBaseAdapterConfigs build() {
            return configs;
        }
    }
}
