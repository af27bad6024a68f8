/*
 * Tints menu item icons with a colour taken from a colour resource id, either for every item in a
 * menu or for one item.
 */
package de.obvitix.mobile.android.spedionapp.util.ui;

import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;

public class MenuItemTintTool {

    public static void tintAll(final Menu menu, final int color, final ContextWrapper context) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItemTintTool.tintMenuItem(menu.getItem(i), color, context);
        }
    }

    public static void tintAllWhite(final Menu menu, final ContextWrapper context) {
        // Looks up the resource id behind the white theme attribute and passes it on as the colour
        // id.
        MenuItemTintTool.tintAll(menu, DarkModeHelper.getColorRessourceIdFromAttribute(context, R.attr.white), context);
    }

    public static void tintMenuItem(final MenuItem item, final int color, final ContextWrapper context) {
        final Drawable drawable = item.getIcon();
        if (drawable != null) {
            // The color argument is a resource id, not a colour value, and is resolved here; items
            // without an icon are skipped.
            DrawableCompat.setTint(drawable, ContextCompat.getColor(context, color));
        }
    }
}
