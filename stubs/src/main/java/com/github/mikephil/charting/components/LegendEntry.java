/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served only by JitPack, not by a
 * Maven registry the build uses), reduced to what the trailer temperature chart calls.
 */
package com.github.mikephil.charting.components;

/**
 * One legend row: a colour square and its label.
 */
public class LegendEntry {

    public String label;
    public int formColor;
}
