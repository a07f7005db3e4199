/*
 * Builds a mailto intent for one address and starts it from the given fragment through a chooser.
 */
package net.base.app.common.intents

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment

/**
 * Opens a new e-mail to address in an app the user picks. The chooser keeps this from throwing
 * when no e-mail app is installed.
 */
fun sendEmail(fragment: Fragment, address: String) {
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address"))
    // EXTRA_EMAIL takes an array of recipients, so the single address is wrapped in one.
    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
    fragment.startActivity(Intent.createChooser(intent, null))
}
