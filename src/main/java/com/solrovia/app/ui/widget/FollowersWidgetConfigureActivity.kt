/*
 * Lets the user pick the account a newly placed followers widget will show. The screen reads the
 * widget id from the launch intent, runs a debounced search through the view model and lists the
 * results. A tap on an account writes it into the widget's WidgetPrefs, requests a service update
 * and finishes with RESULT_OK. RESULT_CANCELED is set first, so leaving in any other way cancels
 * the widget placement. Every emission of the observed results replaces the list as a whole.
 */
package com.solrovia.app.ui.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.ferfalk.simplesearchview.SimpleSearchView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.solrovia.app.R
import com.solrovia.app.common.services.WidgetUpdateService
import com.solrovia.app.ui.common.base.BaseActivity
import app.glide.ext.WidgetPrefs
import core.counter.app.ui.configure.FollowersWidgetConfigureViewModel
import app.ui.items.AccountItem
import app.ui.items.SearchResultAccountItem
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.followers_widget_configure.*
import net.prireren.core.utils.observe

/**
 * The configuration screen for the [FollowersWidget] AppWidget.
 */
class FollowersWidgetConfigureActivity : BaseActivity() {

    /**
     * Stays INVALID_APPWIDGET_ID when the intent carries no id, which makes onCreate finish at
     * once.
     */
    private var widgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    /**
     * A cancelled Timer cannot schedule again, so a new one replaces it on every keystroke.
     */
    private var searchTimer = Timer()
    /**
     * Milliseconds of quiet after the last keystroke before a search runs.
     */
    private val searchDelay = 300L

    private lateinit var viewModel: FollowersWidgetConfigureViewModel
    private lateinit var adapter: ItemAdapter<IItem<*>>

    private val searchTextListener = object : SimpleSearchView.OnQueryTextListener {
        // Typing "ab" quickly: "a" schedules a refresh 300 ms later, then "b" cancels it within
        // that time and schedules its own, so only "ab" is searched. run() executes on the Timer's
        // own thread, not on the main thread.
        override fun onQueryTextChange(newText: String): Boolean {
            // Cancel our timer to avoid duplicate tasks
            searchTimer.cancel()

            // Create a new timer
            searchTimer = Timer()

            // Reset the timer to defer the refresh process
            searchTimer.schedule(object : TimerTask() {
                override fun run() {
                    viewModel.refreshResults(newText)
                }
            }, searchDelay)

            return false
        }

        // Submitting searches at once on the calling thread, and the cancel stops a pending
        // debounced search from repeating the same query.
        override fun onQueryTextSubmit(query: String): Boolean {
            // Cancel the timer so that we don't start fetching results prematurely
            searchTimer.cancel()
            viewModel.refreshResults(query)
            return true
        }

        // Clearing the text empties the list without waiting for the debounce.
        override fun onQueryTextCleared(): Boolean {
            viewModel.resetResults()
            return false
        }
    }

    private val searchViewListener = object : SimpleSearchView.SearchViewListener {
        override fun onSearchViewShown() {
            // Do nothing
        }

        override fun onSearchViewClosed() {
        }

        override fun onSearchViewShownAnimation() {
        }

        // Results are reset only once the close animation has ended; onSearchViewClosed itself
        // does nothing.
        override fun onSearchViewClosedAnimation() {
            viewModel.resetResults()
        }
    }


    /**
     * Replaces the whole adapter contents with each emitted list.
     */
    private fun addItemsToList(items: List<IItem<*>>) {
        adapter.setNewList(items)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The search view gets the first look at the result, and when it consumes the result the
        // activity's own handling is skipped.
        if (searchView.onActivityResult(requestCode, resultCode, data)) {
            return
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set before anything else, so every early finish, including the one for a missing id,
        // reports a cancel.
        setResult(Activity.RESULT_CANCELED)

        setContentView(R.layout.followers_widget_configure)

        // ViewModelProvider(this) returns the same view model after a rotation, which the timer
        // handling in onDestroy relies on.
        viewModel = ViewModelProvider(this).get(FollowersWidgetConfigureViewModel::class.java)

        // Setup the Action Bar
        setSupportActionBar(mainToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close)


        // Find the widget id from the intent.
        val extras = intent.extras
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        }

        // If this activity was started with an intent without an app widget ID, finish with an error.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }

        // Setup our RecyclerView
        adapter = ItemAdapter()
        val fastAdapter = FastAdapter.with(adapter)

        recyclerView.adapter = fastAdapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Both account kinds store the name (nickname, or uniqueId when there is none), the id,
        // the uniqueId and any avatar, writing setInitialized last; updateWidget fetches only once
        // that flag is set. AccountItem stores avatarMedium, a search result stores avatarThumb.
        // Returning true consumes the click, and any other item returns false.
        fastAdapter.onClickListener = { _, _, item, _ ->
            when (item) {
                is AccountItem -> {
                    // Keyed by widgetId, the same key FollowersWidget.updateWidget reads with.
                    WidgetPrefs(this, widgetId).apply {
                        setName(item.account.nickname ?: item.account.uniqueId)
                        setId(item.account.id)
                        setUniqueId(item.account.uniqueId)

                        item.account.avatarMedium?.let { setAvatar(it) }

                        setInitialized()
                    }

                    // The update is requested only after the prefs are written.
                    WidgetUpdateService.requestUpdate(this)

                    // The result intent returns the widget id with RESULT_OK, which confirms the
                    // placement; finish runs afterwards.
                    Intent().apply {
                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                        setResult(Activity.RESULT_OK, this)
                    }.run { finish() }

                    true
                }

                is SearchResultAccountItem -> {
                    WidgetPrefs(this, widgetId).apply {
                        setName(item.result.nickname ?: item.result.uniqueId)
                        setId(item.result.id)
                        setUniqueId(item.result.uniqueId)
                        item.result.avatarThumb?.let { setAvatar(it) }
                        setInitialized()
                    }

                    WidgetUpdateService.requestUpdate(this)

                    Intent().apply {
                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                        setResult(Activity.RESULT_OK, this)
                    }.run { finish() }

                    true
                }
                else -> false
            }
        }

        // Add our custom item decoration
        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // The divider is added only if the drawable loads; otherwise the list has none.
        getDrawable(R.drawable.item_spacer_vert)?.let {
            divider.setDrawable(it)
            recyclerView.addItemDecoration(divider)
        }

        // Set a listener for our search events
        searchView.setOnQueryTextListener(searchTextListener)

        // Set a listener for our searchView visibility events
        searchView.setOnSearchViewListener(searchViewListener)


        observe(viewModel.results, ::addItemsToList)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_search -> searchView.showSearch()
            // Home, shown as the close icon, finishes with the RESULT_CANCELED set in onCreate.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // When analytics is null, no screen view is sent.
        analytics?.sendScreenView("Image~FollowersWidgetConfigureActivity")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaving ends the timer's thread and a refresh still waiting; a rotation keeps it, as the
        // view model lives on.
        if (isFinishing) searchTimer.cancel()
    }
}
