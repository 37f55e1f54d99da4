package com.obvizo.v2.ads.core.loaders;

import android.content.Context;

import com.obvizo.v2.ads.core.providers.internal.InternalAdItem;
import com.obvizo.v2.ads.core.widgets.WidgetLoaderAds;
import com.obvizo.v2.ads.module.ads.internal.GBInternalAdModuleManager;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;

/**
 * Handles data loading for the internal ads widget
 */
public class WidgetLoaderInternalAds extends WidgetLoaderAds {
    /**
     * Default constructor
     *
     * @param context      linked activity context
     * @param widgetId     used widget id
     * @param callbackItem listener notified by the loader
     */
    public WidgetLoaderInternalAds(final Context context, final String widgetId, final WidgetLoader.WidgetLoaderListener callbackItem) {
        super(context, widgetId, callbackItem);
    }

    @Override
    public void selfInit() {
        // The campaign id comes from the widget settings, so only the id is filled here; the
        // banner and splash lists stay null until completeAdItemWithJson runs.
        InternalAdItem ad = new InternalAdItem(WidgetsSettings.getGbsettingsWidgetsCampainAndroidId(mWidgetId));
        if (GBInternalAdModuleManager.getInstance().isModuleActivated()) {
            GBInternalAdModuleManager.getInstance().getBridgeImplementation().createAd(ad, this);
            // adHandler is left null when the module is off, which makes buildGBWidgetItems and
            // refreshAds skip loading.
            adHandler = GBInternalAdModuleManager.getInstance().getBridgeImplementation().getAdHandler();
        }
    }

    @Override
    public void clean() {
        // Auto refresh is stopped only when a handler was obtained in selfInit.
        super.clean();
        if (adHandler != null) {
            adHandler.stopAutoRefresh();
        }
    }
}
