/*
 * Refreshes every FollowersWidget instance from a background IntentService. requestUpdate starts
 * the service with the update-all action, as a foreground service above Android 7.1. On those
 * versions onCreate and onStartCommand each call startForeground with a minimal-priority progress
 * notification, since a service started that way must enter the foreground promptly.
 * onHandleIntent runs on the IntentService worker thread, ignores any intent without that action,
 * and otherwise passes all FollowersWidget ids to updateAllWidgets.
 */
package com.solrovia.app.common.services

import android.app.IntentService
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build

import com.solrovia.app.R
import com.solrovia.app.ui.widget.FollowersWidget

import androidx.core.app.NotificationCompat
import androidx.core.content.res.ResourcesCompat

class WidgetUpdateService : IntentService("WidgetUpdateService") {

    companion object {
        private const val NOTIFICATION_ID = 1
        private const val ACTION_UPDATE_ALL = "com.solrovia.app.WidgetUpdateService.update_all_widgets"

        fun requestUpdate(context: Context) {
            val intent = Intent(context, WidgetUpdateService::class.java)
            intent.action = ACTION_UPDATE_ALL
            // SDK_INT above N_MR1 means API 26 or newer, where startForegroundService exists and
            // background starts of ordinary services are restricted.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            val builder = NotificationCompat.Builder(this, "com.solrovia.app_3")
                .setContentTitle("Updating SolroVia Widgets...")
                .setProgress(0, 0, true)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_logo_single)
                .setColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, null))
                .setPriority(NotificationCompat.PRIORITY_MIN)
            startForeground(NOTIFICATION_ID, builder.build())
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            val builder = NotificationCompat.Builder(this, "com.solrovia.app_3")
                .setContentTitle("Updating SolroVia Widgets...")
                .setProgress(0, 0, true)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_logo_single)
                .setColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, null))
                .setPriority(NotificationCompat.PRIORITY_MIN)
            // Reusing NOTIFICATION_ID updates the one existing notification instead of adding
            // another.
            startForeground(NOTIFICATION_ID, builder.build())
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onHandleIntent(intent: Intent?) {
        if (intent != null && ACTION_UPDATE_ALL == intent.action) {
            refreshWidgets()
        }
    }

    fun refreshWidgets() {
        val manager = AppWidgetManager.getInstance(this)
        // An empty array is passed on when no widgets are placed.
        val widgetIds = manager.getAppWidgetIds(ComponentName(this, FollowersWidget::class.java))
        FollowersWidget.updateAllWidgets(this, manager, widgetIds)
    }
}
