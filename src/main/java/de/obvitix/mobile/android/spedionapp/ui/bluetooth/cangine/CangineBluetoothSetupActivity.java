/*
 * Runs an interactive setup console for a Bluetooth FMS adapter chosen in a spinner, connecting to
 * the MAC address passed in the launching intent. Selecting an adapter builds a BluetoothManager
 * and registers dataReciever on it. onStartClick then runs a looper thread that connects, and
 * StateUpdateWorker polls the link state each second. When the link first becomes CONNECTED,
 * ConnectWorker keeps sending the config-mode char until the device prompt shows up in the shared
 * recievedText log, and only then enables the controls. Received blocks are unpacked, handed to
 * recieveHandler and appended to that log, and every outgoing command goes through
 * sendToBluetoothDevice.
 */
package de.obvitix.mobile.android.spedionapp.ui.bluetooth.cangine;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AddProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.text.AbstractTextMessage;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.BluetoothHelper;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.BluetoothManager;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.IBluetoothDataReciever;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states.BluetoothState;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.Cangine2BluethoothBlockReader;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.Cangine2DefaultConfig;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.IBluetoothFmsApapterDefaultConfig;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.bluetooth.BluetoothFmsAdapter;
import de.obvitix.mobile.android.spedionapp.util.handler.ThreadPoolAsyncTask;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.DecimalDigitsInputFilter;
import de.obvitix.mobile.android.spedionapp.util.ui.OnSingleChoiceDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.OnTextDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.SingleChoiceDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.TextEditDialog;
import de.obvitix.mobile.base.utils.converter.ByteArrayConverter;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.fms.apapter.cangine.utils.DebugHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CangineBluetoothSetupActivity extends AbstractDataServiceClient {
	/**
	 * Read from the intent's DEVICE_MAC extra in onCreate; the thread started by onStartClick
	 * connects to this address.
	 */
	private String macAdress;
	/**
	 * Only the carriage return is sent: sendToBluetoothDevice appends it as a separate packed
	 * frame after each command.
	 */
	private static final int ASCII_NEWLINE_FEED = 10, ASCII_CARRIAGE_RETURN = 13;
	/**
	 * Written by the Bluetooth thread after Looper.prepare and read and cleared by stopBluetooth
	 * on the UI thread, hence volatile. It is null before the thread has prepared its looper and
	 * after a stop.
	 */
	private volatile Looper looper;
	private StateUpdateWorker stateUpdateWorker;
	/**
	 * Non-null while a session thread exists; onStartClick refuses to start a second one, and
	 * stopBluetooth clears it after joining.
	 */
	private Thread bluetoothThread;
	/**
	 * Reported to the base class through getDataTypes; the list holds just INFO.
	 */
	private final static List<DataType> dataTypes = new ArrayList<DataType>() {
		{
			this.add(DataType.INFO);
		}
	};

	/**
	 * Replaced on every spinner selection and set to null in onDestroy. StateUpdateWorker reads it
	 * from a background thread.
	 */
	BluetoothManager btManager;

	/**
	 * Supplies the wrapper that packs outgoing and unpacks incoming blocks, the reset char and the
	 * default config set.
	 */
	BluetoothFmsAdapter currentBluetoothFmsAdapter;

	ArrayAdapter<BluetoothFmsAdapter> adapter = null;

	/**
	 * Indicates if the Device is in ConfigMode or not. This Variable is used to
	 * make the decision whether a new line need to be send to the TextField
	 * after receiving or not.
	 * 
	 */
	private boolean isInConfigMode = true;
	/**
	 * StateUpdateWorker compares each poll against this value, so the connect handshake starts
	 * only on the transition into CONNECTED.
	 */
	private BluetoothState lastState = BluetoothState.STOPPED;
	/**
	 * Shared log behind the text view. It is appended on the UI thread and read by ConnectWorker
	 * in the background; StringBuffer methods are synchronized.
	 */
	private final StringBuffer recievedText = new StringBuffer();
	private SendDefaultSettingsAsyncTask sendDefaultSettingsAsyncTask;

	/**
	 * Rebuilds the whole view from the buffer, so it must run on the UI thread.
	 */
	private void addText(String text) {
		this.recievedText.append(text);
		this.getRecievedTextView().setText(this.recievedText);
	}

	/**
	 * Locks every control that needs a config-mode session. It runs at startup and whenever a poll
	 * is not CONNECTED, and stays in force until ConnectWorker sees the prompt.
	 */
	private void disableControlButtons() {
		this.findViewById(R.id.btt_send).setEnabled(false);
		this.findViewById(R.id.btt_send_default_config).setEnabled(false);
		this.findViewById(R.id.btt_send_dtco_config).setEnabled(false);
		this.findViewById(R.id.btt_show_config).setEnabled(false);
		this.findViewById(R.id.tbtt_mode).setEnabled(false);
		this.findViewById(R.id.tbtt_auto_scroll).setEnabled(false);
		this.findViewById(R.id.et_send_text).setEnabled(false);
	}

	private void enableControlButtons() {
		this.findViewById(R.id.btt_send).setEnabled(true);
		this.findViewById(R.id.btt_send_default_config).setEnabled(true);
		this.findViewById(R.id.btt_send_dtco_config).setEnabled(true);
		this.findViewById(R.id.btt_show_config).setEnabled(true);
		this.findViewById(R.id.tbtt_mode).setEnabled(true);
		this.findViewById(R.id.tbtt_auto_scroll).setEnabled(true);
		this.findViewById(R.id.et_send_text).setEnabled(true);
	}

	private ToggleButton getAutoscrolllToggleButton() {
		return (ToggleButton) this.findViewById(R.id.tbtt_auto_scroll);
	}

	private ToggleButton getModeToggleButton() {
		return (ToggleButton) this.findViewById(R.id.tbtt_mode);
	}

	private TextView getRecievedTextView() {
		return (TextView) this.findViewById(R.id.txt_recieved);
	}

	private ScrollView getScrollText() {
		return (ScrollView) this.findViewById(R.id.sv_scrollview);
	}

	private EditText getSendEditText() {
		return (EditText) this.findViewById(R.id.et_send_text);
	}

	private TextView getStateTextView() {
		return (TextView) this.findViewById(R.id.txt_state);
	}

	/**
	 * Needs the intent to carry extras, because getExtras returns null when there are none.
	 */
	private void initMac(){
			this.macAdress = this.getIntent().getExtras().getString("DEVICE_MAC");
	}
	/**
	 * Created during construction on the UI thread with the no-arg constructor, so it is bound to
	 * that thread's looper and the data receiver's messages are handled there.
	 */
	private final Handler recieveHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			LogEx.v("Data recieved");
			final String recievedMessageText = (String) msg.obj;

			// In running mode each received block is put on its own line; in config mode text is
			// appended exactly as received.
			if (CangineBluetoothSetupActivity.this.isInConfigMode) {
				CangineBluetoothSetupActivity.this.recievedText.append(recievedMessageText);
			} else {
				CangineBluetoothSetupActivity.this.recievedText.append(recievedMessageText + "\n");
			}
			// Caps the log. Once it passes 3000 chars, the oldest 1000 are dropped, so 3050 chars
			// shrink to 2050.
			if (CangineBluetoothSetupActivity.this.recievedText.length() > 3000) {
				CangineBluetoothSetupActivity.this.recievedText.delete(0, 1000).trimToSize();

			}
			CangineBluetoothSetupActivity.this.getRecievedTextView().setText(CangineBluetoothSetupActivity.this.recievedText);

		}
	};

	/**
	 * Registered on each new manager. It turns a block into text and hands it to recieveHandler
	 * instead of touching views directly.
	 */
	private final IBluetoothDataReciever dataReciever = new IBluetoothDataReciever() {
		@Override
		public void onDataReceived(final byte[] data) {

			LogEx.v("Received: " + DebugHelper.PrintableData(data));

			// Empty reads, and blocks the wrapper can't unpack (it returns null), produce no
			// message and no scroll.
			if(data.length > 0) {
				final Message msg = new Message();
				// The wrapper takes boxed bytes and strips the framing. The payload is then turned
				// into ASCII text with carriage returns removed.
				Byte[] unpackedBlock = currentBluetoothFmsAdapter.bluetoothWrapper.unpack(ByteArrayConverter.toBigByte(data));
				if(unpackedBlock != null) {
					msg.obj = de.obvitix.mobile.android.spedionapp.util.encoding.ByteArrayConverter.toASCIIStringAndRemoveCarriageReturn(unpackedBlock);
					msg.what = 1;
					CangineBluetoothSetupActivity.this.recieveHandler.sendMessage(msg);

					// ScrollWorker waits 100 ms before scrolling, which gives the queued text
					// update time to be applied first.
					if (CangineBluetoothSetupActivity.this.getAutoscrolllToggleButton().isChecked()) {
						new ScrollWorker().executeOnThreadPool("");
					}
				}
			}

		}
	};

	private void sendChangeModeToConfig() {
		LogEx.w("Bluetooth send - GoToConfigMode");
		this.sendToBluetoothDevice("|");
	}

	/**
	 * Sends and !!!!! additional !!!!! Char to Cangine to signal the Mode
	 * change.
	 */
	private void sendChangeModeToRunning() {
		// The reset char comes from the selected adapter; for the single adapter built in onCreate
		// it is 'r'.
		this.sendToBluetoothDevice("" + this.currentBluetoothFmsAdapter.getResertChar());
	}

	/**
	 * Each command goes out as two packed frames: the command bytes, then a lone carriage return.
	 * Any exception, such as an encoding failure or a manager not yet created, is logged and
	 * swallowed, so callers get no failure signal.
	 */
	private void sendToBluetoothDevice(String command) {

		try {
			byte[] byteArray = command.replace('|', '\u0013').getBytes("ASCII");
			byte[] packedMessage = this.currentBluetoothFmsAdapter.bluetoothWrapper.pack(byteArray);
			this.btManager.send(packedMessage);
			packedMessage = this.currentBluetoothFmsAdapter.bluetoothWrapper.pack(new byte[] { ASCII_CARRIAGE_RETURN });
			this.btManager.send(packedMessage);
		} catch (Exception e) {
			LogEx.e("Exception:", e);
			e.printStackTrace();
		}
	}

	/**
	 * Asks the user which cable the remote download is connected to,
	 * then continues with the digital input question.
	 */
	private void showDTCOConnectionTypeDialog() {
		SingleChoiceDialog dialog = new SingleChoiceDialog();
		dialog.addItem(this.getString(R.string.fms_black_yellow_cable), DtcoConnectionType.CAN_FMS);
		dialog.addItem(this.getString(R.string.dtco_white_yellow_cable), DtcoConnectionType.CAN_DTCO);
		dialog.addItem(this.getString(R.string.not_connected), DtcoConnectionType.NONE);
		dialog.setOnSingleChoiceDialogListener(new OnSingleChoiceDialogListener() {
			@Override
			public void onChoice(String  message, Object result) {

				// Both cable choices send their command. Every choice, including not connected,
				// then continues to the digital input dialog.
				switch ((DtcoConnectionType) result) {
					case CAN_FMS:
						CangineBluetoothSetupActivity.this.sendToBluetoothDevice("rdgf");
						break;
					case CAN_DTCO:
						CangineBluetoothSetupActivity.this.sendToBluetoothDevice("rdgd");
						break;
					default:
						break;
				}
				CangineBluetoothSetupActivity.this.showDigitalInputDialog();
			}

			@Override
			public void onClick(String  message, Object result) {

			}

			@Override
			public void onSingleChoiceDialogBackPressed() {

			}
		});
		dialog.showDialog(this, this.getString(R.string.select_remote_download_connection_variant), true);
	}

	/**
	 * Question user if manufacturer of digital tacho
	 * Depends on if user has chosen digital tacho and is necessary for initialisation
	 */
	private void showDTCOManufacturerDialog() {
		SingleChoiceDialog dialog = new SingleChoiceDialog();
		dialog.addItem(this.getString(R.string.vdo), DtcoManufacturer.VDO);
		dialog.addItem(this.getString(R.string.stoneridge), DtcoManufacturer.STONERIDGE);
		dialog.setOnSingleChoiceDialogListener(new OnSingleChoiceDialogListener() {
			@Override
			public void onChoice(String  message, Object result) {
				// Each choice sends one command, and the setup chain ends here.
				switch ((DtcoManufacturer) result) {
					case VDO:
						CangineBluetoothSetupActivity.this.sendToBluetoothDevice("ttv");
						break;
					case STONERIDGE:
						CangineBluetoothSetupActivity.this.sendToBluetoothDevice("tts");
						break;
				}
			}
			@Override
			public void onClick(String  message, Object result) {

			}

			@Override
			public void onSingleChoiceDialogBackPressed() {

			}
		});
		dialog.showDialog(this, this.getString(R.string.select_manufacturer_of_digital_tacho), true);
	}

	/**
	 * Question user which tacho type, trailer or digital input type is g. connected to obd II cable inputs
	 * Necessary for initialisation
	 */
	private void showDigitalInputDialog() {
		SingleChoiceDialog dialog = new SingleChoiceDialog();
		dialog.addItem(this.getString(R.string.d8_info), DigitalInputType.D);
		dialog.addItem(this.getString(R.string.b8_odometer), DigitalInputType.B);
		dialog.addItem(this.getString(R.string.digital_input), DigitalInputType.E);
		dialog.addItem(this.getString(R.string.trailer_input), DigitalInputType.T);
		dialog.addItem(this.getString(R.string.not_connected), DigitalInputType.NONE);
		dialog.setOnSingleChoiceDialogListener(new OnSingleChoiceDialogListener() {
			@Override
			public void onChoice(String message, Object result) {
				// The pid choice chains to the manufacturer dialog and the pib choice to odometer
				// entry. The pie and pit choices send a single command, and NONE sends nothing and
				// ends the chain.
				switch ((DigitalInputType) result) {
					case D:
						CangineBluetoothSetupActivity.this.sendToBluetoothDevice("pid");
						CangineBluetoothSetupActivity.this.showDTCOManufacturerDialog();
						break;
					case B: //case digital input is an usual odometer sensor
						CangineBluetoothSetupActivity.this.sendToBluetoothDevice("pib");
						// Sends oo0.0 before asking. If the user then enters a value,
						// enterOdometerValue sends oo followed by that value.
						CangineBluetoothSetupActivity.this.sendToBluetoothDevice("oo0.0"); //sets odometer value
						CangineBluetoothSetupActivity.this.enterOdometerValue();
						break;
					case E:
						CangineBluetoothSetupActivity.this.sendToBluetoothDevice("pie");
						break;
					case T: //case digital input is a trailer sensor
						CangineBluetoothSetupActivity.this.sendToBluetoothDevice("pit");
						break;

				}
			}

			@Override
			public void onClick(String message, Object result) {

			}

			@Override

			public void onSingleChoiceDialogBackPressed() {

			}
		});
		dialog.showDialog(this, this.getString(R.string.please_select_digital_input_variant), true);
	}

	/**
	 * A new poller is started per onCreate and cancelled in onDestroy.
	 */
	private void startStateUpdateWorker() {
		this.stateUpdateWorker = new StateUpdateWorker();
		this.stateUpdateWorker.executeOnThreadPool("");
	}

	/**
	 * Shutdown order: stop the manager, wait until the thread has published its looper or died,
	 * then quit that looper so Looper.loop returns, then interrupt and join. If the looper were
	 * quit before it existed, the thread would enter Looper.loop afterwards and never return.
	 */
	private void stopBluetooth() {
		LogEx.v("onStopClick");

		try {
			if (this.btManager != null) {
				this.btManager.stop();
			}
			// Spins only while the thread is alive but has not yet run Looper.prepare.
			while (this.looper == null && this.bluetoothThread != null && this.bluetoothThread.isAlive()) {
				Thread.yield();
			}
			if (this.looper != null) {
				this.looper.quit();
				this.looper = null;
			}

			if (this.bluetoothThread != null) {
				this.bluetoothThread.interrupt();
				try {
					this.bluetoothThread.join();
				} catch (InterruptedException e) {
					LogEx.e("Exception:", e);
					e.printStackTrace();
				}
				// With the reference cleared, onStartClick can start a fresh thread.
				this.bluetoothThread = null;
			}
		} catch (Exception e) {
			LogEx.e(e);
		}
	}

	/**
	 * cancel(true) interrupts the poller's sleep. The exception is caught, and the loop then sees
	 * isCancelled and exits.
	 */
	private void stopStateUpdateWorker() {
		if (this.stateUpdateWorker != null) {
			this.stateUpdateWorker.cancel(true);
		}
	}

	/**
	 * The entered text is sent unchanged after oo, so 12345.6 goes out as oo12345.6 followed by a
	 * carriage return frame.
	 */
	protected void enterOdometerValue() {
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new DecimalDigitsInputFilter(8, 1, 0.0, 10000000.0);
		TextEditDialog dialog = new TextEditDialog(this, "Kilometerstand", "Bitte Kilometerstand eingeben (0.0 ... 10000000.0)", null, "", InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL, filters, true);
		dialog.setOnTextDialogListener(new OnTextDialogListener() {

			@Override
			public void onTextEdit(String message) {
				CangineBluetoothSetupActivity.this.sendToBluetoothDevice("oo" + message);
			}

		});
		dialog.show();
	}

	@Override
	protected String getActionBarTitle() {
		return this.getString(R.string.lbl_toolbox_bluetooth_setup);
	}

	@Override
	public List<DataType> getDataTypes() {
		return CangineBluetoothSetupActivity.dataTypes;
	}

	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
		return null;
	}

	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {
		return null;
	}

	public Spinner getSpinner() {
		return (Spinner) this.findViewById(R.id.spinner1);
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// The mail item wraps the entire log in an outgoing text message and submits it through
		// process. The clear item empties the shared buffer and the view. True is returned for
		// every item, including unlisted ones.
		switch (item.getItemId()) {
			case R.id.bluetooth_log_send_via_mail:
				final AbstractTextMessage nachricht = AbstractTextMessage.create(this);
				nachricht.generateUIDForMessage();
				nachricht.from = "Bluetooth Setup";
				nachricht.setMessageText("Folgendene Daten wurden aufgezeichnet :\n" + this.recievedText.toString());
				nachricht.state = 0;
				try {
					super.process(new AddProcessBundle(DataType.OUTGOINGTEXTMSG, nachricht).buildBundle());
				} catch (IOException e) {
					LogEx.e(e.getMessage());
					e.printStackTrace();
				}

				break;
			case R.id.bluetooth_log_clear:

				this.recievedText.delete(0, this.recievedText.length());
				this.getRecievedTextView().setText(this.recievedText);

				break;
		}

		return true;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The layout must be set before the view lookups below. Controls stay disabled until
		// ConnectWorker confirms config mode.
		this.setContentView(R.layout.layout_bluetooth_activity);
		this.initMac();
		BluetoothHelper.enableBluetooth(this);
		this.startStateUpdateWorker();
		this.disableControlButtons();

		this.registerForContextMenu(this.getRecievedTextView());

		// Handle Sprinner
			final Spinner spinner1 = this.getSpinner();
			this.adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);

			// Only one adapter is listed, so every selection yields item 0 with reset char 'r'.
			this.adapter.add(new BluetoothFmsAdapter("Cangine V2",  new Cangine2BluethoothBlockReader(),new Cangine2BluetoothWrapper(),new Cangine2DefaultConfig(),'r'));

			// Set before any selection callback, so the wrapper is available early. btManager, by
			// contrast, exists only after onItemSelected has run.
			this.currentBluetoothFmsAdapter = this.adapter.getItem(0);
			this.adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner1.setAdapter(this.adapter);
			spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(final AdapterView<?> parent, final View view, final int pos, final long id) {
					LogEx.v("Selectetd " + pos);
					CangineBluetoothSetupActivity.this.currentBluetoothFmsAdapter = CangineBluetoothSetupActivity.this.adapter.getItem(pos);
					// Each selection builds a new manager from the adapter's block reader and
					// registers dataReciever on it. onStartClick disables the spinner, so a
					// selection during a running session is not possible.
					CangineBluetoothSetupActivity.this.btManager = new BluetoothManager(CangineBluetoothSetupActivity.this, CangineBluetoothSetupActivity.this.currentBluetoothFmsAdapter.bluetoothBlockReader,
							false, null);
					CangineBluetoothSetupActivity.this.btManager.register(CangineBluetoothSetupActivity.this.dataReciever);

				}

				@Override
				public void onNothingSelected(final AdapterView<?> arg0) {

				}
			});

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, v, menuInfo);
		final MenuInflater inflater = this.getMenuInflater();

		inflater.inflate(R.menu.context_menu_bluetooth_activity, menu);
	}

	@Override
	public void onDataServiceConnected() {

	}

	@Override
	public void onDestroy() {
		// Polling stops first, so no new ConnectWorker can start. The device is told to leave
		// config mode while the link is still open, and only then is the thread torn down.
		this.stopStateUpdateWorker();
		this.sendChangeModeToRunning();
		this.stopBluetooth();
		this.btManager = null;
		super.onDestroy();
	}

	/**
	 * A checked toggle means config mode. The flag changes only how later received text is split
	 * into lines.
	 */
	public void onModeClick(final View view) {

		if (this.getModeToggleButton().isChecked()) {
			this.sendChangeModeToConfig();
			this.isInConfigMode = true;
		} else {
			this.sendChangeModeToRunning();
			this.isInConfigMode = false;
		}
	}

	/**
	 * Runs on the UI thread, so the send completes before the field is cleared.
	 */
	public void onSendClick(final View view) {
		LogEx.v("onSendClick");
		this.sendToBluetoothDevice(this.getSendEditText().getText().toString());
		this.getSendEditText().setText("");
	}

	public void onSendDTCOClick(final View view) {
		this.showDTCOConnectionTypeDialog();
	}

	/**
	 * Each click starts a new task; the field keeps only the latest one.
	 */
	public void onSendDefaultClick(final View view) {
			this.sendDefaultSettingsAsyncTask = new SendDefaultSettingsAsyncTask();
			this.sendDefaultSettingsAsyncTask.executeOnThreadPool(0);
	}

	public void onShowConfigDefaultClick(final View view) {
		this.sendToBluetoothDevice("?");
	}

	/**
	 * The spinner is locked so the manager can't be replaced during a session. The thread prepares
	 * a looper, publishes it for stopBluetooth, connects by MAC, and then loops until the looper
	 * is quit.
	 */
	public void onStartClick(final View view) {
		this.getSpinner().setEnabled(false);
		if (this.bluetoothThread == null) {
			this.bluetoothThread = new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					CangineBluetoothSetupActivity.this.looper = Looper.myLooper();
					LogEx.v("onStartClick");
					CangineBluetoothSetupActivity.this.btManager.startByMac(CangineBluetoothSetupActivity.this.macAdress);
					Looper.loop();
				}
			};
			this.bluetoothThread.start();
			LogEx.v("Test was Startet");

		} else {
			Toast.makeText(this, this.getString(R.string.toast_bluetooth_please_stop_thread), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * The running-mode char is sent before stopping, so the device leaves config mode while the
	 * link is still up.
	 */
	public void onStopClick(final View view) {
		this.getSpinner().setEnabled(true);
		this.sendChangeModeToRunning();
		this.stopBluetooth();

	}

	/**
	 * Started by StateUpdateWorker on entering CONNECTED. It runs up to 10 rounds 500 ms apart,
	 * about 5 s in total. Success means the log ends with the device prompt, with or without a
	 * trailing newline. Each miss calls onProgressUpdate, which sends the config-mode char and
	 * notes this in the log.
	 */
	private class ConnectWorker extends ThreadPoolAsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(final String... params) {
			int loops = 0;
			do {
				try {
					LogEx.e("Check Bluetooth LastState start Worker started");
					// Reads the same buffer recieveHandler fills, so the device's reply to the
					// previous round's config-mode char is visible here.
					final String sendedStrings = CangineBluetoothSetupActivity.this.recievedText.toString();

					if (sendedStrings.endsWith("CANgineII> ") || sendedStrings.endsWith("CANgineII> " + "\n")) {//TODO use newline string in utils
						LogEx.e("Check Bluetooth LastState - is InConfigMode");
						return true;
					}
					LogEx.e("Check Bluetooth LastState - is not InConfigMode");
					this.publishProgress("");
					Thread.sleep(500);

				} catch (final Exception e) {
					LogEx.e("Exception:", e);
					e.printStackTrace();
				}

			} while (++loops < 10);
			// After 10 misses, onPostExecute writes a timestamped note that the adapter did not
			// answer, and the controls stay disabled.
			return false;

		}

		@Override
		protected void onPostExecute(final Boolean result) {
			if (result) {
				// Success also forces the mode flag to config, whatever the toggle shows.
				CangineBluetoothSetupActivity.this.isInConfigMode = true;
				CangineBluetoothSetupActivity.this.enableControlButtons();
			} else {
				CangineBluetoothSetupActivity.this.addText(DateUtilities.getActDateTimeString()
						+ ": Die Bluetooth Verbindung steht, aber der FMS Adapter antwortet nicht.\n");
			}

		}

		@Override
		protected void onProgressUpdate(final String... values) {
			CangineBluetoothSetupActivity.this.sendChangeModeToConfig();
			CangineBluetoothSetupActivity.this.addText("Send GoToCommandMode" + "\n");
			super.onProgressUpdate(values);
		}

	}

	/**
	 * Waits 100 ms off the UI thread, then scrolls to the text view's height plus 100. ScrollView
	 * clamps this to the bottom.
	 */
	private class ScrollWorker extends ThreadPoolAsyncTask<String, BluetoothState, String> {

		@Override
		protected String doInBackground(final String... nothing) {

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				LogEx.e("Exception:", e);
				e.printStackTrace();

			}
			return "";
		}

		@Override
		protected void onPostExecute(final String result) {

			CangineBluetoothSetupActivity.this.getScrollText().refreshDrawableState();
			CangineBluetoothSetupActivity.this.getScrollText().scrollTo(0, CangineBluetoothSetupActivity.this.getRecievedTextView().getHeight() + 100);
			super.onPostExecute(result);
		}
	}

	/**
	 * Shows a horizontal progress dialog and sends every key/value pair of the adapter's default
	 * config, one per second. With 12 settings this takes about 12 s, and progress goes 1/12 up to
	 * 12/12.
	 */
	private class SendDefaultSettingsAsyncTask extends ThreadPoolAsyncTask<Integer, Integer, Integer> {
		ProgressDialog progress = null;
		@Override
		protected void onPreExecute() {
			this.progress = new ProgressDialog(CangineBluetoothSetupActivity.this);
			this.progress.setTitle("Default Settings werden eingespielt.");
			this.progress.setIcon(CompanyBrandingHelper.getBrandingIcon(CangineBluetoothSetupActivity.this));
			this.progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			this.progress.show();
		}

		/*
		 * Sends each default setting and waits 1 sec after each one.
		 */
		@Override
		protected Integer doInBackground(Integer... params) {
			IBluetoothFmsApapterDefaultConfig defaultConfig = CangineBluetoothSetupActivity.this.currentBluetoothFmsAdapter.defaultConfig;
			int allValues = defaultConfig.getConfigSet().size();
			int countValues = 0;
			for (Map.Entry<String, String> currentConfigSetting : defaultConfig.getConfigSet()) {
				// Key and value are joined without a separator, so key oo and value 0.0 give
				// oo0.0.
				CangineBluetoothSetupActivity.this.sendToBluetoothDevice(currentConfigSetting.getKey() + currentConfigSetting.getValue());
				try {
					// An interrupt is only logged; the loop continues with the next setting
					// without the pause.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					LogEx.e("Exception:", e);
				} // wait 1 sec
				countValues++;
				this.publishProgress(countValues, allValues);

			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {

			CangineBluetoothSetupActivity.this.recievedText.append("\n Default Config wurde eingespielt. \n");
			CangineBluetoothSetupActivity.this.getRecievedTextView().setText(CangineBluetoothSetupActivity.this.recievedText);
			this.progress.cancel();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			// Values arrive as (done, total). The maximum is set on each update because the total
			// is known only inside doInBackground.
			this.progress.setMax(values[1]);
			this.progress.setProgress(values[0]);
		}

	}

	/**
	 * Polls once per second until cancelled. btManager is read into a local because the UI thread
	 * may replace it or set it to null.
	 */
	private class StateUpdateWorker extends ThreadPoolAsyncTask<String, BluetoothState, String> {

		@Override
		protected String doInBackground(final String... params) {

			while (!this.isCancelled()) {

				try {
					Thread.sleep(1000);
					BluetoothManager manager = CangineBluetoothSetupActivity.this.btManager;
					if (manager != null) {
						BluetoothState actState = manager.getState();
						this.publishProgress(actState);
					}
				} catch (InterruptedException e) {
					LogEx.e("Exception:", e);
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected synchronized void onProgressUpdate(final BluetoothState... values) {
			if (values != null) {
				BluetoothState actState = values[0];

				// A CONNECTED poll starts ConnectWorker only if the previous state differed, so
				// there is one handshake per connection. Any other state disables the controls
				// again.
				if (actState == BluetoothState.CONNECTED) {
					if (CangineBluetoothSetupActivity.this.lastState != BluetoothState.CONNECTED) {
						CangineBluetoothSetupActivity.this
								.addText("\n" + CangineBluetoothSetupActivity.this.getString(R.string.connection_establishment) + ":" + "\n");
						new ConnectWorker().executeOnThreadPool("");
					}

				} else {
					CangineBluetoothSetupActivity.this.disableControlButtons();
				}
				CangineBluetoothSetupActivity.this.lastState = actState;
				// Mirrors the polled state on screen every second, even when it is unchanged.
				CangineBluetoothSetupActivity.this.getStateTextView().setText(" " + actState.toString());

			}
			super.onProgressUpdate(values);
		}

	}
	/**
	 * Enum used for DTCO connection type
	 */
	private enum DtcoConnectionType {
		CAN_FMS,
		CAN_DTCO,
		NONE
	}

	/**
	 * Enum used for specify manufacturer of digital tachograph
	 */
	private enum DtcoManufacturer{
		VDO,
		STONERIDGE
	}

	/**
	 * Enum used to specify the digital input variant
	 */
	private enum DigitalInputType {

		/**
		 * Each constant selects one command branch in showDigitalInputDialog; NONE sends nothing.
		 */
		D,
		B,
		E,
		T,
		NONE
	}

}
