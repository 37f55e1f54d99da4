/*
 * Tests of Starting.init and the splash screen against StubServer and against servers with other
 * settings. setUp restarts the app and starts StubServer before each test.
 * serveSettingsWithRootType stops StubServer and binds its own server to StubServer.PORT. tearDown
 * therefore stops that server before starting StubServer again on the freed port. Several tests
 * change what the server answers between calls to Starting.init and then check what DataManager
 * holds or which activity the navigation intent targets.
 */
package com.obvizo.v2.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.blockislandx.R;
import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItemFactory;
import com.obvizo.v2.core.roots.activities.GhostRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the start rests on. */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    /**
     * Null unless serveSettingsWithRootType ran in this test.
     */
    private HttpServer ownServer;

    @Before
    public void setUp() throws Exception {
        Starting.restartApp();
        StubServer.start();
    }

    @After
    public void tearDown() {
        // The own server holds StubServer.PORT and must be stopped first, or StubServer could not
        // bind that port again.
        if (ownServer != null) {
            ownServer.stop(0);
        }
        StubServer.start();
    }

    @Test
    public void newSettingsDropTheItemsOfTheOldOnes() throws Exception {
        assertTrue(Starting.init());
        DataManager.instance().saveItemsIntoCache(Collections.singletonList(
                GBItemFactory.createItem(new JSONObject("{\"id\":\"7\",\"type\":\"article\",\"title\":\"Kept\"}"))));

        // the same settings again: the items stay
        assertTrue(Starting.init());
        assertNotNull(DataManager.instance().getItemByIdInCache("article7"));

        // "force update" (timestamp 0): the settings are installed again and the items dropped
        DataManager.instance().setSettingsTimestamp(0);
        // With timestamp 0, init installs the settings again, which drops the cached item and
        // stores a non-zero timestamp.
        assertTrue(Starting.init());
        assertNull(DataManager.instance().getItemByIdInCache("article7"));
        assertTrue(DataManager.instance().getSettingsTimestamp() != 0);
    }

    @Test
    public void failedSettingsDownloadUsesTheKeptSettingsElseShowsAnError() throws Exception {
        // The server is down and no settings have been kept yet, so the splash can only show its
        // error view.
        StubServer.stop();
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
        View error = splash.findViewById(R.id.splash_error_view);
        ContentApp.waitFor(() -> error.getVisibility() == View.VISIBLE);
        // The splash stays open on the error rather than finishing.
        assertFalse(splash.isFinishing());

        StubServer.start();
        // This successful init keeps settings that the next start can fall back on.
        assertTrue(Starting.init());

        // server down at the next start: the kept settings are used
        StubServer.stop();
        // The restart happens with the server still down, so init must rely on the kept settings.
        Starting.restartApp();
        assertTrue(Starting.init());
        assertNotNull(DataManager.instance().getSettings());
    }

    @Test
    public void rootTypeOfTheSettingsOpensItsRootScreenAndAnUnknownOneTheGhostRoot() throws Exception {
        // The served settings declare a tab bar root, so the navigation intent must target
        // TabBarRootBrowsingActivity.
        serveSettingsWithRootType("GBRootTypeTabbar");
        assertTrue(Starting.init());
        assertEquals(TabBarRootBrowsingActivity.class.getName(),
                NavigationAndDetailsFactory.getNavigationIntent(GBApplication.getAppContext(), null).getComponent().getClassName());

        // An unknown root type must fall back to GhostRootBrowsingActivity.
        serveSettingsWithRootType("GBRootTypeNotKnown");
        assertTrue(Starting.init());
        assertEquals(GhostRootBrowsingActivity.class.getName(),
                NavigationAndDetailsFactory.getNavigationIntent(GBApplication.getAppContext(), null).getComponent().getClassName());
    }

    @Test
    public void baseUrlIsTheWhiteLabelCdnElseTheMobileUrlElseTheBaseUrlElseTheAppOne() throws Exception {
        ObjectMapper json = new ObjectMapper();
        assertEquals("http://cdn", GBLinksManager.getResourceBaseURLFromSettings(json.readTree(
                "{\"whiteLabelCDN\":\"http://cdn\",\"mobileUrl\":\"http://m\",\"baseUrl\":\"http://base\"}")));
        // An empty whiteLabelCDN counts as absent, so mobileUrl is used.
        assertEquals("http://m", GBLinksManager.getResourceBaseURLFromSettings(json.readTree(
                "{\"whiteLabelCDN\":\"\",\"mobileUrl\":\"http://m\",\"baseUrl\":\"http://base\"}")));
        // With only baseUrl present, baseUrl is returned.
        assertEquals("http://base", GBLinksManager.getResourceBaseURLFromSettings(json.readTree(
                "{\"baseUrl\":\"http://base\"}")));
        // An empty settings object falls back to the app's R.string.base_url.
        assertEquals(GBApplication.getAppContext().getString(R.string.base_url),
                GBLinksManager.getResourceBaseURLFromSettings(json.readTree("{}")));
    }

    /** A server of this test's own in place of the stand-in one, with settings of the root type given. */
    private void serveSettingsWithRootType(String rootType) throws Exception {
        // A server from an earlier call in the same test is stopped so the port is free again.
        if (ownServer != null) {
            ownServer.stop(0);
        }
        StubServer.stop();
        // timestamp 0 makes these settings differ from whatever init has kept. Section "1", titled
        // News, is the only root target.
        byte[] settings = ("{\"timestamp\":0,\"lg\":\"en\",\"baseUrl\":\"http://localhost:8089\",\"gbsettings\":{\"root\":{\"type\":\""
                + rootType + "\",\"targets\":[\"1\"]},\"sections\":{\"1\":{\"type\":\"GBModuleTypeArticle\",\"title\":\"News\"}}}}")
                .getBytes(StandardCharsets.UTF_8);
        // Binding StubServer.PORT makes the app's usual server address reach this server.
        ownServer = HttpServer.create(new InetSocketAddress("localhost", StubServer.PORT), 0);
        ownServer.createContext("/", exchange -> {
            // Only paths starting with /apiv3/getSettings get the settings, and every other
            // request gets "{}".
            byte[] body = exchange.getRequestURI().getPath().startsWith("/apiv3/getSettings") ? settings : "{}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            // close ends the exchange after the body is written.
            exchange.close();
        });
        ownServer.start();
    }
}
