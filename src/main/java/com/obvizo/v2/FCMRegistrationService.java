package com.obvizo.v2;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.data.stats.StatsManager;

import java.util.UUID;

/**
 * Registers (extra "register" true) or unregisters (false) the device for pushes, keeping the
 * device token in the stats preferences ("deviceToken", "deviceUnregistered").
 * The token is a random id of this install (no Firebase project is set up to ask one of the push
 * messaging service), kept until it is unregistered, which the platform's stats and push APIs use
 * to know the device.
 * With "pingServer", the stats manager is given the token (which lets its ping go).
 */
public class FCMRegistrationService extends Service {

    private static final String TAG = FCMRegistrationService.class.getSimpleName();

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        GBThreadPoolExecutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (intent != null && intent.getBooleanExtra("register", true)) {
                        register(intent.getBooleanExtra("pingServer", false));
                    } else {
                        unregister();
                    }
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    private SharedPreferences getStatsPreferences() {
        return getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    private void register(boolean pingServer) {
        SharedPreferences preferences = getStatsPreferences();
        String token = preferences.getString("deviceToken", "");
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        preferences.edit().putString("deviceToken", token).putBoolean("deviceUnregistered", false).apply();
        GBLog.important(TAG, "PUSH: registered");
        if (pingServer) {
            StatsManager.getInstance().setDeviceToken(token);
        } else {
            StatsManager.getInstance().setGotPushToken(true);
        }
    }

    private void unregister() {
        getStatsPreferences().edit().remove("deviceToken").putBoolean("deviceUnregistered", true).apply();
        GBLog.important(TAG, "PUSH: unregistered");
        StatsManager.getInstance().setDeviceToken("");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
