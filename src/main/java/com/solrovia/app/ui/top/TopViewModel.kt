/*
 * Loads the Top list page by page through apiInteractor. loadResults requests the current page,
 * and the callback appends that page's rows to items, then posts the whole list to results and the
 * state to networkState. Construction starts the first load. isLoading stays true from loadResults
 * until onComplete, so callers can hold off while a page is on its way.
 */
package com.solrovia.app.ui.top

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.premium.NetworkCallback
import app.ui.items.EndOfListItem
import app.ui.items.TopAccountItem
import com.mikepenz.fastadapter.IItem
import com.solrovia.app.common.errors.NetworkError
import com.solrovia.app.data.model.TopList
import com.solrovia.app.ui.common.base.BaseViewModel
import core.log.Logger
import retrofit2.Response

/**
 * The Top list's pages: each page of the server's top list is added to items as ranked rows, and
 * the last page gets the end-of-list row.
 */
class TopViewModel(application: Application) : BaseViewModel(application) {
    val results = MutableLiveData<List<IItem<*>>>()
    val networkState = MutableLiveData<NetworkError>()

    var isLoading = false
    /**
     * The 1-based page that loadResults asks for; reset puts it back to 1.
     */
    var page = 1
    /**
     * Updated from each response; it stays 1 until the first page arrives.
     */
    var totalPages = 1
    /**
     * Used both for the request and for working out ranks, so both always use the same page size.
     */
    private val pageSize = 25

    val items: MutableList<IItem<*>> = ArrayList()

    init {
        loadResults(true)
    }

    fun loadResults(reset: Boolean = false) {
        if (reset) {
            page = 1
            totalPages = 1
            items.clear()
        }

        // Returns without a request once items holds an item equal to a new EndOfListItem; such an
        // item is added only after the last page.
        if (items.contains(EndOfListItem())) {
            return
        }

        isLoading = true
        networkState.postValue(NetworkError.IN_PROGRESS)
        apiInteractor.fetchTopList(pageSize, page, createCallback())
    }

    fun createCallback() = object : NetworkCallback<TopList.Result>() {
        override fun onSuccess(response: Response<TopList.Result>) {
            super.onSuccess(response)
            val result = response.body()
            // A response without a body leaves items and networkState as they are.
            if (result != null) {
                // Example: on page 3, the first row (index 0) gets rank (3 - 1) * 25 + 0 + 1 = 51.
                totalPages = result.totalPages
                // The rank is the account's place on the server's whole list, across pages.
                result.results.forEachIndexed { index, snippet ->
                    items.add(TopAccountItem(snippet, (result.page - 1) * pageSize + index + 1))
                }
                // An empty list (total 0) gets no end row, even though its page equals totalPages.
                if (result.page == result.totalPages && result.total > 0) {
                    items.add(EndOfListItem())
                }
                // The whole list so far is posted, not just the new page.
                results.postValue(items)
                networkState.postValue(NetworkError.SUCCESS)
            }
        }

        override fun onFailure(response: Response<TopList.Result>?, error: Throwable?) {
            super.onFailure(response, error)
            error?.let {
                // Every failure is recorded and reported as FAILED; items keeps the pages already
                // loaded.
                crashlytics.recordException(it)
            }
            error?.message?.let {
                Logger.debug("Debug", it)
            }
            networkState.postValue(NetworkError.FAILED)
        }

        override fun onComplete(response: Response<TopList.Result>?, error: Throwable?) {
            super.onComplete(response, error)
            // Cleared here rather than in onSuccess or onFailure, so one place covers both
            // outcomes.
            isLoading = false
        }
    }
}
