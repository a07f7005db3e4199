/*
 * Sets the host BaseActivity's action bar title, and ignores any other host or a missing one.
 */
package app.glide.ext

import androidx.fragment.app.Fragment
import com.solrovia.app.ui.common.base.BaseActivity

fun <T : BaseActivity> Fragment.setTitle(title: String) {
    (activity as? BaseActivity)?.supportActionBar?.title = title
}
