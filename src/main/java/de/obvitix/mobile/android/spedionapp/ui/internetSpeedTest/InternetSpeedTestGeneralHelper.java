/*
 * Holds the constants and small helpers for the speed tests: the upload endpoint and download
 * URLs, the payload sizes, the per-connection timeout and the overall time budget, plus speed
 * formatting and size conversion.
 */
package de.obvitix.mobile.android.spedionapp.ui.internetSpeedTest;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.TreeMap;

public class InternetSpeedTestGeneralHelper {
    public static final String restfulSimpexUploadTestEndpoint = "/InternetUploadingSpeedTest/receiveData/";
    public static final String MSG_LOG_FILE_DIR = "/Logs/";
    public static final String MSG_LOG_FILE_NAME = "InternetUploadSpeedLog.txt";
    /**
     * Used as both the connect timeout and the read timeout of each download connection, in
     * milliseconds.
     */
    public static final int timeoutAfterMs = 40000;
    /**
     * Overall budget of 90,000 ms, measured from the start timestamp passed to shouldAbortTests.
     */
    public static int abortsTestsAfterMs = 1000 * 90;

    public static String FILE_URI;
    public static int smallestAcceptableFileSizeToDownloadInKb = 25;
    /**
     * A TreeMap keeps the sizes sorted in ascending order, which fixes the download order.
     */
    public static final TreeMap<Integer, String> FilesToDownloadWithSizesInKbAndUrls = new TreeMap<Integer, String>() {
        {
            put(smallestAcceptableFileSizeToDownloadInKb, "https://update.vendor.example/mobileApp/app_internet_speed_test/file_25_kb");
            put(100, "https://update.vendor.example/mobileApp/app_internet_speed_test/file_100_kb");
            put(1024, "https://update.vendor.example/mobileApp/app_internet_speed_test/file_1_mb");
        }
    };
    public static int smallestAcceptableByteArraySizeInKbToUpload = 10;
    public static int[] byteArraySizesToUploadInKb = new int[]{10, 100, 1024};


    public static String ConvertToReadableInternetSpeed(double bitsPerSecond) {
        String[] suffix = new String[]{"Bps", "Kbps", "Mbps"};
        double calculatedBits = bitsPerSecond;
        String suff = suffix[0];

        // The comparison is strictly greater-than, so 1000 stays 1,000Bps while 1001 becomes
        // 1Kbps. For example, 4,194,304 becomes 4,194.304 Kbps, then 4.194304 Mbps, formatted as
        // 4.2Mbps.
        if ((calculatedBits / 1000) > 1) {
            calculatedBits = calculatedBits / 1000;
            suff = suffix[1];
        }

        if ((calculatedBits / 1000) > 1) {
            calculatedBits = calculatedBits / 1000;
            suff = suffix[2];
        }

        // US symbols give a dot as decimal separator and commas for grouping on any device locale,
        // and at most one decimal place is kept.
        DecimalFormat df = new DecimalFormat("#,##0.#", new DecimalFormatSymbols(Locale.US));

        return df.format(calculatedBits) + suff;
    }

    public static byte[] createByteArrayWithSpecificSizeInKb(int sizeInKb) {
        // Java zero-fills new arrays, so uploads send that many KB of zeros, with one KB counted
        // as 1024 bytes.
        return new byte[sizeInKb * 1024];
    }

    public static int kbToBytes(int sizeInKb) {
        return sizeInKb * 1024;
    }

    public static boolean shouldAbortTests(Timestamp startOfTests) {
        // Returns true once more than abortsTestsAfterMs has passed since the start; at exactly
        // 90,000 ms it still returns false.
        return new Timestamp(System.currentTimeMillis()).getTime() - startOfTests.getTime() > InternetSpeedTestGeneralHelper.abortsTestsAfterMs;
    }
}
