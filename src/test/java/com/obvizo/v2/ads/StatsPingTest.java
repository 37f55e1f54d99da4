package com.obvizo.v2.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.FCMRegistrationService;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.classicV3.ClassicV3Testing;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The platform's own statistics (StatsManager), started by the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StatsPingTest {

    /** On a first start the device registers for pushes, then the first ping goes with its token. */
    @Test
    public void firstStartPingsTheStatsServerWithTheDeviceToken() throws Exception {
        // a new process: no stats manager yet
        Field stats = StatsManager.class.getDeclaredField("singleStatsManager");
        stats.setAccessible(true);
        stats.set(null, null);
        ContentApp.start();
        ClassicV3Testing.get(StubServer.BASE_URL + "/stub/reset");

        ContentApp.startedIntent(Robolectric.buildActivity(SplashscreenActivity.class).setup().get());
        // the system runs the registration the start asked for
        Intent registration;
        do {
            registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!FCMRegistrationService.class.getName().equals(registration.getComponent().getClassName()));
        Robolectric.buildService(FCMRegistrationService.class, registration).create().startCommand(0, 1);
        ContentApp.waitFor(() -> received() > 0);

        JSONObject ping = ClassicV3Testing.received("stats").getJSONObject(0);
        JSONObject params = ping.getJSONObject("params");
        assertEquals("/statsapi/stats/v2/", ping.getString("path"));
        assertEquals("obvizo.ping", params.getString("method"));
        assertEquals("1", params.getString("ping_type"));
        // the app id of the settings, the one the other platform APIs get
        assertEquals(Settings.getWebzineid(), params.getString("webzine_id"));
        String token = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix()
                + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE).getString("deviceToken", null);
        assertEquals(token, params.getString("token"));
    }

    private static int received() {
        try {
            return ClassicV3Testing.received("stats").length();
        } catch (Exception e) {
            return 0;
        }
    }
}
