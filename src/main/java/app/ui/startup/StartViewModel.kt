/*
 * A ViewModel with no behaviour beyond BaseViewModel.
 */
package app.ui.startup

import android.app.Application
import com.solrovia.app.ui.common.base.BaseViewModel

class StartViewModel(application: Application) : BaseViewModel(application)
