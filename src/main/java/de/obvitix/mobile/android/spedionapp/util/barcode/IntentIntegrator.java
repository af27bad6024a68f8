package de.obvitix.mobile.android.spedionapp.util.barcode;

import android.app.Activity;
import android.content.Intent;

/**
 * Reads the result of the barcode scanner, which the app starts for REQUEST_CODE and which returns
 * the text and format in the extras BarcodeHelper.EXTRA_SCAN_RESULT and EXTRA_SCAN_FORMAT.
 */
public class IntentIntegrator {

    public static final int REQUEST_CODE = 5576;

    /**
     * The scan result in an onActivityResult call, or null when the call is not for REQUEST_CODE.
     * A cancelled scan gives a result without contents.
     */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return getBarcodeScanResult(intent);
        }
        return new IntentResult(null, null);
    }

    public static IntentResult getBarcodeScanResult(Intent intent) {
        return new IntentResult(intent.getStringExtra(BarcodeHelper.EXTRA_SCAN_RESULT), intent.getStringExtra(BarcodeHelper.EXTRA_SCAN_FORMAT));
    }
}
