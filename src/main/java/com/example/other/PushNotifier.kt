/*
 * Posts a system notification for a push message on one shared channel, with a tap action that
 * opens the home page.
 */
package com.example.other

import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.example.config.AppContextHolder
import lover.heart.date.sweet.sweetdate.home.HomePageActivity

object PushNotifier {
    /**
     * Used as both the channel id and its visible name.
     */
    private const val CHANNEL_ID = "push"

    /**
     * Posts a system notification for a push command. Tapping it opens the home page, which
     * routes the uri from its "uri_data" extra. With showTransBtn set, the translation is shown
     * under the message when the notification is expanded.
     */
    fun showNotification(message: String?, uri: String?, translateMessage: String?, showTransBtn: Boolean?) {
        val context = AppContextHolder.context()
        val manager = NotificationManagerCompat.from(context)
        // With notifications turned off, nothing is built or posted.
        if (!manager.areNotificationsEnabled()) return
        // Creating the channel on every call is allowed; an existing channel with this id keeps
        // the settings the user chose.
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName(CHANNEL_ID).build()
        )
        val intent = Intent(context, HomePageActivity::class.java)
        // NEW_TASK is needed to start an activity from an application context; CLEAR_TOP reuses an
        // existing home page and clears activities above it.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        if (!uri.isNullOrEmpty()) intent.putExtra("uri_data", uri)
        // The current time truncated to an Int is both the notification id and the request code,
        // so each post gets its own notification and intent extras; two posts in the same
        // millisecond share an id, and the later one replaces the earlier.
        val id = System.currentTimeMillis().toInt()
        // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions.
        val pendingIntent = PendingIntent.getActivity(
            context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // Example: message "Hi" with translation "Hola" expands to "Hi" then "Hola"; a null
        // message starts from "".
        var bigText = message ?: ""
        if (showTransBtn == true && !translateMessage.isNullOrEmpty()) {
            bigText = bigText + "\n" + translateMessage
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(context.applicationInfo.loadLabel(context.packageManager))
            .setContentText(message ?: "")
            .setStyle(NotificationCompat.BigTextStyle().bigText(bigText))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        // A SecurityException from notify is printed, and that notification is not shown.
        try {
            manager.notify(id, notification)
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }
}
