package de.obvitix.mobile.android.spedionapp.ui.barcode;

/**
 * What the delete dialog of the barcode list removes.
 */
public enum BarcodeScanDeleteActionType {
    /**
     * The chosen barcode.
     */
    Delete,
    /**
     * All barcodes.
     */
    DeleteAll
}
