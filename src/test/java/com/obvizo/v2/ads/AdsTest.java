package com.obvizo.v2.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.obvizo.stubserver.StubServer;
import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.ads.core.AdInterstitialActivity;
import com.obvizo.v2.ads.core.AdsStrategy;
import com.obvizo.v2.ads.core.tcfv2.Tcfv2PopupManager;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.home.fragments.HomeListFragment;
import com.obvizo.v2.core.roots.activities.GhostRootBrowsingActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.OpenAdState;
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * The ads module on the stand-in server's settings: house ads from its ad settings
 * (/apiv3/getAdSettings, campaign "1"), the strategy's order, the consent popup and the stats
 * providers. Where a rule needs a setting the served settings lack, it is set in the settings the
 * DataManager keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static final String BANNER_LINK = "http://localhost:8089/data/html/about.html";

    @Before
    public void start() throws Exception {
        ContentApp.start();
        AdsStrategy.reset();
    }

    private static void setSettings(String json) throws Exception {
        ((ObjectNode) DataManager.instance().getSettings().path("gbsettings")).setAll((ObjectNode) new ObjectMapper().readTree(json));
        Settings.invalidateSettings();
        AdsStrategy.reset();
    }

    /** A screen's banner is the campaign's banner image, and a tap opens the campaign's link. */
    @Test
    public void houseAdBannerShowsTheCampaignAndOpensItsLink() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GBAdBannerContainerView banner = new GBAdBannerContainerView(activity);
        activity.setContentView(banner);
        banner.initializeAdBanner("101");
        ContentApp.waitFor(() -> banner.getChildCount() > 0);

        ImageView image = (ImageView) banner.getChildAt(0);
        assertTrue(image.getDrawable() != null);
        image.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(BANNER_LINK, opened.getDataString());
    }

    /** A banner whose screen goes once its ad came, before a frame laid it out, leaves the window drawing. */
    @Test
    public void bannerRemovedBeforeBeingLaidOutLeavesTheWindowDrawing() throws Exception {
        // frames come as the clock moves on, as a device's do
        ShadowChoreographer.setPaused(true);
        GBAdBannerContainerView banner = bannerOnAScreen();
        FrameLayout screen = (FrameLayout) banner.getParent();
        FragmentActivity activity = (FragmentActivity) banner.getContext();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the banner asks for its ad on an AsyncTask: run it here, not behind what earlier tests left on the shared executor
        PausedExecutorService adRequest = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(adRequest);
        banner.initializeAdBanner("101");
        adRequest.runAll();
        // its picture comes from the server on another thread
        ContentApp.waitFor(() -> banner.getChildCount() == 1);

        screen.removeView(banner);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse("the next frame is cancelled", activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw());
    }

    /** A banner whose screen goes while its picture is still coming ends there, with no error on the thread that loaded it. */
    @Test
    public void bannerWhoseScreenGoesWhileItLoadsEndsWithoutAnError() throws Exception {
        // the picture is held back until the screen went
        CountDownLatch pictureAsked = new CountDownLatch(1);
        CountDownLatch screenGone = new CountDownLatch(1);
        HttpServer ownServer = serveAdsInPlaceOfTheStandIn(() -> {
            pictureAsked.countDown();
            try {
                screenGone.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        try {
            GBAdBannerContainerView banner = bannerOnAScreen();
            FrameLayout screen = (FrameLayout) banner.getParent();
            PausedExecutorService adRequest = new PausedExecutorService();
            ShadowPausedAsyncTask.overrideExecutor(adRequest);
            banner.initializeAdBanner("101");
            AtomicReference<Throwable> error = new AtomicReference<>();
            Thread load = new Thread(() -> {
                try {
                    adRequest.runAll();
                } catch (Throwable e) {
                    error.set(e);
                }
            });
            load.start();
            ContentApp.waitFor(() -> pictureAsked.getCount() == 0);

            screen.removeView(banner);
            screenGone.countDown();
            load.join();
            ContentApp.idle();
            assertNull(error.get());
            assertEquals(0, banner.getChildCount());
        } finally {
            screenGone.countDown();
            ownServer.stop(0);
            StubServer.start();
        }
    }

    /** A banner whose screen goes before its load begins asks for no picture afterwards, and its view gets none. */
    @Test
    public void bannerWhoseScreenGoesBeforeItLoadsAsksForNoPicture() throws Exception {
        assertBannerAsksForNoPicture((banner, adRequest) -> {
            ((FrameLayout) banner.getParent()).removeView(banner);
            adRequest.runAll();
        });
    }

    /** A banner whose screen goes while its first item (DFP, which the stand-in never fills) loads asks the next item for no picture, and its view gets none. */
    @Test
    public void bannerWhoseScreenGoesWhileItsFirstItemLoadsAsksTheNextForNoPicture() throws Exception {
        setSettings("{\"ads\":{\"strategy\":[{\"type\":\"dfp\",\"publisherId\":\"/1000/list\"},{\"type\":\"internal\",\"idCamp\":\"1\"}]}}");
        assertBannerAsksForNoPicture((banner, adRequest) -> {
            adRequest.runAll();
            ((FrameLayout) banner.getParent()).removeView(banner);
            ContentApp.idle();
            adRequest.runAll();
        });
    }

    /** A section whose view the root replaces before it reached the window, as when the app info comes at start, asks for no picture afterwards. */
    @Test
    public void sectionReplacedBeforeItsViewIsShownAsksForNoPicture() throws Exception {
        assertBannerAsksForNoPicture(adRequest -> {
            // started, not yet visible: the section's view is made but not in the window
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
            HomeListFragment home = HomeListFragment.newInstance("100");
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
            GBAdBannerContainerView banner = home.requireView().findViewById(R.id.ad_view);
            activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment()).commitNow();
            adRequest.runAll();
            return banner;
        });
    }

    /**
     * A banner shown on a screen of its own, its ad requests held on an executor, goes through
     * the steps; then no picture was asked of a server of the test's own, and its view has none.
     */
    private static void assertBannerAsksForNoPicture(BiConsumer<GBAdBannerContainerView, PausedExecutorService> steps) throws Exception {
        assertBannerAsksForNoPicture(adRequest -> {
            GBAdBannerContainerView banner = bannerOnAScreen();
            banner.initializeAdBanner("101");
            steps.accept(banner, adRequest);
            return banner;
        });
    }

    /** The steps, their ad requests held on the executor they get, return a banner; then no picture was asked of a server of the test's own, and the banner has none. */
    private static void assertBannerAsksForNoPicture(Function<PausedExecutorService, GBAdBannerContainerView> steps) throws Exception {
        AtomicInteger picturesAsked = new AtomicInteger();
        HttpServer ownServer = serveAdsInPlaceOfTheStandIn(picturesAsked::incrementAndGet);
        try {
            PausedExecutorService adRequest = new PausedExecutorService();
            ShadowPausedAsyncTask.overrideExecutor(adRequest);
            GBAdBannerContainerView banner = steps.apply(adRequest);
            ContentApp.idle();
            assertEquals(0, picturesAsked.get());
            assertEquals(0, banner.getChildCount());
        } finally {
            ownServer.stop(0);
            StubServer.start();
        }
    }

    /** A banner on a screen of its own, shown in a new activity. */
    private static GBAdBannerContainerView bannerOnAScreen() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        GBAdBannerContainerView banner = new GBAdBannerContainerView(activity);
        screen.addView(banner);
        activity.setContentView(screen);
        return banner;
    }

    /** A server of the test's own in place of the stand-in on its port, serving the stand-in's ad settings and picture; pictureAsked runs before each picture is served. */
    private static HttpServer serveAdsInPlaceOfTheStandIn(Runnable pictureAsked) throws Exception {
        byte[] adSettings = read(StubServer.BASE_URL + "/apiv3/getAdSettings?platform=android");
        byte[] picture = read(StubServer.BASE_URL + "/img/ad-banner-1.png");
        StubServer.stop();
        HttpServer ownServer = HttpServer.create(new InetSocketAddress("localhost", StubServer.PORT), 0);
        ownServer.createContext("/", exchange -> {
            boolean isPicture = exchange.getRequestURI().getPath().startsWith("/img/");
            if (isPicture) {
                pictureAsked.run();
            }
            byte[] body = isPicture ? picture : adSettings;
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        ownServer.start();
        return ownServer;
    }

    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** At launch a network of the strategy of a type the app doesn't know, or that does not fill (the DFP stand-in), gives way to the next one. */
    @Test
    public void launchAdFallsBackToTheNextNetworkOfTheStrategy() throws Exception {
        setSettings("{\"interstitialAtLaunch\":1,\"ads\":{\"strategy\":[{\"type\":\"facebook\"},"
                + "{\"type\":\"dfp\",\"splashscreenPublisherId\":\"/1000/launch\"},{\"type\":\"internal\",\"idCamp\":\"1\"}]}}");
        AdsModuleManager.getInstance().getBridgeImplementation().startAdInterstitialActivity(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<AdInterstitialActivity> controller = Robolectric.buildActivity(AdInterstitialActivity.class, started).setup();
        FrameLayout container = controller.get().findViewById(R.id.ad_interstitial_container);
        ContentApp.waitFor(() -> container.getChildCount() > 0);

        assertTrue(container.getChildAt(0) instanceof ImageView);
        container.getChildAt(0).performClick();
        assertEquals(BANNER_LINK, shadowOf(controller.get()).getNextStartedActivity().getDataString());
        assertTrue(controller.get().isFinishing());
    }

    /** The launcher asks for the app open ad of the strategy's AdMob item, and opens the root once none came (the stand-in fills none). */
    @Test
    public void launchAsksForTheOpenAdThenOpensTheRoot() throws Exception {
        setSettings("{\"ads\":{\"strategy\":[{\"type\":\"admob\",\"openPublisherId\":\"ca-app-pub-0000000000000000/0000000000\"}]}}");
        Intent root = ContentApp.startedIntent(Robolectric.buildActivity(SplashscreenActivity.class).setup().get());

        assertEquals(GhostRootBrowsingActivity.class.getName(), root.getComponent().getClassName());
        assertEquals(OpenAdState.LOAD_FAILED, AdsModuleManager.getInstance().getBridgeImplementation().getAppOpenAdManagerInstance().getOpenAdStateLive().getValue());
        // the launches of later tests build their strategy from their own settings
        AdsStrategy.reset();
    }

    /** The Ghost root asks for consent at its start: where no consent is required, no form shows and analytics is allowed. */
    @Test
    public void ghostRootStoresTheConsentWhereNoneIsRequired() throws Exception {
        setSettings("{\"consent\":{\"consentAppId\":\"ca-app-pub-0000000000000000~0000000000\",\"tcFormEnabled\":1}}");
        Field consents = Tcfv2PopupManager.class.getDeclaredField("consentsList");
        consents.setAccessible(true);
        ((List<?>) consents.get(null)).clear();
        Intent root = NavigationAndDetailsFactory.getNavigationIntent(RuntimeEnvironment.getApplication(), null);
        assertEquals(GhostRootBrowsingActivity.class.getName(), root.getComponent().getClassName());
        ActivityController<GhostRootBrowsingActivity> ghost = Robolectric.buildActivity(GhostRootBrowsingActivity.class, root).setup();
        FragmentActivity activity = ghost.get();
        ContentApp.idle();

        assertFalse(activity.getSharedPreferences(GBApplication.getSandboxDirPrefix() + "GB_tcf_preferences", Context.MODE_PRIVATE)
                .contains("tcf_timeout"));
        assertTrue(Tcfv2PopupManager.INSTANCE.isAnalyticsAllowed());
        // its window goes with it, so an answer that comes after the test lays out nothing in the next one
        ghost.pause().stop().destroy();
    }

    /** A page view of the app reaches the conversion tracking provider configured in the settings. */
    @Test
    @Config(shadows = ConversionReports.class)
    public void pageViewReachesTheConversionProvider() throws Exception {
        setSettings("{\"googleConversionId\":\"AW-1000\",\"googleConversionLabelPagesViewsAndroid\":\"pages\"}");
        ExternalStatsModuleManager.INSTANCE.getBridgeImplementation().initExternalProviders();
        ConversionReports.reported.clear();
        StatsManager.getInstance().trackPageView("Articles");

        assertTrue(ConversionReports.reported.contains("AW-1000/pages 0.00 repeatable"));
    }

    /** What the app hands the conversion reporter. */
    @Implements(AdWordsConversionReporter.class)
    public static class ConversionReports {
        static final List<String> reported = new ArrayList<>();

        @Implementation
        protected static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean isRepeatable) {
            reported.add(conversionId + "/" + label + " " + value + (isRepeatable ? " repeatable" : ""));
        }
    }
}
