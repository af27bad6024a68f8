package de.obvitix.mobile.android.spedionapp.util.ui;

import java.io.Serializable;

/**
 * Values of an eco ranking bar. value is a percentage (0..100, negative for no value); lower is
 * better: up to threshold1 the bar is green, up to threshold2 orange, above red.
 */
public class BarViewData implements Serializable {

    private static final long serialVersionUID = 4427613322451287731L;

    public double value;

    public double threshold1;

    public double threshold2;

    /**
     * BarWithValues also writes the percentage next to the bar.
     */
    public boolean showPercentage;
}
