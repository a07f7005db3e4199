/*
 * Drives a home-screen widget that shows one account's follower count. The provider hands update
 * requests to WidgetUpdateService, and updateWidget fetches realtime counts for each configured
 * id, passing an UpdateCallback bound to that widget's WidgetPrefs and to a RemoteViews whose
 * refresh button starts the same service. On success the callback loads the avatar through Glide,
 * formats the count, caches it and pushes the views; on failure it shows the cached count under
 * the cached label. WidgetPrefs, keyed by widget id, is the shared state: the configure screen
 * fills it and onDeleted clears it.
 */
package com.solrovia.app.ui.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.widget.RemoteViews
import android.widget.Toast
import com.solrovia.app.App
import com.solrovia.app.R
import com.solrovia.app.common.services.WidgetUpdateService
import com.solrovia.app.data.model.Realtime
import app.premium.LocaleHelper
import app.premium.NetworkCallback
import app.glide.ext.GlideApp
import app.glide.ext.WidgetPrefs
import retrofit2.Response
import core.log.Logger
import app.format.formatCount

/**
 * Implementation of App Widget functionality.
 */
class FollowersWidget : AppWidgetProvider() {

    @Suppress("unused")
    companion object {
        fun createUpdateCallback(
                widgetPrefs: WidgetPrefs,
                manager: AppWidgetManager,
                views: RemoteViews
        ): UpdateCallback {
            // The constructor takes views before manager, the reverse of this method's parameter
            // order.
            return UpdateCallback(widgetPrefs, views, manager)
        }

        /**
         * Every call uses request code 0 and the same action, so FLAG_UPDATE_CURRENT makes all
         * widgets' refresh buttons share one PendingIntent rather than one per widget.
         */
        fun createUpdatePendingIntent(context: Context): PendingIntent {
            val intent = Intent(context, WidgetUpdateService::class.java).apply {
                action = "com.solrovia.app.WidgetUpdateService.update_all_widgets"
            }
            // SDK_INT > N_MR1 means API 26 and up, where the service is started through
            // getForegroundService instead of getService.
            return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) PendingIntent.getForegroundService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT) else PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        fun createRefreshViews(context: Context): RemoteViews {
            return RemoteViews(context.packageName, R.layout.followers_widget_medium).apply {
                setOnClickPendingIntent(R.id.refreshButton, createUpdatePendingIntent(context))
            }
        }

        /**
         * Ids are updated one after another, and each configured id may start its own fetch.
         */
        fun updateAllWidgets(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
            for (appWidgetId in appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId)
            }
        }

        fun updateWidget(
                context: Context,
                appWidgetManager: AppWidgetManager,
                appWidgetId: Int
        ) {
            // Construct the RemoteViews object
            appWidgetManager.updateAppWidget(appWidgetId, RemoteViews(context.packageName, R.layout.followers_widget_medium))

            // A blank layout was pushed just before; refreshViews adds the refresh button, and the
            // callback gets this same RemoteViews object, so the text it sets later lands on top
            // of it.
            val refreshViews = createRefreshViews(context)
            val prefs = WidgetPrefs(context, appWidgetId)

            // Unconfigured widgets skip the fetch and only get the refresh button. getUniqueId()!!
            // relies on the initialized flag being written together with the unique id, as the
            // configure screen does.
            if (prefs.isInitialized()) {
                App.component.repository().fetchRealtimeCounts(prefs.getUniqueId()!!, createUpdateCallback(prefs, appWidgetManager, refreshViews))
            }

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, refreshViews)
        }


        /**
         * isNew picks the source. True writes the fresh count, the name and the avatar, and saves
         * the count as the cache. False reads the name and count back from this widget's
         * WidgetPrefs and leaves the avatar untouched.
         */
        fun applyFollowersToViews(
                accountName: String,
                accountFollowers: String,
                accountAvatar: Bitmap?,
                widgetId: Int,
                remoteViews: RemoteViews,
                appWidgetManager: AppWidgetManager,
                context: Context,
                isNew: Boolean
        ) = WidgetPrefs(context, widgetId).run {
            if (isNew) {
                remoteViews.setTextViewText(R.id.widgetFollowersAmount, accountFollowers)
                remoteViews.setTextViewText(R.id.widgetFollowersText, context.getString(R.string.favorites_followers, accountName))
                // This stored value is what a later failed fetch displays.
                setFollowersCache(accountFollowers)
                remoteViews.setBitmap(R.id.avatarImageView, "setImageBitmap", accountAvatar)
            } else {
                remoteViews.setTextViewText(R.id.widgetFollowersText, context.getString(R.string.favorites_followers_cached, getName()))
                remoteViews.setTextViewText(R.id.widgetFollowersAmount, getFollowersCache())
            }

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(widgetId, remoteViews)
        }


        /**
         * Ties one fetch to one widget and holds the RemoteViews that the result is written into.
         */
        class UpdateCallback(
                private val widgetPrefs: WidgetPrefs,
                private val views: RemoteViews,
                private val manager: AppWidgetManager
        ) : NetworkCallback<Realtime.Counts>() {
            override fun onSuccess(response: Response<Realtime.Counts>) {
                super.onSuccess(response)
                // body()!! throws on a null body. submit().get() blocks until Glide delivers the
                // bitmap, and Glide rejects it on the main thread; both placeholder and error fall
                // back to default_avatar.
                response.body()!!.run {
                    val avatarBitmap = GlideApp.with(widgetPrefs.context).asBitmap()
                            .placeholder(R.drawable.default_avatar)
                            .error(R.drawable.default_avatar)
                            .load(widgetPrefs.getAvatar())
                            .submit().get()

                    // followerCount is read from the Realtime.Counts receiver of run, and its
                    // formatted string is both shown and cached.
                    applyFollowersToViews(
                            widgetPrefs.getName()!!,
                            followerCount.formatCount(),
                            avatarBitmap,
                            widgetPrefs.widgetId,
                            views,
                            manager,
                            widgetPrefs.context,
                            true)
                }
            }

            /**
             * The fetch failed: the widget keeps its avatar and shows the cached count.
             */
            override fun onFailure(response: Response<Realtime.Counts>?, error: Throwable?) {
                super.onFailure(response, error)
                // getFollowersCache()!! needs a count stored by an earlier success; without one,
                // this throws.
                applyFollowersToViews(
                        widgetPrefs.getName()!!,
                        widgetPrefs.getFollowersCache()!!,
                        null,
                        widgetPrefs.widgetId,
                        views,
                        manager,
                        widgetPrefs.context,
                        false)
            }
        }
    }

    /**
     * The system's ids are not passed on; the service is only asked to update.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        WidgetUpdateService.requestUpdate(context)
    }

    override fun onEnabled(context: Context) {
        LocaleHelper.applySavedLocale(context)
    }

    override fun onDisabled(context: Context) {
    }

    /**
     * The initialized flag is cleared with the rest, so updateWidget would skip any of these ids
     * if it were asked to update them again.
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        Toast.makeText(context, R.string.msg_widget_removed, Toast.LENGTH_LONG).show()
        for (appWidgetId in appWidgetIds) {
            WidgetPrefs(context, appWidgetId).apply {
                clearName()
                clearId()
                clearUniqueId()
                clearAvatar()
                clearFollowersCache()
                clearInitialized()
            }
        }
    }


    /**
     * Counts up from 2 until span*70-30 reaches length, then returns one less. For length 110,
     * span 2 gives 110, which is not below 110, so it returns 1. For length 180, span 2 gives 110
     * and span 3 gives 180, so it returns 2. Any length up to 110, including 0, returns 1.
     */
    fun calculateSpan(length: Int): Int {
        var span = 2
        while ((span * 70) - 30 < length) {
            span++
        }
        return span - 1
    }


    /**
     * The spans are only logged; the same medium layout is returned at every size.
     */
    fun buildRemoteViews(context: Context, width: Int, height: Int): RemoteViews {
        val rowSpan = calculateSpan(height)
        val columnSpan = calculateSpan(width)
        Logger.log("widget", "Rows: $rowSpan, Columns: $columnSpan")
        return RemoteViews(context.packageName, R.layout.followers_widget_medium)
    }

    /**
     * Sizes are read back from the manager, not from newOptions, and getInt yields 0 for a missing
     * size, which calculateSpan turns into 1. The pushed views are a bare layout with no refresh
     * PendingIntent or text.
     */
    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle) {
        WidgetUpdateService.requestUpdate(context)
        val options = appWidgetManager.getAppWidgetOptions(appWidgetId)

        val updateViews = buildRemoteViews(context, options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH), options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT))
        appWidgetManager.updateAppWidget(appWidgetId, updateViews)

        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
    }

}
