/*
 * Feeds the widget configuration list. On start, and for a blank query, it posts the saved
 * accounts as rows. Any other query searches the API for its first page and posts the accounts
 * found. Each new list replaces the previous one rather than being added to it.
 */
package core.counter.app.ui.configure

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.premium.NetworkCallback
import app.ui.items.SearchResultAccountItem
import com.mikepenz.fastadapter.IItem
import com.solrovia.app.data.model.Search
import com.solrovia.app.ui.common.base.BaseViewModel
import app.ui.items.AccountItem
import retrofit2.Response

/**
 * The list of the widget configuration screen: the saved accounts until a search is made, then
 * the accounts the search finds.
 */
class FollowersWidgetConfigureViewModel(application: Application) : BaseViewModel(application) {
    val results = MutableLiveData<List<IItem<*>>>()

    /**
     * Only page 1 is requested, so at most this many matches are shown.
     */
    private val pageSize = 15

    init {
        resetResults()
    }

    /**
     * Searches for the query; a blank query shows the saved accounts again. Called from the
     * debounce timer's thread as well, hence postValue.
     */
    fun refreshResults(query: String) {
        // Example: a query of only spaces counts as blank and brings back the saved accounts
        // without a request.
        if (query.isBlank()) {
            resetResults()
            return
        }
        // The API's paths take (limit, page).
        apiInteractor.searchAccounts(query, pageSize, 1, object : NetworkCallback<Search.Result>() {
            override fun onSuccess(response: Response<Search.Result>) {
                super.onSuccess(response)
                // Only a success with a body changes the list; otherwise the last list stays
                // shown.
                response.body()?.let { result ->
                    results.postValue(result.results.map { SearchResultAccountItem(it) })
                }
            }
        })
    }

    /**
     * Shows the saved accounts.
     */
    fun resetResults() {
        results.postValue(accountRepository.getAccounts().map { AccountItem().apply { account = it } })
    }
}
