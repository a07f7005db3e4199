/*
 * Runs one Alert through AlertRepository's insert, read, update and delete on an emptied
 * AppDatabase, with each call made off the main thread through offMain. The same mutable Alert is
 * changed in place and then compared with what the repository returns, so every check depends on
 * Alert's equals covering the changed fields.
 */
package com.solrovia.app.data

import app.repository.AlertRepository
import com.solrovia.app.data.db.AppDatabase
import com.solrovia.app.data.model.Alert
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AlertRepositoryTest {

    @Test
    fun alertIsStoredChangedAndDeleted() {
        val app = RuntimeEnvironment.getApplication()
        offMain { AppDatabase.getDatabase(app).clearAllTables() }
        val repository = AlertRepository(app)

        // Built as the alert sheet builds a new alert.
        val alert = Alert()
        alert.id = "id-ann"
        alert.uniqueId = "ann"
        alert.nickname = "Ann"
        alert.followerCount = 900
        alert.followerCountGoal = 1000
        alert.avatarThumb = null
        // Because the table was cleared, getAlerts must return exactly this one alert.
        offMain { repository.insertAlert(alert) }
        assertEquals(listOf(alert), offMain { repository.getAlerts() })

        alert.followerCountGoal = 2000
        alert.tries = 3
        // The update keeps the same id, so the read by "id-ann" must return the changed goal and
        // tries.
        offMain { repository.updateAlert(alert) }
        assertEquals(alert, offMain { repository.getAlertById("id-ann") })

        offMain { repository.deleteAlert(alert) }
        // Once the alert is deleted, a lookup by its id yields null.
        assertNull(offMain { repository.getAlertById("id-ann") })
    }
}
