/*
 * Turns Bluetooth Low Energy sightings into one event per device, keyed by the device address.
 * Between start and stop the generator listens on the scanner, and onDeviceFound handles each
 * sighting. filter drops devices that fail the configured whitelists. Then an event info is built
 * from the device data. active decides whether to raise the event and arm a per-device timeout, or
 * to finish the event at once. timeoutMap holds, per address, the runnable that ends the event
 * when the timeout fires.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.bluetoothLE;

import android.os.Handler;

import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.lowenergy.IBluetoothLeDeviceListener;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.lowenergy.IBluetoothLowEnergyScanner;
import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractEventGenerator;
import de.obvitix.mobile.android.spedionapp.service.event.info.DefaultEventInfo;
import de.obvitix.mobile.android.spedionapp.service.event.info.IEventInfo;
import de.obvitix.mobile.android.spedionapp.util.encoding.ByteArrayConverter;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.timeout.SameThreadTimeoutHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;
import uk.co.alt236.bluetoothlelib.device.beacon.ibeacon.IBeaconDevice;

/**
 * Eventerzeuger für Bluetooth Low Energy
 * 
 */
public class BluetoothLEEventGenerator extends AbstractEventGenerator<BluetoothLEEventGeneratorConfig>
		implements IBluetoothLeDeviceListener {

	private IBluetoothLowEnergyScanner bluetoothLowEnergyScanner;
	private SameThreadTimeoutHelper timeoutHelper;
	/**
	 * US symbols always give a dot as the decimal separator, with two decimals, so an accuracy of
	 * 1.234 is written as "1.23".
	 */
	private DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

	/**
	 * Keyed by device address; an entry lives from the first qualifying sighting until its
	 * runnable runs or the device is found inactive.
	 */
	private HashMap<String, Runnable> timeoutMap = new HashMap<>();

	/**
	 * Ctor.
	 *
	 * @param btLEScanner
	 *            Blueooth-Scanner für Low Energy
	 * @param config
	 *            Konfiguration der Erkennung
	 */
	@SuppressWarnings("unchecked")
    public BluetoothLEEventGenerator(IBluetoothLowEnergyScanner btLEScanner,
			BluetoothLEEventGeneratorConfig config) {
		super(config);
		this.bluetoothLowEnergyScanner = btLEScanner;
		// Handler() binds to the Looper of the constructing thread, so the constructor must run on
		// a thread with a Looper; timeout runnables run on that thread.
		timeoutHelper = new SameThreadTimeoutHelper(new Handler());
		LogEx.v("init");
	}

	/**
	 * Prüft, ob das aktuelle Event-Entry dem Konfigurationsentry entspricht
	 *
	 * @param device
	 *            Empfangenes Entry
	 * @return True, wenn es nicht passt.
	 */
	@SuppressWarnings("unchecked")
	private boolean filter(BluetoothLeDevice device) {
		// Returns true to reject. Each whitelist applies only when it is non-null. The UUID,
		// major, minor and minAccurency restrictions also reject any device that is not an
		// iBeacon.
		IBeaconDevice iBeaconDevice = null;

		// wenn iBeacon gefordert, dann diese Prüfen
		if (device instanceof IBeaconDevice)
			iBeaconDevice = (IBeaconDevice) device;

		// Wenn beschränkt auf spezifische MAC-Adressen, dann überprüfen
		if (getConfig().allowedMacAddresses != null
				&& !getConfig().allowedMacAddresses.contains(device.getAddress()))
			return true;

		// Wenn beschränkt auf spezifische UUIDs, dann überprüfen
		if (getConfig().allowedIBeaconUUIDS != null) {
			if ((iBeaconDevice == null)
					|| (!getConfig().allowedIBeaconUUIDS.contains(iBeaconDevice
							.getUUID())))
				return true;
		}

		// Wenn beschränkt auf spezifische Service-UUIDs, dann überprüfen
		if (getConfig().allowedServiceUUIDS != null) {
			if (device == null
					|| device.getServiceUuid() == null
					|| !getConfig().allowedServiceUUIDS.contains(device.getServiceUuid()
							.toString()))
				return true;
		}

		// Wenn beschränkt auf spezifische major-ids, dann überprüfen
		if (getConfig().allowedMajorIDs != null) {
			if ((iBeaconDevice == null)
					|| (!getConfig().allowedMajorIDs.contains(iBeaconDevice
							.getMajor())))
				return true;
		}

		// Wenn beschränkt auf spezifische minor-ids, dann überprüfen
		if (getConfig().allowedMinorIDS != null) {
			if ((iBeaconDevice == null)
					|| (!getConfig().allowedMinorIDS.contains(iBeaconDevice
							.getMinor())))
				return true;
		}

		// Wenn beschränkt auf spezifische Min-Accurency, dann überprüfen
		if (getConfig().minAccurency != null) {
			// Rejecting non-iBeacons here when minAccurency is set lets active call getAccuracy
			// without a null check.
			if (iBeaconDevice == null)
				return true;
		}

		return false;
	}

	/**
	 * Must only be called after filter returned false, because with minAccurency set it
	 * dereferences the iBeacon cast. For example, minAccurency 2.0 with accuracy 2.5 gives false,
	 * and minAvgRSSI -80 with average -85 gives false.
	 */
	public boolean active(BluetoothLeDevice device) {
		IBeaconDevice iBeaconDevice = null;

		// wenn iBeacon gefordert, dann diese Prüfen
		if (device instanceof IBeaconDevice)
			iBeaconDevice = (IBeaconDevice) device;

		// Wenn beschränkt auf spezifische Min-Accurency, dann überprüfen
		if (getConfig().minAccurency != null)
			if (iBeaconDevice.getAccuracy() > getConfig().minAccurency)
				return false;

		// Wenn beschränkt auf spezifische Min-AvgRSSI, dann überprüfen
		if (getConfig().minAvgRSSI != null)
			if (device.getRunningAverageRssi() < getConfig().minAvgRSSI)
				return false;

		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDeviceFound(final BluetoothLeDevice bluetoothLeDevice) {
		// Any exception is logged and swallowed, so a bad sighting never propagates into the
		// scanner callback.
		try {
			if (filter(bluetoothLeDevice))
				return;

			IBeaconDevice iBeaconDevice = null;
			if (bluetoothLeDevice instanceof IBeaconDevice)
				iBeaconDevice = (IBeaconDevice) bluetoothLeDevice;

			// The address suffix gives each device its own event id, so devices raise and finish
			// independently.
			final IEventInfo eventInfo = new DefaultEventInfo(getConfig()
					.getId() + "_" + bluetoothLeDevice.getAddress(),
					getConfig().getTimeout());

			eventInfo.addAdditionalValue("Name", bluetoothLeDevice.getName());

			eventInfo.addAdditionalValue("Address", bluetoothLeDevice.getAddress());

			eventInfo.addAdditionalValue("LastRssi",
					"" + bluetoothLeDevice.getRssi());

			eventInfo.addAdditionalValue("AvgRssi",
					"" + bluetoothLeDevice.getRunningAverageRssi());

			eventInfo.addAdditionalValue("isIBeacon", "" + (
					iBeaconDevice != null));

			// The time between this sighting and the previous one of the same device.
			eventInfo.addAdditionalValue("TimeSinceLast",
					"" + (bluetoothLeDevice.getTimestamp() - bluetoothLeDevice
							.getPreviousTimestamp()));

			if (getConfig().includeScanRecord) {
				eventInfo.addAdditionalValue("ScanRecord",
						ByteArrayConverter.toHexString(bluetoothLeDevice
								.getScanRecord()));
			}

			if (iBeaconDevice != null) {
				eventInfo.addAdditionalValue("Accuracy",
						df.format(iBeaconDevice.getAccuracy()));

				eventInfo.addAdditionalValue("UUID", iBeaconDevice.getUUID());

				eventInfo.addAdditionalValue("Major",
						"" + iBeaconDevice.getMajor());

				eventInfo.addAdditionalValue("Minor",
						"" + iBeaconDevice.getMinor());

				eventInfo.addAdditionalValue("CalibratedTxPower",
						"" + iBeaconDevice.getCalibratedTxPower());
			}

			// The runnable is created once per address and reused for later sightings. It builds a
			// fresh info with the same id but no extra values, because only the id identifies the
			// event to finish. It then removes its map entry so that the next sighting starts
			// over.
			if (!timeoutMap.containsKey(bluetoothLeDevice.getAddress())) {
				// Create Runnable for when timeout fires
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						IEventInfo eventInfo = new DefaultEventInfo(
								getConfig().getId() + "_"
										+ bluetoothLeDevice.getAddress(),
								getConfig().getTimeout());

						BluetoothLEEventGenerator.this.onEventFinished(
								eventInfo);
						timeoutMap.remove(bluetoothLeDevice.getAddress());
					}
				};

				timeoutMap.put(bluetoothLeDevice.getAddress(), runnable);
			}

			if (active(bluetoothLeDevice)) {
				onEvent(eventInfo);

				// A single helper instance serves all devices; it receives this device's runnable
				// with the configured timeout.
				timeoutHelper.stopLastAndSetNewTimeout(getConfig().getTimeout(), timeoutMap.get(bluetoothLeDevice.getAddress()));
			} else {
				// An inactive device ends its event immediately, and its runnable is dropped.
				onEventFinished(eventInfo);
				timeoutMap.remove(bluetoothLeDevice.getAddress());
			}



		} catch (Exception e) {
			LogEx.e(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void start() {
		super.start();
		// With a null scanner the generator starts but never receives devices.
		if (bluetoothLowEnergyScanner != null)
			bluetoothLowEnergyScanner.addBluetoothLeDeviceListener(this);
		LogEx.v("start");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void stop() {
		if (bluetoothLowEnergyScanner != null)
			bluetoothLowEnergyScanner.removeBluetoothLeDeviceListener(this);
		super.stop();
	}

}
