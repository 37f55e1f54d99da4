package com.obvizo.v2.ads.core.loaders;

import android.content.Context;

import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem;
import com.obvizo.v2.ads.core.widgets.WidgetLoaderAds;
import com.obvizo.v2.ads.module.ads.admob.GBAdmobModuleManager;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.data.Settings;

/**
 * Handles data loading for the AdMob ads widget, with the ad units of gbsettings.ads.external.admob
 */
public class WidgetLoaderAdmob extends WidgetLoaderAds {

    /**
     * @param context      linked activity context
     * @param widgetId     used widget id
     * @param callbackItem listener notified by the loader
     */
    public WidgetLoaderAdmob(final Context context, final String widgetId, final WidgetLoader.WidgetLoaderListener callbackItem) {
        super(context, widgetId, callbackItem);
    }

    @Override
    public void selfInit() {
        AdmobAdItem ad = new AdmobAdItem(Settings.getGbsettingsAdsExternalAdnetworktype("admob"));
        if (GBAdmobModuleManager.getInstance().isModuleActivated()) {
            GBAdmobModuleManager.getInstance().getBridgeImplementation().createAdAdmod(ad, this);
            adHandler = GBAdmobModuleManager.getInstance().getBridgeImplementation().getAdmodHandler();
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
