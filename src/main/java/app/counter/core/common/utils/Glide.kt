package app.counter.core.common.utils

import android.content.Context
import app.glide.ext.GlideHelper
import app.glide.ext.GlideRequests

/**
 * Same as [GlideHelper.getGlide].
 */
fun getGlide(context: Context): GlideRequests = GlideHelper.getGlide(context)
