/*
 * Checks each saved follower-count alert and decides whether to request the account's current
 * counts, from the stored count and a threshold that depends on the goal size. The callback made
 * per alert compares the fetched count with the goal: once it is met, it posts a notification and
 * deletes the alert; otherwise it saves the new count on the alert. Later runs compute progress
 * from that saved count. Alerts whose progress sits between 0 and the threshold skip the request
 * and increment tries until tries passes 5. showAlertNotification builds the notification with a
 * link into MainActivity and a share action.
 */
package com.solrovia.app.common.workers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.res.ResourcesCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.solrovia.app.App
import com.solrovia.app.R
import app.format.formatCount
import com.solrovia.app.data.model.Alert
import com.solrovia.app.data.model.Realtime
import app.premium.NetworkCallback
import com.solrovia.app.ui.MainActivity
import retrofit2.Response
import java.util.Objects

class AlertsWorker(appContext: Context, workerParams: WorkerParameters): Worker(appContext, workerParams) {

    /**
     * Each alert gets its own callback, which captures that alert so the response can be compared
     * with its goal and written back to it.
     */
    private fun createCountCallback(alert: Alert): NetworkCallback<Realtime.Counts> {
        return object : NetworkCallback<Realtime.Counts>() {
            override fun onResponse(response: Response<Realtime.Counts>) {
                super.onResponse(response)
                response.body()!!.apply counts@{
                    // When the fetched count meets the goal, the notification is posted, the alert
                    // is removed and onResponse returns without updating anything.
                    if (this@counts.followerCount >= alert.followerCountGoal) {
                        showAlertNotification(alert)
                        App.instance.alertRepository().deleteAlert(alert)
                        return
                    }

                    // Below the goal, the fetched count replaces the stored one and is saved. The
                    // next doWork computes progress from it, and tries is left unchanged.
                    App.instance.alertRepository().apply {
                        alert.apply {
                            followerCount = this@counts.followerCount
                            updateAlert(alert)
                        }
                    }
                }
            }
        }
    }

    private fun showAlertNotification(alert: Alert) {
        // The id is built from the alert id and the goal, so an alert "a1" with goal 5000 hashes
        // "a1_5000". The same alert and goal always give the same id, so posting again replaces
        // the earlier notification.
        val notificationId = Objects.hashCode(alert.id.plus("_").plus(alert.followerCountGoal))
        val title = applicationContext.getString(R.string.notification_title_alerts_reached)
        // The account is named by nickname, or by uniqueId when nickname is null.
        val content = applicationContext.getString(
                R.string.notification_alerts_reached,
                alert.nickname ?: alert.uniqueId,
                alert.followerCountGoal.formatCount())


        // The style is built first, then handed to the builder as it through also.
        NotificationCompat.BigTextStyle().apply<NotificationCompat.BigTextStyle> {
            setBigContentTitle(title)
            bigText(content)
        }.also {
            val resultIntent = Intent(applicationContext, MainActivity::class.java)
            TaskStackBuilder.create(applicationContext).run {
                addNextIntent(resultIntent)
                this@run.getIntent(0)?.apply {
                    data = Uri.parse("solrovia://searchResult/".plus(alert.uniqueId))
                }
                // notificationId as request code keeps each alert's tap PendingIntent apart from
                // the others'.
                val resultPendingIntent = this.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT)

                // The share text fills in the uniqueId twice along with the formatted goal.
                val shareIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, applicationContext.getString(
                        R.string.msg_share_tweet,
                        alert.uniqueId,
                        alert.followerCountGoal.formatCount(),
                        alert.uniqueId))
                    type = "text/plain"
                }
                val shareIntentChooser = Intent.createChooser(
                    shareIntent,
                    applicationContext.getString(R.string.title_share_intent))

                // Wraps the chooser so the Share action opens the system share sheet instead of
                // one fixed app.
                val sharePendingIntent = PendingIntent.getActivity(applicationContext, /*REQUEST_CODE*/0, shareIntentChooser, PendingIntent.FLAG_UPDATE_CURRENT)

                // On Android 8 and later a channel with this id must already exist, or the system
                // drops the notification.
                NotificationCompat.Builder(applicationContext,
                    "com.solrovia.app_1").apply {
                    setContentTitle(title)
                    setContentText(content)
                    setContentIntent(resultPendingIntent)
                    setStyle(it)
                    setDefaults(NotificationCompat.DEFAULT_SOUND)
                    // Red light 500 ms on and 1000 ms off; the vibration pattern waits 500 ms,
                    // then vibrates 1000 ms.
                    setLights(Color.RED, 500, 1000)
                    setVibrate(longArrayOf(500, 1000))
                    color = ResourcesCompat.getColor(applicationContext.resources, R.color.colorPrimary, null)
                    setPriority(NotificationCompat.PRIORITY_MAX)
                    setSmallIcon(R.drawable.ic_logo_single)
                    setAutoCancel(true)
                    setSubText(content)
                    setPriority(NotificationCompat.PRIORITY_MAX)
                    setCategory(NotificationCompat.CATEGORY_SOCIAL)

                    // View reuses the content intent, so it and a tap on the body open the same
                    // screen.
                    addAction(R.drawable.ic_info, applicationContext.getString(R.string.view), resultPendingIntent)
                    addAction(R.drawable.ic_share, applicationContext.getString(R.string.share), sharePendingIntent)
                }.also {
                    NotificationManagerCompat.from(applicationContext)
                        .notify(notificationId, it.build())
                }
            }
        }
    }

    override fun doWork(): Result {
        // When getAlerts returns null, nothing is requested and the work still succeeds.
        App.instance.alertRepository().getAlerts()?.forEach { alert ->
            App.instance.analyticsTracker
                ?.sendEvent("AlertsWorker", "AlertRequestFor", alert.uniqueId)

            // get alert threshold by goal
            val alertThreshold = if (alert.followerCountGoal <= 100000) {
                // Example: a goal of 100000 lands here at 90.0, while 3000000 falls to the third
                // branch at 95.0.
                90.0
            } else if (alert.followerCountGoal <= 1000000) {
                92.5
            } else if (alert.followerCountGoal <= 5000000) {
                95.0
            } else if ((5000000 .. 50000000).contains(alert.followerCountGoal)) {
                97.5
            } else {
                99.0
            }

            // Zero followers gives 0, which avoids dividing by zero and also fails the progress >
            // 0 test below, so the counts are fetched. Example: goal 1000 and count 900 give
            // goalRatio 1.111 and progress of about 88.9.
            val progress = if (alert.followerCount == 0L) { 0.0f } else {
                val goalRatio = alert.followerCountGoal.toFloat() / alert.followerCount
                100f - ((goalRatio - 1f) * 100f)
            }

             // Only progress strictly between 0 and the threshold skips the request. With goal
             // 1000 (threshold 90): count 900 gives 88.9 and waits, 950 gives about 94.7 and
             // fetches, 400 gives -50 and fetches, and 1100 gives about 109.1 and fetches.
             if (progress < alertThreshold && progress > 0) {
                // After more than five skipped runs the counts are fetched anyway. Neither this
                // path nor the callback changes tries, so every later run in this band fetches.
                if (alert.tries > 5) {
                    App.component.repository().fetchRealtimeCounts(alert.uniqueId, createCountCallback(alert))
                    return@forEach
                }

                 // Counts the skipped run and saves it so the total carries over to the next run.
                 App.instance.alertRepository().apply {
                     alert.tries++
                     updateAlert(alert)
                 }
                 return@forEach
            }

            App.component.repository().fetchRealtimeCounts(alert.uniqueId, createCountCallback(alert))
        }

        // Success is returned on every path; the outcome of each count request is handled only in
        // its callback.
        return Result.success()
    }
}
