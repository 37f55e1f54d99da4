/*
 * Drives the app through a first start under Robolectric and checks the requests the stats client
 * sends to the stub server. Each test first calls firstStart. It clears StatsManager's singleton
 * and GBApplication's sCounter by reflection, opens the splash screen, runs the FCM registration
 * service that the splash screen starts, and waits for the first stats request. The tests then
 * read requests by position from ClassicV3Testing.received("stats"): index 0 is the start ping and
 * index 1 is whatever the test triggers next. Expected tokens come from the deviceToken entry of
 * the stats preferences, read by storedToken.
 */
package com.obvizo.v2.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.FCMRegistrationService;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.classicV3.ClassicV3Testing;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.Member;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** The platform's own statistics (StatsManager), started by the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StatsPingTest {

    /** On a first start the device registers for pushes, then the first ping goes with its token. */
    @Test
    public void firstStartPingsTheStatsServerWithTheDeviceToken() throws Exception {
        firstStart();

        JSONObject ping = ClassicV3Testing.received("stats").getJSONObject(0);
        JSONObject params = ping.getJSONObject("params");
        assertEquals("/statsapi/stats/v2/", ping.getString("path"));
        assertEquals("obvizo.ping", params.getString("method"));
        assertEquals("1", params.getString("ping_type"));
        // the app id of the settings, the one the other platform APIs get
        assertEquals(Settings.getWebzineid(), params.getString("webzine_id"));
        // The ping must carry exactly the token the registration saved, so a ping sent before
        // registration finished would fail here.
        assertEquals(storedToken(), params.getString("token"));
    }

    /** A login after the first ping sends the push token the device stored to the token update. */
    @Test
    public void loginAfterThePingUpdatesTheStoredPushToken() throws Exception {
        firstStart();
        GBApiUserManager.instance().doLocalLogout();
        // The assertion expects Member.logIn to return null for this login.
        assertNull(Member.logIn(Member.ANA, Member.ANA_PASSWORD));
        // Index 0 is already the start ping, so the update is the second stats request.
        ContentApp.waitFor(() -> received() > 1);

        JSONObject update = ClassicV3Testing.received("stats").getJSONObject(1);
        assertEquals("/statsapi/update_token/", update.getString("path"));
        assertEquals(storedToken(), update.getJSONObject("params").getString("token"));
    }

    /** Back from the background a day later, the ping carries the page views of the last session. */
    @Test
    public void pingAfterAReturnFromTheBackgroundCarriesThePageViews() throws Exception {
        firstStart();
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<HomeRootActivity> section = Robolectric.buildActivity(HomeRootActivity.class,
                NavigationAndDetailsFactory.createSectionIntent(launcher, "101")).setup();
        // Each getNextStartedActivity call pops one queued intent, so the empty loop drains
        // everything the section start queued. Only the intent from the click below is left to
        // read.
        while (shadowOf(section.get()).getNextStartedActivity() != null) {
            // the screens the start opened
        }
        ContentApp.list(section.get(), 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        ActivityController<? extends Activity> detail = Robolectric.buildActivity(ArticleDetailClassicActivity.class, ContentApp.startedIntent(section.get())).setup();
        detail.pause().stop();
        section.pause().stop();
        // This moves lastPingRequestDate back by 25 × 3600 × 1000 = 90,000,000 ms, 25 hours, so
        // restarting the section finds the last ping more than a day old.
        GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putLong("lastPingRequestDate", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();

        section.start();
        ContentApp.waitFor(() -> received() > 1);
        // The events parameter is itself a JSON string, so it is parsed a second time.
        JSONObject events = new JSONObject(ClassicV3Testing.received("stats").getJSONObject(1).getJSONObject("params").getString("events"));
        assertEquals("article1001", events.getJSONArray("page_view").getJSONObject(0).getString("item_id"));
    }

    /** A new process on a new device starts from the launcher: the system runs the push registration it asks for. */
    private static void firstStart() throws Exception {
        // Nulling singleStatsManager and zeroing sCounter lets the splash screen below meet them
        // as in a new process, whatever an earlier test left behind.
        Field stats = StatsManager.class.getDeclaredField("singleStatsManager");
        stats.setAccessible(true);
        stats.set(null, null);
        Field started = GBApplication.class.getDeclaredField("sCounter");
        started.setAccessible(true);
        started.set(null, 0);
        ContentApp.start();
        // This comes before the launcher runs, so the tests read index 0 of the stats received as
        // this start's ping.
        ClassicV3Testing.get(StubServer.BASE_URL + "/stub/reset");

        ContentApp.startedIntent(Robolectric.buildActivity(SplashscreenActivity.class).setup().get());
        Intent registration;
        // This skips the other services the start queued until the FCM registration appears. If it
        // never appears, getNextStartedService returns null and getComponent throws, failing the
        // test.
        do {
            registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!FCMRegistrationService.class.getName().equals(registration.getComponent().getClassName()));
        // Robolectric only records started services, so the registration is created and run by
        // hand.
        Robolectric.buildService(FCMRegistrationService.class, registration).create().startCommand(0, 1);
        ContentApp.waitFor(() -> received() > 0);
    }

    private static String storedToken() {
        return GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix()
                + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE).getString("deviceToken", null);
    }

    private static int received() {
        try {
            // Any exception while reading counts as zero requests, so waitFor keeps polling
            // instead of failing early.
            return ClassicV3Testing.received("stats").length();
        } catch (Exception e) {
            return 0;
        }
    }
}
