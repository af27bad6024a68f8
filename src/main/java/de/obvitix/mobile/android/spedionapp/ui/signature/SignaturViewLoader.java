package de.obvitix.mobile.android.spedionapp.ui.signature;

import android.graphics.Path;

/**
 * Keeps the strokes of the signature being drawn while the signature screen is recreated (e.g.
 * on rotation); the screen resets it on a fresh start.
 */
public class SignaturViewLoader {

    private static final SignaturViewLoader INSTANCE = new SignaturViewLoader();

    private Path path = new Path();
    private StringBuilder svgPathData = new StringBuilder();

    private SignaturViewLoader() {
    }

    public static SignaturViewLoader getInstance() {
        return INSTANCE;
    }

    public synchronized void resetView() {
        path = new Path();
        svgPathData = new StringBuilder();
    }

    Path getPath() {
        return path;
    }

    /**
     * The strokes as SVG path data ("M x y L x y ...").
     */
    StringBuilder getSvgPathData() {
        return svgPathData;
    }
}
