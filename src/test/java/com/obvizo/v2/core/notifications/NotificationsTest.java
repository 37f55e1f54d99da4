/*
 * Robolectric tests of the push path. A data Bundle is wrapped in a RemoteMessage and given to a
 * freshly set-up FCMMessagingService. The posted notification is read from the shadow
 * NotificationManager, and its saved intents are replayed through the launcher and the push
 * screens. Geo-pushes are read from GeopushManager's private singleton by reflection. Server pings
 * are read through Member.received. Each test first runs the splash screen and takes its started
 * intent, so start-up work is done before the push or prompt is handled.
 */
package com.obvizo.v2.core.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.google.firebase.messaging.RemoteMessage;
import com.obvizo.blockislandx.R;
import com.obvizo.v2.FCMMessagingService;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailClassicActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.geopush.Geopush;
import com.obvizo.v2.core.geopush.GeopushManager;
import com.obvizo.v2.core.notifications.activities.NotifViewActivity;
import com.obvizo.v2.core.notifications.activities.NotificationActivity;
import com.obvizo.v2.core.users.Member;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/** Pushes: a push shows a notification that opens the pushed item; a geo-push's prompt opens its item. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
        Member.reset();
    }

    @Test
    public void pushShowsANotificationWhoseTapOpensItsItemAndPingsTheServer() throws Exception {
        // Taking the splash screen's started intent here keeps it from being mistaken later for
        // one the push starts.
        ContentApp.startedIntent(Robolectric.buildActivity(SplashscreenActivity.class).setup().get());
        // the push as the messaging service receives it
        Bundle data = new Bundle();
        data.putString("message", "Lighthouse tours start again on Monday");
        data.putString("id", "p42");
        data.putString("sectionId", "101");
        data.putString("itemId", "1003");
        Robolectric.setupService(FCMMessagingService.class).onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) ContentApp.context().getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) assumes this push's notification is the first posted in the test.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // on a channel the app made at its start
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        // getSavedIntent gives the Intent inside the PendingIntent, which is then launched as a
        // tap would launch it.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        Activity launcher = Robolectric.buildActivity(SplashscreenActivity.class, tapped).setup().get();
        // started skips whatever the launcher starts before NotificationActivity.
        Activity pushScreen = Robolectric.buildActivity(NotificationActivity.class, started(launcher, NotificationActivity.class)).setup().get();
        Intent opened = started(pushScreen, ArticleDetailClassicActivity.class);
        // The item id carries its type as a prefix, so itemId 1003 arrives as article1003.
        assertEquals(List.of("article1003"), opened.getStringArrayListExtra("items_ids"));
        // The ping is not part of the screen flow, so waitFor polls until the last pushPing
        // carries the push's id p42.
        ContentApp.waitFor(() -> pings("notification_id").equals("p42"));
    }

    @Test
    public void aChatNotificationsReplyGoesToItsOwnConversation() throws Exception {
        ContentApp.startedIntent(Robolectric.buildActivity(SplashscreenActivity.class).setup().get());
        // chat messages from two members, each shown with a reply action
        for (String from : new String[]{"502", "503"}) {
            Bundle data = new Bundle();
            data.putString("message", "Low tide at six");
            data.putString("exp", from);
            data.putString("sectionId", "122");
            Robolectric.setupService(FCMMessagingService.class).onMessageReceived(new RemoteMessage(data));
        }

        NotificationManager manager = (NotificationManager) ContentApp.context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Each chat notification is posted under the sender's exp as its id, so senders 502 and
        // 503 give two notifications instead of the second replacing the first.
        ContentApp.waitFor(() -> shadowOf(manager).getNotification(502) != null && shadowOf(manager).getNotification(503) != null);
        // actions[0] is taken as the reply action; its intent must name 502, the sender of its own
        // notification, not the later 503.
        Intent reply = shadowOf(shadowOf(manager).getNotification(502).actions[0].actionIntent).getSavedIntent();
        assertEquals("502", reply.getStringExtra("exp"));
    }

    @Test
    public void geopushesAreLoadedAtTheStartAndOneOpensItsItem() throws Exception {
        Field manager = GeopushManager.class.getDeclaredField("mInstance");
        manager.setAccessible(true);
        // Clearing the static singleton means any geo-push found later can only come from the load
        // that the splash screen starts.
        manager.set(null, null);
        ContentApp.startedIntent(Robolectric.buildActivity(SplashscreenActivity.class).setup().get());
        // geopush() stays null until the manager exists and holds geo-push 31.
        ContentApp.waitFor(() -> geopush() != null);

        // the prompt the geofence module opens on entering the geo-push's area
        Activity prompt = Robolectric.buildActivity(NotifViewActivity.class,
                new Intent(ContentApp.context(), NotifViewActivity.class).putExtra("geopush", (android.os.Parcelable) geopush())).setup().get();
        prompt.findViewById(R.id.open_button).performClick();
        assertEquals(List.of("event7002"), started(prompt, EventDetailActivity.class).getStringArrayListExtra("items_ids"));
        // Opening the geo-push is reported with its id, 31, under geopush_id.
        ContentApp.waitFor(() -> pings("geopush_id").equals("31"));
    }

    /** The next screen of that type started; the root screen the launcher opens under it is passed over. */
    private static Intent started(Activity from, Class<? extends Activity> type) throws InterruptedException {
        Intent next;
        // The loop ends only when an intent naming type comes back; every other started intent is
        // dropped.
        do {
            next = ContentApp.startedIntent(from);
        } while (!type.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    @SuppressWarnings("unchecked")
    private static Geopush geopush() {
        try {
            Field instance = GeopushManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            // A null singleton means the manager has not been built yet, which callers treat as
            // not loaded.
            if (instance.get(null) == null) {
                return null;
            }
            Field byId = GeopushManager.class.getDeclaredField("mGeoPushListById");
            byId.setAccessible(true);
            // The SparseArray is keyed by geo-push id; get returns null while 31 is absent.
            return ((SparseArray<Geopush>) byId.get(instance.get(null))).get(31);
        } catch (Exception e) {
            // Reflection failures fail the test instead of reading as not loaded.
            throw new IllegalStateException(e);
        }
    }

    /** The value of the parameter in the push server's last ping, "" before any. */
    private static String pings(String param) {
        try {
            JSONArray received = Member.received("pushPing");
            // On an empty array the index is -1, optJSONObject gives null and the method returns
            // "".
            JSONObject last = received.optJSONObject(received.length() - 1);
            return last == null ? "" : last.getJSONObject("params").optString(param);
        } catch (Exception e) {
            // A JSON error also yields "", so waitFor keeps polling instead of failing.
            return "";
        }
    }
}
