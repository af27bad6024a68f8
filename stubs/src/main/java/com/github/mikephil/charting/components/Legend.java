/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served only by JitPack, not by a
 * Maven registry the build uses), reduced to what the trailer temperature chart calls.
 */
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/**
 * Legend below the chart, showing the entries set with setCustom.
 */
public class Legend extends ComponentBase {

    private List<LegendEntry> entries = new ArrayList<>();
    private boolean wordWrapEnabled = false;

    public void setCustom(List<LegendEntry> entries) {
        this.entries = new ArrayList<>(entries);
    }

    public List<LegendEntry> getEntries() {
        return entries;
    }

    /**
     * Whether entries that do not fit continue in a new row.
     */
    public void setWordWrapEnabled(boolean enabled) {
        this.wordWrapEnabled = enabled;
    }

    public boolean isWordWrapEnabled() {
        return wordWrapEnabled;
    }
}
