// Stand-in for pl.aprilapps.easyphotopicker.DefaultCallback (EasyImage): what EasyImage's
// handleActivityResult reports: the picked files, an error, or that the user cancelled.
package pl.aprilapps.easyphotopicker

abstract class DefaultCallback {
    abstract fun onMediaFilesPicked(imageFiles: Array<MediaFile>, source: MediaSource)

    open fun onImagePickerError(error: Throwable, source: MediaSource) {}

    open fun onCanceled(source: MediaSource) {}
}
