package app.premium;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callback that takes one RecyclerView.b0 holder and returns nothing.
 */
public interface HolderRecycler {
    public void recycleHolder(RecyclerView.b0 holder);
}
