/*
 * Lets a row's view holder ask its listener to begin a drag of that row.
 */
package app.premium;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told to start dragging holder (an account row's drag handle was pressed).
 */
public interface OnStartDragListener {
    public void onStartDrag(RecyclerView.ViewHolder holder);
}
