// Stand-in for com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener
// (BottomSheetBuilder): told which item of a bottom sheet menu was tapped.
package com.github.rubensousa.bottomsheetbuilder.adapter;

import android.view.MenuItem;

public interface BottomSheetItemClickListener {
    void onBottomSheetItemClick(MenuItem item);
}
