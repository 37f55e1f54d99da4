/*
 * A chat detail screen that removes the nav bar's left buttons. When it returns to the foreground
 * after updates arrived while it was not displayed, it reloads the first page of messages.
 */
package com.obvizo.v2.core.chat.detail.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

class ChatBubbleActivity : ChatDetailActivity() {

    private var shouldUpdateList = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mNavBar.removeLeftButtons()
    }

    override fun onResume() {
        super.onResume()
        if (shouldUpdateList) {
            shouldUpdateList = false
            hasMoreMessages = true
            getOne2OneMessages(firstPage)
        }
    }

    override fun updateChatMessages(context: Context, intent: Intent) {
        super.updateChatMessages(context, intent)
        if (!isDisplayingActivity) {
            // This only sets a flag. onResume does the reload and clears the flag, so several
            // updates while hidden lead to a single reload.
            shouldUpdateList = true
        }
    }

    override fun cancelNotif(context: Context?) {
        initializeRunnable()
        getOne2OneMessages(firstPage)
    }
}
