package com.obvizo.v2.classicV3;

import static com.obvizo.v2.core.ContentApp.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Observer;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.redux.BaseActionStore;
import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTActions;
import com.obvizo.v2.classicV3.core.users.data.jwtoken.store.JWTStoreManagement;
import com.obvizo.v2.classicV3.core.users.data.store.Actions;
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.data.Settings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * An app whose accounts use the ClassicV3 user API, started on the stand-in server's settings,
 * with a signed-out user.
 */
public final class ClassicV3Testing {

    private ClassicV3Testing() {
    }

    public static void start() throws Exception {
        ContentApp.stopWhatEarlierTestsLeftRunning();
        Field instance = DataManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        Settings.reset();
        StubServer.start();
        get(StubServer.BASE_URL + "/stub/reset");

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

        // the user store starts with no session to restore (it restores one only for ClassicV3 apps)
        UserV3StoreManagement.INSTANCE.getStateData();
        shadowOf(Looper.getMainLooper()).idle();

        // this app's settings name the ClassicV3 user API
        ((ObjectNode) DataManager.instance().getSettings().path("gbsettings").path("login")).put("loginType", "classicv3");
        Settings.invalidateSettings();

        // the stores live as long as the process: back to a signed-out user, with this app's caches
        dispatchAndWait(new Actions.UpdateCachePathAction());
        dispatchAndWait(new Actions.ClearUser());
        dispatchAndWait(new Actions.ResetStore());
        JWTStoreManagement.INSTANCE.dispatchAsyncAction(new JWTActions.ClearJWTokenAction());
        waitFor(() -> JWTStoreManagement.INSTANCE.getStateData().getJwToken().isEmpty());
    }

    /** Dispatches the action on the user store and waits until the store has reduced it. */
    private static void dispatchAndWait(BaseActionStore action) throws InterruptedException {
        List<BaseActionStore> reduced = new ArrayList<>();
        Observer<BaseActionStore> observer = reduced::add;
        UserV3StoreManagement.INSTANCE.getActionsFlow().observeForever(observer);
        UserV3StoreManagement.INSTANCE.dispatchAsyncAction(action);
        waitFor(() -> reduced.contains(action));
        UserV3StoreManagement.INSTANCE.getActionsFlow().removeObserver(observer);
    }

    public static boolean isLoggedIn() {
        return Boolean.TRUE.equals(UserV3StoreManagement.INSTANCE.getSelectorStore().getIsLoggedIn());
    }

    /** What the stand-in server received of a kind, oldest first. */
    public static JSONArray received(String kind) throws Exception {
        return new JSONObject(get(StubServer.BASE_URL + "/stub/received?kind=" + kind)).getJSONArray("items");
    }

    public static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
