package de.obvitix.mobile.android.spedionapp.ui.eco;

import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.more;
import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.press;
import static de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.text;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.EditText;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.ScreenSteps;
import de.obvitix.mobile.android.spedionapp.ui.ScreenSteps.Settings;
import de.obvitix.mobile.android.spedionapp.ui.SignedInScreens;
import de.obvitix.mobile.android.spedionapp.ui.bluetooth.cangine.Cangine2BluetoothWrapper;
import de.obvitix.mobile.android.spedionapp.ui.bluetooth.cangine.CangineBluetoothSetupActivity;
import de.obvitix.mobile.android.spedionapp.ui.dashboard.DashboardActivity;
import de.obvitix.mobile.android.spedionapp.ui.eco.details.HeavyBreakingAbstractEcoDetailsActivty;
import de.obvitix.mobile.android.spedionapp.ui.tools.BluetoothScanActivity;
import de.obvitix.mobile.android.spedionapp.ui.tools.ToolboxActivity;
import de.obvitix.mobile.android.spedionapp.ui.workshop.WorkshopActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** Jobs 40 and 44: the eco evaluation (the app's own demo figures) and the Cangine adapter setup. */
@RunWith(RobolectricTestRunner.class)
public class VehicleDataScreensTest {

	public final SignedInScreens screens = new SignedInScreens();
	@Rule
	public final RuleChain chain = RuleChain.outerRule(ScreenSteps.settings()).around(screens);

	/** Job 40: in demo mode the eco screen shows the service's demo figures; the heavy braking tile opens its details. */
	@Test
	@Settings({"ECO_MODUL_ENABLED=true", "DEMO_MODUS_ENABLED=true", "FMS_MANAGER_TYPE=GpsBasedFmsManager", "ECO_DRIVING_HEAVY_BREAKING_THRESHOLD=2.5"})
	public void ecoFiguresAndTheirDetails() throws Exception {
		DashboardActivity dashboard = screens.open(DashboardActivity.class, new Intent(screens.app, DashboardActivity.class));
		dashboard.findViewById(R.id.home_btn_eco).performClick();
		EcoActivity eco = screens.follow(dashboard, EcoActivity.class);
		String heavyBraking = eco.getString(R.string.lbl_Eco_Driving_Heavy_Breaking_Title).replace("{0}", "2.5");
		assertTrue(text(eco), ScreenSteps.until(() -> text(eco).contains("6.7 %")));
		HeavyBreakingAbstractEcoDetailsActivty details = press(screens, eco, heavyBraking, HeavyBreakingAbstractEcoDetailsActivty.class);
		String withHeavyBraking = details.getString(R.string.lbl_Eco_Driving_Brake_Duration_With_Exceeding);
		assertTrue(text(details), ScreenSteps.until(() -> text(details).contains(withHeavyBraking)));
	}

	/**
	 * Job 44: the Bluetooth scan (workshop, behind the date PIN: a wrong PIN is refused) lists the adapter; its setup
	 * screen connects, gets the adapter's prompt and sends a typed command to it.
	 */
	@Test
	public void cangineSetupSendsACommandToTheAdapter() throws Exception {
		String mac = "00:11:22:33:44:66";
		shadowOf(screens.app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		CangineStandIn adapter = new CangineStandIn(mac);
		ToolboxActivity tools = press(screens, more(screens), screens.app.getString(R.string.lbl_toolbox_title), ToolboxActivity.class);
		WorkshopActivity workshop = press(screens, tools, screens.app.getString(R.string.lbl_toolbox_workshop), WorkshopActivity.class);
		press(workshop, workshop.getString(R.string.lbl_bluetooth_scan_title));
		ScreenSteps.enterInDialog("0000");
		assertTrue(ScreenSteps.dialogShows(workshop.getString(R.string.lbl_activity_start_protection_failure)));
		assertNull(ScreenSteps.started(workshop));

		// behind the check: the screen the app starts once the PIN is right
		BluetoothScanActivity scan = screens.open(BluetoothScanActivity.class, new Intent().setClass(workshop, BluetoothScanActivity.class));
		press(scan, scan.getString(R.string.reload));
		scan.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.device));
		CangineBluetoothSetupActivity setup = press(screens, scan, mac, CangineBluetoothSetupActivity.class);
		press(setup, setup.getString(R.string.lbl_start));
		Intent found = new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.device);
		assertTrue(ScreenSteps.awaitWithClock(() -> {
			setup.sendBroadcast(found);
			return adapter.connected();
		}));
		assertTrue(text(setup), ScreenSteps.awaitWithClock(() -> setup.findViewById(R.id.btt_send).isEnabled()));
		((EditText) setup.findViewById(R.id.et_send_text)).setText("?");
		setup.findViewById(R.id.btt_send).performClick();
		assertTrue(ScreenSteps.until(() -> adapter.received("?")));
		adapter.stop();
	}

	/**
	 * Stands in for the Cangine2 vehicle-data adapter over Robolectric's Bluetooth (serial port profile): it reads the
	 * app's frames (STX, length/channel, data, checksum, ETX) and answers the "go to configuration" character with the
	 * configuration prompt, framed the same way.
	 */
	static final class CangineStandIn {
		final BluetoothDevice device;
		private final ByteArrayOutputStream fromApp = new ByteArrayOutputStream();
		private final OutputStream toApp;
		private final Thread reader;

		CangineStandIn(String mac) throws Exception {
			device = ShadowBluetoothDevice.newInstance(mac);
			BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
			toApp = shadowOf(socket).getInputStreamFeeder();
			InputStream in = shadowOf(socket).getOutputStreamSink();
			reader = new Thread(() -> {
				try {
					for (int c; (c = in.read()) != -1;) {
						synchronized (fromApp) {
							fromApp.write(c);
						}
						if (c == 0x13) {
							toApp.write(new Cangine2BluetoothWrapper().pack("CANgineII> ".getBytes(StandardCharsets.US_ASCII)));
							toApp.flush();
						}
					}
				} catch (Exception e) {
					// the app closed the connection
				}
			});
			reader.start();
		}

		/** Whether the app sent anything yet. */
		boolean connected() {
			synchronized (fromApp) {
				return fromApp.size() > 0;
			}
		}

		/** Whether the app sent the text as one frame. */
		boolean received(String text) {
			byte[] frame = new Cangine2BluetoothWrapper().pack(text.getBytes(StandardCharsets.US_ASCII));
			synchronized (fromApp) {
				return new String(fromApp.toByteArray(), StandardCharsets.ISO_8859_1).contains(new String(frame, StandardCharsets.ISO_8859_1));
			}
		}

		void stop() {
			reader.interrupt();
		}
	}
}
