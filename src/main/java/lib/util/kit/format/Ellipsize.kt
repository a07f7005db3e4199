package lib.util.kit.format

import android.text.TextUtils
import util.ext.lang.booleans.ifTrue

/**
 * The truncation to set on a TextView: truncateAt while enabled, else null (no ellipsis).
 */
fun ellipsize(enabled: Boolean, truncateAt: TextUtils.TruncateAt): TextUtils.TruncateAt? =
    enabled.ifTrue(truncateAt)
