package de.obvitix.mobile.android.spedionapp.util.barcode;

/**
 * The result of a barcode scan: the scanned text and the barcode format (e.g. "QR_CODE"); both
 * null when the scan was cancelled.
 */
public class IntentResult {
    private final String contents;
    private final String formatName;

    public IntentResult(String contents, String formatName) {
        this.contents = contents;
        this.formatName = formatName;
    }

    public String getContents() {
        return contents;
    }

    public String getFormatName() {
        return formatName;
    }

    @Override
    public String toString() {
        return "Format: " + formatName + " Contents: " + contents;
    }
}
