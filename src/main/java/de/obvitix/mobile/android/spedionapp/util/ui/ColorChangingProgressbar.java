/*
 * Shows progress in one of three colours by keeping three progress bars as children and making one
 * visible per marker colour. setProgress writes the same value to all three, so switching colour
 * with setColor keeps the shown progress without copying it across.
 */
package de.obvitix.mobile.android.spedionapp.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.ui.marker.MarkerColor;

public class ColorChangingProgressbar extends LinearLayout {
    public ColorChangingProgressbar(final Context context) {
        super(context);
    }

    public ColorChangingProgressbar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressBar getGreenProgressbar() {
        return (ProgressBar) this.findViewById(R.id.progressBarGreen);
    }

    public ProgressBar getOrangeProgressbar() {
        return (ProgressBar) this.findViewById(R.id.progressBarOrange);
    }

    public ProgressBar getRedProgressbar() {
        return (ProgressBar) this.findViewById(R.id.progressBarRed);
    }

    public void setColor(final MarkerColor m) {
        // Each branch sets all three visibilities, so a bar shown for an earlier colour is hidden
        // again.
        if (m == MarkerColor.GREEN) {
            getGreenProgressbar().setVisibility(View.VISIBLE);
            getOrangeProgressbar().setVisibility(View.GONE);
            getRedProgressbar().setVisibility(View.GONE);
        } else if (m == MarkerColor.ORANGE) {
            getGreenProgressbar().setVisibility(View.GONE);
            getOrangeProgressbar().setVisibility(View.VISIBLE);
            getRedProgressbar().setVisibility(View.GONE);
        } else if (m == MarkerColor.RED) {
            getGreenProgressbar().setVisibility(View.GONE);
            getOrangeProgressbar().setVisibility(View.GONE);
            getRedProgressbar().setVisibility(View.VISIBLE);
        } else {
            getGreenProgressbar().setVisibility(View.GONE);
            getOrangeProgressbar().setVisibility(View.GONE);
            getRedProgressbar().setVisibility(View.GONE);
        }
    }

    public void setProgress(final int progress) {
        // Hidden bars are updated too, so the value is already in place when setColor makes
        // another one visible.
        getGreenProgressbar().setProgress(progress);
        getOrangeProgressbar().setProgress(progress);
        getRedProgressbar().setProgress(progress);
    }

}
