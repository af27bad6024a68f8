package de.obvitix.mobile.android.spedionapp.ui.signature;

/**
 * File format of a captured signature.
 */
public enum SignatureOutputFormat {
    PNG,
    JPG,
    SVG
}
