package com.obvizo.v2.start;

import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.data.Settings;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

/** What the start tests share: a fresh app (as after a restart) and waiting for the app's threads. */
final class Starting {

    private Starting() {
    }

    /** Forgets what the previous test's app held in memory, as a new process would. */
    static void restartApp() throws Exception {
        ContentApp.stopWhatEarlierTestsLeftRunning();
        Field instance = DataManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Settings.reset();
    }

    /** DataManager.init, as the launcher calls it; its outcome. */
    static boolean init() throws InterruptedException {
        AtomicReference<Boolean> done = new AtomicReference<>();
        DataManager.instance().init(new IDataManager.InitListener() {
            @Override
            public void onInitDone(boolean success) {
                done.set(success);
            }

            @Override
            public void onInitProgress(int progress) {
            }
        });
        waitFor(() -> done.get() != null);
        return done.get();
    }

    static Intent waitForStartedActivity(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
