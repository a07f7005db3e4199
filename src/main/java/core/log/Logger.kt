package core.log

import android.util.Log

/**
 * The app's one logger. The other Logger names (core.logging, core.base.lib.util.log,
 * kit.base.app.logging, lib.util.kit.log.writer, toolkit.common.utils.log) are type aliases of
 * this object.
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
