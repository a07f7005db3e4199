package fastadapter.hooks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.IItem

/**
 * A hook which is connected to views of the adapter's view holders.
 */
interface EventHook<Item : IItem<out RecyclerView.ViewHolder>> {
    /**
     * Defines the view which is connected to this hook
     *
     * @param viewHolder the currently used viewHolder where we want to search our view
     *
     * @return the view which is connected to this hook, or null
     */
    fun onBind(viewHolder: RecyclerView.ViewHolder): View?

    /**
     * Defines the views which are connected to this hook
     *
     * @param viewHolder the currently used viewHolder where we want to search our view
     *
     * @return all views to which this hook should be applied, or null
     */
    fun onBindMany(viewHolder: RecyclerView.ViewHolder): List<View>?
    
    object EventHookDefaults {

        // Default for onBind: returns null, so a hook that does not override it names no single
        // view.
        fun <Item : IItem<out RecyclerView.ViewHolder>> bindDefault(eventHook: EventHook<Item>, viewHolder: RecyclerView.ViewHolder): View? = null
        // Default for onBindMany: returns null, so the hook supplies no list of views unless it
        // overrides this.
        fun <Item : IItem<out RecyclerView.ViewHolder>> bindManyDefault(eventHook: EventHook<Item>, viewHolder: RecyclerView.ViewHolder): List<View>? = null
    }
}
