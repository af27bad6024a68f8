package de.obvitix.mobile.android.spedionapp.ui.bluetooth.le;

import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.await;
import static de.obvitix.mobile.android.spedionapp.ui.SignedInScreens.find;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.view.View;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.SignedInScreens;

import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The BLE scan screen: an advertisement the radio hears shows up with the name it carries and the vehicle the back
 * end knows for its MAC; "send to dispatch" reports it as a text message.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLEScanActivityTest {

	@Rule
	public SignedInScreens screens = new SignedInScreens();

	@Test
	public void foundDeviceIsListedWithItsVehicleAndReported() throws Exception {
		String mac = "AA:BB:CC:DD:EE:01";
		screens.backend.store().putData("deviceByMac", mac, ("<DeviceByMacResult><DeviceTypeName>Reefer sensor</DeviceTypeName>"
				+ "<AssignedVehicleName>TRAILER1</AssignedVehicleName><AssignedVehicleNumberplate>AB-T-1</AssignedVehicleNumberplate>"
				+ "</DeviceByMacResult>").getBytes(StandardCharsets.UTF_8));
		BluetoothAdapter adapter = screens.app.getSystemService(BluetoothManager.class).getAdapter();
		shadowOf(adapter).setEnabled(true);

		BluetoothLEScanActivity screen = screens.open(BluetoothLEScanActivity.class, new Intent(screens.app, BluetoothLEScanActivity.class));
		// flags, complete local name "TBOX1", manufacturer 0x0059 data 01 02
		byte[] advertisement = {2, 0x01, 0x06, 6, 0x09, 'T', 'B', 'O', 'X', '1', 5, (byte) 0xFF, 0x59, 0x00, 0x01, 0x02};
		ScanResult heard = new ScanResult(adapter.getRemoteDevice(mac), ScanRecord.parseFromBytes(advertisement), -60, System.nanoTime());
		// the shadow hands stored results only to scans with a matching filter; the screen scans with none
		for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
			callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, heard);
		}

		View list = screen.findViewById(R.id.recycler_view);
		assertNotNull(await(() -> find(list, "TRAILER1 / AB-T-1")));
		assertNotNull(find(list, "TBOX1"));
		assertNotNull(find(list, "Reefer sensor"));

		SignedInScreens.tap(screen.findViewById(R.id.btt_send_to_obvitix));
		String report = screens.awaitSent("ext_textmsg");
		assertTrue(report, report != null && report.contains(mac) && report.contains("TRAILER1 / AB-T-1"));
	}
}
