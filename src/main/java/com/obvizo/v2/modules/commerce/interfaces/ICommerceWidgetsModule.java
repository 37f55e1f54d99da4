package com.obvizo.v2.modules.commerce.interfaces;

import com.obvizo.v2.core.widgets.WidgetLoader;

import java.util.Map;

/**
 * Commerce widgets of the commerce module.
 */
public interface ICommerceWidgetsModule {

    /**
     * Loads the commerce widgets among the loaders of a home section (by widget id), next to the
     * content widgets.
     */
    void startLoadWidgets(String sectionId, boolean shouldCleanListFirst, boolean isFirstPage, Map<String, WidgetLoader> widgetLoaders);
}
