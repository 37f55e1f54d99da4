package com.obvizo.v2.modules;

import android.content.Context;

import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * Widgets a module builds for the home screens. Both methods answer null for a widget the module
 * does not build, so that another factory can build it.
 */
public interface IWidgetsFactoryModule {

    WidgetLoader createWidgetLoader(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener);

    WidgetBaseIndicator getWidgetIndicator(GBWidgetItem item);
}
