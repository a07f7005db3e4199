package net.prireren.core.extensions

import android.util.TypedValue
import android.view.View

/**
 * Converts dp to pixels with this view's display density: 16 at density 2.0 gives 32f.
 */
fun View.dpToPx(dp: Int): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics)
