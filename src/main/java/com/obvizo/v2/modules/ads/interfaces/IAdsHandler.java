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
     * force is passed through to implementations to request a fetch.
     */
    void fetchOpenAd(boolean force);

    void showOpenAd();

    LiveData<OpenAdState> getOpenAdState();

    /**
     * Flag that records whether an open ad was shown at launch.
     */
    boolean getOpenAdShownAtLaunch();

    void setOpenAdShownAtLaunch(boolean value);
}
