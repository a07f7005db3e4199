/*
 * Runs a block on the main thread, inline when already on it, else through one shared main
 * Handler.
 */
package net.prireren.core.utils

import android.os.Handler
import android.os.Looper

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/**
 * Runs block at once when called on the main thread, else posts it to the main thread.
 */
fun runOnMainThread(block: () -> Unit) {
    // A thread without a looper gets null here and so posts.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        block()
    } else {
        mainHandler.post(block)
    }
}
