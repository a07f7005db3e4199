/*
 * Runs paged account searches and turns the results into adapter items. search checks the query,
 * resets paging when the query object changes, and sends a request whose callback comes from
 * createCallback. The callback appends entries, ad items, an empty-result placeholder and an end
 * marker to the shared items list, then posts that list to resultsLiveData. networkState reports
 * progress, searchError reports a rejected query, and loading stays true until onComplete.
 */
package app.search

import android.app.Application
import com.solrovia.app.App
import com.solrovia.app.R
import com.solrovia.app.common.errors.NetworkError
import com.solrovia.app.common.errors.SearchError
import com.solrovia.app.common.utils.UserUtils
import com.solrovia.app.data.model.Search
import app.premium.NetworkCallback
import com.solrovia.app.ui.common.base.BaseViewModel
import app.ui.items.SearchResultAccountItem
import app.ui.items.AdItem
import app.ui.items.EndOfListItem
import app.ui.items.PlaceholderItem
import androidx.lifecycle.MutableLiveData
import com.mikepenz.fastadapter.IItem
import core.log.Logger
import retrofit2.Response

class SearchViewModel(application: Application) : BaseViewModel(application) {
    val resultsLiveData = MutableLiveData<List<IItem<*>>>()
    val networkState = MutableLiveData<NetworkError>()
    val searchError = MutableLiveData<SearchError>()
    var page = 1
    var totalPages = 1
    private val pageSize = 15
    var loading = false
    /**
     * Set only by search, including for queries it then rejects.
     */
    var query: String = ""
        private set

    /**
     * Built up across pages and posted as is to observers.
     */
    val items: MutableList<IItem<*>> = ArrayList()

    fun search(query: String) {
        // Identity comparison: any other query instance restarts pagination
        val isNewQuery = (this.query !== query)
        this.query = query

        // The reset happens before the query is checked, so a rejected new query still clears
        // earlier results.
        if (isNewQuery) {
            page = 1
            totalPages = 1
            items.clear()
        }

        // For example, "a" and "  " post EMPTY and send no request, while "ab" goes through.
        if (query.isBlank() || query.length <= 1) {
            searchError.postValue(SearchError.EMPTY)
            return
        }

        // Stops further pages after the last one only if a new EndOfListItem equals the one in the
        // list; a new query clears it.
        if (items.contains(EndOfListItem())) {
            return
        }

        loading = true

        networkState.postValue(NetworkError.IN_PROGRESS)
        apiInteractor.searchAccounts(query, pageSize, page, createCallback())
    }

    fun createCallback() = object : NetworkCallback<Search.Result>() {
        override fun onSuccess(response: Response<Search.Result>) {
            super.onSuccess(response)
            val result = response.body()
            if (result != null) {
                totalPages = result.totalPages
                for (snippet in result.results) {
                    val permission = UserUtils.instance.getPermission(getApplication())
                    // An ad item goes after the first entry and before every 8th one for these permission levels
                    if (permission == UserUtils.Permission.DEFAULT || permission == UserUtils.Permission.MORE_ALERTS) {
                        if (items.size != 0) {
                            // Trace with the counts including ads: an entry at index 0, an ad at
                            // size 1, six entries up to size 8, an ad there, then seven entries up
                            // to size 16, another ad, and so on.
                            if (items.size == 1 || items.size % 8 == 0) {
                                items.add(AdItem())
                            }
                        }
                    }
                    items.add(SearchResultAccountItem(snippet))
                }
                // The list is empty here only when nothing has been added yet, as when a first
                // page returns no results.
                if (items.isEmpty()) {
                    items.add(PlaceholderItem(R.drawable.placeholder_no_search_results, getApplication<App>().getString(R.string.placeholder_account_not_found)))
                }
                // A search with zero total results gets the placeholder but no end marker.
                if (result.page == result.totalPages && result.totalResults > 0) {
                    items.add(EndOfListItem())
                }
                // Nothing is posted for a null body, so networkState stays IN_PROGRESS.
                resultsLiveData.postValue(items)
                networkState.postValue(NetworkError.SUCCESS)
            }
        }

        override fun onFailure(response: Response<Search.Result>?, error: Throwable?) {
            super.onFailure(response, error)
            // A failure can arrive without a Throwable, so it is recorded only when present.
            error?.let {
                crashlytics.recordException(it)
            }
            error?.message?.let {
                Logger.debug("Debug", it)
            }
            networkState.postValue(NetworkError.FAILED)
        }

        override fun onComplete(response: Response<Search.Result>?, error: Throwable?) {
            super.onComplete(response, error)
            // Cleared here after success or failure.
            loading = false
        }
    }
}
