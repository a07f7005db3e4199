/*
 * Loads one account, then polls its realtime follower count once every refreshDelay and publishes
 * the results through LiveData. loadAccount stores the id and requests the account. A successful
 * answer turns autoRefresh on and calls startRefresh. From then on, refresh and realtimeCallback
 * keep passing refreshRunnable back and forth through the handler. The polling flag decides
 * whether a finished answer schedules the next poll, so stopRefresh (called from selectAccount and
 * onCleared) ends the loop. If the account is already stored, each new count is written back to
 * it.
 */
package app.ui.account

import android.app.Application
import android.graphics.Bitmap
import android.os.Handler
import com.solrovia.app.common.errors.AccountError
import com.solrovia.app.data.model.Account
import com.solrovia.app.data.model.Realtime
import app.format.followerCount
import app.premium.NetworkCallback
import com.solrovia.app.ui.common.base.BaseViewModel
import app.ui.items.AccountItem
import androidx.lifecycle.MutableLiveData
import net.prireren.core.utils.postValueOnMain
import retrofit2.Response

class AccountViewModel(application: Application) : BaseViewModel(application) {

    val errors = MutableLiveData<AccountError>()
    val account = MutableLiveData<Account>()
    val followerCount = MutableLiveData<Long>()
    val autoRefresh = MutableLiveData<Boolean>()
    val descriptionExpanded = MutableLiveData<Boolean>()
    val items = MutableLiveData<List<AccountItem>>()

    /**
     * This no-argument Handler is bound to the looper of the thread that constructs the view
     * model, and every scheduled refresh runs on that thread.
     */
    val handler = Handler()
    val refreshDelay = 1000L
    val refreshRunnable = Runnable { refresh() }

    /** Between startRefresh and stopRefresh. */
    private var polling = false

    var uniqueId: String? = null
        set(value) { field = value }
    var avatarBitmap: Bitmap? = null
        set(value) { field = value }

    /**
     * Values are set with postValue, so they arrive asynchronously. refresh therefore treats a
     * null autoRefresh the same as false.
     */
    init {
        MutableLiveData<List<AccountItem>>()
        if (errors.value == null) {
            errors.postValue(AccountError.NONE)
        }
        if (descriptionExpanded.value == null) {
            descriptionExpanded.postValue(false)
        }
        if (autoRefresh.value == null) {
            autoRefresh.postValue(false)
        }
    }

    /**
     * The stored uniqueId is what refresh and realtimeCallback use later. Posting an empty list
     * clears the items left over from the previous account.
     */
    fun loadAccount(uniqueId: String) {
        this.uniqueId = uniqueId
        items.postValue(mutableListOf())
        apiInteractor.fetchAccount(uniqueId, accountCallback)
        analytics?.sendEvent("AccountViewModel", "StatsForAccount", uniqueId)
    }

    /**
     * The getter builds a new callback object each time the property is read.
     */
    private val accountCallback: NetworkCallback<Account>
        get() = object : NetworkCallback<Account>() {
            override fun onResponse(response: Response<Account>) {
                super.onResponse(response)
                // If the response has no body, autoRefresh is not switched on and polling never
                // starts.
                response.body()?.let {
                    followerCount.postValueOnMain(it.followerCount)
                    setRefreshDelay(it.followerCount)
                    account.postValueOnMain(it)
                    autoRefresh.postValueOnMain(true)
                    startRefresh()
                }
            }
        }

    private fun setRefreshDelay(followers: Long) {
    }

    /**
     * On failure the next poll is always queued after refreshDelay, whether or not polling is set.
     */
    private val realtimeCallback: NetworkCallback<Realtime.Counts>
        get() = object : NetworkCallback<Realtime.Counts>() {
            override fun onFailure(response: Response<Realtime.Counts>?, throwable: Throwable?) {
                super.onFailure(response, throwable)
                handler.removeCallbacks(refreshRunnable)
                handler.postDelayed(refreshRunnable, refreshDelay)
            }

            override fun onResponse(response: Response<Realtime.Counts>) {
                super.onResponse(response)
                response.body()?.let {
                    val followers = it.followerCount(getApplication())
                    followerCount.postValue(followers)
                    // Save an account already added by a user
                    if (accountRepository.getAccountByUniqueId(uniqueId!!) != null) {
                        updateAccount(followers)
                    }
                }
                // The next poll is queued one refreshDelay after each answer, unless polling has
                // stopped while the request was on its way.
                handler.removeCallbacks(refreshRunnable)
                if (polling) handler.postDelayed(refreshRunnable, refreshDelay)
            }
        }

    /**
     * The order field is set to the number of stored accounts, or 0 if the repository returns
     * null. When a count is given, the difference is measured against the last known count. For
     * example, 1000 followed by 1012 stores a difference of 12 and a count of 1012. The timestamp
     * is then reset to 0.
     */
    fun updateAccount(followers: Long? = null) {
        var account = account.value!!
        account.order = accountRepository.getAccounts()?.count() ?: 0
        followers?.let {
            account.followersDifference = followers - account.followerCount
            account.followerCount = followers
            account.timestamp = 0
        }
        accountRepository.insertAccount(account)
    }

    /**
     * Until autoRefresh is true and an id is set, this only checks again after refreshDelay
     * without making a request. Once both hold, it fetches the counts, and the callback schedules
     * the next run.
     */
    fun refresh() {
        if (autoRefresh.value == null || autoRefresh.value == false || uniqueId.isNullOrBlank()) {
            handler.postDelayed(refreshRunnable, refreshDelay)
            return
        }
        if (autoRefresh.value == true) {
            apiInteractor.fetchRealtimeCounts(uniqueId!!, realtimeCallback)
        }
    }

    /**
     * Any pending run is removed first so that two chains do not overlap. The first refresh then
     * runs straight away on the calling thread.
     */
    fun startRefresh() {
        polling = true
        handler.removeCallbacks(refreshRunnable)
        refreshRunnable.run()
    }

    fun stopRefresh() {
        polling = false
        handler.removeCallbacks(refreshRunnable)
    }

    /**
     * Polling stops before the new account loads, and the item's stored count is shown until fresh
     * data arrives.
     */
    fun selectAccount(item: AccountItem) {
        autoRefresh.postValue(false)
        errors.postValue(AccountError.NONE)
        stopRefresh()
        followerCount.postValue(item.account.followerCount)

        item.account.followerCount
        loadAccount(item.account.uniqueId)
    }

    override fun onCleared() {
        super.onCleared()
        stopRefresh()
    }
}
