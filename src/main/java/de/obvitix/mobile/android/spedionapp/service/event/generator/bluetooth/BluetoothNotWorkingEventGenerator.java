package de.obvitix.mobile.android.spedionapp.service.event.generator.bluetooth;

import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.IBluetoothStateListener;
import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractEventGenerator;
import de.obvitix.mobile.android.spedionapp.service.event.info.DefaultEventInfo;
import de.obvitix.mobile.android.spedionapp.service.event.info.IEventInfo;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.AbstractBluetoothFmsManager;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Eventerzeuger, der anhand der Bluetooth-Bibliothek ermittelt, ob die
 * Blueooth-Verbindung nicht funktioniert. Hierbei wird sowohl geguckt, ob das
 * brodcasten nicht klappt, aber auch, ob kein Verbindungsaufbau schaltgefunden
 * hat.
 */
public class BluetoothNotWorkingEventGenerator extends
		AbstractEventGenerator<BluetoothNotWorkingEventGeneratorConfig>
		implements IBluetoothStateListener {

	public static final String SCAN_TIMEOUT_COUNT_EXTRA = "NrOfFailedConnects";
	public static final String CONNECT_FAILED_COUNT_EXTRA = "NrOfFailedConnects";

	private AbstractBluetoothFmsManager bluetoothManager;
	private int timeoutCounter = 0;

	/**
	 * Ctor.
	 *
	 * @param bluetoothManager
	 *            FMS-Manager mit Bluetooth-Anbindung
	 * @param config
	 *            Konfiguration der Erkennung
	 */
	public BluetoothNotWorkingEventGenerator(
			AbstractBluetoothFmsManager bluetoothManager,
			BluetoothNotWorkingEventGeneratorConfig config) {
		super(config);
		this.bluetoothManager = bluetoothManager;
		LogEx.v("init");
	}

	/**
	 * Erzeugt ein Event, wenn die Anzahl fehlgeschlagener Verbindungsversuche
	 * den konfigurierten Mindestwert übersteigt.
	 *
	 * @param nrOfConnectFails
	 *            Anzahl fehlgeschlagener Verbindungsversuche
	 */
	@Override
	public void onBluetoothConnectFailed(int nrOfConnectFails) {
		// Strictly greater: with a minimum of 3, the event is first raised on the fourth failed
		// connect and again on every later report above it.
		if (nrOfConnectFails > getConfig().getMinConnectFailedCount()) {
			IEventInfo eventInfo = new DefaultEventInfo(getConfig().getId(),
					getConfig().getTimeout());
			eventInfo.addAdditionalValue(CONNECT_FAILED_COUNT_EXTRA, ""
					+ nrOfConnectFails);
			onEvent(eventInfo);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onBluetoothConnected() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onBluetoothScanFinishedRegularly() {
		// Only a regular scan end resets the count. A successful connect leaves it unchanged, so
		// timeouts keep adding up until a scan finishes normally.
		timeoutCounter = 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onBluetoothScanTimeout() {
		// Counts timeouts since the last regular scan end. With a minimum of 2, the third timeout
		// raises the event, and each further one raises it again with the higher count.
		timeoutCounter++;
		if (timeoutCounter > getConfig().getMinScanTimeoutCount()) {
			IEventInfo eventInfo = new DefaultEventInfo(getConfig().getId(),
					getConfig().getTimeout());
			eventInfo.addAdditionalValue(SCAN_TIMEOUT_COUNT_EXTRA, ""
					+ timeoutCounter);
			onEvent(eventInfo);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void start() {
		super.start();
		// Without a manager no state listener is registered, and only the base class is started.
		if (bluetoothManager!=null)
		    bluetoothManager.getBluetoothManager().registerBluetoothStateListener(this);
		LogEx.v("start");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void stop() {
		// Unregister first, then stop the base class: the reverse of the order in start.
		if (bluetoothManager!=null)
		    bluetoothManager.getBluetoothManager().removeBluetoothNotWorkingListener(this);
		super.stop();
	}
}
