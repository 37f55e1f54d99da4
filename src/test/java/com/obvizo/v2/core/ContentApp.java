package com.obvizo.v2.core;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.media.session.MediaSession;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.support.v4.media.session.MediaSessionCompat;
import android.service.media.MediaBrowserService;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.ads.core.AdInterstitialActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.MusicService;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.interfaces.IAdsBannerManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The app on the stand-in server's settings, its sections opened as the app opens them: the
 * section screen (HomeRootActivity) builds the section's fragment through FragmentFactory, and
 * the detail screens are the activities the lists start.
 */
public final class ContentApp {

    private static MusicService musicService;
    /** The activities of each test started so far. */
    private static final List<ActivityLifecycleMonitor> earlierTests = new ArrayList<>();

    private ContentApp() {
    }

    /** A fresh app (as a new process) that has loaded the served settings. */
    public static void start() throws Exception {
        stopWhatEarlierTestsLeftRunning();
        Field instance = DataManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field downloads = GBDownloadManager.class.getDeclaredField("instance");
        downloads.setAccessible(true);
        downloads.set(null, null);
        Settings.reset();
        StubServer.start();

        AtomicBoolean done = new AtomicBoolean();
        DataManager.instance().init(new IDataManager.InitListener() {
            @Override
            public void onInitDone(boolean success) {
                assertTrue("settings loaded", success);
                done.set(true);
            }

            @Override
            public void onInitProgress(int progress) {
            }
        });
        waitFor(done::get);
    }

    /**
     * What earlier tests left running in this class loader stops, as a new process has none: the
     * player (an earlier test's sound still plays), and the ad banners of the screens earlier tests
     * left (this host never destroys their activities): each ad they reloaded asked this test's
     * main looper for a frame of their window, holding this test's messages until the frame came.
     * Their screens are hidden too: a load one of them asked for (an event of this test reloads
     * them) that came back between two tests had its list laid out in the next test's set-up,
     * before Robolectric had its ActivityThread.
     */
    public static void stopWhatEarlierTestsLeftRunning() throws Exception {
        GBSoundPlayerManager.INSTANCE.stop();
        ActivityLifecycleMonitor activities = ActivityLifecycleMonitorRegistry.getInstance();
        if (!earlierTests.contains(activities)) {
            Field manager = GBAdBannerContainerView.class.getDeclaredField("bannerManager");
            manager.setAccessible(true);
            for (ActivityLifecycleMonitor test : earlierTests) {
                for (Stage stage : Stage.values()) {
                    for (Activity activity : test.getActivitiesInStage(stage)) {
                        // their lists are laid out no more when a load they asked for comes back
                        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
                        for (int i = 0; i < window.getChildCount(); i++) {
                            window.getChildAt(i).setVisibility(View.GONE);
                        }
                        for (GBAdBannerContainerView banner : findAll(window, GBAdBannerContainerView.class)) {
                            IAdsBannerManager ads = (IAdsBannerManager) manager.get(banner);
                            if (ads != null) {
                                ads.stopAutoRefresh();
                            }
                        }
                    }
                }
            }
            earlierTests.add(activities);
        }
    }

    /**
     * The players reach the app's MusicService through a MediaBrowser; Robolectric binds a
     * service only to the binder it is given, here the service's own. The binder holds its
     * service weakly: the service is kept, as the system keeps a bound service.
     * What the system does further is done here too: its media session service hands the
     * commands of the players' controller (play, pause...) to the service's session, and its
     * media player plays any source (Robolectric's plays only those it has a media info for).
     */
    public static void bindMusicService() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        musicService = Robolectric.setupService(MusicService.class);
        relayControllerCommands(musicService);
        IBinder binder = musicService.onBind(new Intent(MediaBrowserService.SERVICE_INTERFACE));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(context(), MusicService.class), binder);
    }

    /**
     * The controllers made from the session's token send their commands to the session's
     * callback binder, as the system's ControllerStub does: play(pkg, ...) becomes
     * onPlay(pkg, pid, uid, ...); everything else goes where it went.
     */
    private static void relayControllerCommands(MusicService service) throws Exception {
        Field sessionField = MusicService.class.getDeclaredField("mSession");
        sessionField.setAccessible(true);
        MediaSession session = (MediaSession) ((MediaSessionCompat) sessionField.get(service)).getMediaSession();
        Field callbackField = MediaSession.class.getDeclaredField("mCbStub");
        callbackField.setAccessible(true);
        Object callback = callbackField.get(session);
        Field binderField = MediaSession.Token.class.getDeclaredField("mBinder");
        binderField.setAccessible(true);
        Object controller = binderField.get(session.getSessionToken());
        Class<?> controllerType = Class.forName("android.media.session.ISessionController");
        Object relay = Proxy.newProxyInstance(controllerType.getClassLoader(), new Class<?>[]{controllerType}, (proxy, method, args) -> {
            String name = method.getName();
            name = name.equals("sendCustomAction") ? "customAction" : name.equals("skipToQueueItem") ? "skipToTrack" : name.equals("sendCommand") ? "command" : name;
            int count = args == null ? 0 : args.length;
            for (Method target : callback.getClass().getMethods()) {
                if (count > 0 && target.getName().equals("on" + Character.toUpperCase(name.charAt(0)) + name.substring(1)) && target.getParameterCount() == count + 2) {
                    Object[] relayed = new Object[count + 2];
                    relayed[0] = args[0];
                    relayed[1] = Process.myPid();
                    relayed[2] = Process.myUid();
                    System.arraycopy(args, 1, relayed, 3, count - 1);
                    return target.invoke(callback, relayed);
                }
            }
            return method.invoke(controller, args);
        });
        binderField.set(session.getSessionToken(), relay);
    }

    /** The first page of the section's feed, as the lists load it. */
    public static List<GBItem> items(String sectionId) throws InterruptedException {
        AtomicReference<List<GBItem>> loaded = new AtomicReference<>();
        DataManager.instance().getItems(new IDataManager.ItemsListener() {
            @Override
            public void itemsRetrieved(IDataManager.ItemsContainer container) {
                loaded.set(container.items);
            }

            @Override
            public void itemsNotRetrieved() {
                loaded.set(new ArrayList<>());
            }
        }, sectionId, -1, false);
        waitFor(() -> loaded.get() != null);
        return loaded.get();
    }

    /** The section's screen, as a menu entry or a link opens it. */
    public static Activity openSection(String sectionId) throws Exception {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = NavigationAndDetailsFactory.createSectionIntent(launcher, sectionId);
        Activity activity = Robolectric.buildActivity(HomeRootActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Builds the activity the given one has started last (a detail screen, a player...). */
    public static Activity openStarted(Activity from) throws Exception {
        Intent next = startedIntent(from);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return activity;
    }

    /** The screen the activity started last; the launch ad that a screen may start first is passed over. */
    public static Intent startedIntent(Activity from) throws InterruptedException {
        waitFor(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(AdInterstitialActivity.class.getName())) {
                shadowOf(from).getNextStartedActivity();
                return false;
            }
            return next != null;
        });
        return shadowOf(from).getNextStartedActivity();
    }

    /** The list of the screen once it holds at least count cells. */
    public static GBRecyclerView list(Activity activity, int count) throws InterruptedException {
        AtomicReference<GBRecyclerView> found = new AtomicReference<>();
        waitFor(() -> {
            for (GBRecyclerView list : findAll(activity.getWindow().getDecorView(), GBRecyclerView.class)) {
                if (list.getAdapter() != null && list.getAdapter().getItemCount() >= count) {
                    found.set(list);
                    return true;
                }
            }
            return false;
        });
        GBRecyclerView list = found.get();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
            Thread.sleep(20);
        }
    }

    /** The button of the screen's toolbar that the section's settings give for this action. */
    public static CommonToolbarItem toolbarButton(Activity activity, CommonToolbarItem.ItemType type) {
        for (CommonToolbarItem button : findAll(activity.getWindow().getDecorView(), CommonToolbarItem.class)) {
            if (button.getType() == type) {
                return button;
            }
        }
        fail("no " + type + " button in the toolbar");
        return null;
    }

    /** The view's top in its window. */
    public static int top(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }

    /** The first view of the type in the hierarchy, depth first. */
    public static <T> T find(View root, Class<T> type) {
        List<T> all = findAll(root, type);
        return all.isEmpty() ? null : all.get(0);
    }

    public static <T> List<T> findAll(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, found);
            }
        }
    }

    public static android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
