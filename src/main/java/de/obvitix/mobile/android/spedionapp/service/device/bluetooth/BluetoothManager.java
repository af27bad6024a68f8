/*
 * Runs a Bluetooth connection as a state machine on its own looper thread and acts as the context
 * that the state objects call back into. startByMac starts that thread, waits until the thread's
 * Handler exists, then posts a runnable that installs the first ScanningBluetoothState. After
 * that, connection and scan events are forwarded to the current state, which can switch states
 * through setState. The manager also notifies state listeners when a connect or scan finishes and
 * passes received byte blocks to the registered data receivers. Methods that forward without a
 * null check assume startByMac has already installed a state.
 */
package de.obvitix.mobile.android.spedionapp.service.device.bluetooth;

import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.lowenergy.IBluetoothLowEnergyScanner;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.reader.IBlockReader;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states.BluetoothState;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states.IBluetoothState;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states.ScanningBluetoothState;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.timeout.SeparateThreadTimeoutHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothManager implements IBluetoothDevice, IBluetoothState, IBluetoothStateProvider {

	public static final String FMS_LOG_FILE_NAME = "ConnectionLog.txt";
	public static final String FMS_LOG_FILE_DIR = "/Fms/";

	private final ContextWrapper context;
	private final boolean useConnectedTimeout;

	/**
	 * Copy-on-write list: pushDataToReceivers iterates a snapshot, so a receiver can be registered
	 * or removed from another thread during a push without a ConcurrentModificationException.
	 */
	private final List<IBluetoothDataReciever> dataReceivers = new CopyOnWriteArrayList<IBluetoothDataReciever>();

	/**
	 * Cleared by startByMac and set from outside through setStackResetDone; this class only stores
	 * the flag.
	 */
	private boolean isStackResetDone = false;

	/**
	 * Null until startByMacRunnable runs on the bluetooth thread; cancel does not clear it, so
	 * getState keeps reporting the last state afterwards.
	 */
	private IBluetoothState state;
	/**
	 * The handler, looper and thread are written by the thread's run method and nulled by
	 * stopBluetoothThread; startByMac polls bluetoothHandler to learn when the looper is ready.
	 */
	private Handler bluetoothHandler;
	private Looper bluetoothLooper;
	private Thread bluetoothThread;

	private String macAdressOfBluetoothDevice;

	private final IBlockReader blockReader;

	public int scanningCounter = 0;

	private List<IBluetoothStateListener> bluetoothStateListener = new ArrayList<IBluetoothStateListener>();
	public boolean bluetoothStateResetAllowed = true;
	public SeparateThreadTimeoutHelper separateThreadTimeoutHelper;
	/**
	 * Default file name and directory that writeLogEntry hands to LogFileWriter; both are public
	 * and can be overridden.
	 */
	public String logFileName = FMS_LOG_FILE_NAME;
	public String logDir = FMS_LOG_FILE_DIR;

	public BluetoothManager(ContextWrapper context, IBlockReader blockReader, boolean useConnectedTimeout, IBluetoothLowEnergyScanner lowEnergyScanner) {
		this.context = context;
		this.useConnectedTimeout = useConnectedTimeout;
		this.blockReader = blockReader;
		// Initialised in initBluetoothThread and destroyed in stop.
		this.separateThreadTimeoutHelper = new SeparateThreadTimeoutHelper("BluetoothManager");
		// The low energy scanner is optional; when one is given, its automatic Bluetooth enabling
		// is switched off.
		if (lowEnergyScanner != null) {
			lowEnergyScanner.disableAutomaticBluetoothEnabler();
		}

	}

	/**
	 * Stops any running thread first, so at most one looper thread exists. Returns right after
	 * start(), so the handler is set asynchronously.
	 */
	private void initBluetoothThread() {
		separateThreadTimeoutHelper.init();

		try {
			if (bluetoothThread != null) {
				stopBluetoothThread();
			}
			bluetoothThread = new Thread("BluetoothManager") {
				@Override
				public void run() {
					// Looper.prepare must come before new Handler(), because the Handler binds to
					// the current thread's looper; Looper.loop then blocks until quit() is called.
					Looper.prepare(); // to be able to make a Handler
					bluetoothLooper = Looper.myLooper();
					bluetoothHandler = new Handler(); // one per thread and!!! one looper per thread
					Looper.loop();
				}
			};
			bluetoothThread.start(); // startet nun im anderen thread die initialisierung
			LogEx.v("Thread started");
		} catch (Exception e) {
			LogEx.e("Exception: ", e);
		}

	}

	/**
	 * quit() makes Looper.loop return, so run ends and join can finish. Nulling the fields makes
	 * getBluetoothHandler return null and makes sleepFinished drop its posts.
	 */
	private void stopBluetoothThread() {
		try {
			if (bluetoothLooper != null) {
				bluetoothLooper.quit();
			}
			if (bluetoothThread != null) {
				bluetoothThread.interrupt();
				try {
					bluetoothThread.join();
				} catch (InterruptedException e) {
					LogEx.e("Exception:", e);
				}
			}
			bluetoothThread = null;
			bluetoothHandler = null;
			bluetoothLooper = null;
			LogEx.v("Thread stopped");
		} catch (Exception e) {
			LogEx.e("Exception: ", e);
		}
	}


	@Override
	public void bluetoothDisabled() {
		state.bluetoothDisabled();
	}


	/**
	 * The state gets a chance to clean up before the thread that runs its posted work is stopped.
	 */
	@Override
	public void cancel() {
		if (state != null) {
			state.cancel();
		}
		stopBluetoothThread();
	}


	/**
	 * The state is informed before the listeners are told about the error code.
	 */
	@Override
	public void connectFailed(int errorCode) {
		state.connectFailed(errorCode);
		onBluetoothConnectFailed(errorCode);
	}


	@Override
	public void connectOk() {
		state.connectOk();
		onBluetoothConnect();
	}


	@Override
	public void connectRefused() {
		state.connectRefused();
	}


	@Override
	public void connectionFailed() {
		state.connectionFailed();
	}


	@Override
	public void doEntryAction() {
	}


	@Override
	public void doExitAction() {
	}


	public IBlockReader getBluetoothBlockReader() {
		return blockReader;
	}


	public Handler getBluetoothHandler() {
		return bluetoothHandler;
	}


	/**
	 * For diagnostics: each frame of the bluetooth thread's current stack goes on its own line.
	 */
	public String getBluetoothThreadStacktrace() {
		if (bluetoothThread != null) {
			StringBuilder stacktrace = new StringBuilder();
			StackTraceElement[] stackTrace = bluetoothThread.getStackTrace();
			for (StackTraceElement element : stackTrace) {
				stacktrace.append(element.toString());
				stacktrace.append("\n");
			}
			return stacktrace.toString();
		} else {
			return "Bluetooth Thread is null;";
		}
	}


	public String getMacAdressOfBluetoothDevice() {
		return macAdressOfBluetoothDevice;
	}


	/**
	 * Returns NOTSTARTED until startByMacRunnable has installed a state.
	 */
	@Override
	public BluetoothState getState() {
		if (state != null) {
			return state.getStateID();
		} else {
			return BluetoothState.NOTSTARTED;
		}
	}


	/**
	 * The manager only implements IBluetoothState to forward events, so it has no state id;
	 * callers use getState instead.
	 */
	@Override
	public BluetoothState getStateID() {
		throw new RuntimeException("This is not a State!");

	}


	@Override
	public boolean isConnected() {
		return (getState() == BluetoothState.CONNECTED);
	}


	public boolean isStackResetDone() {
		return isStackResetDone;
	}


	/**
	 * Listeners are called in registration order on whichever thread reports the connect.
	 */
	public void onBluetoothConnect() {
		if (bluetoothStateListener != null) {
			for (IBluetoothStateListener listener : bluetoothStateListener) {
				listener.onBluetoothConnected();
			}
		}
	}


	public void onBluetoothConnectFailed(int errorID) {
		if (bluetoothStateListener != null) {
			for (IBluetoothStateListener listener : bluetoothStateListener) {
				listener.onBluetoothConnectFailed(errorID);
			}
		}
	}


	public void onBluetoothScanFinishedRegularly() {
		if (bluetoothStateListener != null) {
			for (IBluetoothStateListener listener : bluetoothStateListener) {
				listener.onBluetoothScanFinishedRegularly();
			}
		}
	}


	public void onBluetoothScanTimeout() {
		if (bluetoothStateListener != null) {
			for (IBluetoothStateListener listener : bluetoothStateListener) {
				listener.onBluetoothScanTimeout();
			}
		}
	}


	public void pushDataToReceivers(byte[] incommingData) {
		for (IBluetoothDataReciever receiver : dataReceivers) {
			receiver.onDataReceived(incommingData);
		}
	}


	/**
	 * Duplicates are ignored, so each receiver gets each data block exactly once.
	 */
	@Override
	public void register(IBluetoothDataReciever reciever) {
		if (!this.dataReceivers.contains(reciever)) {
			this.dataReceivers.add(reciever);
		}
	}


	/**
	 * If the list is null it is recreated, and a listener that is already registered is not added
	 * again.
	 */
	public void registerBluetoothStateListener(IBluetoothStateListener listener) {
		if (bluetoothStateListener == null) {
			bluetoothStateListener = new ArrayList<IBluetoothStateListener>();
		}
		if (!bluetoothStateListener.contains(listener)) {
			bluetoothStateListener.add(listener);
		}
	}


	public void removeBluetoothNotWorkingListener(IBluetoothStateListener listener) {
		if (bluetoothStateListener != null && bluetoothStateListener.contains(listener)) {
			bluetoothStateListener.remove(listener);
		}

	}


	@Override
	public void scanFailed() {
		state.scanFailed();
	}


	@Override
	public void scanOk() {
		state.scanOk();
	}


	@Override
	public boolean send(byte[] bytes) {
		if (state != null) {
			return state.send(bytes);
		} else {
			LogEx.w("Bluetooth send State is null");
			return false;
		}
	}


	public void setStackResetDone(boolean isStackResetDone) {
		this.isStackResetDone = isStackResetDone;
	}


	/**
	 * Synchronized so transitions do not interleave. The old state's exit action always runs
	 * before the new state's entry action. A current state must already exist, because this.state
	 * is dereferenced.
	 */
	public synchronized void setState(IBluetoothState state) {
		this.state.doExitAction();
		LogEx.w("Bluetooth StateChange: " + this.state.getClass().getSimpleName() + " --> " + state.getClass().getSimpleName());
		this.state = state;
		state.doEntryAction();
	}


	/**
	 * Runs on the bluetooth thread. It assigns the first state directly because there is no
	 * previous state for setState to exit, and it reads the MAC address that startByMac stored
	 * before posting.
	 */
	Runnable startByMacRunnable = new Runnable() {

		@Override
		public void run() {
			state = new ScanningBluetoothState(macAdressOfBluetoothDevice, context, BluetoothManager.this);
			LogEx.w("Bluetooth StateChange: Start --> " + state.getClass().getSimpleName());
			state.doEntryAction();
		}

	};


	/**
	 * Posted instead of called directly so that state.sleepFinished runs on the bluetooth thread;
	 * the call is dropped if the thread is stopped.
	 */
	@Override
	public void sleepFinished() {
		if (bluetoothHandler != null) {
			bluetoothHandler.post(sleepFinishedRunable);
		}
	}

	private final Runnable sleepFinishedRunable = new Runnable() {
		@Override
		public void run() {
			state.sleepFinished();
		}
	};


	/**
	 * Restarts the looper thread on every call, so calling it again replaces the earlier thread.
	 */
	@Override
	public void startByMac(String macAdressOfBluetoothDevice) {
		this.isStackResetDone = false;

		writeLogEntry("Bluetooth - Start");
		initBluetoothThread();
		this.macAdressOfBluetoothDevice = macAdressOfBluetoothDevice;
		// wait until the bluetooth thread has created its handler
		int i = 0;
		// Each pass sleeps 50 ms and then increments i; when i reaches 201 the method returns
		// without posting the runnable, leaving state untouched. An interrupted sleep skips the
		// increment, so that pass does not count toward the limit.
		while (bluetoothHandler == null) {
			try {
				Thread.sleep(50);
				i++;
				LogEx.i("Bluetooth Manager wait for Handler.");
				if(i > 200) { // 10s
					return;
				}
			} catch (InterruptedException e) {
				LogEx.e("Exception:", e);
			}
		}
		bluetoothHandler.post(startByMacRunnable);
	}


	/**
	 * After stop, a later startByMac initialises the timeout helper again through
	 * initBluetoothThread.
	 */
	@Override
	public void stop() {
		cancel();
		separateThreadTimeoutHelper.destroy();
	}

	@Override
	public void unregister(IBluetoothDataReciever reciever) {
		this.dataReceivers.remove(reciever);
	}


	public boolean useConnectedTimeout() {
		return useConnectedTimeout;
	}


	/**
	 * Appends to the connection log in logDir/logFileName, which by default is
	 * /Fms/ConnectionLog.txt.
	 */
	public void writeLogEntry(String logEntry) {
		LogFileWriter.writeExtraLargeLog(logEntry, logDir, logFileName);
	}

}
