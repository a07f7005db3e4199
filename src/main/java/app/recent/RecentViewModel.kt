/*
 * Loads the recent-accounts list page by page and publishes it as adapter items. load sends a
 * request through apiInteractor with a callback from createCallback. The callback appends results,
 * optional ad items and an end marker to the shared items list, then posts that same list to
 * itemsLiveData. networkState moves from IN_PROGRESS to SUCCESS or FAILED, and loading stays true
 * until onComplete runs. Construction starts the first load with a reset.
 */
package app.recent

import android.app.Application
import com.solrovia.app.common.errors.NetworkError
import com.solrovia.app.common.utils.UserUtils
import com.solrovia.app.data.model.RecentList
import app.premium.NetworkCallback
import com.solrovia.app.ui.common.base.BaseViewModel
import app.ui.items.SearchResultAccountItem
import app.ui.items.AdItem
import app.ui.items.EndOfListItem
import androidx.lifecycle.MutableLiveData
import com.mikepenz.fastadapter.IItem
import core.log.Logger
import retrofit2.Response

class RecentViewModel(application: Application) : BaseViewModel(application) {
    val itemsLiveData = MutableLiveData<List<IItem<*>>>()
    val networkState = MutableLiveData<NetworkError>()

    /**
     * True while a request is in flight; the callback clears it.
     */
    var loading = false
    var page = 1
    var totalPages = 1
    private val pageSize = 25

    /**
     * One list that the callback appends to across pages and that is posted as is, so observers
     * receive this list object.
     */
    val items: MutableList<IItem<*>> = ArrayList()

    init {
        load(true)
    }

    fun load(reset: Boolean = false) {
        if (reset) {
            page = 1
            totalPages = 1
            items.clear()
        }

        // This works only if a new EndOfListItem compares equal to the one already in the list.
        // Once the last page has added it, further loads do nothing until a reset clears items.
        if (items.contains(EndOfListItem())) {
            return
        }

        loading = true

        networkState.postValue(NetworkError.IN_PROGRESS)
        apiInteractor.fetchRecentList(pageSize, page, createCallback())
    }

    fun createCallback() = object : NetworkCallback<RecentList.Result>() {
        override fun onSuccess(response: Response<RecentList.Result>) {
            super.onSuccess(response)
            val result = response.body()
            if (result != null) {
                totalPages = result.totalPages
                for (snippet in result.results) {
                    val permission = UserUtils.instance.getPermission(getApplication())
                    // An ad item goes before every 15th entry for these permission levels
                    if (permission == UserUtils.Permission.DEFAULT || permission == UserUtils.Permission.MORE_ALERTS) {
                        // Counts include earlier ads. The ad goes in at size 15, making the size
                        // 16, so the next ad comes at size 30, after 14 more entries.
                        if (items.size != 0) {
                            if (items.size % 15 == 0) {
                                items.add(AdItem())
                            }
                        }
                    }
                    items.add(SearchResultAccountItem(snippet))
                }
                // An empty result (total 0) gets no end marker.
                if (result.page == result.totalPages && result.total > 0) {
                    items.add(EndOfListItem())
                }
                // With a null body nothing is posted, so networkState keeps IN_PROGRESS.
                itemsLiveData.postValue(items)
                networkState.postValue(NetworkError.SUCCESS)
            }
        }

        override fun onFailure(response: Response<RecentList.Result>?, error: Throwable?) {
            super.onFailure(response, error)
            // The error can be null, so it is recorded only when present, but FAILED is posted
            // either way.
            error?.let {
                crashlytics.recordException(it)
            }
            error?.message?.let {
                Logger.debug("Debug", it)
            }
            networkState.postValue(NetworkError.FAILED)
        }

        override fun onComplete(response: Response<RecentList.Result>?, error: Throwable?) {
            super.onComplete(response, error)
            // loading is reset here rather than in onSuccess or onFailure.
            loading = false
        }
    }
}
