package com.obvizo.v2;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.notifications.utils.NotificationUtils;
import com.obvizo.v2.data.Settings;

import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Receives the pushes sent to this device (Firebase Cloud Messaging hands each one over) and shows
 * it as a notification. The push's data fields: "message", "title", "id" (the push's id, pinged
 * back when it is opened), "sound", "url" and/or "sectionId" + "itemId" (what it opens),
 * "urlImage", "notifType"; a chat message carries "exp", the id of the user who wrote it.
 */
public class FCMMessagingService extends FirebaseMessagingService {

    private static final String TAG = FCMMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        GBLog.important(TAG, "PUSH: received " + data);

        String message = data.get("message");
        if (!Utils.isStringValid(message)) {
            return;
        }
        if (Utils.isStringValid(data.get("exp"))) {
            if (Settings.getGbsettingsChatpushenabled()) {
                NotificationUtils.generateChatNotification(this, message, data.get("id"), data.get("exp"), data.get("sectionId"), data.get("sound"));
            }
        } else {
            NotificationUtils.generateNotification(this, NumberUtils.toInt(data.get("notifType"), 0), message, data.get("id"),
                    data.get("sound"), data.get("url"), data.get("sectionId"), data.get("itemId"), data.get("urlImage"), data.get("title"), true);
        }
    }
}
