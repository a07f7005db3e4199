/*
 * Builds the account repository through the same provider chain the app's modules use, then calls
 * its fetch methods against the local ApiServer and records which NetworkCallback methods run.
 * Recorder keeps the callback names in order and the last non-null response, and notes whether
 * every call ran on the main looper; await pumps that looper until onComplete arrives. Each test
 * checks one dispatch path, and in every path onComplete comes last. ApiServer.failNext queues a
 * fault that the very next request to that server takes, whatever its path.
 */
package com.solrovia.app.network

import android.os.Looper
import app.di.NetworkModule
import app.di.RepositoryModule
import app.premium.NetworkCallback
import app.repository2.AccountRepository
import com.solrovia.app.data.model.TopList
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Response
import com.solrovia.app.ApiStub
import stubs.apiserver.ApiServer

/** The app's AccountRepositoryImpl, as NetworkModule and RepositoryModule build it, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountRepositoryTest {
    private lateinit var repository: AccountRepository

    @Before
    fun setUp() {
        ApiStub.start()
        val network = NetworkModule()
        // ApiServer answers 401 to any /account request that lacks a Basic Authorization header,
        // so these tests pass only if the client built here sends one.
        val client = network.provideOkHttpClient(network.provideAuthInterceptor(), network.provideLoggingInterceptor())
        val retrofit = network.provideRetrofit(client, network.provideGsonConverterFactory())
        repository = RepositoryModule().provideAccountRepository(network.provideSolroViaApi(retrofit))
    }

    /** Records which callback methods run, in order, and whether each ran on the main thread. */
    private class Recorder<T> : NetworkCallback<T>() {
        val calls = mutableListOf<String>()
        var response: Response<T>? = null
        var allOnMain = true

        /**
         * A null response never overwrites one already kept, so after onComplete(null, …) the
         * status from the earlier onClientError or onServerError is still readable. On a thread
         * without a looper myLooper() is null, so allOnMain turns false.
         */
        private fun record(name: String, response: Response<T>?) {
            calls += name
            if (response != null) this.response = response
            allOnMain = allOnMain && Looper.myLooper() == Looper.getMainLooper()
        }

        override fun onSuccess(response: Response<T>) = record("onSuccess", response)
        override fun onClientError(response: Response<T>) = record("onClientError", response)
        override fun onServerError(response: Response<T>) = record("onServerError", response)
        override fun onConversionError(response: Response<T>?, error: Throwable?) = record("onConversionError", response)
        override fun onFailure(response: Response<T>?, error: Throwable?) = record("onFailure", response)
        override fun onComplete(response: Response<T>?, error: Throwable?) = record("onComplete", response)

        /** OkHttp answers on its own thread and the result is posted to the main looper: run it, up to 10 s. */
        fun await(): Recorder<T> {
            val end = System.currentTimeMillis() + 10_000
            // If ten seconds pass without onComplete the loop just ends and returns; the failure
            // then shows in the test's assertion on calls.
            while ("onComplete" !in calls && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            return this
        }
    }

    @Test
    fun aPageOfTheTopListArrivesOnTheMainThread() {
        val callback = Recorder<TopList.Result>()
        // As the view models call it: page size 5, page 2.
        repository.fetchTopList(5, 2, callback)
        callback.await()

        assertEquals(listOf("onSuccess", "onComplete"), callback.calls)
        assertEquals(true, callback.allOnMain)
        val result = callback.response!!.body()!!
        // With 12 accounts, ApiServer.page drops (2 - 1) * 5 = 5 accounts and takes the next five,
        // and totalPages is (12 + 5 - 1) / 5 = 3.
        assertEquals(listOf(2, 3, 12), listOf(result.page, result.totalPages, result.total))
        assertEquals(
            listOf("tidepool_kai", "northwind.runs", "pebbleparade", "tinytablegames", "dr.fernsby"),
            result.results.map { it.uniqueId })
    }

    @Test
    fun anUnknownAccountReachesTheClientErrorPath() {
        val callback = Recorder<com.solrovia.app.data.model.Account>()
        repository.fetchAccount("nobody here", callback)
        callback.await()

        // No account's uniqueId or nickname matches this name, so the answer is a 404, and a
        // client error runs onClientError and then onFailure before onComplete.
        assertEquals(listOf("onClientError", "onFailure", "onComplete"), callback.calls)
        assertEquals(404, callback.response!!.code())
    }

    @Test
    fun aServerErrorReachesOnServerError() {
        ApiServer.failNext(ApiServer.Fault.SERVER_ERROR)
        val callback = Recorder<com.solrovia.app.data.model.Realtime.Counts>()
        repository.fetchRealtimeCounts("quillandink", callback)
        callback.await()

        assertEquals(listOf("onServerError", "onFailure", "onComplete"), callback.calls)
        assertEquals(500, callback.response!!.code())
    }

    @Test
    fun aBrokenBodyReachesOnConversionError() {
        // BROKEN_BODY keeps the normal status but sends only the first half of the body bytes, so
        // the JSON is cut off and cannot be parsed.
        ApiServer.failNext(ApiServer.Fault.BROKEN_BODY)
        val callback = Recorder<TopList.Result>()
        repository.fetchTopList(5, 1, callback)
        callback.await()

        assertEquals(listOf("onConversionError", "onFailure", "onComplete"), callback.calls)
    }
}
