package app.counter.core.common.utils

import androidx.fragment.app.Fragment
import com.solrovia.app.ui.common.base.BaseActivity
import app.glide.ext.setTitle as setActivityTitle

/**
 * Same as [app.glide.ext.setTitle]: the title of the fragment's BaseActivity action bar.
 */
fun setTitle(fragment: Fragment, title: String) {
    fragment.setActivityTitle<BaseActivity>(title)
}
