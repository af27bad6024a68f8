/*
 * Finds its two children by id on every call, so it needs the inflated layout first. The marker
 * colour and the text are set separately, and neither call changes the other.
 */
package de.obvitix.mobile.android.spedionapp.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.ui.marker.MarkerColor;
import de.obvitix.mobile.android.spedionapp.util.ui.marker.MarkerView;

/**
 * A text with a state marker in front. The layout must contain text and markerView.
 */
public class StateView extends LinearLayout {

    public StateView(Context context) {
        super(context);
    }

    public StateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Before the layout is inflated, findViewById returns null and this call throws a
     * NullPointerException.
     */
    public void setColor(MarkerColor color) {
        ((MarkerView) findViewById(R.id.markerView)).setColor(color);
    }

    /**
     * Only the text changes here. The marker keeps whatever colour it was last given.
     */
    public void setText(String text) {
        ((TextView) findViewById(R.id.text)).setText(text);
    }
}
