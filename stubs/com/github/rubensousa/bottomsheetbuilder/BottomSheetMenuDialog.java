// Stand-in for com.github.rubensousa.bottomsheetbuilder.BottomSheetMenuDialog (BottomSheetBuilder): a
// Material bottom sheet listing the menu's items under its title, built in code; a tapped item is
// handed to the click listener and the sheet closes.
package com.github.rubensousa.bottomsheetbuilder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BottomSheetMenuDialog extends BottomSheetDialog {

    BottomSheetMenuDialog(Context context, String title, Menu menu, BottomSheetItemClickListener listener) {
        super(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(0, padding / 2, 0, padding / 2);
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setPadding(padding, padding, padding, padding);
            list.addView(titleView);
        }
        // Submenus are not expanded here, whereas BottomSheetBuilder lists a submenu's items under
        // a header with its title.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            TextView itemView = new TextView(context);
            itemView.setText(item.getTitle());
            itemView.setGravity(Gravity.CENTER_VERTICAL);
            itemView.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), null, null, null);
            itemView.setCompoundDrawablePadding(2 * padding);
            itemView.setPadding(padding, padding, padding, padding);
            itemView.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onBottomSheetItemClick(item);
                }
                dismiss();
            });
            list.addView(itemView);
        }
        setContentView(list);
    }
}
