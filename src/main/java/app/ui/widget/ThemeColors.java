/*
 * Resolves the theme's colorPrimary attribute, following references, and returns TypedValue.data.
 * If the attribute is not found, data keeps its initial zero.
 */
package app.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.solrovia.app.R;

public class ThemeColors {

    public static int resolveColorPrimary(Context context) {
        TypedValue typedValue = new TypedValue();

        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);

        return typedValue.data;
    }
}
