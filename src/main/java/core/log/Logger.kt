/*
 * Thin wrappers over android.util.Log in which the method fixes the level: log writes info, debug
 * writes debug.
 */
package core.log

import android.util.Log

/**
 * The app's one logger.
 */
object Logger {

    /**
     * Writes an info line to logcat under tag.
     */
    fun log(tag: String, message: String) {
        Log.i(tag, message)
    }

    /**
     * Writes a debug line to logcat under tag.
     */
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }
}
