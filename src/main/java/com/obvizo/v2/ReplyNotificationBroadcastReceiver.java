/*
 * Handles the inline reply of a chat notification: it checks the action, reads the typed text from
 * the RemoteInput results and posts it on a pool thread, keeping the broadcast alive with goAsync
 * until the request ends. The notification is cancelled only after a 2XX answer; on any other
 * answer it stays.
 */
package com.obvizo.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import com.obvizo.v2.core.chat.data.GBChatApiRequestUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.util.HashMap;
import java.util.Map;

/**
 * The reply typed in a chat notification (action "reply_action", see NotificationUtils): it is
 * posted to the one-to-one conversation with the other user (extra "exp"), then the notification
 * (extra "key_notify_id") is removed.
 */
public class ReplyNotificationBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = ReplyNotificationBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Any other broadcast reaching this receiver is ignored.
        if (!"reply_action".equals(intent.getAction())) {
            return;
        }
        Bundle results = RemoteInput.getResultsFromIntent(intent);
        // The key must match the one given to the notification's RemoteInput; results are null
        // when the intent holds no remote input.
        CharSequence reply = results != null ? results.getCharSequence("inline_reply_notification") : null;
        final String otherUserId = intent.getStringExtra("exp");
        final int notifyId = intent.getIntExtra("key_notify_id", -1);
        // With an empty reply or no recipient, nothing is posted and the notification stays.
        if (reply == null || reply.length() == 0 || otherUserId == null) {
            return;
        }
        final String message = reply.toString();
        // The post runs after onReceive returns; finish in the finally block must run on every
        // path, or the broadcast is never completed.
        final PendingResult pendingResult = goAsync();
        GBThreadPoolExecutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The body is the chat auth params plus the message params; on a shared key,
                    // the message's value wins because it is put last.
                    Map<String, String> params = new HashMap<>(GBChatApiRequestUtils.getChatApiAuthParams());
                    params.putAll(GBChatApiRequestUtils.postChatMessageParams(message));
                    HttpResult result = GBNetworkManager.instance().post(GBChatApiRequestUtils.getOneToOneFirstPageUrl(otherUserId),
                            params, GBChatApiRequestUtils.getChatApiHeader(), -1);
                    // Only a 2XX answer removes the notification, so a failed reply leaves it on
                    // screen.
                    if (result.is2XX()) {
                        NotificationManagerCompat.from(context).cancel(notifyId);
                    } else {
                        GBLog.w(TAG, "Reply not sent: HTTP " + result.getHTTPCode());
                    }
                } finally {
                    pendingResult.finish();
                }
            }
        });
    }
}
