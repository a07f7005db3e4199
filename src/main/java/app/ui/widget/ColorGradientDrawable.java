/*
 * Subclass of GradientDrawable whose setColor passes the color straight through to the superclass.
 */
package app.ui.widget;

import android.graphics.drawable.GradientDrawable;

public class ColorGradientDrawable extends GradientDrawable {

    @Override public void setColor(int color) { super.setColor(color); }
}
