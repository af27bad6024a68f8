package de.obvitix.mobile.android.spedionapp.model.photoeditor;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * The colours the photo editor offers for brush, marker and text.
 */
public enum BrushColor {
    BLACK(R.color.obvitix_black),
    WHITE(R.color.obvitix_white),
    RED(R.color.obvitix_red),
    ORANGE(R.color.obvitix_orange),
    YELLOW(R.color.brush_yellow),
    GREEN(R.color.obvitix_green),
    BLUE(R.color.brush_blue),
    PURPLE(R.color.brush_purple);

    private final int color;

    BrushColor(int color) {
        this.color = color;
    }

    /**
     * The colour resource id.
     */
    public int getColor() {
        return color;
    }

    public interface OnColorChangedListener {
        void onColorChanged(BrushColor brushColor);
    }
}
