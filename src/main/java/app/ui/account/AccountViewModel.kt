package app.ui.account

import android.app.Application
import android.graphics.Bitmap
import android.os.Handler
import com.solrovia.app.common.errors.AccountError
import com.solrovia.app.data.model.Account
import com.solrovia.app.data.model.Realtime
import com.solrovia.app.format.followerCount
import app.premium.NetworkCallback
import com.solrovia.app.ui.common.base.BaseViewModel
import app.ui.items.AccountItem
import e.q.o_2
import net.prireren.core.utils.postValueOnMain
import p.r

/**
 * Polls realtime counts for one account every refreshDelay ms after it loads. Counts are saved
 * only when the account is already stored.
 */
class AccountViewModel(application: Application) : BaseViewModel(application) {

    val errors = o_2<AccountError>()
    val account = o_2<Account>()
    val followerCount = o_2<Long>()
    val autoRefresh = o_2<Boolean>()
    val refreshing = o_2<Boolean>()
    val items = o_2<List<AccountItem>>()

    /**
     * Handler() needs a Looper on the creating thread; queued runnables run on that thread.
     */
    val handler = Handler()
    val refreshDelay = 1000L
    val refreshRunnable = Runnable { refresh() }

    var uniqueId: String? = null
        set(value) { field = value }
    var avatarBitmap: Bitmap? = null
        set(value) { field = value }

    /**
     * Each seed runs only when d() is null, so values already present are kept.
     */
    init {
        o_2<List<AccountItem>>()
        if (errors.d() == null) {
            errors.k(AccountError.NONE)
        }
        if (refreshing.d() == null) {
            refreshing.k(false)
        }
        if (autoRefresh.d() == null) {
            autoRefresh.k(false)
        }
    }

    /**
     * Clears the items before fetching. Polling starts only after the account response arrives.
     */
    fun loadAccount(uniqueId: String) {
        this.uniqueId = uniqueId
        items.k(mutableListOf())
        apiInteractor.fetchAccount(uniqueId, accountCallback)
        analytics?.sendEvent("AccountViewModel", "StatsForAccount", uniqueId)
    }

    private val accountCallback: NetworkCallback<Account>
        get() = object : NetworkCallback<Account>() {
            override fun onResponse(response: r<Account>) {
                super.onResponse(response)
                // A null body skips everything below, so polling never starts for this load.
                response.a()?.let {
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

    private val realtimeCallback: NetworkCallback<Realtime.Counts>
        get() = object : NetworkCallback<Realtime.Counts>() {
            override fun onFailure(response: r<Realtime.Counts>, throwable: Throwable) {
                super.onFailure(response, throwable)
                // Removing the pending runnable first keeps at most one retry queued, one
                // refreshDelay later.
                handler.removeCallbacks(refreshRunnable)
                handler.postDelayed(refreshRunnable, refreshDelay)
            }

            override fun onResponse(response: r<Realtime.Counts>) {
                super.onResponse(response)
                response.a()?.let {
                    val followers = it.followerCount(getApplication())
                    followerCount.k(followers)
                    // Save an account already added by a user
                    if (settingsRepository.getAccountById(uniqueId!!) != null) {
                        updateAccount(followers)
                    }
                }
            }
        }

    /**
     * Requires account to hold a value. order becomes the stored account count. Example: a stored
     * 1000 and a new 1010 give followersDifference 10.
     */
    fun updateAccount(followers: Long? = null) {
        var account = account.d()!!
        account.order = settingsRepository.accounts?.count() ?: 0
        followers?.let {
            account.followersDifference = followers - account.followerCount
            account.followerCount = followers
            account.timestamp = 0
        }
        settingsRepository.insertAccount(account)
    }

    fun refresh() {
        // While paused or without an id, this keeps rescheduling itself every refreshDelay ms.
        // Polling therefore resumes without another start call.
        if (autoRefresh.d() == null || autoRefresh.d() == false || uniqueId.isNullOrBlank()) {
            handler.postDelayed(refreshRunnable, refreshDelay)
            return
        }
        if (autoRefresh.d() == true) {
            apiInteractor.fetchRealtimeCounts(uniqueId!!, realtimeCallback)
        }
    }

    /**
     * Removes any queued runnable so only one stays pending, then refreshes at once on the calling
     * thread.
     */
    fun startRefresh() {
        handler.removeCallbacks(refreshRunnable)
        refreshRunnable.run()
    }

    fun stopRefresh() {
        handler.removeCallbacks(refreshRunnable)
    }

    /**
     * Stops polling and shows the item's stored count before the new load replaces it.
     */
    fun selectAccount(item: AccountItem) {
        autoRefresh.k(false)
        errors.k(AccountError.NONE)
        stopRefresh()
        followerCount.k(item.account.followerCount)

        item.account.followerCount
        loadAccount(item.account.uniqueId)
    }

    /**
     * Removes queued runnables so the handler stops calling into a cleared view model.
     */
    override fun onCleared() {
        super.onCleared()
        stopRefresh()
    }
}
