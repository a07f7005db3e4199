package app.premium;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callback that takes one RecyclerView.ViewHolder holder and returns nothing.
 */
public interface HolderRecycler {
    public void recycleHolder(RecyclerView.ViewHolder holder);
}
