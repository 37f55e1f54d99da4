package com.obvizo.v2.ads.core.loaders;

import android.content.Context;

import com.obvizo.v2.ads.core.providers.dfp.DfpAdItem;
import com.obvizo.v2.ads.core.widgets.WidgetLoaderAds;
import com.obvizo.v2.ads.module.ads.admob.GBAdmobModuleManager;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.data.Settings;

/**
 * Handles data loading for the Ad Manager (DFP) ads widget, with the ad units of gbsettings.ads.external.dfp
 */
public class WidgetLoaderDfp extends WidgetLoaderAds {

    /**
     * @param context      linked activity context
     * @param widgetId     used widget id
     * @param callbackItem listener notified by the loader
     */
    public WidgetLoaderDfp(final Context context, final String widgetId, final WidgetLoader.WidgetLoaderListener callbackItem) {
        super(context, widgetId, callbackItem);
    }

    @Override
    public void selfInit() {
        DfpAdItem ad = new DfpAdItem(Settings.getGbsettingsAdsExternalAdnetworktype("dfp"));
        if (GBAdmobModuleManager.getInstance().isModuleActivated()) {
            GBAdmobModuleManager.getInstance().getBridgeImplementation().createAdDfp(ad, this);
            adHandler = GBAdmobModuleManager.getInstance().getBridgeImplementation().getDfpHandler();
        }
    }

    @Override
    public void clean() {
        super.clean();
        if (adHandler != null) {
            adHandler.stop();
        }
    }
}
