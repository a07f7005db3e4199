/*
 * Helpers shared by the list and screen tests that run MainActivity under Robolectric. waitFor and
 * shownFragment advance the main looper while network answers arrive on other threads, and layOut
 * binds rows in a fixed 480×800 box. startStandInWithMoreAccounts writes an enlarged accounts JSON
 * to a temp file, names it in a system property and restarts the server. restoreStandIn clears
 * that property and stops the server. pull calls the SwipeRefreshLayout's private listener through
 * reflection.
 */
package com.solrovia.app.lists

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.solrovia.app.ApiStub
import com.solrovia.app.R
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import stubs.apiserver.ApiServer
import java.io.File
import java.time.Duration

/** Runs the main looper until the condition holds (OkHttp answers on its own thread), up to 10 s. */
fun waitFor(condition: () -> Boolean) {
    // The deadline is 10 s of real time. Each round advances the looper's clock 100 ms and then
    // sleeps 20 ms so OkHttp's threads can answer.
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        if (System.currentTimeMillis() > end) fail("condition not met within 10 s")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
}

/** Lays the list out at a phone's size, as a frame would, which binds the visible rows and reports a scroll. */
fun RecyclerView.layOut() {
    // EXACTLY specs force a 480×800 size whatever the list's layout params say, so the same rows
    // are bound in every test.
    measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
    layout(0, 0, 480, 800)
}

/** The first text field in this view, searched depth first (the search bar's field). */
fun View.editText(): EditText? = this as? EditText
    ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).editText() } }

/** The fragment the main nav host shows, once pending navigation has run. */
fun FragmentActivity.shownFragment(): Fragment? {
    // Idling 500 ms lets pending navigation transactions commit before the primary navigation
    // fragment is read. The !! throws if the nav host is absent.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    return supportFragmentManager.findFragmentById(R.id.navigationHostFragment)!!.childFragmentManager.primaryNavigationFragment
}

/** Frames follow the clock, as the Start tab's loader row spins forever: without this no idle would end. */
fun pauseFrames() = ShadowChoreographer.setPaused(true)

/** The intent of the first account screen (AccountActivity) that the activity started, if any. */
fun Activity.startedAccountScreen(): Intent? {
    // Started intents are consumed in order and other activities are skipped. The method returns
    // null once the queue is empty, and a later call will not see intents already read.
    val shadow = shadowOf(this)
    while (true) {
        val intent = shadow.nextStartedActivity ?: return null
        if (intent.component?.className == "com.solrovia.app.ui.account.AccountActivity") return intent
    }
}

/**
 * Restarts the API stand-in over its own accounts plus [extra] lesser, older copies of them, so that
 * lists run over more than one page of 25; [restoreStandIn] puts the stand-in's own data back.
 */
fun startStandInWithMoreAccounts(extra: Int) {
    // Frames are paused before any activity starts, for the reason given on pauseFrames.
    pauseFrames()
    val gson = Gson()
    // The path is relative to the test's working directory.
    val data = gson.fromJson(File("stubs/api-server/accounts.json").readText(), JsonObject::class.java)
    val accounts = data.getAsJsonArray("accounts")
    val originals = accounts.toList()
    for (i in 1..extra) {
        // i % size cycles through the originals: with 12 originals, i = 13 copies originals[1].
        // deepCopy leaves the original object in the array unchanged.
        val copy = originals[i % originals.size].asJsonObject.deepCopy()
        copy.addProperty("uniqueId", "extra.$i")
        // followerCount 1000 - i gives extra.1 999 and extra.18 982. The day is i padded to two
        // digits, so 18 copies take days 01 to 18 of one month.
        copy.addProperty("followerCount", 1000 - i)
        copy.addProperty("dateAdded", "2020-01-%02d".format(i))
        accounts.add(copy)
    }
    // The temp file is removed when the JVM exits.
    val file = File.createTempFile("accounts", ".json").apply { deleteOnExit() }
    file.writeText(gson.toJson(data))
    // The property is set before the restart so that the start which follows can see it.
    System.setProperty("solrovia.stub.accounts", file.path)
    // The server is stopped and then started again, so the new data file is read by a fresh start.
    ApiServer.stop()
    ApiStub.start()
}

fun restoreStandIn() {
    // The property is cleared before stopping, so whatever starts the server next no longer sees
    // the temp file's path.
    System.clearProperty("solrovia.stub.accounts")
    ApiServer.stop()
}

/** What a user's pull does: the spinner shows and the refresh listener runs (the layout has no public way to fire it). */
fun SwipeRefreshLayout.pull() {
    // The spinner is set first, as a real pull would set it. The tests then wait for the refresh
    // to turn it off.
    isRefreshing = true
    // A listener must already be set, or the cast of a null value throws.
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (listener.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}
