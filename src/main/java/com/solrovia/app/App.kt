/*
 * Sets up process-wide state when the application starts: it applies the saved locale to the base
 * context, picks night mode from preferences, creates three notification channels, schedules the
 * periodic alerts worker and starts the analytics, crash reporting, remote config, ads and review
 * services. The companion object holds the single App instance and a lazily built dependency
 * component, which onCreate stores and injects before the rest of its set-up runs. The
 * repositories are created only on first use, and getTracker needs googleAnalytics to be set
 * first.
 */
package com.solrovia.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.preference.PreferenceManager
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.res.ResourcesCompat
import androidx.multidex.MultiDexApplication
import androidx.work.Configuration as WorkConfiguration
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.counter.core.di.component.AppComponent
import app.counter.core.di.component.DaggerAppComponent
import app.repository.AccountRepository
import app.repository.AlertRepository
import app.premium.LocaleHelper
import app.glide.ext.AnalyticsTracker
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.solrovia.app.common.workers.AlertsWorker
import core.base.lib.CoreLib
import net.danlew.android.joda.JodaTimeAndroid
import java.util.Locale
import java.util.concurrent.TimeUnit

class App : MultiDexApplication(), WorkConfiguration.Provider {
    private var tracker: Tracker? = null
    lateinit var reviewManager: ReviewManager
        private set
    private var googleAnalytics: GoogleAnalytics? = null
    var analyticsTracker: AnalyticsTracker? = null
        private set
    lateinit var crashlytics: FirebaseCrashlytics
        private set
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * The base context is replaced by whatever LocaleHelper.applySavedLocale returns, so resources
     * for the whole process resolve with the saved locale from the start.
     */
    override fun attachBaseContext(
        base: Context
    ) {
        super.attachBaseContext(LocaleHelper.applySavedLocale(base))
    }

    /**
     * NotificationChannel only exists from API 26, so this is only called from inside the
     * Build.VERSION_CODES.O check in onCreate.
     */
    fun createNotificationChannel(
        context: Context,
        id: String,
        name: String,
        descriptionText: String,
        importance: Int
    ) {
        NotificationChannel(id, name, importance).also { notificationChannel ->
            notificationChannel.description = descriptionText
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = context.getColor(R.color.colorPrimary)
            // Register the channel with the system
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    /**
     * Each repository is built on first access with the App as its context, and the same object is
     * returned on every later call.
     */
    private val accountRepository by lazy { AccountRepository(this@App) }
    private val alertRepository by lazy { AlertRepository(this@App) }

    fun accountRepository(): AccountRepository {
        return accountRepository
    }

    fun alertRepository(): AlertRepository {
        return alertRepository
    }

    /**
     * Creates the tracker once, from the global_tracker XML. If googleAnalytics is still null,
     * newTracker is never called, tracker stays null and the !! throws a NullPointerException, so
     * this must run after onCreate assigns googleAnalytics.
     */
    fun getTracker(): Tracker {
        if (tracker == null) {
            tracker = googleAnalytics?.newTracker(R.xml.global_tracker)
        }
        return tracker!!
    }

    /**
     * A cache expiration of 0 seconds makes fetch go to the server on every call. Activation
     * happens later in the callback and only on success, so the returned instance may still hold
     * the XML defaults when this returns.
     */
    fun initRemoteConfig(): FirebaseRemoteConfig {
        val remoteConfigSettings = FirebaseRemoteConfigSettings.Builder()
            .build()
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        firebaseRemoteConfig.setConfigSettingsAsync(remoteConfigSettings)
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        firebaseRemoteConfig
            .fetch(0)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    firebaseRemoteConfig.activate()
                }
            }
        return firebaseRemoteConfig
    }

    // WorkManager starts on demand where no start-up provider ran first (as under Robolectric).
    override fun getWorkManagerConfiguration(): WorkConfiguration = WorkConfiguration.Builder().build()

    /**
     * The getter builds a new listener object on every access, and that listener only logs once
     * initialization completes.
     */
    val adsInitListener: OnInitializationCompleteListener
        get() {
            return object : OnInitializationCompleteListener {
                override fun onInitializationComplete(status: InitializationStatus?) {
                    Log.i("MobileAds", "Admob has been initialized.")
                }
            }
        }

    override fun onConfigurationChanged(
        newConfig: Configuration
    ) {
        super.onConfigurationChanged(newConfig)
        // The context returned here is discarded, so this call only re-runs
        // LocaleHelper.applySavedLocale for its side effects.
        LocaleHelper.applySavedLocale(this)
    }

    override fun onCreate() {
        super.onCreate()
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        // Night mode is set before any activity is created, so the first screen already uses the
        // chosen theme. A missing key counts as false, which gives light mode.
        if (sharedPreferences.getBoolean("setting_dark_mode", false)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
        CoreLib.init(this, false)
        CoreLib.setColors(
            ResourcesCompat.getColor(resources, R.color.colorPrimary, null),
            ResourcesCompat.getColor(resources, R.color.colorPrimary, null)
        )
        JodaTimeAndroid.init(this)
        // Normal app init code...
        instance = this
        // instance is set on the line before so that anything created during injection can already
        // reach App.instance. Accessing component for the first time here builds the Dagger graph.
        component.inject(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            val alertsChannelName = "Followers Alert"
            val announcementsChannelName = "SolroVia Announcements"
            val tasksChannelName = "SolroVia Tasks"
            // Keep the ids stable, because a new id creates a separate channel.
            createNotificationChannel(this,
                        "com.solrovia.app_1",
                        alertsChannelName,
                        "Notifications of your followers alerts.",
                        NotificationManager.IMPORTANCE_MAX)
            createNotificationChannel(this,
                        "com.solrovia.app_2",
                        announcementsChannelName,
                        "Notifications of announcements for the SolroVia app.",
                        NotificationManager.IMPORTANCE_DEFAULT)
            createNotificationChannel(this,
                        "com.solrovia.app_3",
                        tasksChannelName,
                        "Notifications of running tasks in the foreground.",
                        NotificationManager.IMPORTANCE_MIN)
        }
        // Because of the CONNECTED constraint, the worker is held back while there is no network
        // and runs once the device is connected.
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        // The shortest interval WorkManager accepts for periodic work (15 minutes).
        val periodicWorkRequest = PeriodicWorkRequest.Builder(AlertsWorker::class.java, PeriodicWorkRequest.MIN_PERIODIC_INTERVAL_MILLIS, TimeUnit.MILLISECONDS)
            .setConstraints(constraints)
            .build()
        // cancelAllWork removes every request this app has queued, including the periodic one from
        // an earlier launch, so each start leaves one alerts request instead of adding another.
        WorkManager.getInstance(applicationContext)
            .cancelAllWork()
        WorkManager.getInstance(applicationContext)
            .enqueue(periodicWorkRequest)
        initRemoteConfig()
        googleAnalytics = GoogleAnalytics.getInstance(this)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        crashlytics = FirebaseCrashlytics.getInstance()
        analyticsTracker = AnalyticsTracker(getTracker(), firebaseAnalytics)
        analyticsTracker?.also {
            val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)
            // When no language has been saved, the device's current language code, for example
            // "en", is sent. "unknown" is used only if the stored value itself is null.
            val language =
                sharedPrefs.getString("app_language", Locale.getDefault().language) ?: "unknown"
            it.sendEvent("App", "languageSetting", language)
        }
        MobileAds.initialize(applicationContext, adsInitListener)
        reviewManager = ReviewManagerFactory.create(applicationContext)
    }

    companion object {
        /**
         * Reading instance before onCreate has run throws UninitializedPropertyAccessException.
         */
        lateinit var instance: App
            private set
        val component: AppComponent by lazy { DaggerAppComponent.builder().build() }

    }
}
