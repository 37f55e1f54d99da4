package com.obvizo.v2.core.roots;

import static com.obvizo.v2.core.ContentApp.idle;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app started on the stand-in server's settings, its root type switched in the settings the
 * DataManager keeps; its root screen as the launcher opens it.
 */
public final class RootApp {

    private RootApp() {
    }

    /**
     * A fresh app (as a new process) whose settings name this root type.
     */
    public static void start(String rootType) throws Exception {
        ContentApp.start();
        // nobody logged in (an earlier test of the same JVM may have left its user in memory)
        GBApiUserManager.instance().doLocalLogout();

        ((ObjectNode) DataManager.instance().getSettings().path("gbsettings").path("root")).put("type", rootType);
        Settings.invalidateSettings();
    }

    /**
     * The root screen of the settings' root type, as the launcher starts it.
     */
    public static Activity openRoot() throws Exception {
        Intent intent = NavigationAndDetailsFactory.getNavigationIntent(RuntimeEnvironment.getApplication(), null);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> rootClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(rootClass, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Draws the screen's frames for a second, as a device does, so that sliding views (a drawer
     * being opened) reach their place.
     */
    public static void frames(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            screen.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * The texts shown under the view.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /**
     * Taps the shown element whose text it is (the first of its views that listens to taps).
     */
    public static void tap(View view, String text) {
        View target = find(view, text);
        while (target != null && !target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        if (target == null) {
            fail("nothing to tap for " + text);
        }
        target.performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
