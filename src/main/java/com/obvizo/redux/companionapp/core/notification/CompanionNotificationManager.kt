/*
 * Posts and cancels a single notification that opens CompanionAppActivity when tapped.
 * Construction fetches the system NotificationManager and, on Android O and above, registers the
 * channel the notification uses. generateNotification builds the notification and posts it under a
 * fixed id, and dismissNotification cancels that same id. Because the id is fixed, calling
 * generateNotification again replaces the shown notification rather than adding another.
 */
package com.obvizo.redux.companionapp.core.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.main.activity.CompanionAppActivity

class CompanionNotificationManager(private val mContext: Context) {

    private val mNotificationManager: NotificationManager

    private val COMPANION_NOTIFICATION_CHANNEL: String = "companion_channel"
    private val COMPANION_NOTIFICATION_CHANNEL_NAME: String = "companion_channel_name"
    private val COMPANION_NOTIFICATION_TITLE: String = "GBeedux Enabled"
    private val COMPANION_NOTIFICATION_CONTENT: String = "Click to open the companion app"
    private val NOTIFICATION_ID: Int = 200

    /**
     * Only generateNotification assigns this, so reading it before the first call throws.
     */
    lateinit var mNotificationBuilder: NotificationCompat.Builder

    init {
        mNotificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26; on older versions the notification is posted without
        // one.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createNotificationChannel()
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The channel id string also serves as the user-visible name, and the name constant
            // becomes the description.
            val name = COMPANION_NOTIFICATION_CHANNEL
            val descriptionText = COMPANION_NOTIFICATION_CHANNEL_NAME
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(COMPANION_NOTIFICATION_CHANNEL, name, importance).apply {
                description = descriptionText
            }
            // Re-creating a channel with an existing id updates it instead of duplicating it, so
            // each new instance can call this.
            mNotificationManager.createNotificationChannel(channel)
        }
    }

    fun generateNotification() {
        val notificationIntent = Intent(mContext, CompanionAppActivity::class.java)

        // From Android S a mutability flag is required, so FLAG_IMMUTABLE is passed there; request
        // code 0 with the same intent yields the same PendingIntent on each call.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0)

        mNotificationBuilder = NotificationCompat.Builder(mContext, COMPANION_NOTIFICATION_CHANNEL)
            .setSmallIcon(R.drawable.ic_adb_24px)
            .setWhen(System.currentTimeMillis())
            .setContentTitle(COMPANION_NOTIFICATION_TITLE)
            .setContentText(COMPANION_NOTIFICATION_CONTENT)
            .setContentIntent(pendingIntent)

        mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build())
    }

    fun dismissNotification() {
        // This uses the same id as generateNotification; if nothing is showing, the cancel has no
        // visible effect.
        mNotificationManager.cancel(NOTIFICATION_ID)
    }

}
