/*
 * Suppresses repeat reads of the same barcode text within a fixed time window, keeping the last
 * accepted scan time for each code in a map keyed by the text.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner;

import java.util.HashMap;

public class BarcodeDuplicateFilter {

    private HashMap<String, Long> barcodeTimestamps;

    private final long filterTimeoutInNanos;

    public BarcodeDuplicateFilter(long filterTimeoutInMillis)
    {
        barcodeTimestamps = new HashMap<>(8);
        this.filterTimeoutInNanos = filterTimeoutInMillis * 1000l * 1000l;
    }

    public void clear()
    {
        barcodeTimestamps.clear();
    }

    // Returns false for a code seen again within the timeout; such repeats do not refresh its timestamp.
    public boolean onBarcodeScanned(String code)
    {
        long scanTime = System.nanoTime();
        Long lastScan = barcodeTimestamps.get(code);

        // With a 3000 ms timeout (3,000,000,000 ns), a first scan at 0 s returns true, a repeat at
        // 2 s returns false, and one at 3.5 s returns true because 3.5 s minus 0 s is not below
        // the timeout.
        boolean isNewScan = lastScan == null || !(scanTime - lastScan < filterTimeoutInNanos);

        if(lastScan != null && !isNewScan)
            return isNewScan;

        barcodeTimestamps.put(code, scanTime);

        return isNewScan;

    }

}
