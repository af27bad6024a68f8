/*
 * Holds an open Bluetooth socket and pumps incoming data. doEntryAction takes the socket's streams
 * and posts a loop to the manager's Bluetooth handler. The loop reads one block at a time with the
 * manager's block reader and pushes each block to the receivers. A watchdog, restarted before each
 * read, reports a connection failure when a cycle takes too long. Leaving or cancelling the state
 * sets finished, cancels the reader and closes the streams and socket. That also ends a blocked
 * read, and a lost connection leads to a new scanning state.
 */
package de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.BluetoothManager;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.reader.IBlockReader;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.timeout.SeparateThreadTimeoutHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ConnectedBluetoothState extends AbstractBluetoothState {

	/**
	 * Two minutes, 2 × 60 × 1000 = 120000 ms, without finishing a read-and-push cycle lets the
	 * timeout runnable report connectionFailed.
	 */
	private static final int CONNECTED_TIMEOUT = 2 * 60 * 1000;
	private final BluetoothDevice device;
	/**
	 * Set before the streams are closed, so the exception that the close raises in the read is
	 * logged as expected rather than reported as a failure.
	 */
	private boolean finished;
	private IBlockReader blockreader;
	private final BluetoothSocket socket;
	private InputStream mmInStream;
	private OutputStream mmOutStream;
	/**
	 * Records the last step the loop reached, so the timeout log entry shows where it hung.
	 */
	private String processingState = "StartUp";
	private final SeparateThreadTimeoutHelper timeoutHelper = new SeparateThreadTimeoutHelper("ConnectedBluetoothState");
	private final Runnable onConnectionTimeoutRunnable = new Runnable() {

		@Override
		public void run() {
			manager.writeLogEntry("Bluetooth - Connection Timeout. ProcessingState=" + processingState);
			try{
				manager.writeLogEntry("Bluetooth - WorkerStackTrac: \n" + manager.getBluetoothThreadStacktrace());
			}catch(Exception ex){
				LogEx.e(ex);
			}
			LogEx.e("Connection Timeout");
			manager.connectionFailed();
			LogEx.e("Connection Timeout - Finished");
		}
	};
	
	public ConnectedBluetoothState(BluetoothDevice device,
			BluetoothSocket socket,
			ContextWrapper context,
			BluetoothManager manager) {
		super(manager, context);
		this.finished = false;
		if (null == device || null == manager){
			throw new IllegalStateException("Null Parameter: device "+device+", manager: "+manager);
		}
		this.device = device;
		this.socket = socket;
		blockreader = manager.getBluetoothBlockReader();
	}

	@Override
	public void bluetoothDisabled() {
	}

	/**
	 * The two stream closes share one try, while the socket close has its own, so the socket is
	 * closed even when closing a stream throws.
	 */
	private void chancelConnection() {
		try {
			if (null != mmInStream) {
				mmInStream.close();
				mmInStream = null;
			}
			if (null != mmOutStream) {
				mmOutStream.close();
				mmOutStream = null;
			}
		} catch (IOException e) {
			LogEx.e("Schließen der Streams war nicht möglich.");
		}
		
		try {
			if (socket != null){
				socket.close();
				LogEx.v("Socket closed");
			}
		} catch (IOException e) {
			LogEx.e("Schließen der Sockets war nicht möglich.");
		}
	}

	@Override
	public void cancel() {
		// Finishing first makes the read loop treat the exception from the closed socket as a
		// normal end.
		setFinished();
		chancelConnection();
		super.cancel();
	}

	@Override
	public void connectFailed(int connAttemptCount) {
	}

	@Override
	public void connectionFailed() {
		// Verbindung ist verloren, wir versuchen das Gerät erneut zu verbinden
		manager.setState(new ScanningBluetoothState(manager
				.getMacAdressOfBluetoothDevice(), context, manager));
	}

	@Override
	public void connectOk() {
	}

	@Override
	public void connectRefused() {
	}

	public void doConnection() {
		while (!finished) {
			// Each pass restarts the watchdog, so it times one read plus the push of its data.
			timeoutHelper.stopLastAndSetNewTimeout(CONNECTED_TIMEOUT, onConnectionTimeoutRunnable);
			try {
				processingState = "Start Read Data" + DateUtilities.getActDateTimeString();
				byte[] data = blockreader.read(mmInStream);
				processingState = "End Read Data " + DateUtilities.getActDateTimeString();
				manager.pushDataToReceivers(data);
				processingState = "Processed All Data " + DateUtilities.getActDateTimeString();
			} catch (Exception e) {
				// If finished is false, the device side dropped the link and the manager gets
				// connectionFailed. The usual abort message is only logged, while other messages
				// also go into the manager's log.
				if (!finished) { //Wenn nicht finished, dann ist der Verbindungsabbruch vom Gerät ausgelöst
					processingState = "Finished with Exception " + e.getMessage();
					if (null != e.getMessage() && e.getMessage().equals("Software caused connection abort")){
						LogEx.w("Bluetooth connection abort", e);
					}else{
						LogEx.w("", e);
						manager.writeLogEntry("BluetoothException: " + e.getMessage());
					}
					manager.connectionFailed();
				} else { // Sonst ist die Verbindungsunterbrechung von uns erzeugt, d.h. in dem
							// Fall ist dies nur eine Info
					LogEx.i("Bluetooth Connection finished:", e);
				}
			}
		}
		processingState = "Finished " + DateUtilities.getActDateTimeString();
	}

	@Override
	public void doEntryAction() {
		initConnectionTimeout();
		initConnection();
		manager.writeLogEntry("Bluetooth - Connected");
	}

	@Override
	public void doExitAction() {
		setFinished();
		chancelConnection();
		destroyConnectionTimeout();
		manager.writeLogEntry("Bluetooth - Disconnected");
	}
	
	private void destroyConnectionTimeout() {
		timeoutHelper.destroy();
	}
	
	private void initConnectionTimeout() {
		// The watchdog helper is initialised only when the manager enables the connected timeout.
		if(manager.useConnectedTimeout()){
			timeoutHelper.init();
		}
	}

	@Override
	public BluetoothState getStateID() {
		return BluetoothState.CONNECTED;
	}

	public void initConnection() {
		InputStream tmpIn = null;
		OutputStream tmpOut = null;
		// InputStream und OutputStream erzeugen
		try {
			tmpIn = socket.getInputStream();
			tmpOut = socket.getOutputStream();
		} catch (IOException e) {
			LogEx.e("temp sockets not created", e);
			manager.connectionFailed();
		}

		// On an IOException the manager has already been told of the failure, and whatever streams
		// were obtained are still stored.
		mmInStream = tmpIn;
		mmOutStream = tmpOut;

		if (null == mmInStream) {
			LogEx.e("Input Stream is null.");
		}
		if (null == mmOutStream) {
			LogEx.e("Output Stream is null.");
		}
		// Clears a cancel flag that an earlier connection may have left on the shared reader.
		blockreader.reset();
		// The blocking read loop runs on the manager's Bluetooth handler until finished is set.
		manager.getBluetoothHandler().post(
				new Runnable() {

					@Override
					public void run() {
						doConnection();
						
					}
				});
	}

	@Override
	public void scanFailed() {
	}

	@Override
	public void scanOk() {
	}

	/**
	 *
	 * schreibt die Daten in den Outputstream und flush diesen
	 */
	@Override
	public boolean send(final byte[] dataToWrite) {
		try {
			mmOutStream.write(dataToWrite);
			mmOutStream.flush();
		} catch (Exception e) {
			LogEx.v("Bluetooth send - Exception " + e.getLocalizedMessage());
			LogEx.e("Senden der Daten war nicht erfolgreich", e);
			manager.connectionFailed();
			return false;
		}
		return true;
	}

	@Override
	public void sleepFinished() {

	}

	private void setFinished() {
		// Cancelling the reader stops its read loop at its next check, and finished stops the loop
		// in doConnection.
		finished = true;
		blockreader.cancel();
	}
}
