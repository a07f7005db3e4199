package app.ui.alerts

import android.app.Application
import androidx.lifecycle.MediatorLiveData
import com.solrovia.app.App
import com.solrovia.app.R
import com.solrovia.app.ui.common.base.BaseViewModel
import app.ui.items.AlertItem
import app.ui.items.PlaceholderItem
import f.e.a.l_2

class AlertsViewModel(application: Application) :
    BaseViewModel(application) {


    val alerts = MediatorLiveData<List<l_2<*>>>()

    init {
        // Loading starts at construction, so the first observer gets data without calling this
        // itself.
        loadAlerts()
    }

    fun loadAlerts() {
       alerts.addSource(remoteRepository.getAlerts()) { alertList ->
           var alertItem = alertList.map {
               AlertItem(it)
           }.toMutableList<l_2<*>>()
           
           // An empty result becomes one placeholder row, so every value set here has at least one
           // item.
           if (alertItem.isEmpty()) {
               val placeholderText = getApplication<App>().getString(R.string.placeholder_no_alerts_found)

               alertItem = mutableListOf(
                   PlaceholderItem(
                       R.drawable.placeholder_alerts,
                       placeholderText
                   ) as l_2<*>
               )
           }
           alerts.value = alertItem
       }
    }

}
