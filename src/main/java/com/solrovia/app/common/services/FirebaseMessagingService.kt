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

import e.i.e.i_2
import e.i.f.c.f_2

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
        val intent: PendingIntent
        val intentUri: Uri
        // For "search" messages, data holds a username that is wrapped in the app's search deep
        // link; for other types it must already be a full URI.
        if (data["type"] == "search") {
            // Throws if a search message arrives without a "data" key.
            val username = data["data"]!!
            intentUri = Uri.parse("solrovia://search/$username")
        } else {
            intentUri = Uri.parse(data["data"])
        }
        val action = Intent(Intent.ACTION_VIEW, intentUri)
        intent = PendingIntent.getActivity(context, 0, action, 0)
        val builder = i_2.c()
        builder.h(data["title"])
        builder.g(data["message"])
        val notificationBuilder = i_2.e_2(context, "com.solrovia.app_2")
            .l(data["title"])
            .k(data["message"])
            .j(intent)
            .m(1)
            .q(Color.RED, 500, 1000)
            .f(true)
            .A(longArrayOf(500, 1000))
            .z(data["message"])
            .w(R.drawable.ic_logo_single)
            .y(builder)
            .i(f_2.a(context.resources, R.color.colorPrimary, null))
            .t(1)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.a(
                    R.drawable.ic_info,
                    "View More",
                    intent
            )
        } else {
            notificationBuilder.a(
                    R.drawable.ic_info,
                    "View More",
                    intent
            )
        }
        // The current time truncated to Int is the notification ID, so each message gets its own
        // notification instead of replacing the previous one.
        notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.b())
    }
}
