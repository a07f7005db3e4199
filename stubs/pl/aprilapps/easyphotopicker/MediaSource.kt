// Stand-in for pl.aprilapps.easyphotopicker.MediaSource (EasyImage): where a picked picture came from.
package pl.aprilapps.easyphotopicker

enum class MediaSource {
    GALLERY,
    CAMERA_IMAGE
}
