/*
 * Asks for write access to external storage through Dexter and reports the outcome to a callback:
 * true when granted, false when denied.
 */
package app.glide.ext

import android.Manifest
import android.app.Activity
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

fun Activity.requestStoragePermission(completion: (granted: Boolean) -> Unit) {
    // The result reaches completion only through the listener below once check() runs, not as a
    // return value, so callers must act inside the callback.
    Dexter.withContext(this)
            .withPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(object : PermissionListener {

                override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                    completion(true)
                }

                override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                    completion(false)
                }

                // A rationale prompt counts as not granted: cancelling the request ends it through
                // onPermissionDenied.
                override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?, token: PermissionToken?) {
                    token?.cancelPermissionRequest()
                }

            }).check()
}
