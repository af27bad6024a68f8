/*
 * Marks where a document comes from: DMS or TOUR.
 */
package de.obvitix.mobile.android.spedionapp.ui.attachment;

public enum DocumentSource {
    DMS,
    TOUR
}
