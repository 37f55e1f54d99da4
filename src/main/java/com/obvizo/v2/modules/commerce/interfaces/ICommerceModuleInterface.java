/*
 * Entry point contract for the commerce module, covering its lifecycle (init, reset, cache
 * clearing), reactions to connectivity and user-state changes, and access to its parts: widget and
 * fragment factories, links manager, bag, utilities, login screens and an API user manager.
 */
package com.obvizo.v2.modules.commerce.interfaces;

import android.app.Activity;

import com.obvizo.v2.core.data.commerce.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.modules.IFragmentFactoryModule;
import com.obvizo.v2.modules.IWidgetsFactoryModule;

public interface ICommerceModuleInterface {

    void initCommerceModule();

    void resetCommerceModule();

    /**
     * isNetwork carries the new connectivity state.
     */
    void onNetworkConnectivityChanged(boolean isNetwork);

    IWidgetsFactoryModule getWidgetsFactoryModule();

    ICommerceWidgetsModule getCommerceWidgetsModule();

    ICommerceLinksManagerModule getCommerceLinksManager();

    IFragmentFactoryModule getFragmentFactory();

    GBApiUserManager generateAPIUserManager();

    void clearCache();

    GBCommerceBaseInfos getCommerceBaseInfos();

    /**
     * Derives a profile-details scheme from an existing GBLinkScheme and a modType string.
     */
    GBLinkScheme generateCommerceProfileDetailsScheme(GBLinkScheme linkScheme, String modType);

    void onUserStateChanged();

    void initBagReminder(Activity activity);

    ICommerceBagModule getBagModule();

    ICommerceUtils getCommerceUtils();

    ICommerceUserLoginV2 getCommerceUserLoginV2();
}
