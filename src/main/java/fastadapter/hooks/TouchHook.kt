package fastadapter.hooks

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.IItem

/**
 * An EventHook for touch events on an item
 */
abstract class TouchHook<Item : IItem<out RecyclerView.ViewHolder>> : EventHook<Item> {
    /**
     * Both bind methods use the shared defaults, which return null; a subclass overrides onBind or
     * onBindMany to choose the views whose touch events reach onTouch.
     */
    override fun onBind(viewHolder: RecyclerView.ViewHolder): View? = EventHook.EventHookDefaults.bindDefault(this, viewHolder)

    override fun onBindMany(viewHolder: RecyclerView.ViewHolder): List<View>? = EventHook.EventHookDefaults.bindManyDefault(this, viewHolder)

    /**
     * The provided item's view was touched
     *
     * @param v          The item's view.
     * @param event      The motion event.
     * @param position   The item's position in the adapter.
     * @param fastAdapter  The adapter.
     * @param item       The item itself.
     */
    abstract fun onTouch(v: View, event: MotionEvent, position: Int, fastAdapter: com.mikepenz.fastadapter.FastAdapter<Item>, item: Item): Boolean
}
