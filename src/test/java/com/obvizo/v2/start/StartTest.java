/*
 * Robolectric tests of app start-up against the stub server, plus one check of the image memory
 * cache. Each start-up test first wipes the app's in-memory state and starts the stub server. It
 * then builds the splash activity, waits through Starting for the activity that splash launches,
 * and builds that activity from the captured intent, so the root screen gets exactly what the
 * launcher sent. The second test also opens section 101 from the root screen and reads its navbar.
 */
package com.obvizo.v2.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.blockislandx.R;
import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.images.cache.GBImageCache;
import com.obvizo.v2.core.data.images.models.GBImageData;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.activities.GhostRootBrowsingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The launcher loads the settings from the server and opens the root screen of their root type, its navbar drawn from them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Resetting comes before the server starts, so the settings the splash screen loads come
        // from this test's server and not from memory an earlier test left behind.
        Starting.restartApp();
        StubServer.start();
    }

    @Test
    public void launcherOpensTheRootScreenOfTheSettings() throws Exception {
        ActivityController<SplashscreenActivity> splash = Robolectric.buildActivity(SplashscreenActivity.class).setup();
        // Blocks until the splash screen has asked to start an activity, then consumes that
        // intent; Robolectric does not launch it by itself, hence the explicit buildActivity with
        // it below.
        Intent rootIntent = Starting.waitForStartedActivity(splash.get());

        // the sample settings' root type is "GBRootTypeGhost"
        assertEquals(GhostRootBrowsingActivity.class.getName(), rootIntent.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // the root screen shows the first section of the settings
        GhostRootBrowsingActivity root = Robolectric.buildActivity(GhostRootBrowsingActivity.class, rootIntent).setup().get();
        String firstSection = BrowsingSettings.getRootFirstSectionSectionId();
        // The settings loaded during start-up tell which section the root screen must show, and
        // its fragment is looked up with that same id as its tag.
        assertEquals(firstSection, root.getRootSectionId());
        assertNotNull(root.getSupportFragmentManager().findFragmentByTag(firstSection));
    }

    @Test
    public void sectionOpenedFromTheRootShowsTheServedBackImageWithItsWord() throws Exception {
        ActivityController<SplashscreenActivity> splash = Robolectric.buildActivity(SplashscreenActivity.class).setup();
        Intent rootIntent = Starting.waitForStartedActivity(splash.get());
        GhostRootBrowsingActivity root = Robolectric.buildActivity(GhostRootBrowsingActivity.class, rootIntent).setup().get();
        Activity section = Robolectric.buildActivity(HomeRootActivity.class, NavigationAndDetailsFactory.createSectionIntent(root, "101")).setup().get();
        ContentApp.idle();

        ImageView back = null;
        // Keeps the icon of the last visible navbar button and skips hidden ones; if none is
        // visible, back stays null and the assertion below fails.
        for (CommonNavbarButton button : ContentApp.findAll(section.getWindow().getDecorView(), CommonNavbarButton.class)) {
            if (button.getVisibility() == View.VISIBLE) {
                back = button.findViewById(R.id.navbar_button_icon);
            }
        }
        assertNotNull("a navbar button is shown", back);
        // the settings' navBar.backButton.iconImage, downloaded with the settings
        assertNotNull(back.getDrawable());
        assertEquals("Back", back.getContentDescription());
    }

    /** The image memory cache holds up to its size in kilobytes: two 4 MB images overflow its default 5 MB. */
    @Test
    public void imageMemoryCacheKeepsToItsSizeInKilobytes() {
        GBImageCache cache = new GBImageCache(new GBImageCache.ImageCacheParams());
        for (String url : new String[]{"http://localhost:8089/img/first.png", "http://localhost:8089/img/second.png"}) {
            GBImageData image = new GBImageData();
            // Each 1024 x 1024 ARGB_8888 bitmap takes 1024*1024*4 = 4,194,304 bytes, or 4096 KB,
            // so the second one brings the total to 8192 KB, above the 5120 KB default.
            image.setMBitmap(Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888));
            cache.addImageDataToCache(url, image, false);
        }
        // The earlier entry is the one dropped to make room, while the latest one stays.
        assertNull(cache.getImageDataFromCache("http://localhost:8089/img/first.png", 0, 0, false));
        assertNotNull(cache.getImageDataFromCache("http://localhost:8089/img/second.png", 0, 0, false));
    }
}
