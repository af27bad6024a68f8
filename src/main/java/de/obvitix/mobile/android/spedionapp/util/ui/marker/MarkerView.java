/*
 * An image view that shows the state marker colours sent by an IMarkerColorPublisher, because it
 * is also a listener. Each colour swaps in its own drawable and makes the view visible. GONE, and
 * any other value such as null, only hides the view and leaves the last image in place.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.marker;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Round state marker in green, orange or red. GONE (and null) hide it.
 */
public class MarkerView extends AppCompatImageView implements IMarkerColorListener {

    public MarkerView(Context context) {
        super(context);
    }

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The visibility is set in every branch, so the view only shows after a real colour and never
     * keeps a hidden state while holding a new image.
     */
    public void setColor(MarkerColor color) {
        if (color == MarkerColor.GREEN) {
            setImageResource(R.drawable.marker_green);
            setVisibility(VISIBLE);
        } else if (color == MarkerColor.ORANGE) {
            setImageResource(R.drawable.marker_orange);
            setVisibility(VISIBLE);
        } else if (color == MarkerColor.RED) {
            setImageResource(R.drawable.marker_red);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Publishers call this listener method, so every colour they send goes the same way as a
     * direct setColor call.
     */
    @Override
    public void changeColor(MarkerColor color) {
        setColor(color);
    }
}
