package com.solrovia.app.common.services

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.RemoteMessage
import com.solrovia.app.R

import androidx.core.app.NotificationCompat
import androidx.core.content.res.ResourcesCompat

/**
 * Service class
 * Handles incoming push notifications and shows them
 */
class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        val context = baseContext
        showNotification(data, context)
    }

    /**
     * Shows the notification
     */
    fun showNotification(data: Map<String, String>, context: Context) {
        val notificationManager = NotificationManagerCompat.from(context)
        val pendingIntent: PendingIntent
        val intentUri: Uri
        if (data["type"] == "search") {
            // A search payload must carry "data"; without it the !! throws before any notification
            // is built.
            val username = data["data"]!!
            intentUri = Uri.parse("solrovia://search/$username")
        } else {
            intentUri = Uri.parse(data["data"])
        }
        val viewIntent = Intent(Intent.ACTION_VIEW, intentUri)
        pendingIntent = PendingIntent.getActivity(context, 0, viewIntent, 0)
        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.setBigContentTitle(data["title"])
        bigTextStyle.bigText(data["message"])
        // On Android 8 and newer the notification appears only if a channel with this id has been
        // created.
        val notificationBuilder = NotificationCompat.Builder(context, "com.solrovia.app_2")
            .setContentTitle(data["title"])
            .setContentText(data["message"])
            .setContentIntent(pendingIntent)
            .setDefaults(NotificationCompat.DEFAULT_SOUND)
            .setLights(Color.RED, 500, 1000)
            .setAutoCancel(true)
            .setVibrate(longArrayOf(500, 1000))
            .setTicker(data["message"])
            .setSmallIcon(R.drawable.ic_logo_single)
            .setStyle(bigTextStyle)
            .setColor(ResourcesCompat.getColor(context.resources, R.color.colorPrimary, null))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.addAction(
                    R.drawable.ic_info,
                    "View More",
                    pendingIntent
            )
        } else {
            notificationBuilder.addAction(
                    R.drawable.ic_info,
                    "View More",
                    pendingIntent
            )
        }
        // Truncating the millisecond clock to Int gives a near-unique id, so later notifications
        // normally appear alongside earlier ones rather than replacing them.
        notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
    }
}
