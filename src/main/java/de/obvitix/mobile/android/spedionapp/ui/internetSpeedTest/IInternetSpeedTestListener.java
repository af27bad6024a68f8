package de.obvitix.mobile.android.spedionapp.ui.internetSpeedTest;

/**
 * Gets exactly one result per direction from the InternetSpeedMeasuringInstrument, on the thread
 * that ran the test. A failed direction gives a result with isTestFailed set.
 */
public interface IInternetSpeedTestListener {

	void onDownloadSpeedTestDone(SpeedTestResult speedTestResult);

	void onUploadSpeedTestDone(SpeedTestResult speedTestResult);
}
