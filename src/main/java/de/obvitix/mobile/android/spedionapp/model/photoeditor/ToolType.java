package de.obvitix.mobile.android.spedionapp.model.photoeditor;

/**
 * The tools of the photo editor's tool bar.
 */
public enum ToolType {
    BRUSH,
    MARKER,
    ERASER,
    TEXT,
    COLOR
}
