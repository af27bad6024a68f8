/*
 * Holds an optional background highlight colour for a view. A null colour means highlighting is
 * off, and setHighlights then uses the caller's default colour.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format;

import android.content.ContextWrapper;
import android.view.View;

import de.obvitix.mobile.android.spedionapp.ui.tour.TourUpdateUtility;

public class HighlightingInfo {

    public static final String TAG = "HighlightingInfo";

    private Integer highlightingColor;

    public HighlightingInfo() {
        highlightingColor = null;
    }

    public HighlightingInfo(int color) {
        this.highlightingColor = color;
    }

    public static HighlightingInfo CreateByColor(ContextWrapper ctx) {
        // The colour comes from TourUpdateUtility; a null result yields a disabled instance.
        Integer color = TourUpdateUtility.getTourUpdateColor(ctx);
        if (color != null) {
            return new HighlightingInfo(color);
        }
        return new HighlightingInfo();
    }

    public Integer getHighlightingColor() {
        return highlightingColor;
    }

    public boolean isHighlightingEnabled() {
        return highlightingColor != null;
    }

    public void setHighlightingColor(int color) {
        this.highlightingColor = color;
    }

    public void setHighlights(View v, int defaultColor) {
        if (isHighlightingEnabled()) {
            // The enabled check above guarantees the Integer is non-null when it is unboxed here.
            v.setBackgroundColor(getHighlightingColor());
            return;
        }

        v.setBackgroundColor(defaultColor);
    }
}
