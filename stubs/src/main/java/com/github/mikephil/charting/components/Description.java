/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served only by JitPack, not by a
 * Maven registry the build uses), reduced to what the trailer temperature chart calls.
 */
package com.github.mikephil.charting.components;

/**
 * Text in the lower right corner of the chart (empty unless set).
 */
public class Description extends ComponentBase {

    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
