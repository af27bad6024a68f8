/*
 * Measures download and upload throughput by timing transfers of fixed-size payloads, and reports
 * each outcome to the listener given at construction. The two public methods each walk a list of
 * sizes from smallest to largest and call the single-transfer method for each size. They keep the
 * latest successful result and stop at the first failure. Each transfer is timed with a Stopwatch
 * and turned into bits per second by buildSpeedTestResult. A start timestamp passed in by the
 * caller lets every transfer abort once the overall time budget in InternetSpeedTestGeneralHelper
 * is used up.
 */
package de.obvitix.mobile.android.spedionapp.ui.internetSpeedTest;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.HTTPSConnectionHelper;
import de.obvitix.mobile.android.spedionapp.service.communication.attachment.AttachmentUploadException;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.auth.AccessTokenExpiredOrInvalidRestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.Stopwatch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeoutException;

public class InternetSpeedMeasuringInstrument {

    /**
     * Created once per instance from the application context and used only for the upload
     * transfers.
     */
    private RestfulSimpexClient restfulSimpexClient;
    private IInternetSpeedTestListener listener;


    public InternetSpeedMeasuringInstrument(IInternetSpeedTestListener listener) {
        restfulSimpexClient = RestfulSimpexClient.createClient(new ContextWrapper(ExtendedObvitixApplication.getAppContext()));
        this.listener = listener;
    }

    /**
     * The speed is the size in bits divided by the elapsed seconds. For example, 1024 KB is
     * 1,048,576 bytes, or 8,388,608 bits, and over 2,000 ms that gives 4,194,304 bits per second.
     */
    public SpeedTestResult buildSpeedTestResult(InternetSpeedTestType testType, int internetSpeedTestFileSizeInBytes, Stopwatch stopwatch) {
        double elapsedSeconds = stopwatch.getElapsedMilliseconds() / 1000.0;
        double bitesPerSecond = (internetSpeedTestFileSizeInBytes * 8) / elapsedSeconds;
        return new SpeedTestResult(testType, bitesPerSecond, false);
    }

    public SpeedTestResult getFailedSpeedTestResult() { // this is the result for failed upload or download test if "resolveSpeedWithDifferentFileSizes" methods do not manage to resolve the speeds
        return new SpeedTestResult(InternetSpeedTestType.UPLOAD, -1, true); // speed is not important here!
    }

    /**
     * The timer covers the whole exchange, from before the connection opens until the stream is
     * drained and closed, so connection setup counts toward the speed. The rate uses the size
     * passed in, not the number of bytes actually read.
     */
    SpeedTestResult resolveDownloadSpeed(String url, int fileSizeInBytes, Timestamp startOfInternetSpeedTests) throws IOException, TimeoutException {
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.Start();
        HttpURLConnection conn = HTTPSConnectionHelper.getConnection(new URL(url));
        // Asking for identity encoding tells the server not to compress the body, so the bytes
        // transferred match the file size.
        conn.setRequestProperty("Accept-Encoding", "identity");
        conn.setReadTimeout(InternetSpeedTestGeneralHelper.timeoutAfterMs);
        conn.setConnectTimeout(InternetSpeedTestGeneralHelper.timeoutAfterMs /* milliseconds */);
        conn.setRequestMethod("GET");
        conn.setDoOutput(false);

        InputStream is = null;
        try {
            conn.connect();
            int nRead;
            byte[] data = new byte[8192];
            is = conn.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // Reads in 8 KB chunks until the end of the stream. After each chunk it checks the
            // shared time budget, and a TimeoutException ends the download early; the caller
            // treats that as a failure.
            while ((nRead = is.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
                if (InternetSpeedTestGeneralHelper.shouldAbortTests(startOfInternetSpeedTests)) throw new TimeoutException();
            }

            buffer.flush();
            byte[] byteArray = buffer.toByteArray();
        } finally {
            // The nested finally makes disconnect run even if closing the stream throws.
            try {
                if (is != null) is.close();
            } finally {
                conn.disconnect();
            }
        }
        stopwatch.Stop();

        return buildSpeedTestResult(InternetSpeedTestType.DOWNLOAD, fileSizeInBytes, stopwatch);
    }

    public void resolveDownloadSpeedWithDifferentFileSizes(Timestamp startOfInternetSpeedTests) { // download the files step by step; if one download fails, the remaining downloads are skipped and the last successful result (if any) is delivered
        SpeedTestResult downloadTestResult = null;
        // The keys come from a TreeMap, so the sizes are visited in ascending order (25, 100, 1024
        // KB). Each success overwrites the previous result, so the reported result comes from the
        // largest file that finished.
        Iterator it = new ArrayList(InternetSpeedTestGeneralHelper.FilesToDownloadWithSizesInKbAndUrls.keySet()).iterator();
        while (it.hasNext()) {
            Integer fileSize = (Integer) it.next();
            int fileSizeInBytes = InternetSpeedTestGeneralHelper.kbToBytes(fileSize);
            try {

                downloadTestResult = resolveDownloadSpeed(InternetSpeedTestGeneralHelper.FilesToDownloadWithSizesInKbAndUrls.get(fileSize), fileSizeInBytes, startOfInternetSpeedTests);
            } catch (Exception e) {
                LogEx.e("Could not download file with size : " + fileSizeInBytes + " bytes for InternetSpeedTest.", e);
                // Any exception, including the time-budget timeout, skips the remaining larger
                // downloads.
                break;
            }

        }
        // Null means even the smallest download failed, so a failure marker is reported instead.
        if (downloadTestResult == null) {
            listener.onDownloadSpeedTestDone(getFailedSpeedTestResult());
        } else {
            listener.onDownloadSpeedTestDone(downloadTestResult);
        }
    }

    /**
     * The timer wraps only the client upload call, which also receives the start timestamp. The
     * rate uses the array length in bytes.
     */
    SpeedTestResult resolveUploadSpeed(byte[] array, Timestamp startOfInternetSpeedTests) throws AttachmentUploadException, AccessTokenExpiredOrInvalidRestfulSimpexException, IOException, TimeoutException {
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.Start();
        restfulSimpexClient.uploadByteArrayWithSpecificSizeForInternetSpeedTest(InternetSpeedTestGeneralHelper.restfulSimpexUploadTestEndpoint, array, startOfInternetSpeedTests);
        stopwatch.Stop();
        return buildSpeedTestResult(InternetSpeedTestType.UPLOAD, array.length, stopwatch);
    }

    public void resolveUploadSpeedWithDifferentFileSizes(Timestamp startOfInternetSpeedTests) { // upload byte arrays with different sizes step by step; if one upload fails, the remaining uploads are skipped and the last successful result (if any) is delivered
        SpeedTestResult uploadTestResult = null;
        // Sizes run in the array's order: 10, 100, then 1024 KB. Each payload is a fresh
        // zero-filled array of that many KB.
        for (int sizeInKB : InternetSpeedTestGeneralHelper.byteArraySizesToUploadInKb) {
            try {
                uploadTestResult = resolveUploadSpeed(InternetSpeedTestGeneralHelper.createByteArrayWithSpecificSizeInKb(sizeInKB), startOfInternetSpeedTests);
            } catch (Exception e) {
                LogEx.e("Could not upload file with size : " + InternetSpeedTestGeneralHelper.kbToBytes(sizeInKB) + " bytes for InternetSpeedTest.", e);
                break;
            }
        }
        // As with downloads, the listener gets exactly one callback, carrying a failure marker if
        // no upload succeeded.
        if (uploadTestResult == null) {
            listener.onUploadSpeedTestDone(getFailedSpeedTestResult());
        } else {
            listener.onUploadSpeedTestDone(uploadTestResult);
        }

    }
}
