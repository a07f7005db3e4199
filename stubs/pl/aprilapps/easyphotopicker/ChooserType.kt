// Stand-in for pl.aprilapps.easyphotopicker.ChooserType (EasyImage): which sources a picker offers.
package pl.aprilapps.easyphotopicker

enum class ChooserType {
    CAMERA_AND_GALLERY
}
