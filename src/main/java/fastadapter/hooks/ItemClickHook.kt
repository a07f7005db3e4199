package fastadapter.hooks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.IItem

/**
 * An EventHook for click events on an item
 */
abstract class ItemClickHook<Item : IItem<out RecyclerView.ViewHolder>> : EventHook<Item> {
    /**
     * Both bind methods fall back to the shared defaults, which return null; a subclass overrides
     * onBind or onBindMany to choose the views that get the click.
     */
    override fun onBind(viewHolder: RecyclerView.ViewHolder): View? = EventHook.EventHookDefaults.bindDefault(this, viewHolder)

    override fun onBindMany(viewHolder: RecyclerView.ViewHolder): List<View>? = EventHook.EventHookDefaults.bindManyDefault(this, viewHolder)

    /**
     * The provided item's view was clicked
     *
     * @param v          The item's view.
     * @param position   The item's position in the adapter.
     * @param fastAdapter  The adapter.
     * @param item       The item itself.
     */
    abstract fun onClick(v: View, position: Int, fastAdapter: com.mikepenz.fastadapter.FastAdapter<Item>, item: Item)
}
