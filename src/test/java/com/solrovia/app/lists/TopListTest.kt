/*
 * Opens the Top tab while 18 extra accounts are served, so the list runs past one page of 25. The
 * test then checks the first row's texts, paging on to page 2, opening an account with a tap and a
 * pull to refresh. The server data is restored after the test.
 */
package com.solrovia.app.lists

import app.ui.items.EndOfListItem
import app.ui.items.LoaderItem
import app.ui.items.TopAccountItem
import com.mikepenz.fastadapter.FastAdapter
import com.solrovia.app.R
import com.solrovia.app.data.model.AccountSnippet
import com.solrovia.app.ui.MainActivity
import com.solrovia.app.ui.top.TopFragment
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.fragment_top.*
import kotlinx.android.synthetic.main.item_top_account.view.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The Top tab pages through the server's top list and opens an account on a tap. */
@RunWith(RobolectricTestRunner::class)
class TopListTest {

    @Before
    fun setUp() = startStandInWithMoreAccounts(18)

    @After
    fun tearDown() = restoreStandIn()

    @Test
    fun topTabPagesThroughTheTopListAndOpensAnAccount() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.mainNavigation.selectedItemId = R.id.topFragment
        val fragment = activity.shownFragment() as TopFragment
        val list = fragment.topReyclerView
        val adapter = list.adapter as FastAdapter<*>
        // 25 rows are page 1.
        waitFor { adapter.itemCount == 25 }

        list.layOut()
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Row 0 shows the account with the most followers, ranked 1.
        assertEquals("Quill & Ink", first.nameTextView.text.toString())
        assertEquals("Rank #1", first.rankTextView.text.toString())

        // Scrolling to the end shows a loader row and asks for page 2, which ends the list.
        list.scrollToPosition(24)
        list.layOut()
        assertTrue(adapter.getItem(25) is LoaderItem)
        // 31 rows are 25 + 5 accounts plus the end row, so the loader row was replaced.
        waitFor { adapter.itemCount == 31 }
        // Ranks continue across pages, so position 25 shows rank 26.
        assertEquals(26, (adapter.getItem(25) as TopAccountItem).rank)
        assertTrue(adapter.getItem(30) is EndOfListItem)

        // Scrolling back and laying out again gives position 0 a bound holder to tap.
        list.scrollToPosition(0)
        list.layOut()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val opened = activity.startedAccountScreen()!!
        // The tapped account travels as a parcelable extra and is checked by its uniqueId.
        assertEquals("quillandink", opened.getParcelableExtra<AccountSnippet>("account_snippet_parcelable")?.uniqueId)

        // a pull to refresh starts again from page 1
        fragment.swipeRefreshLayout.pull()
        // Back to 25 rows with the spinner off means page 1 was loaded again.
        waitFor { adapter.itemCount == 25 && !fragment.swipeRefreshLayout.isRefreshing }
    }
}
