package com.obvizo.v2.core.users;

import static com.obvizo.v2.core.ContentApp.waitFor;

import android.app.Activity;

import com.obvizo.v2.core.users.data.GBApiUserManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The participation tests' side: a member of the stand-in server logging in or out through the
 * app's user API, and what the server received.
 */
public final class Member {

    public static final String ANA = "ana@blockislandx.example";
    public static final String ANA_PASSWORD = "harbour1";

    private Member() {
    }

    /** Nobody logged in, nothing of a previous test kept, the server back to its data. */
    public static void reset() throws Exception {
        GBApiUserManager.instance().doLocalLogout();
        call("/stub/reset");
    }

    /** The login form's request; null when it succeeded, else the message shown. */
    public static String logIn(String email, String password) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>();
        GBApiUserManager.instance().doInternLogin(activity, email, password, new GBApiUserManager.GBApiUserListener() {
            @Override
            public void onRequestSuccess() {
                result.set("");
            }

            @Override
            public void onRequestFailed(String message) {
                result.set(message == null ? "failed" : message);
            }
        });
        waitFor(() -> result.get() != null);
        return result.get().isEmpty() ? null : result.get();
    }

    /** What the server received of that kind ("submitForm", "chat.message"...), oldest first. */
    public static JSONArray received(String kind) throws Exception {
        return new JSONObject(call("/stub/received?kind=" + kind)).getJSONArray("items");
    }

    private static String call(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8089" + path).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
