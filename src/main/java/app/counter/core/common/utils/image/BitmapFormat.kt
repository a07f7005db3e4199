/*
 * Gives callers a bitmap of their own, separate from the one passed in; false in copy makes that
 * copy immutable.
 */
package app.counter.core.common.utils.image

import android.graphics.Bitmap

object BitmapFormat {

    /**
     * An ARGB_8888 copy of bitmap. Glide may recycle or reuse the bitmap it hands to a listener,
     * so a bitmap kept for later (sharing, shortcut icons) must be a copy of its own.
     */
    fun format(bitmap: Bitmap): Bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false)
}
