/*
 * Connects the AdMob module interface to concrete ad handlers. createAdAdmod and createAdDfp each
 * build a new handler from the given item and listener and store it, replacing any earlier one.
 * The matching getters return the latest stored handler, or null before the create call.
 * initializeFacebookMediation starts the Mobile Ads SDK and the Audience Network SDK only when the
 * Facebook mediation module reports itself activated, and logs each adapter's initialization state
 * once the SDK calls back.
 */
package com.obvizo.v2.ad.admob.module;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.ad.admob.core.AdmobHandler;
import com.obvizo.v2.ad.admob.core.DfpHandler;
import com.obvizo.v2.ad.admob.module.facebookmediation.GBFacebookMediationModuleManager;
import com.obvizo.v2.ad.admob.module.facebookmediation.interfaces.IFacebookMediationModuleInterface;
import com.obvizo.v2.ads.core.AbsAdUserActionHandler;
import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem;
import com.obvizo.v2.ads.core.providers.dfp.DfpAdItem;
import com.obvizo.v2.ads.module.ads.admob.Interfaces.IAdmobModuleInterface;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Map;

public class GBAdmobModuleBridge implements IAdmobModuleInterface {

    /**
     * Only the most recent handler of each kind is kept; each create call overwrites the field.
     */
    private AdmobHandler admobHandler;
    private DfpHandler dfpHandler;

    public GBAdmobModuleBridge() {

    }

    @Override
    public void createAdAdmod(AdmobAdItem admobAdItem, AdsHandlerListener listener) {
        admobHandler = new AdmobHandler(admobAdItem, listener);
    }

    @Override
    public void createAdDfp(DfpAdItem dfpAdItem, AdsHandlerListener listener) {
        dfpHandler = new DfpHandler(dfpAdItem,listener);
    }

    @Override
    public AbsAdUserActionHandler getAdmodHandler() {
        // Returns null if createAdAdmod has not yet been called on this instance.
        return admobHandler;
    }

    @Override
    public DfpHandler getDfpHandler() {
        return dfpHandler;
    }

    @Override
    public void initializeFacebookMediation() {
        AbsBaseModuleManager facebookMediation = GBFacebookMediationModuleManager.INSTANCE;
        // When the mediation module is not activated, neither SDK is started and the method
        // returns without effect.
        if(facebookMediation.isModuleActivated()){
            // Initialize the Mobile Ads SDK.
            MobileAds.initialize(GBApplication.getAppContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                    // Writes one debug line per adapter reported by the SDK, giving its
                    // initialization state and latency.
                    for (String adapterClass : statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(adapterClass);
                        GBLog.d("GBAdmobModuleBridge", String.format(
                                "Adapter name: %s, Init state: %s, Latency: %d",
                                adapterClass,
                                status.getInitializationState(),
                                status.getLatency()));
                    }
                }
            });
            // Initialize the Facebook Audience Network SDK.
            ((IFacebookMediationModuleInterface) facebookMediation.getBridgeImplementation()).initializeFacebookAudienceNetwork();
        }
    }
}
