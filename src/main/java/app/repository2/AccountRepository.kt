/*
 * Defines the account operations that screens call. Each method returns nothing and reports its
 * result through the NetworkCallback. DaggerAppComponent supplies the implementation from
 * RepositoryModule, built over the API service.
 */
package app.repository2

import app.premium.NetworkCallback
import com.solrovia.app.data.model.Account
import com.solrovia.app.data.model.AccountSnippet
import com.solrovia.app.data.model.Realtime
import com.solrovia.app.data.model.RecentList
import com.solrovia.app.data.model.Search
import com.solrovia.app.data.model.TopList

/**
 * The platform's API as the app's screens use it; every result reaches the given callback.
 * Lists are asked for by page size and page, as the API's (limit, page).
 */
interface AccountRepository {

    fun fetchTopList(pageSize: Int, page: Int, callback: NetworkCallback<TopList.Result>)

    fun searchAccounts(query: String, pageSize: Int, page: Int, callback: NetworkCallback<Search.Result>)

    /**
     * Takes several nicknames and delivers a single List<AccountSnippet> for all of them through
     * one callback.
     */
    fun fetchAccountSnippets(nicknames: List<String>, callback: NetworkCallback<List<AccountSnippet>>)

    fun fetchAccount(nickname: String, callback: NetworkCallback<Account>)

    fun fetchRealtimeCounts(nickname: String, callback: NetworkCallback<Realtime.Counts>)

    fun fetchRecentList(pageSize: Int, page: Int, callback: NetworkCallback<RecentList.Result>)
}
