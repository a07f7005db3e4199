/*
 * Passes alert reads, writes and LiveData observation straight through to the alert DAO taken from
 * the app database.
 */
package app.repository

import android.app.Application
import androidx.lifecycle.LiveData
import com.solrovia.app.data.db.AppDatabase
import com.solrovia.app.data.model.Alert
import app.data.dao.AlertDao

class AlertRepository(application: Application) {

    private val alertDao: AlertDao = AppDatabase.getDatabase(application).alertDao()

    fun insertAlert(alert: Alert) = alertDao.insertAlert(alert)

    fun getAlertById(id: String): Alert? = alertDao.getAlertById(id)

    /**
     * Unlike getAlerts, this returns LiveData rather than a list read once.
     */
    fun observeAlerts(): LiveData<List<Alert>> = alertDao.getAllAlertsLiveData()

    fun getAlerts(): List<Alert> = alertDao.getAllAlerts()

    /**
     * Delegates to the DAO's updateAlerts, passing the single alert.
     */
    fun updateAlert(alert: Alert) = alertDao.updateAlerts(alert)

    fun deleteAlert(alert: Alert) = alertDao.deleteAlert(alert)
}
