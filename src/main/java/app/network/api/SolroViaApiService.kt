/*
 * Declares the Retrofit endpoints of the main API for account lists, lookups, search and realtime
 * counts. The envelope converter parses each response as ApiEnvelope<T> and strips it, so each
 * method declares only the inner type.
 */
package app.network.api

import com.google.gson.annotations.SerializedName
import com.solrovia.app.data.model.Account
import com.solrovia.app.data.model.AccountSnippet
import com.solrovia.app.data.model.Realtime
import com.solrovia.app.data.model.RecentList
import com.solrovia.app.data.model.Search
import com.solrovia.app.data.model.TopList
import core.base.lib.network.ApiCall
import retrofit2.http.GET
import retrofit2.http.Path

interface SolroViaApiService {
    @GET("account/list/top/{limit}/{page}")
    open fun getTopAccounts(@Path("limit") limit: Int, @Path("page") page: Int): ApiCall<TopList.Result>

    @GET("account/info/{nickname}")
    open fun getAccountInfo(@Path("nickname", encoded = true) nickname: String): ApiCall<Account>

    /**
     * The query is likewise inserted unescaped, as are the nicknames in the realtime and list
     * paths below.
     */
    @GET("account/search/{query}/{limit}/{page}")
    open fun searchAccounts(
        @Path("query", encoded = true) query: String,
        @Path("limit") limit: Int,
        @Path("page") page: Int
    ): ApiCall<Search.Result>

    @GET("account/realtime/{nickname}")
    open fun getRealtimeCounts(@Path("nickname", encoded = true) nickname: String): ApiCall<Realtime.Counts>

    @GET("account/list/{nicknames}")
    open fun getAccountsByNicknames(@Path("nicknames", encoded = true) nicknames: String): ApiCall<List<AccountSnippet>>

    @GET("account/list/recent/{limit}/{page}")
    open fun getRecentAccounts(@Path("limit") limit: Int, @Path("page") page: Int): ApiCall<RecentList.Result>

    /**
     * Gson fills data from the "data" key, and data stays null when that key is absent.
     */
    class ApiEnvelope<T> {
        @SerializedName("data")
        var data: T? = null
    }
}
