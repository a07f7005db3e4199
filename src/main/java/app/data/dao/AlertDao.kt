/*
 * Declares Room access to the alerts table. As in AccountDao, an insert replaces a row with the
 * same key, and the lookup by id returns null when nothing matches.
 */
package app.data.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.solrovia.app.data.model.Alert

@Dao
interface AlertDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAlert(alert: Alert)

    /**
     * vararg lets one call update several alerts; a call with no arguments updates nothing.
     */
    @Update
    fun updateAlerts(vararg alerts: Alert)

    @Delete
    fun deleteAlert(alert: Alert)

    @Query("SELECT * FROM alerts")
    fun getAllAlerts(): List<Alert>

    @Query("SELECT * FROM alerts")
    fun getAllAlertsLiveData(): LiveData<List<Alert>>

    @Query("SELECT * FROM alerts WHERE id = :id")
    fun getAlertById(id: String): Alert?
}
