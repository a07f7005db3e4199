package app.counter.core.common.utils

import android.content.Context
import androidx.fragment.app.Fragment
import app.glide.ext.GlideHelper
import app.glide.ext.GlideRequests
import com.solrovia.app.ui.common.base.BaseActivity
import app.glide.ext.setTitle as setActivityTitle

/**
 * Same as [GlideHelper.getGlide].
 */
fun getGlide(context: Context): GlideRequests = GlideHelper.getGlide(context)

/**
 * Same as [app.glide.ext.setTitle]: the title of the fragment's BaseActivity action bar.
 */
fun setTitle(fragment: Fragment, title: String) {
    fragment.setActivityTitle<BaseActivity>(title)
}
