/*
 * Lets rows of a RecyclerView list be reordered by long-press drag, and lets AccountReorderItem
 * rows be deleted by horizontal swipe, applying both changes straight to the given ItemAdapter. A
 * swiped row fades as it moves and is removed once the swipe completes, and clearView restores
 * full opacity afterwards.
 */
package app.ui.swipe

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.ui.items.AccountReorderItem
import com.mikepenz.fastadapter.utils.DragDropUtil
import com.mikepenz.fastadapter.adapters.ItemAdapter
import kotlin.math.absoluteValue

class SwipeCallback(private val adapter: ItemAdapter<*> ) : ItemTouchHelper.Callback() {

    private val swipeAlpha = 1f

    override fun isItemViewSwipeEnabled(): Boolean {
        return true
    }

    override fun isLongPressDragEnabled(): Boolean {
        return true
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)

        // Views are recycled, so the alpha lowered in onChildDraw must be reset here.
        viewHolder.itemView.alpha = swipeAlpha
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Every row can be dragged up or down, but rows of other holder types get no swipe
        // directions.
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN,
                if (viewHolder is AccountReorderItem.AccountReorderViewHolder) ItemTouchHelper.START or ItemTouchHelper.END else 0)
    }

    override fun onChildDraw(canvas: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Alpha falls with distance: a 400px-wide row swiped by dX -100 draws at 0.75,
            // reaching 0 at full width.
            viewHolder.itemView.alpha = swipeAlpha - dX.absoluteValue / viewHolder.itemView.width
            viewHolder.itemView.translationX = dX
        } else {
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Returning true tells ItemTouchHelper the move happened, so dragging continues from the
        // new position.
        DragDropUtil.onMove(adapter, viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        adapter.remove(viewHolder.adapterPosition)
    }
}
