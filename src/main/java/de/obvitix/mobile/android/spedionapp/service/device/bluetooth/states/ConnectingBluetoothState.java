package de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.BluetoothManager;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.UUID;

public class ConnectingBluetoothState extends AbstractBluetoothState {

	// TODO da stellt sich die bange Frage: muss man man den settings
	// zulassen, dass der Nutzer die UUID ändern kann?
	private static final UUID DEFAULT_UUID_FOR_SERIAL_BLUETOOTH_CONNECTION =
			UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private final BluetoothDevice mmDevice;

	private BluetoothSocket mmSocket;
	/**
	 * Static, so the count of consecutive failed attempts survives the new state created for each
	 * retry; connectOk resets it to 0.
	 */
	private static int cnt = 0;
	private Thread connectingThread;
	private final Runnable connectingTimeoutRunnable = new Runnable() {
		
		@Override
		public void run() {
			LogEx.e("Bluetooth Connecting Timeout!!!"); 
			manager.writeLogEntry("Bluetooth Connecting Timeout!!! - Reset Stack");
			resetBluetoothStack();
			manager.writeLogEntry("Bluetooth Connecting Timeout!!! - Finished");
			LogEx.e("Bluetooth Connecting Timeout!!! Finished");
		}
	};
	

	public ConnectingBluetoothState(BluetoothDevice mmDevice,
			ContextWrapper context, BluetoothManager manager) {
		super(manager, context);
		this.mmDevice = mmDevice;
	}

	@Override
	public void bluetoothDisabled() {

	}
	
	private void closeSocket() {
		if (null != mmSocket) {
			try {
				mmSocket.close();
				mmSocket = null;
            } catch (Exception e) {
                LogEx.w("", e);
                manager.writeLogEntry("BluetoothException: "+e.getMessage());
            }
		}
	}

	@Override
	public void cancel() {
		LogEx.e("Bluetooth Connecting cancel");
		// Closing the socket first makes a blocking connect() on the connecting thread return with
		// an exception.
		closeSocket();
		stopConnectingThread();
		super.cancel();
		LogEx.e("Bluetooth Connecting cancel Done");
	}
	
	/**
	 * Initiate - Verbindungsaufbau zum gefunden Gerät.
	 */
	private void doConnection() {
        try {
			mmSocket.connect();
			manager.connectOk();
		} catch (Exception e) {
			LogEx.e("Bluetooth Connection Exception  "+cnt, e);
			// Closed before the manager is told, so the next state starts without an open socket.
			closeSocket();
			// A refused connection goes to OtherAdapterRefusedConnectionBluetoothState; every
			// other failure is reported with the current attempt count.
			if (e.getMessage() != null && e.getMessage().startsWith("Connection refused")){
				// In diesem Fall ist der Adapter auf Seite des angeschlossenen Gerätes dauerhaft belegt
				manager.connectRefused();
			}
			else{
				manager.connectFailed(cnt);
			}
		}     
	}

	@Override
	public void connectFailed(int connAttemptCount) {
		// Verbindung ist gescheitert, wir versuchen das Gerät erneut zu
		// verbinden
		cnt++;
		// Each failure goes through ConnectingErrorBluetoothState, which waits and then scans
		// again.
		manager.setState(new ConnectingErrorBluetoothState(manager
				.getMacAdressOfBluetoothDevice(), context, manager));
	}

	@Override
	public void connectionFailed() {
	}

	/**
	 * Verbindungsaufbau funktioniert, wir erzeugen jetzt den
	 * ConnectedBluetoothState
	 */
	@Override
	public void connectOk() {
		// Success ends the retry series; the open socket is handed to ConnectedBluetoothState,
		// which closes it on exit.
		cnt = 0;
		LogEx.i("Bluetooth Connecting OK");
		// wir arbeiten jetzt innerhalb des Threads, deshalb müssen wir uns
		// umhängen...

		// ob die folgen manager-Aufruf in einen Laufzeitfehler laufen, sehen
		// wir dann
		manager.setState(new ConnectedBluetoothState(mmDevice, mmSocket, context,manager));
	}

	/**
	 * Zugriff auf das Zielgerät abgeleht. Zustand ErrorBluetoothState ansteuern
	 */
	@Override
	public void connectRefused() {
		// Verbindung ist vom Zielgerät abgeleht worden, der Zustand
		// ErrorBluetoothState wird eingenommen
		manager.setState(new OtherAdapterRefusedConnectionBluetoothState(manager
				.getMacAdressOfBluetoothDevice(), context, manager));
	}

	@Override
	public void doEntryAction() {
		try {
			// 90000 ms = 90 s; if connecting takes longer, the Bluetooth stack is reset and the
			// manager restarted. It is stopped in doExitAction.
			manager.separateThreadTimeoutHelper.stopLastAndSetNewTimeout(90000L, connectingTimeoutRunnable);
			// connect() blocks, so socket creation and connecting run on their own thread.
			this.connectingThread = new Thread(new Runnable() {
				@Override
				public void run() {
					initConnection();
					doConnection();
				}
			});
			this.connectingThread.start();
		} catch (final Exception e) {
            LogEx.e(e);
            // weitermachen mit original Ansatz
            manager.connectFailed(cnt);
        }
	}

	@Override
	public void doExitAction() {
		try {
			manager.separateThreadTimeoutHelper.stopTimeout(connectingTimeoutRunnable);
		} catch (final Exception e) {
            LogEx.e(e);
        }
	}

	@Override
	public BluetoothState getStateID() {
		return BluetoothState.CONNECTING;
	}

	private void initConnection() {
		try {
			mmSocket = mmDevice.createRfcommSocketToServiceRecord(DEFAULT_UUID_FOR_SERIAL_BLUETOOTH_CONNECTION);
		} catch (final Exception e) {
			LogEx.e("create() failed", e);
			// weitermachen wie zuvor
			ScanningBluetoothState state = new ScanningBluetoothState(
					manager.getMacAdressOfBluetoothDevice(), context, manager);
			manager.setState(state);
			mmSocket = null;
        }
    }
	
	private void resetBluetoothStack(){
		resetBluetoothStack(new IOnBluetoothStackResetFinished() {
			
			@Override
			public void onStackResetFinished() {
				try {
					LogEx.e("Bluetooth Connecting Timeout!!! Reset Done"); 
					// After the stack reset the manager is stopped, given 5 s, then restarted with
					// the same MAC address.
					manager.stop();
					Thread.sleep(5000);
					manager.startByMac(manager.getMacAdressOfBluetoothDevice());
					LogEx.e("Bluetooth Connecting Timeout!!! All Done");
				} catch (Exception e) {
					LogEx.e(e);
				}
			}
		});
	}
	
	private void stopConnectingThread() {
		try {
			if (null != connectingThread) {
				connectingThread.interrupt();
			}
		} catch (Exception e) {
			LogEx.w("", e);
			manager.writeLogEntry("BluetoothException: " + e.getMessage());
		}
	}

	@Override
	public void scanFailed() {
	}

	@Override
	public void scanOk() {
	}

	@Override
	public void sleepFinished() {
	}

}
