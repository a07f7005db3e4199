package fastadapter.hooks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.IItem

/**
 * An EventHook for click events on a view of a viewHolder
 */
abstract class ViewClickHook<Item : IItem<out RecyclerView.ViewHolder>> : EventHook<Item> {
    /**
     * Both bind methods fall back to the shared defaults, which return null, so a subclass
     * overrides one of them to name its clickable view.
     */
    override fun onBind(viewHolder: RecyclerView.ViewHolder): View? = EventHook.EventHookDefaults.bindDefault(this, viewHolder)

    override fun onBindMany(viewHolder: RecyclerView.ViewHolder): List<View>? = EventHook.EventHookDefaults.bindManyDefault(this, viewHolder)

    /**
     * The provided view was clicked
     *
     * @param v          The clicked view.
     * @param viewHolder the viewHolder
     */
    abstract fun onViewClick(v: View, viewHolder: RecyclerView.ViewHolder)
}
