package de.obvitix.mobile.android.spedionapp.util.svg;

import java.io.Serializable;

/**
 * The drawn path of a signature in SVG path syntax (the "d" attribute, e.g. "M10 10 L20 25").
 */
public class SVGPath implements Serializable {

    private static final long serialVersionUID = 1L;

    public String data;

    public SVGPath() {
    }

    public SVGPath(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return data;
    }
}
