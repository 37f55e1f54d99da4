package com.obvizo.v2.core.widgets.common.interfaces;

/**
 * A widget cell whose layout depends on its content once drawn (lines left for a text...): told
 * after each bind that its content changed.
 */
public interface IWidgetDynamicCell {

    void notifyDataSetChanged();
}
