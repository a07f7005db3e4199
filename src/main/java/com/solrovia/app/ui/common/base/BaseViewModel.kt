/*
 * Every view model gets the network repository, the two Room repositories, analytics and
 * Crashlytics. All are taken from the App once, when the view model is built, and subclasses use
 * them directly.
 */
package com.solrovia.app.ui.common.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.glide.ext.AnalyticsTracker
import app.repository.AccountRepository
import app.repository.AlertRepository
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.solrovia.app.App

/**
 * Base of the app's view models: the services they share, all taken from the App.
 */
abstract class BaseViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The API repository (network).
     */
    val apiInteractor: app.repository2.AccountRepository = App.component.repository()

    /**
     * The saved accounts (Room).
     */
    val accountRepository: AccountRepository = App.instance.accountRepository()

    /**
     * The stored alerts (Room).
     */
    val alertRepository: AlertRepository = App.instance.alertRepository()

    /**
     * Nullable, like BaseActivity.analytics, so callers use ?.
     */
    val analytics: AnalyticsTracker? = App.instance.analyticsTracker

    val crashlytics: FirebaseCrashlytics = App.instance.crashlytics
}
