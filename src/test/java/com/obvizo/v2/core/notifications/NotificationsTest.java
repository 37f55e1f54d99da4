package com.obvizo.v2.core.notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.notifications.utils.NotificationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A push shows a notification that opens the app on the pushed content. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void setUp() throws Exception {
        ContentApp.start();
    }

    @Test
    public void pushOpensTheAppOnItsSection() throws Exception {
        NotificationUtils.checkNotificationChannels("default_channel", "no_category_channel");
        NotificationUtils.generateNotification(ContentApp.context(), 1, "The ferry leaves at 9", "42", "", null, "101", null, null, "Ferry", true);
        NotificationManager manager = (NotificationManager) ContentApp.context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashscreenActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("101", opened.getStringExtra("sectionId"));
    }
}
