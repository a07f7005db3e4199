/*
 * Drives the saved-accounts list: it turns stored accounts into list items, updates their follower
 * counts from the network and can load promoted channels. On creation it reads the sort
 * preference, starts observing accounts and fetches snippets. It fetches promotions only if they
 * are enabled, then connects billing and queries purchases. displayItems is rebuilt from the
 * repository LiveData that matches orderBy, and reloadOrder swaps that source. networkState goes
 * to IN_PROGRESS when observation starts and to SUCCESS or FAILED when a snippet request
 * completes; onCleared ends billing and cancels scope.
 */
package app.ui.accounts

import android.app.Application
import android.preference.PreferenceManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.solrovia.app.App
import com.solrovia.app.R
import com.solrovia.app.common.billing.BillingRepository
import com.solrovia.app.common.errors.NetworkError
import com.solrovia.app.data.model.Account
import com.solrovia.app.data.model.AccountSnippet
import com.solrovia.app.data.model.PremiumStatus
import com.solrovia.app.data.model.Promotion
import com.solrovia.app.ui.common.base.BaseViewModel
import app.premium.NetworkCallback
import app.ui.items.SavedAccountItem
import app.ui.items.PlaceholderItem
import app.ui.items.PromotedChannelItem
import core.log.Logger
import com.mikepenz.fastadapter.IItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import net.prireren.core.utils.postValueOnMain
import retrofit2.Response

class AccountListViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Set only by the success callback in showPromotedAccount and exposed through getPromotions.
     */
    private val promotionsLiveData = MediatorLiveData<List<PromotedChannelItem>>()

    /**
     * Holds one SavedAccountItem per account from the current accountsSource, or a single
     * placeholder item when there are none.
     */
    val displayItems = MediatorLiveData<List<IItem<*>>>()
    val networkState = MediatorLiveData<NetworkError>()

    val scope = CoroutineScope(Job() + Dispatchers.Main)

    private val billing = BillingRepository.getInstance(application)
    /**
     * Assigned in init after billing.startConnection and before billing.queryPurchases.
     */
    val premiumStatus: LiveData<PremiumStatus>

    /**
     * A working list reused on every emission: it is cleared and refilled each time, then handed
     * to displayItems.
     */
    private val items = mutableListOf<IItem<*>>()

    /**
     * Only "followers" selects a different query; any other value falls back to the repository's
     * default order.
     */
    var orderBy = "manual"

    /**
     * The account source displayItems currently observes, so reloadOrder can detach that one.
     */
    private var accountsSource: LiveData<List<Account>>? = null

    init {
        // Read before observeAccounts and fetchSnippets run, because both choose their repository
        // query from orderBy.
        orderBy = PreferenceManager.getDefaultSharedPreferences(application).getString("start_order_by", "manual") ?: "manual"
        observeAccounts()
        fetchSnippets()
        // Promotions are fetched only when the "showPromotedChannels" preference is on, which
        // defaults to true.
        if (PreferenceManager.getDefaultSharedPreferences(getApplication<App>()).getBoolean("showPromotedChannels", true)) {
            showPromotedAccount()
        }
        billing.startConnection()
        premiumStatus = billing.premiumStatus()
        billing.queryPurchases()
    }

    override fun onCleared() {
        super.onCleared()
        billing.endConnection()
        scope.coroutineContext.cancel()
    }

    fun reloadOrder() {
        // Detach the account source observed so far before observing again with the new order
        accountsSource?.let { displayItems.removeSource(it) }
        // Re-read after the old source is detached so the new observation uses the current
        // preference; snippets are not refetched here.
        orderBy = PreferenceManager.getDefaultSharedPreferences(getApplication<App>()).getString("start_order_by", "manual") ?: "manual"
        observeAccounts()
    }

    /**
     * Each returned snippet is matched to an account by uniqueId, and unmatched snippets are
     * skipped. Example: followerCount 1200 with followerCountYesterday 1150 stores
     * followersDifference 50, and the account is then saved through updateAccount.
     */
    private fun createSnippetCallback(accounts: List<Account>) = object: NetworkCallback<List<AccountSnippet>>() {
        override fun onSuccess(response: Response<List<AccountSnippet>>) {
            response.body()?.forEach {
                accounts.firstOrNull { account -> account.uniqueId == it.uniqueId }?.also { account ->
                    Logger.debug("Start", it.followerCount.toString())
                    account.followerCount = it.followerCount
                    account.followersDifference = it.followerCount - it.followerCountYesterday!!
                    accountRepository.updateAccount(account)
                }
            }
        }

        // Runs after the request completes and reports only whether it ended without a throwable,
        // regardless of what onSuccess did.
        override fun onComplete(response: Response<List<AccountSnippet>>?, t: Throwable?) {
            super.onComplete(response, t)
            postValueOnMain(networkState, if (t == null) NetworkError.SUCCESS else NetworkError.FAILED)
        }
    }

    private fun observeAccounts() {
        postValueOnMain(networkState, NetworkError.IN_PROGRESS)
        val accounts = when (orderBy) {
            "followers" -> accountRepository.observeAccountsByFollowers()
            else -> accountRepository.observeAccounts()
        }
        accountsSource = accounts
        // Every emission replaces the whole item list rather than merging it.
        displayItems.addSource(accounts) { accountList ->
            items.clear()
            items.addAll(accountList.map { SavedAccountItem(it) })
            // Reflects real accounts only, since it is checked before any placeholder is added.
            setHasAccounts(items.isNotEmpty())
            if (items.isEmpty()) {
                items.add(PlaceholderItem(R.drawable.placeholder_empty, getApplication<App>().getString(R.string.placeholder_no_favorites)))
            }
            displayItems.value = items
        }
    }

    fun getPromotions(): MediatorLiveData<List<PromotedChannelItem>> = promotionsLiveData

    /**
     * Refetches snippets with the current orderBy, and promotions too if the preference allows.
     */
    fun refresh() {
        if (PreferenceManager.getDefaultSharedPreferences(getApplication<App>()).getBoolean("showPromotedChannels", true)) {
            showPromotedAccount()
        }
        fetchSnippets()
    }

    private fun fetchSnippets() {
        // Uses the non-observing repository reads, matching the same orderBy choice as
        // observeAccounts.
        val accounts = when (orderBy) {
            "followers" -> accountRepository.getAccountsByFollowers()
            else -> accountRepository.getAccounts()
        }
        val uniqueIds = mutableListOf<String>()
        accounts?.forEach { uniqueIds.add(it.uniqueId) }
        // When the repository returns null no request is made; an empty list still sends a request
        // with no ids.
        accounts?.also { apiInteractor.fetchAccountSnippets(uniqueIds, createSnippetCallback(it)) }
    }

    fun setHasAccounts(value: Boolean) {

    }

    fun showPromotedAccount() {
        App.component.promotionRepository().fetchPromotions(object : NetworkCallback<Promotion.Result>() {
            override fun onSuccess(response: Response<Promotion.Result>) {
                // A null body leaves the previously posted promotions in place.
                response.body()?.let { result ->
                    promotionsLiveData.value = result.results.promoted.map { PromotedChannelItem().apply { channel = it } }
                }
            }
        })
    }
}
