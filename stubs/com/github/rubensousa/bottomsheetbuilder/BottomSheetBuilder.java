// Stand-in for com.github.rubensousa.bottomsheetbuilder.BottomSheetBuilder (BottomSheetBuilder): builds
// a bottom sheet menu (a title and items with an id, a title and an icon) as a BottomSheetMenuDialog;
// only the list mode exists here.
package com.github.rubensousa.bottomsheetbuilder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;

public class BottomSheetBuilder {
    public static final int MODE_LIST = 0;

    private final Context context;
    private final MenuBuilder menu;
    private String title;
    private BottomSheetItemClickListener itemClickListener;

    public BottomSheetBuilder(Context context) {
        this.context = context;
        this.menu = new MenuBuilder(context);
    }

    public BottomSheetBuilder setMode(int mode) {
        // The library also accepts a grid mode, which throws here.
        if (mode != MODE_LIST) {
            throw new IllegalArgumentException("Only MODE_LIST is available");
        }
        return this;
    }

    public BottomSheetBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public BottomSheetBuilder addItem(int id, String title, Drawable icon) {
        MenuItem item = menu.add(Menu.NONE, id, Menu.NONE, title);
        item.setIcon(icon);
        return this;
    }

    public BottomSheetBuilder setItemClickListener(BottomSheetItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    public BottomSheetMenuDialog createDialog() {
        return new BottomSheetMenuDialog(context, title, menu, itemClickListener);
    }
}
