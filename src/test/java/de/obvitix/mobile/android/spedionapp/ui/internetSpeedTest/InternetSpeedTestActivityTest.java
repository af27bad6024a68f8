/*
 * Runs the internet speed test screen against the local back end and checks that the start button
 * fills in both speed texts. The download list is a static map inside
 * InternetSpeedTestGeneralHelper. The start test empties it and adds a single 25 KB entry that
 * points at a document file it put in the back end's store. A copy of the map, made when the test
 * instance is built, is written back after each test so later tests see the original entries. The
 * Wi-Fi test shadows the connectivity service so that it reports no mobile network.
 */
package de.obvitix.mobile.android.spedionapp.ui.internetSpeedTest;

import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import de.obvitix.mobile.android.spedionapp.ui.SignedInScreens;

import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The internet speed test screen: the start button downloads the test file and uploads test data to the back end
 * (the stand-in on this machine), and the data-bound texts show both speeds.
 */
@RunWith(RobolectricTestRunner.class)
public class InternetSpeedTestActivityTest {

	@Rule
	public SignedInScreens screens = new SignedInScreens();

	/**
	 * Copied when the test instance is built, before any test has cleared the shared static map.
	 */
	private final Map<Integer, String> files = new TreeMap<>(InternetSpeedTestGeneralHelper.FilesToDownloadWithSizesInKbAndUrls);

	@After
	public void restoreFiles() {
		// The map is static and so lives across tests; clearing it first and refilling it from the
		// copy restores exactly the original entries.
		InternetSpeedTestGeneralHelper.FilesToDownloadWithSizesInKbAndUrls.clear();
		InternetSpeedTestGeneralHelper.FilesToDownloadWithSizesInKbAndUrls.putAll(files);
	}

	@Test
	public void startMeasuresDownloadAndUploadAgainstTheBackEnd() throws Exception {
		// the download file: a 25 KB document file served by the stand-in
		screens.backend.store().putData("documentFile", "speedtest", new byte[25 * 1024]);
		// Clearing the map first leaves the 25 KB file as the only download.
		InternetSpeedTestGeneralHelper.FilesToDownloadWithSizesInKbAndUrls.clear();
		// The key is the size in KB: 25 here, matching the 25 × 1024 zero bytes stored above.
		InternetSpeedTestGeneralHelper.FilesToDownloadWithSizesInKbAndUrls.put(25,
				screens.backend.getUrl() + "vehicle/3/get/document/file/speedtest/get/0");

		InternetSpeedTestActivity screen = screens.open(InternetSpeedTestActivity.class, new Intent(screens.app, InternetSpeedTestActivity.class));
		// Before the start button is pressed, the progress bar is not shown.
		assertEquals(View.INVISIBLE, screen.binding.progressBarForInternetSpeedTest.getVisibility());
		SignedInScreens.tap(screen.binding.btnStartInternetSpeedTest);

		// A number made of digits, dots or commas followed directly by a unit, as in "1.5Mbps" or
		// "820Kbps". A space before the unit would not match.
		String speed = "[\\d.,]+(Bps|Kbps|Mbps)";
		// The test waits on the upload text only, then checks the download text at once, so the
		// download result is expected to be in place by the time the upload's is.
		assertNotNull(await(() -> screen.binding.uploadTv.getText().toString().matches(speed)));
		assertTrue(screen.binding.downloadTv.getText().toString(), screen.binding.downloadTv.getText().toString().matches(speed));
		// After the measurement the progress bar is gone and the start button can be pressed
		// again.
		assertEquals(View.GONE, screen.binding.progressBarForInternetSpeedTest.getVisibility());
		assertTrue(screen.binding.btnStartInternetSpeedTest.isClickable());
	}

	/** A device without a mobile radio (no network info for that type) on Wi-Fi opens the screen and measures. */
	@Test
	public void wifiOnlyDeviceMeasures() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) screens.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no network info for the mobile type, the device looks as if it had no mobile radio.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		InternetSpeedTestActivity screen = screens.open(InternetSpeedTestActivity.class, new Intent(screens.app, InternetSpeedTestActivity.class));
		SignedInScreens.tap(screen.binding.btnStartInternetSpeedTest);
		// Success needs only the upload text to reach a speed format.
		assertNotNull(await(() -> screen.binding.uploadTv.getText().toString().matches("[\\d.,]+(Bps|Kbps|Mbps)")));
	}
}
