package de.obvitix.mobile.android.spedionapp.ui.internetSpeedTest;

/**
 * Result of one speed test direction: the speed in bits per second, or isTestFailed (then the
 * speed has no meaning).
 */
public class SpeedTestResult {

	public final InternetSpeedTestType testType;
	public final double bitsPerSeconds;
	public final boolean isTestFailed;

	public SpeedTestResult(final InternetSpeedTestType testType, final double bitsPerSeconds, final boolean isTestFailed) {
		this.testType = testType;
		this.bitsPerSeconds = bitsPerSeconds;
		this.isTestFailed = isTestFailed;
	}

	public InternetSpeedTestType getTestType() {
		return testType;
	}

	public double getBitsPerSeconds() {
		return bitsPerSeconds;
	}

	public boolean isTestFailed() {
		return isTestFailed;
	}

	@Override
	public String toString() {
		return "SpeedTestResult [testType=" + testType + ", bitsPerSeconds=" + bitsPerSeconds + ", isTestFailed=" + isTestFailed + "]";
	}
}
