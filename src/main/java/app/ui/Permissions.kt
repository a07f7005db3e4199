/*
 * Adds a one-call permission check to any Activity. It returns at once when the permission is
 * held; otherwise it starts a Dexter request whose listener handles only the rationale step.
 */
package app.ui

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

/**
 * True when permission is already granted. Otherwise asks for it through Dexter and returns
 * false; the caller checks again on its next try. When the system wants a rationale and title or
 * message is given, a dialog shows them first, and the request goes on only after OK.
 */
fun Activity.checkPermission(permission: String, title: String, message: String): Boolean {
    if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
        return true
    }
    val activity = this
    Dexter.withContext(activity)
        .withPermission(permission)
        .withListener(object : PermissionListener {
            // Granted and denied results are ignored, since the function has already returned
            // false; the caller learns the outcome only by calling checkPermission again.
            override fun onPermissionGranted(response: PermissionGrantedResponse?) {
            }

            override fun onPermissionDenied(response: PermissionDeniedResponse?) {
            }

            override fun onPermissionRationaleShouldBeShown(request: PermissionRequest?, token: PermissionToken?) {
                // With both texts blank there is nothing to show, so the request goes straight on
                // to the system prompt.
                if (title.isBlank() && message.isBlank()) {
                    token?.continuePermissionRequest()
                    return
                }
                // Pressing Back or tapping outside fires the cancel listener, which ends the
                // request just as the Cancel button does.
                MaterialAlertDialogBuilder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok) { _, _ -> token?.continuePermissionRequest() }
                    .setNegativeButton(android.R.string.cancel) { _, _ -> token?.cancelPermissionRequest() }
                    .setOnCancelListener { token?.cancelPermissionRequest() }
                    .show()
            }
        }).check()
    // Returned without waiting, because check() only starts the request.
    return false
}
