/*
 * Builds AlertsWorker by hand from WorkManager's own parts and runs it, then waits for its
 * effects. The counts come back after the worker has returned, so waitUntil polls the database and
 * the posted notifications.
 */
package com.solrovia.app.alerts

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import com.solrovia.app.ApiStub
import com.solrovia.app.App
import com.solrovia.app.data.db.AppDatabase
import com.solrovia.app.common.workers.AlertsWorker
import com.solrovia.app.data.model.Alert
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID
import java.util.concurrent.TimeUnit
import com.solrovia.app.account.waitUntil

/** The alert check, run as WorkManager builds and starts a worker (off the main thread). */
@RunWith(RobolectricTestRunner::class)
class AlertsWorkerTest {

    /**
     * Getters, so each use reads through the current App instance.
     */
    private val alerts get() = App.instance.alertRepository()
    /**
     * Every notification posted so far, as the shadow NotificationManager records them.
     */
    private val notifications
        get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Before
    fun setUp() {
        ApiStub.start()
        // Cleared after ApiStub, so each test begins with only its own alerts.
        AppDatabase.getDatabase(App.instance).clearAllTables()
    }

    private fun runWorker() {
        val app = RuntimeEnvironment.getApplication()
        // Called first, so WorkManager is set up before WorkManagerImpl.getInstance is read.
        WorkManager.getInstance(app)
        val workManager = WorkManagerImpl.getInstance(app)
        // Parameters as WorkManager would build them: a random id, no input, the class name as
        // tag, run attempt 0, and WorkManager's executors, factory and updaters.
        val params = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, listOf(AlertsWorker::class.java.name), WorkerParameters.RuntimeExtras(), 0,
            workManager.configuration.executor, workManager.workTaskExecutor, workManager.configuration.workerFactory,
            WorkProgressUpdater(workManager.workDatabase, workManager.workTaskExecutor),
            WorkForegroundUpdater(workManager.workDatabase, workManager.processor, workManager.workTaskExecutor)
        )
        // Falls back to the default construction when the app's factory gives null; the !! fails
        // if neither builds one.
        val worker = workManager.configuration.workerFactory
            .createWorkerWithDefaultFallback(app, AlertsWorker::class.java.name, params)!!
        // The result must be success within 10 s, even though the counts arrive later.
        assertEquals(ListenableWorker.Result.success(), worker.startWork().get(10, TimeUnit.SECONDS))
    }

    /** The counts come back on OkHttp's thread after doWork has returned. */
    @Test
    fun aReachedGoalPostsTheNotification() {
        // the stand-in counts about 8,400 followers for this account
        // no count stored yet: the fetched count alone reaches the goal, and the met alert is removed
        alerts.insertAlert(Alert("7010", "gravelgrace", "Grace on Gravel", null, 8_000, 0))

        runWorker()
        // Waits for both the notification and the removal of the met alert.
        waitUntil { notifications.isNotEmpty() && alerts.getAlertById("7010") == null }
        val notification = notifications.single()
        assertEquals("com.solrovia.app_1", notification.channelId)
        assertEquals(listOf("View", "Share"), notification.actions.map { it.title.toString() })
    }

    @Test
    fun belowTheGoalTheAlertIsStoredWithItsNewCountOrRetryCount() {
        // no count yet: fetched; 27,000 of 30,000 is under the threshold: only the retry count goes up
        alerts.insertAlert(Alert("7010", "gravelgrace", "Grace on Gravel", null, 9_000, 0))
        alerts.insertAlert(Alert("7011", "ottoknots", "Otto Knots", null, 30_000, 27_000))

        runWorker()
        // The first alert's stored count rising above 8,000 shows the fetched count was written
        // back.
        waitUntil { alerts.getAlertById("7010")!!.followerCount > 8_000 }
        // The second alert keeps its count; only its last field, the retry count, goes from 0 to
        // 1.
        assertEquals(Alert("7011", "ottoknots", "Otto Knots", null, 30_000, 27_000, 1), alerts.getAlertById("7011"))
        // Neither alert met its goal, so nothing is posted.
        assertTrue(notifications.isEmpty())
    }
}
