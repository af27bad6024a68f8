/*
 * Connects to a Bluetooth FMS adapter and turns each text block it sends into aggregated FmsData.
 * Subclasses supply the block reader, parser and data receiver. The constructor hands the reader
 * to a BluetoothManager. start registers the receiver if present, connects by MAC and sends a CR
 * LF request. Each received block goes to raw-data listeners, then through parsing, the
 * checkUnfilteredFmsData hook, conversion and the filter, which merges it with the current data.
 * The inherited state field records whether the connection was started, stopped, or had no MAC.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.BluetoothManager;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.IBluetoothDataReciever;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.lowenergy.IBluetoothLowEnergyScanner;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.reader.IBlockReader;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states.BluetoothState;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsManagerInternalState;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsManagerState;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsParserException;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsParser;
import de.obvitix.mobile.android.spedionapp.service.fms.IRawDataSendingFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.event.ParserErrorFmsErrorEvent;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

public abstract class AbstractBluetoothFmsManager extends AbstractFmsManager implements IRawDataSendingFmsManager {

	protected BluetoothManager btManager;
	protected IFmsParser fmsParser;
	protected static final byte ASCII_CARRIAGE_RETURN = 0x0d, ASCII_NEWLINE_FEED = 0x0a, ASCII_p = 0x70; // Ascii "p"
	
	/**
	 * getBluetoothBlockReader and getParser are called from here, before any subclass constructor
	 * body runs, so overrides must not rely on subclass fields.
	 */
	public AbstractBluetoothFmsManager(IBluetoothLowEnergyScanner bluetoothleScanner,
									   IMainProcessingLogic mainProcessingLogic) {
		super(mainProcessingLogic);
		initFmsDataFilter();
		btManager = new BluetoothManager(DataProcessingService.getDataprocessingContextWrapper(), getBluetoothBlockReader(), true, bluetoothleScanner);
		fmsParser = getParser();
		state = FmsManagerInternalState.THREAD_STOPPED;
	}

	public abstract IBlockReader getBluetoothBlockReader();
	public abstract IFmsParser getParser();
	
	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * Finalization stops the connection and unregisters the receiver, just as an explicit stop
	 * call does.
	 */
	@Override
	protected void finalize() throws Throwable {
		stop();
		super.finalize();
	}
	
	public BluetoothManager getBluetoothManager() {
		return btManager;
	}
	
	protected void checkUnfilteredFmsData(FmsData data) {
		//to be overwritten by sub-classes, if needed
	}

	@Override
	protected String getFmsAdapterAddress() {
		return getMacOfBluetoothAdapter();
	}
	
	/**
	 * The MAC is read from preferences on each call, so a changed preference takes effect at the
	 * next start().
	 */
	protected String getMacOfBluetoothAdapter() {
		return PrefsHelper.loadPref(DataProcessingService.getDataprocessingContextWrapper(),
				"MAC_ADRESS_OF_BLUETOOTH_FMS_ADAPTER");
	}

	@Override
	public FmsManagerState getStatus() {
		return new FmsManagerState(btManager.getState(), state);
	}
	
	/**
	 * LE scanning is allowed only while the Bluetooth state is CONNECTED.
	 */
	@Override
	public boolean isBluetoothLEScanningAllowed() {
		return isConnected();
	}
	
	public boolean isConnected() {
		// A null Bluetooth state counts as not connected.
		return (btManager.getState()==null ? false : btManager.getState()==BluetoothState.CONNECTED);
	}
	
    @Override
	public boolean isEnabled() {
		return true;
	}
	 
	/**
	 * Blocks that are empty after trimming are dropped before they reach the raw-data listeners.
	 */
	public void processRecievedDataBlock(String receivedBlock) {
		if(receivedBlock.trim().length() > 0) {
			notifyRawFmsDataListeners(receivedBlock);
			FmsData fmsData, convertedFmsData;
			// setFmsData is reached only when every earlier step succeeds. On any exception the
			// stored data stays unchanged, and listeners get a ParserErrorFmsErrorEvent.
			try {
				fmsData = fmsParser.parseFmsData(receivedBlock);
				checkUnfilteredFmsData(fmsData);
				convertedFmsData = convertFmsData(fmsData);
				// The filter gets the previous aggregated data and the newly converted data, and
				// its result replaces the stored data.
				FmsData newAggregatedFmsData = fmsDataFilter.filter(getFmsData(), convertedFmsData);
				setFmsData(newAggregatedFmsData);
			} catch(FmsParserException fpe) {
				LogEx.e("FmsParserException:", fpe);
				notifyFmsEventListener(new ParserErrorFmsErrorEvent());
			} catch (Exception e) {
				LogEx.e("Exception in BluetoothFMSManager:", e);
				notifyFmsEventListener(new ParserErrorFmsErrorEvent());
			}
		}
	}
	
	protected abstract IBluetoothDataReciever getDataReceiver();
	
	@Override
	public void start(String bluetoothAdapterMac) {
		LogEx.v("btManager.startByMac " + bluetoothAdapterMac);
		// getDataReceiver is called again here and in stop, so register and unregister act on the
		// receiver it returns at that moment.
		if (getDataReceiver() != null) {
			btManager.register(getDataReceiver());
		}
		if(bluetoothAdapterMac != null && !bluetoothAdapterMac.equals("")) {
			LogEx.v("Bluetooth wird gestartet");
			btManager.startByMac(bluetoothAdapterMac);
			state = FmsManagerInternalState.THREAD_RUNNING;
			// Right after startByMac, a two-byte carriage-return and line-feed request is sent to
			// the adapter.
			byte[] request = new byte[2];
			request[0] = ASCII_CARRIAGE_RETURN;
			request[1] = ASCII_NEWLINE_FEED;
			btManager.send(request);
		} else {
			state = FmsManagerInternalState.NO_BLUETOOTH_MAC_DEFINED;
		}
	}



	@Override
	public void stop() {
		LogEx.v("Bluetooth Fms Manager wird gestoppt");
		// The connection is stopped before the receiver is unregistered. The state becomes
		// THREAD_STOPPED whatever it was before.
		btManager.stop();
		if (getDataReceiver() != null) {
			btManager.unregister(getDataReceiver());
		}
		state = FmsManagerInternalState.THREAD_STOPPED;
		LogEx.v("Thread stopped");
	}

	@Override
	public void start() {
		start(getMacOfBluetoothAdapter());
	}
}
