/*
 * Computes view dimensions that keep a width-to-height ratio within the limits of Android measure
 * specs. measure must run before the getters, which otherwise throw IllegalStateException.
 */
package de.obvitix.mobile.android.spedionapp.ui.util;

import android.view.View;

public class ViewAspectRatioMeasurer {
    private double aspectRatio;
    private Integer measuredWidth = null;
    private Integer measuredHeight = null;

    public ViewAspectRatioMeasurer(double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public int getMeasuredHeight() {
        if (measuredHeight == null)
            throw new IllegalStateException("You need to run measure() before trying to get measured dimensions");

        return measuredHeight;
    }

    public int getMeasuredWidth() {
        if (measuredWidth == null)
            throw new IllegalStateException("You need to run measure() before trying to get measured dimensions");

        return measuredWidth;
    }

    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        measure(widthMeasureSpec, heightMeasureSpec, aspectRatio);
    }

    /**
     * An UNSPECIFIED size counts as unlimited, and exact sizes are kept. When only one side is
     * exact, the other side follows from the ratio, capped by its limit, and the exact side is
     * then recomputed from it. With ratio 1.5, width EXACTLY 300 and height AT_MOST 400, the
     * height is min(400, 200) = 200 and the width 200 × 1.5 = 300.
     */
    public void measure(int widthMeasureSpec, int heightMeasureSpec, double aspectRatio) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == View.MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int maxHeight = heightMode == View.MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : View.MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode == View.MeasureSpec.EXACTLY && widthMode == View.MeasureSpec.EXACTLY) {
            measuredWidth = maxWidth;
            measuredHeight = maxHeight;
        } else if (heightMode == View.MeasureSpec.EXACTLY) {
            measuredWidth = (int) Math.min(maxWidth, maxHeight * aspectRatio);
            measuredHeight = (int) (measuredWidth / aspectRatio);
        } else if (widthMode == View.MeasureSpec.EXACTLY) {
            measuredHeight = (int) Math.min(maxHeight, maxWidth / aspectRatio);
            measuredWidth = (int) (measuredHeight * aspectRatio);
        } else {
            //Either there is no height and no width specified or they are not exact
            if (maxWidth > maxHeight * aspectRatio) {
                //There is enough horizontal space to maximize the height
                measuredHeight = maxHeight;
                // With limits of 600 wide and 300 high and ratio 1.5, 600 exceeds 450, so the
                // result is 300 high and 450 wide.
                measuredWidth = (int) (maxHeight * aspectRatio);
            } else {
                //There is not enough horizontal space to maximize the height
                measuredWidth = maxWidth;
                measuredHeight = (int) (maxWidth / aspectRatio);
            }
        }
    }
}
