package de.obvitix.mobile.android.spedionapp.scandit;

/**
 * Camera view of the Scandit barcode SDK. The SDK is only part of some build variants; builds
 * without it report so and offer no Scandit scanning.
 */
public class ScanditScannerView {

	private static final String SDK_ENTRY_CLASS = "com.scandit.datacapture.core.capture.DataCaptureContext";

	/**
	 * True when the Scandit SDK classes are part of this APK.
	 */
	public static boolean isScanditIncludedInApk() {
		try {
			Class.forName(SDK_ENTRY_CLASS);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
