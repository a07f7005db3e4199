/*
 * Two helpers shared by the data tests. offMain runs a block on a fresh single-thread executor and
 * blocks until its result or exception returns, then shuts the executor down. awaitValue polls a
 * LiveData while draining Robolectric's main looper, because values posted to the main thread only
 * land when that looper is idled.
 */
package com.solrovia.app.data

import android.os.Looper
import androidx.lifecycle.LiveData
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** Runs a block off the main thread, as the app's own callers must for AppDatabase. */
fun <T> offMain(block: () -> T): T = Executors.newSingleThreadExecutor().let { executor ->
    try { executor.submit(Callable { block() }).get() } finally { executor.shutdown() }
}

/** Lets Room's background refresh and the main looper run until the LiveData holds a wanted value. */
fun <T> LiveData<T>.awaitValue(wanted: (T?) -> Boolean): T? {
    // The poll lasts up to 5 s of real time. Each round idles the main looper, checks the value
    // and then sleeps 10 ms so background work can progress.
    val deadline = System.currentTimeMillis() + 5000
    while (System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        if (wanted(value)) return value
        Thread.sleep(10)
    }
    // fail throws an AssertionError, so the null return after it only satisfies the function's
    // type.
    fail("LiveData never held the wanted value, last: $value")
    return null
}
