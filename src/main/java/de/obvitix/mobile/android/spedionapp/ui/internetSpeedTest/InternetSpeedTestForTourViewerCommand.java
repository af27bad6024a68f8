/*
 * Runs both speed tests synchronously on the calling thread and formats the two results into one
 * text line.
 */
package de.obvitix.mobile.android.spedionapp.ui.internetSpeedTest;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.sql.Timestamp;

public class InternetSpeedTestForTourViewerCommand implements IInternetSpeedTestListener {

    InternetSpeedMeasuringInstrument internetSpeedMeasuringInstrument;
    String uploadSpeed;
    String downloadSpeed;

    public InternetSpeedTestForTourViewerCommand() {
        internetSpeedMeasuringInstrument = new InternetSpeedMeasuringInstrument(this);
    }

    /**
     * Reads the strings set by the callbacks, so call it after runTests; before that, both values
     * print as null.
     */
    public String buildResults(String companyCode) {
        return "Internetspeed Test Result (" + companyCode + "|" + DateUtilities.getActDateTime() + ")\n" + "Upload Speed : " + uploadSpeed + " Download Speed : " + downloadSpeed;
    }

    @Override
    public void onDownloadSpeedTestDone(SpeedTestResult speedTestResult) {
        // The instrument always passes either a real result or a failure marker, never null, so no
        // null check is needed here.
        if (!speedTestResult.isTestFailed) {
            downloadSpeed = InternetSpeedTestGeneralHelper.ConvertToReadableInternetSpeed(speedTestResult.bitsPerSeconds);
        } else {
            downloadSpeed = "TEST FAILED";
        }
    }

    @Override
    public void onUploadSpeedTestDone(SpeedTestResult speedTestResult) {
        if (!speedTestResult.isTestFailed) {
            uploadSpeed = InternetSpeedTestGeneralHelper.ConvertToReadableInternetSpeed(speedTestResult.bitsPerSeconds);
        } else {
            uploadSpeed = "TEST FAILED";
        }

    }

    public void runTests() {

        // Each phase gets its own start time, so download and upload each have the full time
        // budget, unlike the screen's view model, which shares one timestamp.
        Timestamp startOfDownloadTests = new Timestamp(System.currentTimeMillis());
        internetSpeedMeasuringInstrument.resolveDownloadSpeedWithDifferentFileSizes(startOfDownloadTests);

        Timestamp startOfUploadTests = new Timestamp(System.currentTimeMillis());

        internetSpeedMeasuringInstrument.resolveUploadSpeedWithDifferentFileSizes(startOfUploadTests);
    }
}
