package com.obvizo.v2.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.activities.HomeRootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * README's start command, not a test (CI doesn't run it): runs the app under Robolectric, its host
 * here, with the stand-in server. It builds the manifest's launcher, lets the app go to its root
 * screen and, with -Dsection=ID, into that section, and saves a PNG of each screen it reaches
 * under target/screens/. As a device would, the host moves the app's clock on while a screen is
 * shown, drawing its frames (fade-ins, cross-fades and delayed posts end), and lets the app's
 * players play (ContentApp's music service binding: the service, its session's commands, any
 * media source). The host's display is a phone's (1080x1920 at 480 dpi), the size at which the
 * screens are drawn: a screen drawn larger than the display has no drawing cache (the app's
 * screenshots of the screen, e.g. under its loyalty and coupon dialogs, would be null).
 *
 *     mvn -B test -Dtest=RunApp [-Dsection=ID] [-Dstubserver.data=DIR]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        StubServer.start();
        ContentApp.bindMusicService();
        Activity splash = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
        save(splash, "1-splash");
        Activity root = open(Starting.waitForStartedActivity(splash));
        save(root, "2-root");

        String section = System.getProperty("section");
        if (section != null && !section.isEmpty()) {
            save(open(NavigationAndDetailsFactory.createSectionIntent(root, section)), "3-section-" + section);
        }
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = intent.getComponent() != null
                ? Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class)
                : HomeRootActivity.class;
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // the screen's lists and images load on the app's threads, its animations run on its clock;
        // its frames are drawn as the clock moves (a drawable's cross-fade moves on as it is drawn)
        Canvas frame = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            activity.getWindow().getDecorView().draw(frame);
            Thread.sleep(50);
        }
        return activity;
    }

    private static void save(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        // what that size brings in (list rows) gets its pre-draw pass, as a frame would give it
        screen.getViewTreeObserver().dispatchOnPreDraw();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
