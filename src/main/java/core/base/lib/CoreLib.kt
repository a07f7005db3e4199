/*
 * Holds settings that other core code reads. init must run before anything reads context, or the
 * lateinit property throws.
 */
package core.base.lib

import android.content.Context

/**
 * Start-up settings of the app's core library, set once from App.onCreate: the application
 * context, whether it runs in debug mode, and the theme's primary and accent colours.
 */
object CoreLib {
    lateinit var context: Context
        private set
    var debug = false
        private set
    var primaryColor = 0
        private set
    var accentColor = 0
        private set

    fun init(context: Context, debug: Boolean) {
        // Keeps the application context rather than an Activity, so holding it for the life of the
        // process keeps no screen alive.
        this.context = context.applicationContext
        this.debug = debug
    }

    fun setColors(primaryColor: Int, accentColor: Int) {
        this.primaryColor = primaryColor
        this.accentColor = accentColor
    }
}
