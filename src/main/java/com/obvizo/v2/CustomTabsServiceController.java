package com.obvizo.v2;

import android.content.ComponentName;
import android.content.Context;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import com.obvizo.v2.core.common.utils.GBLog;

/**
 * Keeps the app bound to the browser's custom tabs service while a root activity lives, so that
 * the internal browser (ChromeCustomTabActivity) opens warmed up, in one session.
 */
public class CustomTabsServiceController {

    private static final String TAG = CustomTabsServiceController.class.getSimpleName();

    private static CustomTabsServiceController sInstance;

    private CustomTabsServiceConnection mConnection;
    private CustomTabsSession mSession;

    public static synchronized CustomTabsServiceController instance() {
        if (sInstance == null) {
            sInstance = new CustomTabsServiceController();
        }
        return sInstance;
    }

    /**
     * @return the session of the bound service, null when no browser offers one (the custom tab
     * then opens without a session)
     */
    public CustomTabsSession getCustomTabsSession() {
        return mSession;
    }

    public void bindCustomTabsService(Context context) {
        if (mConnection != null) {
            return;
        }
        String packageName = CustomTabsClient.getPackageName(context, null);
        if (packageName == null) {
            GBLog.d(TAG, "No browser with custom tabs");
            return;
        }
        mConnection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                client.warmup(0L);
                mSession = client.newSession(null);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mSession = null;
            }
        };
        if (!CustomTabsClient.bindCustomTabsService(context, packageName, mConnection)) {
            mConnection = null;
        }
    }

    public void unbindCustomTabsService(Context context) {
        if (mConnection == null) {
            return;
        }
        try {
            context.unbindService(mConnection);
        } catch (IllegalArgumentException e) {
            GBLog.w(TAG, "Custom tabs service was not bound");
        }
        mConnection = null;
        mSession = null;
    }
}
