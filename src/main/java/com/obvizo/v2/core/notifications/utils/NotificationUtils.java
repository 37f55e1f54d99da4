/*
 * Builds and posts the app's push notifications and creates the channels they use.
 * generateNotification handles general pushes: it builds a launch intent for SplashscreenActivity
 * carrying the deep-link data, picks a notification id, then either loads an image for a
 * big-picture style or falls back to big text before finalizeNotification posts it.
 * generateChatNotification looks up the sender in the chat user cache, adds an inline reply action
 * on API 24+, and on API 30+ goes through buildChatBubbleNotification, which pushes a conversation
 * shortcut and bubble metadata. Both chat paths also send an app-local broadcast with the chat
 * intent's extras. Posting to the "message_channel", "default_channel" or "no_category_channel"
 * channels assumes checkNotificationChannels has created them on API 26+.
 */
package com.obvizo.v2.core.notifications.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;
import androidx.core.app.RemoteInput;
import androidx.core.content.LocusIdCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.ReplyNotificationBroadcastReceiver;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.detail.activities.ChatBubbleActivity;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.utils.ChatUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkGenerator;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.data.Settings;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

/**
 * Handles push notification display
 *
 */

public class NotificationUtils {

    private static final String TAG = NotificationUtils.class.getName();

    /**
     * Entry point for non-chat pushes. The notification id decides whether a new push replaces an
     * earlier one or is stacked next to it, and the image branch posts from a listener callback,
     * so the notification may appear after this method has returned.
     */
    public static void generateNotification(final Context context, final int notifType,
                                           final String message, final String notifId, final String sound,
                                           final String url, final String sectionId, final String itemId,
                                           final String urlImage, final String title, final boolean isDefaultChannel) {

        GBLog.important(TAG, "generating notification with this data: " + message + " SOUND "
                + sound + " URL "  + url + " SECTION_ID " + sectionId + " ITEM_ID "
                + itemId);

        // The notification always opens the splash screen, which receives the target as extras:
        // the resolved url, sectionId, itemId, notif_id and notifType.
        Intent notificationIntent = new Intent(context, SplashscreenActivity.class);

        String notificationUrl = generateInternalUrl(url, sectionId, itemId);
        if (Utils.isStringValid(notificationUrl)) {
            notificationIntent.putExtra("url", notificationUrl);
        }
        if(Utils.isStringValid(sectionId)){
            notificationIntent.putExtra("sectionId", sectionId);
        }
        if(Utils.isStringValid(itemId)){
            notificationIntent.putExtra("itemId", itemId);
        }
        notificationIntent.putExtra("notif_id", notifId);
        notificationIntent.putExtra("notifType", notifType);



        int pendingIntentFlags = IntentUtils.getPendingIntentFlags(0);
        final int finalId;
        // When push history is off, the id equals notifType, so a new push of the same type
        // replaces the one already shown. FLAG_UPDATE_CURRENT makes the reused PendingIntent,
        // which has the same request code, carry the new extras instead of the old ones.
        if (!Settings.getGbsettingsKeeppushhistory()) {
            finalId = notifType;
            pendingIntentFlags = IntentUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            // With history kept, each push gets a fresh id from a persisted counter. With nothing
            // stored, the default 100 becomes 101 on the first push; the next one reads 101 and
            // uses 102. If the counter reaches Integer.MAX_VALUE it restarts at 100, which keeps
            // ids away from the low values used by the notifType branch.
            SharedPreferences sharedPref = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);
            int id = sharedPref.getInt("notificationId", 100);
            id++;
            if (id == Integer.MAX_VALUE) {
                id = 100;
            }
            finalId = id;
            sharedPref.edit().putInt("notificationId", id).apply();
        }


        // Fallback accent used when the configured color string is missing or cannot be parsed.
        // Color.parseColor throws on bad input, and the catch keeps that from stopping the
        // notification.
        int accentColor = Color.parseColor("#333333");
        try {
            accentColor = Color.parseColor(context.getResources().getString(R.string.notification_background_icon_color));
        } catch (Exception e) {
            GBLog.d(TAG, "color set by compiler is not valid");
        }


        String notifTitle = title;
        if(!Utils.isStringValid(notifTitle)){
            notifTitle = context.getString(R.string.app_name);
        }

        // The channel id must match a channel created through checkNotificationChannels; on API
        // 26+ a notification posted to a channel that does not exist is not shown.
        String channelName = isDefaultChannel ? "default_channel" : "no_category_channel";
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelName);
        builder.setSmallIcon(R.drawable.icon_push)
                .setTicker(message)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(notifTitle)
                .setContentText(message)
                .setContentIntent(PendingIntent.getActivity(context, finalId, notificationIntent,pendingIntentFlags))
                .setColor(accentColor);

        // The builder is captured by the listener and finished only once the image either loads or
        // fails, so both callbacks must end by posting the notification.
        if (Utils.isStringNonNull(urlImage)) {
            DataManager.instance().loadItemImageBitmap(urlImage, new DataManager.OnLoadItemImageBitmapListener() {
                @Override
                public void onImageLoaded(String url, Bitmap bitmap) {
                    builder.setStyle(new NotificationCompat.BigPictureStyle()
                            .setSummaryText(message).setBigContentTitle(context.getString(R.string.app_name))
                            .bigPicture(bitmap));
                    Notification notification = builder.build();
                    finalizeNotification(context, notification, sound, finalId);

                }

                @Override
                public void onImageLoadFailed(String url) {

                    // Constructing BigTextStyle with the builder attaches the style to it, and
                    // build() on the style returns the builder's notification.
                    NotificationCompat.BigTextStyle bigTextBuilder = new NotificationCompat.BigTextStyle(builder);
                    bigTextBuilder.bigText(message);
                    Notification n = bigTextBuilder.build();
                    finalizeNotification(context, n, sound, finalId);
                }
            });

        } else {

            NotificationCompat.BigTextStyle bigTextBuilder = new NotificationCompat.BigTextStyle(builder);
            bigTextBuilder.bigText(message);
            Notification n = bigTextBuilder.build();
            finalizeNotification(context, n, sound, finalId);

        }

    }
    /**
     * Shared last step for every path except chat notifications below API 30. It marks the
     * notification auto-cancel so a tap dismisses it, and replaces any defaults with vibrate plus
     * lights. Posting with an id that is already showing updates that notification in place.
     */
    private static void finalizeNotification(Context context, Notification notification, String sound, int finalId) {
        final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        GBLog.i(TAG, notification.toString());

        notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;

        mNotificationManager.notify(finalId, notification);
    }

    /**
     * Chat pushes are keyed by the other user's id. That id becomes the notification id when it
     * parses as a number, and it is also used as the conversation shortcut id on API 30+.
     */
    public static void generateChatNotification(Context context, String message, final String notifId, String idOtherUser, String sectionId, String sound) {
        GBLog.important(TAG, "CHAT notification with this data: " + message + " SOUND "
                + sound + " msg_id " + notifId);


        GBUserChat user;
        String name = context.getString(R.string.app_name);
        // Falls back to the app name as the title when the sender is not in the chat cache.
        user = getUserFromCache(idOtherUser);

        if (user != null) {
            name = user.getName();
        }

        final Intent intent = createChatActivityIntent(context, user, idOtherUser);


        int accentColor = Color.parseColor("#333333");
        try {
            accentColor = Color.parseColor(context.getResources().getString(R.string.notification_background_icon_color));
        } catch (Exception e) {
            GBLog.d(TAG, "color set by compiler is not valid");
        }

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "message_channel");

        final String finalName = name;
        builder.setSmallIcon(R.drawable.icon_push)
                .setTicker(message)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(finalName)
                .setContentText(message)
                .setColor(accentColor)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setPriority(NotificationCompat.PRIORITY_HIGH);


        // Random id in 0..99, used only when idOtherUser is not numeric. Numeric ids make every
        // message from the same user replace that user's previous notification.
        int notif_id = (int)(Math.random() * 100);

        if (NumberUtils.isNumber(idOtherUser)) {
            notif_id = Integer.parseInt(idOtherUser);
        }

        if (Utils.hasNougat_API24()) {

            Intent replyIntent = new Intent(context, ReplyNotificationBroadcastReceiver.class);
            replyIntent.setAction("reply_action");
            replyIntent.putExtra("key_notify_id", notif_id);
            replyIntent.putExtra("exp", idOtherUser);
            // The request code is the notification id, so each conversation's reply action keeps
            // its own PendingIntent and extras. The mutable flag lets RemoteInput attach the typed
            // text.
            int requestId = notif_id;
            // RemoteInput stores the typed reply under the "inline_reply_notification" key. The
            // receiver gets the notification id and the sender id ("exp") so it can tell which
            // conversation the reply belongs to.
            PendingIntent replyPendingIntent = PendingIntent.getBroadcast(context, requestId, replyIntent, IntentUtils.getPendingIntentMutableFlags(PendingIntent.FLAG_UPDATE_CURRENT));
            RemoteInput remoteInput = new RemoteInput.Builder("inline_reply_notification")
                    .setLabel(Languages.getYourMessage()).build();
            NotificationCompat.Action action1 = new NotificationCompat.Action.Builder(android.R.drawable.ic_input_get, Languages.getReply(), replyPendingIntent).addRemoteInput(remoteInput).setAllowGeneratedReplies(true).build();
            builder.addAction(action1);

        }

        // Uses the same request code as the reply action. The two PendingIntents stay separate
        // because one targets an activity and the other a broadcast receiver.
        builder.setContentIntent(PendingIntent.getActivity(context, notif_id, intent, IntentUtils.getPendingIntentMutableFlags(PendingIntent.FLAG_UPDATE_CURRENT)));


        // From API 30, the message is shown as a bubble notification
        if (Utils.has_API30()) {
            // Final copies so the anonymous image listener below can capture them.
            final GBUserChat finalUser = user;

            final String finalIdOtherUser1 = idOtherUser;
            final int finalNotif_id = notif_id;

            if (user != null && Utils.isStringValid(user.getUrlPhoto())) {

                DataManager.instance().loadItemImageBitmap(user.getUrlPhoto(), new DataManager.OnLoadItemImageBitmapListener() {
                    @Override
                    public void onImageLoaded(String url, Bitmap bitmap) {
                        IconCompat icon = IconCompat.createWithAdaptiveBitmap(bitmap);

                        buildChatBubbleNotification(finalUser, context, finalIdOtherUser1, builder, message, icon, finalNotif_id);

                    }

                    @Override
                    public void onImageLoadFailed(String url) {
                        // A failed avatar load still produces a bubble, using the chat section's
                        // default icon instead of the photo.
                        IconCompat icon = IconCompat.createWithAdaptiveBitmap(ChatUtils.INSTANCE.getDefaultIcon(Settings.getChatSectionId()));

                        buildChatBubbleNotification(finalUser, context, finalIdOtherUser1, builder, message, icon, finalNotif_id);

                    }
                });

            } else {
                IconCompat icon = IconCompat.createWithAdaptiveBitmap(ChatUtils.INSTANCE.getDefaultIcon(Settings.getChatSectionId()));

                buildChatBubbleNotification(user, context, idOtherUser, builder, message, icon, notif_id);

            }

        } else {
            // Before API 30 the notification is posted here directly, with the same auto-cancel
            // and defaults that finalizeNotification applies, plus a big-text style titled with
            // the sender's name.
            NotificationCompat.BigTextStyle bigTextBuilder = new NotificationCompat.BigTextStyle(builder);
            bigTextBuilder.bigText(message);
            bigTextBuilder.setBigContentTitle(name);
            Notification n = bigTextBuilder.build();
            final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            n.flags |= Notification.FLAG_AUTO_CANCEL;
            GBLog.i(TAG, n.toString());

            n.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
            mNotificationManager.notify(notif_id, n);

            // Sends the ChatDetailActivity extras. When the user was not found, these hold only
            // sectionId.
            sendNotificationBroadcast(context, intent.getExtras());

        }




    }

    /**
     * Build bubble chat notification for android >= 11
     */
    private static void buildChatBubbleNotification(GBUserChat user, Context context, String idOtherUser, NotificationCompat.Builder builder, String message, IconCompat icon, int finalNotif_id) {
        // The same Person serves as the conversation's shortcut person and as the sender of the
        // single MessagingStyle message.
        Person person = new Person.Builder().setName(user != null ? user.getName() : context.getString(R.string.app_name)).setIcon(icon).build();


        Intent activityIntent = createChatActivityIntent(context, user, idOtherUser);

        String chatId = idOtherUser;
        // The shortcut id and locus id are both the other user's id, so repeated messages from one
        // user update a single long-lived conversation shortcut. The notification is tied to that
        // shortcut through setShortcutId, which Android 11+ uses to treat it as a conversation
        // that can be bubbled.
        ShortcutInfoCompat shortcut =
                new ShortcutInfoCompat.Builder(context, chatId)
                        .setLocusId(new LocusIdCompat(chatId))
                        .setLongLived(true)
                        .setIntent(activityIntent)
                        .setShortLabel(user != null ? user.getName() : context.getString(R.string.app_name))
                        .setIcon(icon)
                        .setPerson(person)
                        .build();
        ShortcutManagerCompat.pushDynamicShortcut(context, shortcut);


        NotificationCompat.BubbleMetadata bubbleData = buildBubbleIntentMetadata(context, user, idOtherUser, icon, finalNotif_id);

        NotificationCompat.MessagingStyle messagingStyle = new NotificationCompat.MessagingStyle(person).addMessage(message, System.currentTimeMillis(), person);

        builder.setStyle(messagingStyle);
        builder.setShortcutId(shortcut.getId());
        builder.setBubbleMetadata(bubbleData);


        Notification n = builder.build();
        // The bubble notification is posted with the same id as the inline reply and content
        // intents built earlier, so it replaces any earlier notification for this conversation.
        finalizeNotification(context, n, "", finalNotif_id);

        sendNotificationBroadcast(context, activityIntent.getExtras());
    }

    /**
     * Broadcast extras of current chat notification
     */
    private static void sendNotificationBroadcast(final Context context, Bundle extras){
        // setPackage limits delivery to receivers inside this app.
        Intent updateChatBroadcastIntent = new Intent("gb_chat_notification_broadcast");
        updateChatBroadcastIntent.setPackage(context.getPackageName());
        updateChatBroadcastIntent.putExtras(extras);
        context.sendBroadcast(updateChatBroadcastIntent);
    }

    /**
     * Build metadata for bubble chat notification
     */
    private static NotificationCompat.BubbleMetadata buildBubbleIntentMetadata(Context context, GBUserChat user, String idOtherUser, IconCompat icon, int id) {


        // Mirrors createChatActivityIntent but targets ChatBubbleActivity and sets isNotification
        // to false. Without a user, the bubble opens with only the chat section id.
        Intent target = new Intent(context, ChatBubbleActivity.class);

        target.setAction(Intent.ACTION_VIEW);
        target.putExtra("sectionId", Settings.getChatSectionId());

        if (user != null) {
            target.putExtra("userId", user.getUserId());
            target.putExtra("userName", user.getName());
            target.putExtra("userPic", user.getUrlPhoto());
            target.putExtra("newMessage", false);
            target.putExtra("isNotification", false);
            target.putExtra("exp", idOtherUser);
            target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // The bubble's PendingIntent is created mutable with FLAG_UPDATE_CURRENT and shares its
        // request code with the notification, so a newer message refreshes its extras.
        PendingIntent bubbleIntent = PendingIntent.getActivity(context, id, target,  IntentUtils.getPendingIntentMutableFlags(PendingIntent.FLAG_UPDATE_CURRENT));

        // Desired bubble height of 600, in dp, with the sender's icon as the collapsed bubble
        // image.
        return new NotificationCompat.BubbleMetadata.Builder(bubbleIntent, icon).setDesiredHeight(600).build();
    }

    /**
     * Build Intent to go to an user chat discussion
     */
    private static Intent createChatActivityIntent(Context context, GBUserChat user, String idOtherUser) {
        // Every extra except sectionId is added only when the user is known.
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing ChatDetailActivity instead of stacking
        // another copy.
        Intent intent = new Intent(context, ChatDetailActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("sectionId", Settings.getChatSectionId());

        if (user != null) {
            intent.putExtra("userId", user.getUserId());
            intent.putExtra("userName", user.getName());
            intent.putExtra("userPic", user.getUrlPhoto());
            intent.putExtra("newMessage", false);
            intent.putExtra("isNotification", true);
            intent.putExtra("exp", idOtherUser);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        return intent;
    }

    /**
     * Generate an internal url to open another app activity
     */
    private static String generateInternalUrl(String url, String sectionId, String itemId) {
        // Only items in COUPONING sections are rewritten to an item link built from sectionId and
        // itemId. For any other section type, or when either id is missing, the incoming url is
        // returned unchanged, which may be null.
        if (Utils.isStringNonNull(sectionId) && Utils.isStringNonNull(itemId)) {
            switch (Settings.getGbsettingsSectionsType(sectionId)) {
                case COUPONING:
                    url = GBLinkGenerator.generateItemLink(sectionId, itemId);
                    break;
                default:
                    break;
            }
        }
        return url;
    }


    /**
     * Get GBUserChat object from cache (gotten from API).
     */

    private static GBUserChat getUserFromCache(String idOtherUser) {
        // When the cache is empty or lacks this user, a fetch is started through
        // getUserNotification before the cache is read again. That second read finds the user only
        // if the cache already holds them by then; otherwise this returns null and callers fall
        // back to the app name.
        Map<String, GBUserChat> cache = GBChatApiManager.instance().getChatListUsersCache();
        if (cache.isEmpty()) {
            getUserNotification(idOtherUser);

        } else if (!cache.containsKey(idOtherUser)) {
            getUserNotification(idOtherUser);

        }


        cache = GBChatApiManager.instance().getChatListUsersCache();
        GBUserChat user = null;

        if (cache != null && cache.containsKey(idOtherUser)) {
            user = cache.get(idOtherUser);
        }


        return user;
    }


    private static int getUserNotification(final String idUser) {
        // The listener callbacks are empty, so the value returned by the API manager is the only
        // result passed back.
        return GBChatApiManager.instance().getInfoChatUsersListAsync(idUser, new GBChatApiManager.GBChatListApiListener() {
            @Override
            public void onRequestFailed() {

            }

            @Override
            public void onRequestSuccess(List<GBChatConversation> list) {

            }

            @Override
            public void onUserListDownload(Map<String, GBUserChat> map) {

            }
        });

    }

    /**
     * Creates or updates the notification channels on Android >= 8:
     * - no category (app default)
     * - media category
     * - message category
     */
    public static void checkNotificationChannels(String... channels) {

        // Channels exist only from API 26. On older versions this method does nothing, and the
        // builders' channel ids are ignored.
        if (Utils.hasOreo_API26()) {

            NotificationManager notificationManager = (NotificationManager) GBApplication.getAppContext().
                    getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager == null) {
                return;
            }

            for (String channel : channels) {

                // Any id other than "media_channel" or "message_channel", including
                // "default_channel" and "no_category_channel", gets the no-category label and
                // default importance.
                String channelName = Languages.getNotifNoCategorie();
                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                switch (channel) {
                    case "media_channel":
                        channelName = Languages.getNotifMedia();
                        importance = NotificationManager.IMPORTANCE_LOW;
                        break;
                    case "message_channel":
                        channelName = Languages.getNotifMessages();
                        importance = NotificationManager.IMPORTANCE_HIGH;
                        break;
                    default:
                        break;
                }

                // An existing channel is reused, so calling this again, for example after a
                // language change, renames the channel instead of adding a duplicate.
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channel);

                if (notificationChannel == null) {
                    notificationChannel = new NotificationChannel(channel, channelName, importance);
                }

                // Media notifications show no badge and show full content on the lock screen.
                // Message notifications hide their content on a secure lock screen, and
                // no-category notifications show no badge.
                if (channel.contentEquals("media_channel")) {
                    notificationChannel.setShowBadge(false);
                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                }

                if (channel.contentEquals("message_channel")) {
                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                }

                if (channel.contentEquals("no_category_channel")) {
                    notificationChannel.setShowBadge(false);
                }
                notificationChannel.setName(channelName);

                // Creates the channel if it is new. For an existing channel, this call applies the
                // updated name.
                notificationManager.createNotificationChannel(notificationChannel);

            }

        }
    }

}
