package com.obvizo.v2.modules.ads.interfaces;

import android.app.Activity;

import androidx.lifecycle.LiveData;

import com.obvizo.v2.modules.ads.data.OpenAdState;

/**
 * Contract for fetching and showing banner, splash, widget and open ads.
 */
public interface IAdsHandler {

    void getBanner(Activity activity);

    void getSplash(Activity activity);

    void getWidgetAdContent(Activity parentActivity, String type);

    /**
     * showWhenLoaded is passed through to implementations: when true, the fetched ad is shown
     * as soon as it loads.
     */
    void fetchOpenAd(boolean showWhenLoaded);

    void showOpenAd();

    LiveData<OpenAdState> getOpenAdState();

    /**
     * Flag that records whether an open ad was shown at launch.
     */
    boolean getOpenAdShownAtLaunch();

    void setOpenAdShownAtLaunch(boolean value);
}
