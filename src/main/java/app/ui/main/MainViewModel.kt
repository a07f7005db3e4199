/*
 * Adds nothing to BaseViewModel beyond passing it the application.
 */
package app.ui.main

import android.app.Application
import com.solrovia.app.ui.common.base.BaseViewModel

class MainViewModel(application: Application) : BaseViewModel(application)
