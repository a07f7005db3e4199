// bind() is internal to FastAdapter; the helper attaches hooks the same way the library does.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fastadapter.hooks

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.utils.bind
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.IItemVHFactory
import com.mikepenz.fastadapter.listeners.OnCreateViewHolderListener

/**
 * Creates view holders only through the given factory, and on binding attaches the adapter's hooks
 * first, then any hooks the factory itself provides.
 */
open class DefaultViewHolderHelper<Item : IItem<out RecyclerView.ViewHolder>> : OnCreateViewHolderListener<Item> {

    /**
     * Binds the event hooks of the adapter and of the factory to the provided viewHolder
     *
     * @param fastAdapter The adapter which needs this ViewHolder
     * @param viewHolder The viewHolder to bind
     * @param itemVHFactory Which provides the viewHolder
     * @return The passed viewHolder
     */
    override fun onPostCreateViewHolder(fastAdapter: com.mikepenz.fastadapter.FastAdapter<Item>, viewHolder: RecyclerView.ViewHolder, itemVHFactory: IItemVHFactory<*>): RecyclerView.ViewHolder {
        //bind all event hooks of the adapter
        fastAdapter.eventHooks.bind(viewHolder)
        //bind all hooks provided by the factory
        (itemVHFactory as? com.mikepenz.fastadapter.IHookable<*>)?.eventHooks?.let { it.bind(viewHolder) }

        // The same instance is always returned. A factory that is not an IHookable adds no hooks, and a
        // null list from eventHooks is skipped.
        return viewHolder
    }

    /**
     * Creates a viewHolder through the provided factory
     *
     * @param fastAdapter The adapter which needs this ViewHolder
     * @param parent The Parent from view holder
     * @param viewType The view type from the view holder
     * @param itemVHFactory Which provides the viewHolder
     * @return The viewHolder
     */
    @Suppress("UNCHECKED_CAST")
    override fun onPreCreateViewHolder(fastAdapter: com.mikepenz.fastadapter.FastAdapter<Item>, parent: ViewGroup, viewType: Int, itemVHFactory: IItemVHFactory<*>): RecyclerView.ViewHolder = itemVHFactory.getViewHolder(parent)
}
