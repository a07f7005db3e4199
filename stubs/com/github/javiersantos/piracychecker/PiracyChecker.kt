// Stand-in for com.github.javiersantos.piracychecker.PiracyChecker and its piracyChecker { } builder
// (PiracyChecker, Google Play licensing): the Google Play licence server is not reachable here, and
// its stand-in below refuses every copy, whatever key or setting is given. The refusal takes the path
// the app asked for: Display.ACTIVITY replaces the calling activity by LicenseActivity, Display.DIALOG
// (the default) shows a dialog that cannot be dismissed without leaving.
package com.github.javiersantos.piracychecker

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.github.javiersantos.piracychecker.activities.LicenseActivity
import com.github.javiersantos.piracychecker.activities.getAppName
import com.github.javiersantos.piracychecker.enums.Display

fun Context.piracyChecker(builder: PiracyChecker.() -> Unit): PiracyChecker = PiracyChecker(this).apply(builder)

class PiracyChecker(private val context: Context) {
    private var licenseKey: String? = null
    private var display = Display.DIALOG

    fun enableGooglePlayLicensing(licenseKey: String): PiracyChecker {
        this.licenseKey = licenseKey
        return this
    }

    fun display(display: Display): PiracyChecker {
        this.display = display
        return this
    }

    /** Asks the licence server; its answer arrives later on the main looper. */
    fun start() {
        LicenseServer.check(context.packageName, licenseKey) { licensed ->
            if (!licensed) refuse()
        }
    }

    private fun refuse() {
        val activity = context as? Activity
        if (activity?.isFinishing == true) return
        when (display) {
            Display.ACTIVITY -> {
                val intent = Intent(context, LicenseActivity::class.java)
                if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                activity?.finish()
            }
            Display.DIALOG -> AlertDialog.Builder(context)
                .setTitle(context.getAppName())
                .setMessage(context.unlicensedMessage())
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { _, _ -> activity?.finish() }
                .show()
        }
    }
}

internal fun Context.unlicensedMessage(): String =
    "This copy of ${getAppName()} is not licensed. Get it from Google Play to use it."

/** The Google Play licence server as it stands on this machine: no copy is licensed. */
private object LicenseServer {
    fun check(packageName: String, licenseKey: String?, answer: (Boolean) -> Unit) {
        // The library's checker sends the key and package to Google Play's licensing service and
        // acts on its reply instead.
        Handler(Looper.getMainLooper()).post { answer(false) }
    }
}
