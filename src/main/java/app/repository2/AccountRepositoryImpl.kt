/*
 * Forwards each account request to the API service and enqueues the resulting call with the
 * caller's callback, so results come back asynchronously. Nicknames and search text go through
 * encode before they are sent. Page sizes and page numbers are passed on unchanged.
 */
package app.repository2

import com.solrovia.app.data.model.Account
import com.solrovia.app.data.model.AccountSnippet
import com.solrovia.app.data.model.Realtime
import com.solrovia.app.data.model.RecentList
import com.solrovia.app.data.model.Search
import com.solrovia.app.data.model.TopList
import com.solrovia.app.format.encode
import app.network.api.SolroViaApiService
import app.premium.NetworkCallback

class AccountRepositoryImpl(private val apiService: SolroViaApiService) :
    AccountRepository {
    override fun fetchTopList(
        pageSize: Int, page: Int, callback: NetworkCallback<TopList.Result>
    ) = apiService.getTopAccounts(pageSize, page).enqueue(callback)

    override fun searchAccounts(
        query: String, pageSize: Int, page: Int, callback: NetworkCallback<Search.Result>
    ) = apiService.searchAccounts(query.encode(), pageSize, page).enqueue(callback)

    /**
     * joinToString with limit 25 keeps only the first 25 nicknames and then appends the truncation
     * marker. For example, 30 nicknames become "n1,...,n25,..." before encoding.
     */
    override fun fetchAccountSnippets(
        nicknames: List<String>, callback: NetworkCallback<List<AccountSnippet>>
    ) = apiService.getAccountsByNicknames(nicknames.joinToString(",", limit = 25).encode()).enqueue(
        callback
    )

    override fun fetchAccount(nickname: String, callback: NetworkCallback<Account>) = apiService.getAccountInfo(
        nickname.encode()
    ).enqueue(callback)

    override fun fetchRealtimeCounts(nickname: String, callback: NetworkCallback<Realtime.Counts>) = apiService.getRealtimeCounts(
        nickname.encode()
    ).enqueue(callback)

    override fun fetchRecentList(
        pageSize: Int, page: Int, callback: NetworkCallback<RecentList.Result>
    ) = apiService.getRecentAccounts(pageSize, page).enqueue(callback)
}
