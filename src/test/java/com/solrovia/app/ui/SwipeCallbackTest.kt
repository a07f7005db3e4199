/*
 * Checks SwipeCallback on its own, on a RecyclerView holding three AccountReorderItems a, b and c
 * in a FastAdapter. The view is laid out at 400 by 2000 so all three rows have view holders. The
 * drag listener does nothing, as no drag starts here.
 */
package com.solrovia.app.ui

import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.premium.OnStartDragListener
import app.ui.items.AccountReorderItem
import app.ui.swipe.SwipeCallback
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.solrovia.app.R
import com.solrovia.app.data.model.Account
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** On the edit screen a drag moves a saved account and a swipe removes it. */
@RunWith(RobolectricTestRunner::class)
class SwipeCallbackTest {

    @Test
    fun dragMovesTheAccountAndSwipeRemovesIt() {
        val noDrag = OnStartDragListener { }
        val itemAdapter = ItemAdapter<AccountReorderItem>()
        val recyclerView = RecyclerView(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_SolroVia))
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = FastAdapter.with(itemAdapter)
        itemAdapter.set(listOf("a", "b", "c").map { AccountReorderItem(Account(id = it, uniqueId = it), noDrag) })
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        recyclerView.layout(0, 0, 400, 2000)
        val callback = SwipeCallback(itemAdapter)
        val first = recyclerView.findViewHolderForAdapterPosition(0)!!

        // makeMovementFlags packs the swipe directions into bits 8 to 15, so shr 8 and 0xff reads
        // them back: swiping is allowed both START and END.
        assertEquals(ItemTouchHelper.START or ItemTouchHelper.END, callback.getMovementFlags(recyclerView, first) shr 8 and 0xff)
        // Moving position 0 to 2 takes a out and puts it last: b, c, a.
        callback.onMove(recyclerView, first, recyclerView.findViewHolderForAdapterPosition(2)!!)
        assertEquals(listOf("b", "c", "a"), itemAdapter.adapterItems.map { it.account.id })

        // Swiping position 1 of b, c, a removes c.
        callback.onSwiped(recyclerView.findViewHolderForAdapterPosition(1)!!, ItemTouchHelper.START)
        assertEquals(listOf("b", "a"), itemAdapter.adapterItems.map { it.account.id })
    }
}
