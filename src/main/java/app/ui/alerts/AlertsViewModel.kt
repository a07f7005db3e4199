/*
 * Turns the alert list observed from the repository into adapter items for a list screen and
 * publishes them through a MediatorLiveData. The source is added at construction, and each
 * emission replaces the whole published list.
 */
package app.ui.alerts

import android.app.Application
import androidx.lifecycle.MediatorLiveData
import com.solrovia.app.App
import com.solrovia.app.R
import com.solrovia.app.ui.common.base.BaseViewModel
import app.ui.items.AlertItem
import app.ui.items.PlaceholderItem
import com.mikepenz.fastadapter.IItem

class AlertsViewModel(application: Application) :
    BaseViewModel(application) {


    val alerts = MediatorLiveData<List<IItem<*>>>()

    init {
        loadAlerts()
    }

    fun loadAlerts() {
       // Each emission maps every alert to an AlertItem. An empty list becomes a single
       // placeholder item with the no-alerts text instead, so observers never receive an empty
       // list.
       alerts.addSource(alertRepository.observeAlerts()) { alertList ->
           var alertItems = alertList.map {
               AlertItem(it)
           }.toMutableList<IItem<*>>()
           
           if (alertItems.isEmpty()) {
               val placeholderText = getApplication<App>().getString(R.string.placeholder_no_alerts_found)

               alertItems = mutableListOf(
                   PlaceholderItem(
                       R.drawable.placeholder_alerts,
                       placeholderText
                   ) as IItem<*>
               )
           }
           alerts.value = alertItems
       }
    }

}
