/*
 * Resets process-wide singletons, then restarts the local ApiServer on the port named in the
 * solrovia.api.url property and returns that URL.
 */
package com.solrovia.app

import androidx.lifecycle.ViewModelProvider
import org.greenrobot.eventbus.EventBus
import stubs.apiserver.ApiServer

/**
 * Starts the API stand-in where the build points the app (surefire sets solrovia.api.url), afresh for
 * each test: polls in an earlier test move the stand-in's counts.
 */
object ApiStub {
    fun start(): String {
        forgetEarlierTests()
        val url = System.getProperty("solrovia.api.url")!!
        // The port is the digits between a colon and a slash: a URL holding ":4567/" gives 4567. A
        // missing property or port fails here with a NullPointerException.
        val port = Regex(":(\\d+)/").find(url)!!.groupValues[1].toInt()
        // Stopping first drops a server an earlier test left running, so the start below binds the
        // port afresh.
        ApiServer.stop()
        // check throws IllegalStateException if the server reports a URL other than the configured
        // one.
        check(ApiServer.start(port) == url)
        return url
    }

    /**
     * Robolectric builds a new Application for each test, but some process singletons outlive it:
     * the view-model factory keeps the first Application (view models would read an earlier test's
     * preferences), the snackbar queue an earlier test's snackbar, which would hold back this
     * test's own, and the event bus the screens of earlier tests, which were never stopped.
     */
    private fun forgetEarlierTests() {
        // Each static field is set to null by reflection, so the next use builds a new instance.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }
}
