/*
 * Drives MainActivity's search view by typing into its text field. The SearchViewModel's
 * networkState shows whether a request ran, and the adapter's rows are read back as placeholder,
 * account, ad and end-of-list items. A single test shares one activity across five steps in order:
 * one letter, a real query, a tap on a result, a query with no match and the clear button.
 */
package com.solrovia.app.lists

import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import app.search.SearchViewModel
import app.ui.items.AdItem
import app.ui.items.EndOfListItem
import app.ui.items.PlaceholderItem
import app.ui.items.SearchResultAccountItem
import androidx.lifecycle.ViewModelProvider
import com.mikepenz.fastadapter.FastAdapter
import com.solrovia.app.ApiStub
import com.solrovia.app.R
import com.solrovia.app.ui.MainActivity
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.fragment_search.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Typing in the main search view searches after a pause; a submit searches at once. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {

    @Before
    fun setUp() {
        // Frames are paused before anything starts, since the Start tab's spinning loader would
        // otherwise keep the looper from going idle.
        pauseFrames()
        ApiStub.start()
    }

    @Test
    fun searchShowsPlaceholderForOneLetterAndMatchingAccountsPageByPage() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.searchView.showSearch()
        // The ViewModel is fetched with the activity as owner, so its networkState can be read
        // while the search fragment runs.
        val viewModel = ViewModelProvider(activity).get(SearchViewModel::class.java)
        val adapter = activity.shownFragment()!!.recyclerView.adapter as FastAdapter<*>
        val field = activity.searchView.editText()!!
        // Both helpers recompute on each call because the adapter's rows change between steps.
        // placeholder is null unless the only row is a PlaceholderItem.
        fun rows() = (0 until adapter.itemCount).map { adapter.getItem(it)!! }
        fun placeholder() = (rows().singleOrNull() as? PlaceholderItem)?.description

        // One letter: after the pause, the "start searching" placeholder and no request.
        field.setText("b")
        waitFor { placeholder() == activity.getString(R.string.placeholder_start_searching) }
        // A null networkState shows that no request was made for a single letter.
        assertNull(viewModel.networkState.value)

        field.setText("ble")
        // The editor's search action searches at once, without waiting for the typing pause.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { rows().lastOrNull() is EndOfListItem }
        val accounts = rows().filterIsInstance<SearchResultAccountItem>().map { it.result.uniqueId }
        // Only these two accounts match "ble", and the ad row sits between them at position 1.
        assertEquals(listOf("pebbleparade", "tinytablegames"), accounts)
        assertTrue(rows()[1] is AdItem)

        // layOut binds the row views so that position 0 has a holder to click.
        activity.shownFragment()!!.recyclerView.apply { layOut() }.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = activity.startedAccountScreen()!!
        assertEquals("pebbleparade", opened.getStringExtra("uniqueId"))

        field.setText("zzzz")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { placeholder() == activity.getString(R.string.placeholder_account_not_found) }

        // the clear button empties the field and searches "" at once: the placeholder again
        val bar = field.parent as ViewGroup
        // The clear button is taken to be the view right after the field in the search bar.
        bar.getChildAt(bar.indexOfChild(field) + 1).performClick()
        assertEquals("", field.text.toString())
        // Clearing searches "" at once, and an empty query shows the start placeholder again.
        waitFor { placeholder() == activity.getString(R.string.placeholder_start_searching) }
    }
}
