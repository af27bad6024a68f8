package de.obvitix.mobile.android.spedionapp.ui.internetSpeedTest;

/**
 * Direction of a speed test.
 */
public enum InternetSpeedTestType {
	DOWNLOAD,
	UPLOAD
}
