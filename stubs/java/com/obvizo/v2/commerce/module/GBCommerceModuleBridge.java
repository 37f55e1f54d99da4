/*
 * Stand-in for the commerce module of the app (shop: catalogue, collections, search, bag,
 * checkout, commerce profile; the dynamic module that GBCommerceModuleManager loads by this class
 * name), which is not in this tree. It does the least that lets the app's own code run: the shop
 * holds no product and no shop settings, the bag stays empty, the module builds no widget, the
 * product and commerce-profile links find nothing, and every commerce section (and the commerce
 * login) is a plain screen saying that the shop is not available here.
 */
package com.obvizo.v2.commerce.module;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.commerce.models.GBBagVariant;
import com.obvizo.v2.core.data.commerce.models.GBCommerceBaseInfos;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.policy.activities.RootPrivacyActivity;
import com.obvizo.v2.core.users.data.GBApiClassicUserManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.IFragmentFactoryModule;
import com.obvizo.v2.modules.IWidgetsFactoryModule;
import com.obvizo.v2.modules.commerce.interfaces.ICommerceBagModule;
import com.obvizo.v2.modules.commerce.interfaces.ICommerceLinksManagerModule;
import com.obvizo.v2.modules.commerce.interfaces.ICommerceModuleInterface;
import com.obvizo.v2.modules.commerce.interfaces.ICommerceUserLoginV2;
import com.obvizo.v2.modules.commerce.interfaces.ICommerceUtils;
import com.obvizo.v2.modules.commerce.interfaces.ICommerceWidgetsModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class GBCommerceModuleBridge implements ICommerceModuleInterface, ICommerceBagModule, ICommerceLinksManagerModule,
        ICommerceUserLoginV2, ICommerceUtils, ICommerceWidgetsModule, IWidgetsFactoryModule, IFragmentFactoryModule {

    private static final String TAG = GBCommerceModuleBridge.class.getSimpleName();

    private final MutableLiveData<List<GBBagVariant>> mBagVariants = new MutableLiveData<List<GBBagVariant>>(new ArrayList<GBBagVariant>());

    @Override
    public void initCommerceModule() {
    }

    @Override
    public void resetCommerceModule() {
    }

    @Override
    public void onNetworkConnectivityChanged(boolean isNetwork) {
    }

    @Override
    public IWidgetsFactoryModule getWidgetsFactoryModule() {
        return this;
    }

    @Override
    public ICommerceWidgetsModule getCommerceWidgetsModule() {
        return this;
    }

    @Override
    public ICommerceLinksManagerModule getCommerceLinksManager() {
        return this;
    }

    @Override
    public IFragmentFactoryModule getFragmentFactory() {
        return this;
    }

    /**
     * There is no commerce user API here: users go through the app's classic user API.
     */
    @Override
    public GBApiUserManager generateAPIUserManager() {
        return new ShopUserManager();
    }

    @Override
    public void clearCache() {
    }

    /** No shop settings. */
    @Override
    public GBCommerceBaseInfos getCommerceBaseInfos() {
        return null;
    }

    /** The link is left as it is, as the app leaves it without the module. */
    @Override
    public GBLinkScheme generateCommerceProfileDetailsScheme(GBLinkScheme linkScheme, String modType) {
        return linkScheme;
    }

    @Override
    public void onUserStateChanged() {
    }

    /** The bag is empty: nothing to remind. */
    @Override
    public void initBagReminder(Activity activity) {
    }

    @Override
    public ICommerceBagModule getBagModule() {
        return this;
    }

    @Override
    public ICommerceUtils getCommerceUtils() {
        return this;
    }

    @Override
    public ICommerceUserLoginV2 getCommerceUserLoginV2() {
        return this;
    }

    // Bag

    @Override
    public LiveData<List<GBBagVariant>> getLiveBagListVariants() {
        return mBagVariants;
    }

    @Override
    public int getBagVariantsCount() {
        return 0;
    }

    // Links: the shop has no product, item or commerce profile to open

    @Override
    public void processLinkNavigation(Context context, GBLinkNavigation navigation) {
        GBLog.w(TAG, "No shop here for the link");
    }

    @Override
    public void processItemByIdLink(GBLinkContextBundle briefPageInfos) {
        GBLog.w(TAG, "No shop item here for the link");
    }

    @Override
    public void processSectionByTypeLink(GBLinkContextBundle briefPageInfos) {
        GBLog.w(TAG, "No shop section here for the link");
    }

    @Override
    public void processProductDetails(String productId, String idSearch, GBLinkContextBundle briefPageInfos) {
        GBLog.w(TAG, "No shop product here: " + productId);
    }

    /** The shop has no terms of its own: the app's are shown, as without the module. */
    @Override
    public void processTosSection(Context context) {
        RootPrivacyActivity.Companion.startActivity(context, RootPrivacyActivity.PolicyFragmentType.TOS, false, false);
    }

    @Override
    public void processPrivacySection(Context context) {
        RootPrivacyActivity.Companion.startActivity(context, RootPrivacyActivity.PolicyFragmentType.PRIVACY, false, false);
    }

    // Login: the commerce login screen is the shop's

    @Override
    public SimpleNavbarFragment createLoginFragment(String loginLabel, UserLoginFragment.GBUserApiLoginListener loginListener, boolean displayHome) {
        // FragmentFactory passes the section id here.
        return ShopUnavailableFragment.newInstance(loginLabel);
    }

    @Override
    public SimpleNavbarFragment createForgotPasswordFragment(String title, String reasonFormTitle) {
        return ShopUnavailableFragment.newInstance(null);
    }

    // Formats

    @Override
    public String getFormattedWeight(double weight) {
        return String.format(Locale.getDefault(), "%.2f", weight);
    }

    @Override
    public String getFormattedPrice(double amount) {
        return String.format(Locale.getDefault(), "%.2f", amount);
    }

    @Override
    public TimeZone getShopTimeZone() {
        return TimeZone.getDefault();
    }

    // Widgets: the module builds none

    @Override
    public void startLoadWidgets(String sectionId, boolean shouldCleanListFirst, boolean isFirstPage, Map<String, WidgetLoader> widgetLoaders) {
    }

    @Override
    public WidgetLoader createWidgetLoader(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        return null;
    }

    @Override
    public WidgetBaseIndicator getWidgetIndicator(GBWidgetItem item) {
        return null;
    }

    // Sections

    @Override
    public SimpleNavbarFragment buildFragment(SettingsConstants.ModuleType type, String sectionId, SettingsConstants.TemplateType templateType, int position) {
        return ShopUnavailableFragment.newInstance(sectionId);
    }

    /** The app's classic user manager (its constructor is only open to subclasses). */
    private static class ShopUserManager extends GBApiClassicUserManager {
    }

    /** Any commerce section: its navbar and a text saying the shop is not available here. */
    public static class ShopUnavailableFragment extends SimpleNavbarFragment {

        public static final String TEXT = "The shop is not available here.";

        public static ShopUnavailableFragment newInstance(String sectionId) {
            ShopUnavailableFragment fragment = new ShopUnavailableFragment();
            fragment.createBundle(sectionId, -1);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            TextView text = new TextView(getActivity());
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
            text.setText(TEXT);
            getContentView().addView(text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        protected boolean isNavbarCollapsed() {
            return false;
        }
    }
}
