package fastadapter.hooks

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import f.e.a.l_2
import f.e.a.o_2
import fastadapter.hooks.h_2

/**
 * Creates view holders only through the given factory, and on binding attaches the adapter's hooks
 * first, then any hooks the factory itself provides.
 */
open class DefaultViewHolderHelper<Item : l_2<out RecyclerView.ViewHolder>> : h_2<Item> {

    /**
     * Binds the event hooks of the adapter and of the factory to the provided viewHolder
     *
     * @param fastAdapter The adapter which needs this ViewHolder
     * @param viewHolder The viewHolder to bind
     * @param itemVHFactory Which provides the viewHolder
     * @return The passed viewHolder
     */
    override fun a(fastAdapter: f.e.a.b<Item>, viewHolder: RecyclerView.ViewHolder, itemVHFactory: o_2<*>): RecyclerView.ViewHolder? {
        //bind all event hooks of the adapter
        f.e.a.a0.h_2.b(fastAdapter.V(), viewHolder)
        //bind all hooks provided by the factory
        (itemVHFactory as? f.e.a.i_2<*>)?.a()?.let { f.e.a.a0.h_2.b(it, viewHolder) }

        // The same instance is always returned. A factory that is not an i_2 adds no hooks, and a
        // null list from a() is skipped.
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
    override fun b(fastAdapter: f.e.a.b<Item>, parent: ViewGroup, viewType: Int, itemVHFactory: o_2<*>): RecyclerView.ViewHolder = itemVHFactory.k(parent)
}
