/*
 * Scans for nearby Bluetooth devices, lists them, and lets the user open a setup or
 * firmware-update screen for a chosen device or send the list as an outgoing text message.
 * Pressing refresh calls initDiscovery, which registers mDiscoveryReceiver and starts discovery.
 * Each found device goes through uiHandler to addDeviceToMap, which keeps one row per address in
 * foundDevicesMap and refreshes the SimpleAdapter. The end of discovery posts scanFinishedRunnable
 * to set the status text. The FMS manager in the data service is switched off once the service
 * connects and back on in onDestroy, while onPause cancels discovery and unregisters the receiver.
 */
package de.obvitix.mobile.android.spedionapp.ui.tools;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AddProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.FmsManagerChangeProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.text.AbstractTextMessage;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.BluetoothHelper;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.bluetooth.cangine.CangineBluetoothSetupActivity;
import de.obvitix.mobile.android.spedionapp.ui.bluetooth.cangine.CangineFirmwareUpdateActivity;
import de.obvitix.mobile.android.spedionapp.ui.util.ListAdapterHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.OnSingleChoiceDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.SingleChoiceDialog;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BluetoothScanActivity extends AbstractDataServiceClient {
	/**
	 * DEVICE_MAC and DEVICE_NAME are both keys of each row map and intent extra keys for the
	 * activities this screen launches.
	 */
	public static final String		DEVICE_MAC			= "DEVICE_MAC";
	public static final String		DEVICE_NAME			= "DEVICE_NAME";
	/**
	 * Used only inside row maps, where it holds the localized bond-state label.
	 */
	private static final String		DEVICE_STATE		= "DEVICE_STATE";

	/**
	 * Assigned only in initDiscovery, so it stays null until the first refresh; onPause checks for
	 * that.
	 */
	private BluetoothAdapter		btAdapter;
	private SimpleAdapter			foundDevicesAdapter	= null;
	/**
	 * The adapter reads this list directly, so each change to it has to be followed by
	 * notifyDataSetChanged before the list view shows it.
	 */
	private final List<Map<String, ?>>			foundDevicesMap		= new LinkedList<Map<String, ?>>();

	private TextView getTextView() {
		return (TextView) findViewById(R.id.text);
	}

	/**
	 * The receiver hands found devices to this handler, so list changes are made in handleMessage;
	 * a message whose obj is not a BluetoothDevice is ignored.
	 */
	Handler							uiHandler			= new Handler() {
															@SuppressWarnings("synthetic-access")
															@Override
															public void handleMessage(Message msg) {
																Object o = msg.obj;
																if (o instanceof BluetoothDevice) {
																	BluetoothDevice device = (BluetoothDevice) o;
																	addDeviceToMap(device);
																}
															}
														};

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.lbl_bluetooth_scan_title);
	}

	/**
	 * This screen subscribes to no data types and supplies no bundle visitors; the shown code uses
	 * the service just to send process bundles.
	 */
	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
		return null;
	}

	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {
		return null;
	}

	@Override
	public List<DataType> getDataTypes() {
		return new ArrayList<DataType>();
	}

	protected void initButtons() {
		TextView sendToObvitixButton = (TextView) findViewById(R.id.btt_send_to_obvitix);

		sendToObvitixButton.setText(getStringWithBranding(R.string.btn_bluetooth_scan_send_to_obvitix));
	}

	/**
	 * Does not stop a running discovery, so devices reported after the clear show up again.
	 */
	public void onClearButtonClicked(View view) {
		foundDevicesMap.clear();
		this.foundDevicesAdapter.notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_bluetooth_scan_activity);
		super.onCreate(savedInstanceState);

		this.initButtons();

		// Binds the three row keys, in order, to the name, mac and state views; a row without a
		// state entry leaves that view empty.
		this.foundDevicesAdapter = new SimpleAdapter(this, this.foundDevicesMap,
				R.layout.layout_bluetooth_scan_activity_list_item,
				new String[] {DEVICE_NAME, DEVICE_MAC, DEVICE_STATE}, new int[] {
						R.id.name, R.id.mac, R.id.state });

		ListAdapterHelper.getListView(this).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The unchecked cast holds because every row is built by createItem as a HashMap.
				HashMap<String, Object> item = (HashMap<String, Object>) foundDevicesAdapter.getItem(position);
				if(item == null) {
					return;
				}
				final String selectedDeviceMac = (String) item.get(DEVICE_MAC);
				final String selectedDeviceName = (String) item.get(DEVICE_NAME);
				// With the preference set, a chooser offers settings or firmware update; any
				// chosen value other than "FirmwareUpdate" opens setup, and a back press does
				// nothing. Without it, a tap goes straight to setup.
				final boolean enabledFirmwareUpdate = PrefsHelper.loadBooleanPref(BluetoothScanActivity.this, "CANGINE_FIRMWARE_UPDATE_MODUL_ENABLED");
				if(enabledFirmwareUpdate) {	
					SingleChoiceDialog scd = new SingleChoiceDialog();
					scd.addItem("Einstellungen bearbeiten", "Settings");
					scd.addItem("Firmware Update", "FirmwareUpdate");
					scd.setOnSingleChoiceDialogListener(new OnSingleChoiceDialogListener() {
						@Override
						public void onClick(String text, Object value) {}
						@Override
						public void onChoice(String text, Object value) {
							if(value.toString().equals("FirmwareUpdate")) {
								startFirmwareUpdateActivity(selectedDeviceMac, selectedDeviceName);
							} else {
								startBluetoothSetupActivity(selectedDeviceMac);
							}
							
						}
						@Override
						public void onSingleChoiceDialogBackPressed() {
							
						}
					});
					scd.showDialog(BluetoothScanActivity.this, "Bitte wählen:", true);
				} else {
					startBluetoothSetupActivity(selectedDeviceMac); 
				}
				
			}
		});
		
		ListAdapterHelper.setListAdapter(this, this.foundDevicesAdapter);
	}

	/**
	 * Process bundles need the service connection, so the stop request waits for it; onDestroy
	 * sends the opposite bundle, keeping the manager off for this screen's lifetime.
	 */
	@Override
	public void onDataServiceConnected() {
		this.stopFmsManagerInService();
	}

	@Override
	public void onDestroy() {
		this.startFmsManagerInService();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// btAdapter is still null if no scan was ever started.
		if (this.btAdapter != null) {
			this.btAdapter.cancelDiscovery();
		}

		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
		// such as when no scan was started or initDiscovery returned early because Bluetooth was
		// off; that case is only logged.
		try {
			this.unregisterReceiver(this.mDiscoveryReceiver);
		} catch (IllegalArgumentException e) {
			LogEx.v(e.getMessage(), e);
		}

		super.onPause();
	}

	/**
	 * Clearing first makes the list show only devices from the new scan.
	 */
	public void onRefreshButtonClick(View view) {
		this.cleanDeviceMap();
		this.initDiscovery();
	}

	/**
	 * Builds one numbered block per row plus the current time and queues it as an outgoing text
	 * message; with two rows the text holds blocks "Gerät 1" and "Gerät 2". If building the bundle
	 * throws IOException, the error is logged and nothing is queued.
	 */
	public void onSendToObvitixButtonClick(View view) {
		StringBuilder foundDevicesStrBuilder = new StringBuilder();
		foundDevicesStrBuilder.append("Folgende Bluetoothgeräte wurden gefunden:\n");
		int count = 1;
		for (Map<String, ?> item : this.foundDevicesMap) {
			foundDevicesStrBuilder.append("Gerät " + count + ":\n");
			foundDevicesStrBuilder.append(" - Name: " + item.get(BluetoothScanActivity.DEVICE_NAME) + "\n");
			foundDevicesStrBuilder.append(" - MAC-Adresse: " + item.get(BluetoothScanActivity.DEVICE_MAC) + "\n");
			foundDevicesStrBuilder.append(" - Status: " + item.get(BluetoothScanActivity.DEVICE_STATE) + "\n\n");
			count++;
		}
		foundDevicesStrBuilder.append("Akutelle Zeit " + DateUtilities.getActDateTimeString());

		AbstractTextMessage gpsMessage = AbstractTextMessage.create(BluetoothScanActivity.this);
		gpsMessage.generateUIDForMessage();
		gpsMessage.from = "Bluetooth Setup";
		gpsMessage.setMessageText(foundDevicesStrBuilder.toString());
		gpsMessage.state = 0;

		try {
			this.process((new AddProcessBundle(DataType.OUTGOINGTEXTMSG, gpsMessage)).buildBundle());
		} catch (IOException e) {
			LogEx.e(e.getMessage());
			e.printStackTrace();
		}

	}

	private void cleanDeviceMap() {
		this.foundDevicesMap.clear();
		this.foundDevicesAdapter.notifyDataSetChanged();
	}

	/**
	 * getName can return null for a device that reported no name; an unknown bond state falls to
	 * the default branch and the row gets no state entry.
	 */
	public Map<String, ?> createItem(BluetoothDevice device) {
		Map<String, Object> item = new HashMap<String, Object>();

		item.put(DEVICE_NAME, device.getName());
		item.put(DEVICE_MAC, device.getAddress());

		switch (device.getBondState()) {
		case BluetoothDevice.BOND_NONE:
			item.put(DEVICE_STATE, this.getString(R.string.lbl_bluetooth_scan_state_not_paired));
			break;

		case BluetoothDevice.BOND_BONDING:
			item.put(DEVICE_STATE, this.getString(R.string.lbl_bluetooth_scan_state_pairing));
			break;

		case BluetoothDevice.BOND_BONDED:
			item.put(DEVICE_STATE, this.getString(R.string.lbl_bluetooth_scan_state_paired));
			break;

		default:

		}

		return item;
	}

	/**
	 * Removing before adding keeps one row per address and moves a re-reported device to the end
	 * with its current name and bond state.
	 */
	public void addDeviceToMap(BluetoothDevice device) {
		this.removeDeviceFromMap(device);
		this.foundDevicesMap.add(this.createItem(device));
		this.foundDevicesAdapter.notifyDataSetChanged();
	}

	/**
	 * Linear search by address that stops at the first match, which is enough because
	 * addDeviceToMap never lets two rows share an address.
	 */
	private void removeDeviceFromMap(BluetoothDevice device) {
		Map<String, ?> itemToReplace = null;
		for (Map<String, ?> item : this.foundDevicesMap) {
			if (item.get(DEVICE_MAC).equals(device.getAddress())) {
				itemToReplace = item;
				break;
			}
		}

		if (itemToReplace != null) {
			this.foundDevicesMap.remove(itemToReplace);
		}
	}

	/**
	 * The setup screen receives only the address; the firmware update screen below also receives
	 * the name, under the same keys used for rows.
	 */
	protected void startBluetoothSetupActivity(String selectedDeviceMac) {
		Intent intent = new Intent();
		intent.putExtra(DEVICE_MAC, selectedDeviceMac);
		startActivity(CangineBluetoothSetupActivity.class, intent);
	}
	protected void startFirmwareUpdateActivity(String selectedDeviceMac,
			String selectedDeviceName) {
		Intent intent = new Intent();
		intent.putExtra(DEVICE_MAC, selectedDeviceMac);
		intent.putExtra(DEVICE_NAME, selectedDeviceName);
		startActivity(CangineFirmwareUpdateActivity.class, intent);
	}
	/**
	 * true asks the service to start the FMS manager, false to stop it.
	 */
	private void sendFmsManagerChangeProcessBundle(Boolean isOn) {
		FmsManagerChangeProcessBundle bundle = new FmsManagerChangeProcessBundle();
		bundle.setFmsManagerState(isOn);
		super.process(bundle.buildBundle());
	}
	
	private void startFmsManagerInService() {
		this.sendFmsManagerChangeProcessBundle(true);
	}
	
	private void stopFmsManagerInService() {
		this.sendFmsManagerChangeProcessBundle(false);
	}
	
	private void initDiscovery() {
		LogEx.v("Start Discovery");
		this.btAdapter = BluetoothAdapter.getDefaultAdapter();
		// When Bluetooth is off, the helper is asked to enable it and a hint is shown; no receiver
		// is registered and no scan starts, so another refresh is needed to scan.
		if (this.btAdapter.isEnabled() == false) {
			BluetoothHelper.enableBluetooth(this);
			getTextView().setText(R.string.lbl_bluetooth_scan_bluetooth_is_disabled);
			return;
		} else {
			getTextView().setText(R.string.lbl_bluetooth_scan_scanning);
		}


		// The same receiver is registered twice, once per action, so it gets both found-device and
		// discovery-finished broadcasts.
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		this.registerReceiver(this.mDiscoveryReceiver, filter);

		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		this.registerReceiver(this.mDiscoveryReceiver, filter);

		// Cancelling a discovery already in progress lets startDiscovery begin a fresh one.
		if (this.btAdapter.isDiscovering()) {
			this.btAdapter.cancelDiscovery();
		}

		this.btAdapter.startDiscovery();
	}

	/**
	 * Picks the status text by whether any row exists once discovery ends.
	 */
	private final Runnable				scanFinishedRunnable	= new Runnable() {
																@Override
																public void run() {
																	if (foundDevicesMap.size() > 0) {
																		getTextView().setText(R.string.lbl_bluetooth_scan_finished);
																	} else {
																		getTextView().setText(
																				R.string.lbl_bluetooth_scan_finished_no_device_found);
																	}
																}
															};

	/**
	 * Found devices reach uiHandler as a Message and the finished event as scanFinishedRunnable,
	 * so list and status updates both go through the handler.
	 */
	private final BroadcastReceiver		mDiscoveryReceiver		= new BroadcastReceiver() {
																	@Override
																	public void onReceive(Context context, Intent intent) {
																		String action = intent.getAction();
																		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
																			BluetoothDevice device = intent
																					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

																			LogEx.v("Found Device: " + device.getName() + " - "
																					+ device.getAddress());

																			Message msg = new Message();
																			msg.obj = device;
																			BluetoothScanActivity.this.uiHandler.sendMessage(msg);

																		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
																				.equals(action)) {
																			LogEx.v("Discovery Finished");

																			BluetoothScanActivity.this.uiHandler.post(scanFinishedRunnable);

																		}
																	}
																};
}
