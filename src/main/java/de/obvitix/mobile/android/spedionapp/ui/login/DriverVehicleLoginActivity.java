/*
 * Runs the driver and vehicle login screen. PINs come from typed input, barcode scans, NFC tags,
 * or intent extras from a calling app, and LoginAsyncTask runs a chain of login tasks with
 * per-step progress and a seconds counter. While no login runs, a handler asks the data service
 * for FMS data every two seconds. The reply arrives in getBundleVisitor, passes a DtcoDataFilter,
 * goes to any registered D8 receiver, and may start an automatic D8 login. External values live in
 * externalSourceDriverPin and externalSourceVehiclePin with their origin in
 * externalLoginDataSource, show as a placeholder in a locked field, and survive recreation through
 * the saved instance state. A finished login shows a driving warning and then the dashboard; a
 * failed one reopens input and resumes polling.
 */
package de.obvitix.mobile.android.spedionapp.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutDriverVehicleLoginActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.DocumentManagementForceSyncGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.FmsGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.MessageSummary;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.MessageSummaryGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.LoginFailedProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.LoginFinishedProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.NavigateProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TriggerCommunicationServiceProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.service.communication.CommunicationServiceException;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsSummary;
import de.obvitix.mobile.android.spedionapp.service.login.DtcoDataFilter;
import de.obvitix.mobile.android.spedionapp.ui.DataServiceProvider;
import de.obvitix.mobile.android.spedionapp.ui.IDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.RemoteMaintenanceActivity;
import de.obvitix.mobile.android.spedionapp.ui.attachment.AttachmentChooser;
import de.obvitix.mobile.android.spedionapp.ui.dashboard.DashboardActivity;
import de.obvitix.mobile.android.spedionapp.ui.login.nfc.LoginField;
import de.obvitix.mobile.android.spedionapp.ui.login.nfc.NfcAutomaticMappingConfig;
import de.obvitix.mobile.android.spedionapp.ui.login.nfc.NfcLoginConfig;
import de.obvitix.mobile.android.spedionapp.ui.login.nfc.NfcMappingResult;
import de.obvitix.mobile.android.spedionapp.ui.login.tasks.CheckD8DriverInputLoginTask;
import de.obvitix.mobile.android.spedionapp.ui.login.tasks.ILoginTask;
import de.obvitix.mobile.android.spedionapp.ui.login.tasks.ILoginTaskFmsDataReciever;
import de.obvitix.mobile.android.spedionapp.ui.login.tasks.LoginTaskInitiator;
import de.obvitix.mobile.android.spedionapp.ui.nfc.NfcForegroundDispatchFragment;
import de.obvitix.mobile.android.spedionapp.ui.pritalia.PritaliaStatusActivity;
import de.obvitix.mobile.android.spedionapp.ui.tools.AppUpdateDialoge;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;
import de.obvitix.mobile.android.spedionapp.ui.workshop.truckbox.TruckboxControlCenterActivity;
import de.obvitix.mobile.android.spedionapp.util.barcode.IntentIntegrator;
import de.obvitix.mobile.android.spedionapp.util.barcode.IntentResult;
import de.obvitix.mobile.android.spedionapp.util.handler.ThreadPoolAsyncTask;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceEnvironmentHelper;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxCommandExecutor;
import de.obvitix.mobile.android.spedionapp.util.knox.device.KnoxRestartCommand;
import de.obvitix.mobile.android.spedionapp.util.language.LanguageChangerFactory;
import de.obvitix.mobile.android.spedionapp.util.language.LocaleIconResolver;
import de.obvitix.mobile.android.spedionapp.util.log.CrashHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.KeyLockDisabler;
import de.obvitix.mobile.android.spedionapp.util.ui.OnSingleChoiceDialogListenerWithFragment;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.CustomAlertDialogBuilder;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ParcelableSingleChoiceElement;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ProgressDialogFragment;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.SingleChoiceDialogFragment;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.round.RoundHelper;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;

import io.sentry.Sentry;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Login screen for driver and vehicle.
 */
@SuppressLint("NonConstantResourceId")
public class DriverVehicleLoginActivity extends LoginActivity implements IDataServiceClient, NfcForegroundDispatchFragment.OnNfcTagDetectedListener, OnSingleChoiceDialogListenerWithFragment, ObvitixTextDialogFragment.DialogFragmentListener {
	/**
	 * Keys under which onSaveInstanceState stores the external source name and the external PINs;
	 * onCreate reads the same keys back when the activity is recreated.
	 */
	private static final String PERSISTENCE_EXTERNAL_DATA_SOURCE = "PERSISTENCE_EXTERNAL_DATA_SOURCE";
	private static final String PERSISTENCE_EXTERNAL_DRIVER = "PERSISTENCE_EXTERNAL_DRIVER";
	private static final String PERSISTENCE_EXTERNAL_VEHICLE = "PERSISTENCE_EXTERNAL_VEHICLE";
	public static final String FRAGMENT_TAG_CHOICE_NFC = "FRAGMENT_CHOICE_NFC";
	public static final String FRAGMENT_TAG_CHOICE_APP_RESET = "FRAGMENT_CHOICE_APP_RESET";
	/**
	 * A single space written into a field whose value came from an external source; getDriverPin
	 * and getVehiclePin map it back to an empty string, so it never reaches LoginData as a PIN.
	 */
	private static final String PLACEHOLDER_EXTERNAL_LOGIN_DATA = " ";
	/**
	 * Fragment tag of the remove-NFC-value dialog; onDialogPositiveClick only clears a field for a
	 * dialog shown under this tag.
	 */
	public static final String DELETE_TAG_FRAGMENT = "DeleteTagFragment";
	/**
	 * Intent extras carrying PINs from a calling app; loadDataFromIntent starts a single-tour
	 * login as soon as the driver extra is present, and the vehicle extra may be absent.
	 */
	public static final String DRIVER_PIN_EXTRA = "DRIVER_PIN_EXTRA";
	public static final String VEHICLE_PIN_EXTRA = "VEHICLE_PIN_EXTRA";
	/**
	 * Intent extra with the login task code, read into loginType in onCreate and defaulting to
	 * LoginTaskInitiator.TASK_NORMAL.
	 */
	public static final String DRIVER_VEHCILE_LOGIN_ACTIVITY_TASK = "DRIVER_VEHCILE_LOGIN_ACTIVITY_TASK";
	/**
	 * Boolean extra set to true on the dashboard intent started after a successful login.
	 */
	public static final String NEW_LOGIN = "NewLogin";

	private LayoutDriverVehicleLoginActivityBinding binding;

	/**
	 * Moment the data service connection was started; writeServiceStartupLog appends the time
	 * elapsed since then.
	 */
	private Date connectInitTimestampForLogging;
    /**
     * Set in onDestroy so that the FMS polling runnable stops scheduling further runs.
     */
    private boolean isDestroyed = false;
	/**
	 * The most recently started login; onDestroy cancels it.
	 */
	private LoginAsyncTask loginTask;
    /**
     * Built in onCreate with the required number of equal values from preferences; FMS data only
     * counts as valid once this filter accepts it.
     */
    private DtcoDataFilter dtcoDataFilter;
    /**
     * Start of the last automatic D8 login; doAutomaticLogin allows the next try only 60000 ms
     * later.
     */
    private Date timestampOfLastAutomaticLoginTry = null;
    /**
     * Receivers of every accepted FMS summary. Copy-on-write iteration works on a snapshot, so
     * onPostExecute can unregister a receiver while notifyLoginTaskFmsDataReciever is iterating
     * without a ConcurrentModificationException.
     */
    private final List<ILoginTaskFmsDataReciever> loginfmsDataRecievers = new CopyOnWriteArrayList<>();
	/**
	 * Link to the data service; replies arrive through getBundleVisitor and the connect event
	 * through onDataServiceConnected.
	 */
	private final DataServiceProvider dataServiceProvider = new DataServiceProvider(this, this);
    /**
     * Loaded from the VEHICLE_CHANGE_ONLY_BY_ADMINISTRATOR preference in onCreate. When true, the
     * vehicle field is prefilled from the stored vehicle and locked, the D8 button may be offered,
     * and the change-vehicle menu entry appears.
     */
    private boolean vehicleChangeOnlyByAdministrator = false;
	/**
	 * Last send error taken from a MessageSummary and handed to login tasks through
	 * dataServiceProviderAccessor.
	 */
	private CommunicationServiceException lastMessageSendException;
	// change for single Tour to support scanning barcodes for login
	private boolean driverInputEnabled = true;
	/**
	 * Cleared by initLoginInputs when admin mode fixes the vehicle; setLoginText picks its label
	 * from this flag and driverInputEnabled.
	 */
	private boolean vehicleInputEnabled = true;
	/**
	 * Outgoing queue size from the latest MessageSummary; null means no summary has arrived since
	 * the last reset.
	 */
	private Integer outgoingQueueSize = null;
	/**
	 * Created while the activity object is built, so it runs posted runnables on that thread's
	 * looper, even when the login task posts to it.
	 */
	private final Handler handler = new Handler();
    /**
     * LoginData of the current run, set in doInBackground and saved by onSaveInstanceState; reset
     * to null once a run has been handled.
     */
    private LoginData loginData = null;
	/**
	 * Task code from the intent (LoginTaskInitiator constants). initLoginInputs may overwrite it
	 * with TASK_ONLY_DRIVER, and onNfcTagDetected ignores tags while it is still null.
	 */
	private Integer loginType;
	/**
	 * An identifier for the Dialoge which shows, that you
	 * should not start the driving activity while driving.
	 */
	private static final int DIALOG_DRIVING_WARNING_ID = 0;

	/**
	 * Dialog ids for showDialog; onCreateDialog forwards every other id to the app update dialog
	 * helper.
	 */
	private static final int DIALOG_SHOW_ADMINISTRATOR_LOGIN = 3;

	private static final int DIALOG_LANGUAGE_CHANGE_ERROR = 4;

	/**
	 * Passed to LoginTaskInitiator in doInBackground and then run in order; its size is the step
	 * count shown in the progress bar.
	 */
	private final List<ILoginTask> loginTasks = new ArrayList<>();
	/**
	 * Parsed from the LOGIN_VIA_NFC_CONFIG preference by initNFCLoginConfig. That call comes first
	 * in onCreate because initLoginInputs, the NFC fragment check and disablePINinNFCOnlyMode
	 * dereference it.
	 */
	private NfcLoginConfig nfcLoginConfig;
	/**
	 * Counts login runs of this activity instance; each run stores the new count in
	 * LoginData.nrOfLoginTry.
	 */
	private int loginCounter = 0;

	/**
	 * The single data type this client asks the data service for, returned by getDataTypes.
	 */
	private static final List<DataType> dataTypes = new ArrayList<DataType>() {
		private static final long serialVersionUID = 1L;
		{
			add(DataType.INFO);
		}
	};
	/**
	 * PINs from NFC, a calling app or the NFC choice dialog. A non-null value counts as present
	 * for its field even though the field only shows the placeholder.
	 */
	private String externalSourceDriverPin;
	private String externalSourceVehiclePin;
	/**
	 * Origin of the external PINs. doLogin puts NFC values into the nfc fields of LoginData and
	 * lets any other origin replace the typed PINs.
	 */
	private TypeOfExternalLoginDataSource externalLoginDataSource;
	/**
	 * Epoch milliseconds at which the stopwatch started; null makes LoginStopwatchRunnable stop.
	 */
	private Long loginStartTime;
	/**
	 * Set when a DocumentManagementForceSyncGetBundle arrives and cleared through the accessor's
	 * reset method.
	 */
	private boolean hasFinishedDocumentSync = false;

	/**
	 * Runnable, that requests the current FMS data every two seconds while no login is running
	 */
	private final Runnable CheckD8LoginRunnable = new Runnable() {
		@Override
		public void run() {
			// doLogin sets the flag when a login starts, so the chain stops. Only a failed login
			// clears the flag and posts the runnable again.
			if (!doLoginTask) {
				dataServiceProviderAccessor.sendGetBundle(new FmsGetBundle().buildBundle());
				// After onDestroy the runnable no longer schedules itself, so a run already under
				// way is the last one.
				if (!isDestroyed) {
					handler.postDelayed(CheckD8LoginRunnable, 2000);
				}
			}
		}
	};
	/**
	 * Set at the start of doInBackground and cleared again only on a failed login.
	 */
	private boolean doLoginTask = false;

	/**
	 * EditText listener for pressing the done button on
	 * the keypad of the device to start the login.
	 */
	private TextView.OnEditorActionListener editTextDoneListener = new TextView.OnEditorActionListener() {
		// The keyboard's done action starts a login exactly like the login button; for other
		// actions it returns false, so default handling continues.
		public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
			boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE ) {
                onClickLogin(null);
            	handled = true;
            }
            return handled;
        }
    };

	/**
	 * Dialog Listener for the Warning-Dialog
	 *
	 * The dialog shows the warning, that you shouldn't use the app while driving
	 */
	private DialogInterface.OnClickListener getDriverWarningOnClickListener() {
		// This listener is both the button handler and the second callback given to the timed
		// dialog. Either way, the service is told to sync and that the login finished, then the
		// dashboard opens with NEW_LOGIN and this screen closes.
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				sendUpdateCommunicationAndDocuments();
				sendLoginFinishedProcessBundle();
				Intent startMainActivityIntent = new Intent(DriverVehicleLoginActivity.this, DashboardActivity.class);
				startMainActivityIntent.putExtra(NEW_LOGIN, true);
				startActivity(startMainActivityIntent);
				finish();
			}
		};
	}

	/**
	 * Is executed when starting the Activity or when the old one is restarting
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Sentry.addBreadcrumb("DriverVehicleLoginActivity onCreate");
		// Read before the layout and the rest of the setup, since several steps below dereference
		// nfcLoginConfig.
		initNFCLoginConfig();
		binding = LayoutDriverVehicleLoginActivityBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		super.onCreate(savedInstanceState);
		getLoginTextView().setTextColor(getResources().getColor(DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.lightText)));

		LogEx.v("connect DataService");
		connectInitTimestampForLogging = new Date();
		dataServiceProvider.onCreate(savedInstanceState);

		// A device still signed in from a single-tour login skips this screen and goes straight to
		// the dashboard.
		if (isSignedIn() && PrefsHelper.loadBooleanPref(this, "WAS_LAST_LOGIN_WITH_SINGLE_TOUR_LOGIN", false)) {
			startMainActivity();
		} else {
			try {
				KeyLockDisabler.disableKeyLock(getWindow(), this);
				isDestroyed = false;
				// getRequiredNrOfSameValues throws if the preference is missing or not numeric;
				// the catch below then logs it and the remaining setup, including FMS polling, is
				// skipped.
				dtcoDataFilter = new DtcoDataFilter(getRequiredNrOfSameValues(), str -> LogEx.v(str));
				Intent intent = getIntent();
				loginType = intent.getIntExtra(DRIVER_VEHCILE_LOGIN_ACTIVITY_TASK, LoginTaskInitiator.TASK_NORMAL);
				// Error, 1. start or delete App date from system
				if (!Boolean.parseBoolean(PrefsHelper.loadPref(this, "ADMINISTRATOR_REGISTERED"))) {
					// Without a registered administrator the device must be activated first.
					// startAdministratorLoginActivity also finishes this activity, so the return
					// keeps the setup from running on.
					startAdministratorLoginActivity(AdministratorLoginActivity.TASK_DEVICE_ACTIVATION);
					return;
				}
				vehicleChangeOnlyByAdministrator = Boolean.parseBoolean(PrefsHelper.loadPref(this, "VEHICLE_CHANGE_ONLY_BY_ADMINISTRATOR"));
				// In admin mode a normal login depends on the stored vehicle; without one, the
				// admin vehicle-change flow runs instead.
				if (LoginTaskInitiator.TASK_NORMAL.equals(loginType) && vehicleChangeOnlyByAdministrator && Vehicle.loadFromPreference(this) == null) {
					// No vehicle saved, should not happen
					startAdministratorLoginActivity(AdministratorLoginActivity.TASK_VEHICLE_CHANGE_BY_ADMIN_LOGIN);
					return;
				}
				// enableUserInput reads vehicleChangeOnlyByAdministrator and loginType, so both
				// are assigned above before this point.
				setInputTypes();
				enableUserInput();
				CompanyBrandingHelper.initPoweredByObvitixText(this);
				initLoginInputs();
				initLabels();
				initLanguageChanger();
				if(savedInstanceState != null) {
					// The data source is restored first, because blocking the fields reads it to
					// decide on the NFC remove dialog.
					if (savedInstanceState.containsKey(PERSISTENCE_EXTERNAL_DATA_SOURCE)) {
						externalLoginDataSource = TypeOfExternalLoginDataSource.valueOf(savedInstanceState.getString(PERSISTENCE_EXTERNAL_DATA_SOURCE));
					}
					if (savedInstanceState.containsKey(PERSISTENCE_EXTERNAL_DRIVER)) {
						externalSourceDriverPin = savedInstanceState.getString(PERSISTENCE_EXTERNAL_DRIVER);
						blockPinFieldBecauseExternalLoginDataSource(getDriverPinEditText());
					}
					if (savedInstanceState.containsKey(PERSISTENCE_EXTERNAL_VEHICLE)) {
						externalSourceVehiclePin = savedInstanceState.getString(PERSISTENCE_EXTERNAL_VEHICLE);
						blockPinFieldBecauseExternalLoginDataSource(getVehiclePinEditText());
					}
					// The driver PIN key written by LoginData.buildBundle means a login was
					// running when state was saved. It is restarted from the saved LoginData and
					// resumes at the saved currentStep.
					if (savedInstanceState.containsKey("enteredDriverPin")) {
						disableUserInput();
						LogEx.v("Restart Login");
						initLabels();
						loginTask = new LoginAsyncTask();
						loginTask.executeOnThreadPool(LoginData.loadFromBundle(savedInstanceState));
					}
				}
                // Start polling the FMS data for the D8 login
                handler.post(CheckD8LoginRunnable);

				// The NFC foreground dispatch fragment is attached only when the device has an NFC
				// sensor and the config allows some NFC login.
				if (DeviceEnvironmentHelper.hasNFCSensor(this) && nfcLoginConfig.isAnyLoginViaNfcAllowed()) {
					NfcForegroundDispatchFragment.show(getSupportFragmentManager());
				}
				// Check whether the app was called from a single-tour app and retrieve the passed data for the login.
				loadDataFromIntent();
			} catch (Exception ex) {
				// Setup errors are only logged; the screen stays open with whatever part of the
				// setup already ran.
				LogEx.e(ex);
			}
		}
    }
	/**
	 * Takes a driver PIN extra, and an optional vehicle PIN extra, from a calling app and starts a
	 * single-tour login with them right away.
	 */
	private void loadDataFromIntent() {
		if(getIntent() != null && getIntent().hasExtra(DRIVER_PIN_EXTRA)) {
			// Both fields are emptied so that no typed or restored value counts as present next to
			// the handed-over PINs.
			getLoginTextView().requestFocus();
			getVehiclePinEditText().setText("");
			getDriverPinEditText().setText("");
			externalSourceDriverPin = getIntent().getStringExtra(DRIVER_PIN_EXTRA);
			externalSourceVehiclePin = getIntent().getStringExtra(VEHICLE_PIN_EXTRA);
			externalLoginDataSource = TypeOfExternalLoginDataSource.SINGLE_TOUR_LOGIN;
			// SINGLE_TOUR_LOGIN is not NFC, so doLogin uses these values directly as the entered
			// PINs.
			doLogin(LoginData.LoginType.SingleTour);
			// Hide Pin inputs, due to single tour login.
			binding.loginInputsContainer.setVisibility(View.INVISIBLE);
			binding.txtLoginDriverVehicle.setText(MessageFormatWithQuoteEscaping.format(getString(R.string.login_via_tour), externalSourceVehiclePin));
		}  else if (PrefsHelper.loadBooleanPref(this, "WAS_LAST_LOGIN_WITH_SINGLE_TOUR_LOGIN")) {
			startAdministratorLoginActivity(AdministratorLoginActivity.TASK_DEVICE_ACTIVATION);
		}
	}

	/**
	 * Handed to the login tasks instead of the activity. They use it to send bundles and to read
	 * state that the visitor collects: document sync, queue size and last send error.
	 */
	private final IDataServiceProviderAccessor dataServiceProviderAccessor = new IDataServiceProviderAccessor() {
		@Override
		public void sendGetBundle(Bundle bundle) {
			dataServiceProvider.GetBundle(bundle);
		}
		@Override
		public void sendProcessBundle(Bundle bundle) {
			dataServiceProvider.ProcessBundle(bundle);
		}
		@Override
		public boolean hasFinishedDocumentSync() {
			return hasFinishedDocumentSync;  // true wenn das DocumentSync durchgelaufen ist
		}
		@Override
		public void resetFinishedDocumentSyncState() {
			// After a reset the flag stays false until the next
			// DocumentManagementForceSyncGetBundle arrives.
			hasFinishedDocumentSync = false;
		}

		@Override
		public void disconnect() {
			dataServiceProvider.disconnect();
		}
		@Override
		public void connect() {
			dataServiceProvider.connect();
		}
		@Override
		public void onLoginWithoutPrefsChange() {
			dataServiceProvider.onLoginWithoutPrefsChange();
		}
		@Override
		public boolean hasMsgInQueue() {
			return dataServiceProvider.hasMsgInQueue();
		}
		@Override
		public Integer getOutgoingQueueSize() {
			return outgoingQueueSize;
		}
		@Override
		public void resetQutgoingQueueSize() {
			// Clears both values together, so getOutgoingQueueSize returns null until the next
			// MessageSummary is received.
			outgoingQueueSize = null;
			lastMessageSendException = null;
		}
		@Override
		public CommunicationServiceException getLastMessageSendException() {
			return lastMessageSendException;
		}
	};

	@Override
	protected void onStart() {
		// The icon follows the current default locale, so it is refreshed on every start,
		// including after a language change.
		setLanguageIcon();
		super.onStart();
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
		// Applied again on every resume, not only in onCreate.
		KeyLockDisabler.disableKeyLock(getWindow(), this);
	}

	private void setLanguageIcon() {
		getLanguageChangeButton().setImageResource(LocaleIconResolver.getIconForLocale(Locale.getDefault()));
	}

	/**
	 * Is executed to create a specific dialog
	 */
	@SuppressLint("InflateParams")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result;
		switch (id) {
			case DIALOG_SHOW_ADMINISTRATOR_LOGIN:
				AlertDialog.Builder builder = new CustomAlertDialogBuilder(this);
				builder.setTitle(getString(R.string.lbl_security_check_administrator_login_title));
				builder.setMessage(getStringWithBranding(R.string.lbl_security_check_administrator_login_message))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								startAdministratorLoginActivity(AdministratorLoginActivity.TASK_VEHICLE_CHANGE_BY_ADMIN_LOGIN);
								dialog.cancel();
							}
						}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

				AlertDialog securityAlert = builder.create();
				result = securityAlert;
				break;
			case DIALOG_DRIVING_WARNING_ID:
				LogEx.v("Get Dialoge");
				
				// Pipes in the branded text become line breaks. The warning listener is passed
				// twice, once for the button and once next to the 30000 value, so either callback
				// TextDialog invokes leads on to the dashboard.
				result = TextDialog.get(this, 
					getString(R.string.warning), 
					getStringWithBranding(R.string.lbl_warning_dont_use_while_driving).replace("|", "\n"), 
					getString(R.string.btt_warning_dont_use_while_driving),
					getDriverWarningOnClickListener(),
					30000,
					getDriverWarningOnClickListener()); 
				break;
			case DIALOG_LANGUAGE_CHANGE_ERROR:
				LogEx.v("Get Dialoge");
				result = TextDialog.get(this,
						getString(R.string.warning),
						getStringWithBranding(R.string.lbl_language_change_error).replace("|", "\n"),
						getString(R.string.ok),
						null,
						30000,
						null);
				break;
			default:
				// Ids not handled here go to the app update dialog helper, which builds its own
				// dialogs.
				result = AppUpdateDialoge.getInstance(this, false).onCreateDialog(id);
				break;
		}
		
		return result;
	}

	/**
	 * Create a menu
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_driver_vehicle_login_activity, menu);
        // The change-vehicle entry appears only in admin mode while nobody is signed in.
        if(vehicleChangeOnlyByAdministrator && !isSignedIn()){
	        	MenuItem changeVehicle = menu.findItem(R.id.login_change_vehicle);
	        	changeVehicle.setVisible(true);
        }
		MenuItem resetObvitixApp = menu.findItem(R.id.reset_obvitix_app);
		if (resetObvitixApp != null) {
			resetObvitixApp.setTitle(getResetAppText(this));
		}
		// The application settings entry is hidden unless secure mode is enabled.
		if (!getSecureModeManager().isSecureModeEnabled()) {
			MenuItem loginOpenPreferences = menu.findItem(R.id.login_open_preferences);
			if (loginOpenPreferences != null) {
				loginOpenPreferences.setVisible(false);
			}
		}
		if (showKnoxContextMenu()) {
			MenuItem loginOpenKnox = menu.findItem(R.id.login_open_knox);
			MenuItem loginRebootDevice = menu.findItem(R.id.login_reboot_device);
			if (loginOpenKnox != null) {
				loginOpenKnox.setVisible(true);
			}
			if (loginRebootDevice != null) {
				loginRebootDevice.setVisible(true);
			}
		}
		CompanyBrandingHelper.enablePritaliaStatusTestMenu(menu, this);
		// The remote maintenance entry is shown only when its preference is set.
		if (PrefsHelper.loadBooleanPref(this, "REMOTE_MAINTENANCE_BUTTON_ENABLED")) {
			MenuItem startRemoteMaintenance = menu.findItem(R.id.start_remote_maintenance);
			startRemoteMaintenance.setVisible(true);
		}
		MenuItem startTruckboxControlCenter = menu.findItem(R.id.start_truckbox_control_center);
		// Visibility is set from the control-center activity's isEnabled each time the menu is
		// created.
		startTruckboxControlCenter.setVisible(TruckboxControlCenterActivity.isEnabled(this));
        return super.onCreateOptionsMenu(menu);
    }
	
	
	/**
	 * Defines the action of a menu item  by the index
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.login_open_preferences:
			// System settings screens go through startActivityWithDatePINCheck, together with the
			// error text to show when they cannot be opened.
			startActivityWithDatePINCheck(new Intent(Settings.ACTION_APPLICATION_SETTINGS), R.string.settings_open_error);
			break;
		case R.id.login_open_external_apps:
			startExternalApps();
			break;
		case R.id.login_open_preferences_roaming:
			startActivityWithDatePINCheck(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS), R.string.roaming_settings_open_error);
			break;
		case R.id.login_change_vehicle:
			showAdministratorLoginConfirmDialog();
			break;
		case R.id.reset_obvitix_app:
			startAppResetDialog();
			break;
			case R.id.login_reboot_device:
				KnoxCommandExecutor.executeCommandWithVisibleFeedback(new KnoxRestartCommand("User", false), this);
				break;
			case R.id.login_open_pritalia_status_test:
				startPritaliaStatusTest();
				break;
				case R.id.start_truckbox_control_center:
					startActivityWithDatePINCheck(new Intent(this, TruckboxControlCenterActivity.class), null);
					break;
			case R.id.start_remote_maintenance:
				startRemoteMaintenance();
				break;
		}

		// The base class handling runs for every item, whether or not it was handled above.
		return super.onOptionsItemSelected(item);
	}

	private void setLoginText(LoginData.LoginType loginType) {
		// With both inputs open, the generic label is used even for D8Automatic. The D8 automatic
		// text appears only when one field is locked, for example when admin mode fixes the
		// vehicle. With both inputs disabled and another type, the label stays as it was.
		if (driverInputEnabled && vehicleInputEnabled) {
			getLoginTextView().setText(getLoginText(R.string.lbl_login_driver_vehicle));
		} else {
			if (loginType != null && loginType == LoginData.LoginType.D8Automatic) {
				getLoginTextView().setText(R.string.lbl_login_via_d8_automatic);
			} else if (driverInputEnabled) {
				getLoginTextView().setText(getLoginText(R.string.lbl_login_driver_vehicle_only_driver));
			} else if (vehicleInputEnabled) {
				getLoginTextView().setText(getLoginText(R.string.lbl_login_driver_vehicle_only_vehicle));
			}
		}
	}

	private void startPritaliaStatusTest() {
		Intent pritaliaStatusTestIntent = new Intent(this, PritaliaStatusActivity.class);
		startActivity(pritaliaStatusTestIntent);
	}

	private void startRemoteMaintenance() {
		Intent intent = new Intent();
		intent.setClass(this, RemoteMaintenanceActivity.class);
		startActivity(intent);
	}

	/**
	 * Starts this screen again with a fresh intent and closes the current one, so its extras and
	 * in-memory external values are dropped.
	 */
	private void startDriverVehicleLoginActivity() {
		Intent intent = new Intent(this, DriverVehicleLoginActivity.class);
		startActivity(intent);
		finish();
	}
	
	private void showAdministratorLoginConfirmDialog() {
        if (!isFinishing()) {
            // showDialog is skipped while the activity is finishing.
            showDialog(DIALOG_SHOW_ADMINISTRATOR_LOGIN);
        }
	}
	
	/**
	 * Every call finishes this activity after starting the administrator screen with the given
	 * task code under the ADMINSTRATOR_LOGIN_ACTIVITY_TASK extra.
	 */
	private void startAdministratorLoginActivity(int loginTask) {
		Intent intent = new Intent(this, AdministratorLoginActivity.class);
		intent.putExtra("ADMINSTRATOR_LOGIN_ACTIVITY_TASK", loginTask);
		startActivity(intent);
		finish();
	}

	protected void startAppResetDialog() {
		// Each element carries a reset mode as payload. onChoice receives it under
		// FRAGMENT_TAG_CHOICE_APP_RESET and runs the reset only through the PIN check dialog.
		SingleChoiceDialogFragment.newInstance(
				getResetAppText(this),
				new ParcelableSingleChoiceElement[]{
				new ParcelableSingleChoiceElement(getString(R.string.keep_customer_binding), ObvitixAppResetMode.KEEP_CUSTOMER),
				new ParcelableSingleChoiceElement(getString(R.string.remove_customer_binding), ObvitixAppResetMode.REMOVE_CUSTOMER),
				new ParcelableSingleChoiceElement(getString(R.string.clear_all_data), ObvitixAppResetMode.CLEAR_ALL_DATA)})
				.show(getSupportFragmentManager(), FRAGMENT_TAG_CHOICE_APP_RESET);
	}

	private static String getResetAppText(DriverVehicleLoginActivity activity) {
		return CompanyBrandingHelper.replaceAppName(activity, R.string.mnu_login_reset);
	}

	private int getRequiredNrOfSameValues() {
		// Throws if the preference is missing or not a number; onCreate relies on its catch for
		// that case.
		return Integer.parseInt(PrefsHelper.loadPref(this, "AUTOMATIC_DTCO_LOGIN_REQUIRED_NR_OF_SAME_VALUES"));
	}
	
	private ImageView getVehicleImage(){
		return (ImageView) findViewById(R.id.iv_login_truck);
	}
	
	private ImageView getDriverImage(){
		return (ImageView) findViewById(R.id.iv_login_user);
	}
	
	/**
	 * Returns the Button to start the D8 Login
	 * 
	 * @return Button to start the D8 Login
	 */
	private ImageButton getD8LoginButton(){
		return (ImageButton) findViewById(R.id.btn_login_by_d8);
	}

	private EditText getDriverPinEditText(){
		return (EditText) findViewById(R.id.et_login_driver);
	}

	private EditText getVehiclePinEditText(){
		return (EditText) findViewById(R.id.et_login_vehicle);
	}

	// The placeholder of an external source counts as no input
	private String getDriverPin() {
		String pin = getDriverPinEditText().getText().toString();
		return pin.equals(PLACEHOLDER_EXTERNAL_LOGIN_DATA) ? "" : pin;
	}

	private String getVehiclePin() {
		String pin = getVehiclePinEditText().getText().toString();
		return pin.equals(PLACEHOLDER_EXTERNAL_LOGIN_DATA) ? "" : pin;
	}

	private ImageButton getDriverPinScanButton(){
		return (ImageButton) findViewById(R.id.btn_scan_driver);
	}

	private ImageButton getVehiclePinScanButton(){
		return (ImageButton) findViewById(R.id.btn_scan_vehicle);
	}

	protected ImageButton getLanguageChangeButton() {
		return findViewById(R.id.ib_language);
	}

	@Override
	protected TextView getLoginTextView() {
		return (TextView) findViewById(R.id.txt_login_driver_vehicle);
	}

	/**
	 * Returns the Button to start the Login
	 * 
	 * @return Button to start the Login
	 */
	private Button getLoginButton(){
		return (Button) findViewById(R.id.btn_login_driver_vehicle);
	}

	private ImageView getDriverNfcImage() {
		return findViewById(R.id.iv_nfc_driver);
	}

	private ImageView getVehicleNfcImage() {
		return findViewById(R.id.iv_nfc_vehicle);
	}
	
	/**
	 * Starts the MainActivity and consider the time it take the CommunicationService tobe available for requests
	 */
	private void startMainActivity(){
		// Trigger Main-Activity
		final Intent startMainActivityIntent = new Intent(this, DashboardActivity.class);
		// CLEAR_TOP reuses a dashboard already on the back stack and removes the activities above
		// it.
		startMainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// Checked with false here, while WaitForServiceAsyncTask polls with true.
		if (!dataServiceProvider.isServiceAvailable(false)) {
			// wait for connect
			new WaitForServiceAsyncTask().execute(startMainActivityIntent);
		} else {
			startActivity(startMainActivityIntent);
			finish();
		}
	}
	/**
	 * Shows a warning dialog showing nobody should interact with the app while driving.
	 */
	private void startMainActivityWithDrivingWarning(){
        if (!isFinishing()) {
            // Warning
            showDialog(DIALOG_DRIVING_WARNING_ID);
        }
	}

	/**
	 * Turn login config from XML into object
	 */
	private void initNFCLoginConfig() {
		String nfcLoginConfigXml = PrefsHelper.loadPref(this, "LOGIN_VIA_NFC_CONFIG");
		nfcLoginConfig = new NfcLoginConfig();
		// A missing or blank preference keeps the default NfcLoginConfig; a parse error is logged
		// and the default stays too.
		if (nfcLoginConfigXml != null && !nfcLoginConfigXml.trim().equals("")) {
			try {
				nfcLoginConfig = SimpleXMLSerializer.deserializeFromString(NfcLoginConfig.class, nfcLoginConfigXml);
			} catch (Exception e) { LogEx.e(e); }
		}
	}

    /**
     * This method is used to process an intent, which is triggered by scanning an barcode.
     */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    super.onActivityResult(requestCode, resultCode, intent);
		// Only results that IntentIntegrator recognises as scans are used; anything else yields
		// null and is ignored.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
	    LogEx.v("Scan finished : " + requestCode + " Ok : " + (resultCode == RESULT_OK));
	    if (scanResult != null && scanResult.getContents() != null){
	    	// Both scan buttons share one request code, so the BARCODE_SCAN_ID value saved on
	    	// click decides which field receives the scanned text.
	    	final String input = PrefsHelper.loadPref(this, "BARCODE_SCAN_ID");
	    	LogEx.v("Scan Result: " + scanResult.getContents());
	    	if(input.equals("DRIVER")){
	    		getDriverPinEditText().setText(getLoginText(scanResult.getContents()));
	    	}
	    	else if(input.equals("VEHICLE")){
	    		getVehiclePinEditText().setText(getLoginText(scanResult.getContents()));
	    	}
	    }
	}

	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
        return getBundleVisitor;
    }

    /**
     * Visitor Contract implementation for every received Getbundle
     */
	private final IGetBundleVisitor getBundleVisitor = new AbstractGetBundleVistor(){
		// All conditions must hold: connected FMS data, automatic login enabled, admin-only
		// vehicle change, enough time since the last manual logoff, input currently enabled, and
		// at least 60000 ms since the last automatic try. For example, a try started at time t
		// blocks the next one until t plus 60000 ms, even if it failed at once.
		private boolean doAutomaticLogin(final FmsSummary fmsSummary) {
			return fmsSummary.fmsdata.isConnected() &&
					isAutomaticLoginEnabled() && isVehicleChangeOnlyByAdmin() && isLastManualLogoffLongEnoughAgo() &&
					enableUserInput &&
					(timestampOfLastAutomaticLoginTry == null || DateUtilities.isOlderThan(timestampOfLastAutomaticLoginTry, 60000)); // force wait 1 minute between login attempts
		}

        @Override
        public void visit(final MessageSummaryGetBundle getBundle) {
			// Stores queue size and last send error for the accessor; if reading the summary
			// throws, the error is logged and the previous values stay.
			try {
				final MessageSummary messageSummary = getBundle.getSummary();
				outgoingQueueSize = messageSummary.outgoingQueueSize;
				lastMessageSendException = messageSummary.lastMessageSendException;
			}
			catch (Exception ex){
				LogEx.e("Exception:", ex);
				ex.printStackTrace();
			}
        }

		@Override
		public void visit(final DocumentManagementForceSyncGetBundle getBundle) {
			hasFinishedDocumentSync = true;
		}
		/**
		 * The Service returns the CurrentFmsSummary.
		 */
		@Override
		public void visit(final FmsGetBundle getBundle) {
            try {
				final FmsSummary fmsSummary = getBundle.getSummary();
				// Check if the Data is valid for Login by filtering the FMS-Values
				// The details are in the DtcoDataFilter
				if (fmsSummary.fmsdata != null && dtcoDataFilter.isFMSDataValid(fmsSummary.fmsdata, "DriverVehicleLoginActivity")) {
					notifyLoginTaskFmsDataReciever(fmsSummary);

					if (CheckD8DriverInputLoginTask.isD8LoginPossible(fmsSummary.fmsdata, DriverVehicleLoginActivity.this)) {
						// Highlights the "D8 Login"-Button when a D8 login is possible.
						getD8LoginButton().setImageTintList(AppCompatResources.getColorStateList(DriverVehicleLoginActivity.this, R.color.obvitix_green));
						// The try time is stored before doLogin runs, so even an attempt that
						// fails immediately blocks the next automatic one for a minute.
						if (doAutomaticLogin(fmsSummary)) {
							timestampOfLastAutomaticLoginTry = DateUtilities.getActDateTime();
							hideKeyboard();
							LogFileWriter.write("DriverVehicleLoginActivity - Driver 1 - Start Login Tasks", "/Logs/", "AutomaticLoginDtocDataLog.txt");
							doLogin(LoginData.LoginType.D8Automatic);
						}
					} else {
						// Resets the tint of the "D8 Login"-Button
						ColorStateList colorStateList = ColorStateList.valueOf(DarkModeHelper.getColorFromAttribute(DriverVehicleLoginActivity.this, R.attr.buttonIconColor));
						getD8LoginButton().setImageTintList(colorStateList);
					}
				}
            } catch (Exception ex) {
            	LogEx.e(ex);
            }
        };
        
    };

	/**
	 * returns true if vehicles may only be changed by the administrator
	 * @return true, if vehicles may only be changed by the administrator
	 */
	private boolean isVehicleChangeOnlyByAdmin() {
		return PrefsHelper.loadBooleanPref(getContext(), "VEHICLE_CHANGE_ONLY_BY_ADMINISTRATOR");
	}

	/**
     * Passes the FMS summary to all registered login task receivers
     */
    private void notifyLoginTaskFmsDataReciever(final FmsSummary fmsSummary) {
		// Receivers are registered only by initD8LoginTasks and removed in onPostExecute, so
		// outside a D8 login this loop has nothing to call.
		for (final ILoginTaskFmsDataReciever fmsDataReciever : loginfmsDataRecievers) {
			fmsDataReciever.onFmsDataRecieved(fmsSummary);
		}
	}

	private void register(final ILoginTaskFmsDataReciever fmsDataReciever) {
		// A receiver already in the list is not added a second time.
		if (!loginfmsDataRecievers.contains(fmsDataReciever)) {
			loginfmsDataRecievers.add(fmsDataReciever);
		}
	}

	private void unRegister(final ILoginTaskFmsDataReciever fmsDataReciever) {
		loginfmsDataRecievers.remove(fmsDataReciever);
	}
    
    private boolean isAutomaticLoginEnabled() {
    	boolean isAutomaticLoginEnabled = PrefsHelper.loadBooleanPref(getContext(), "AUTOMATIC_DTOC_LOGIN_DRIVER_1_ENABLED");
    	return isAutomaticLoginEnabled;
    }

	private boolean isLastManualLogoffLongEnoughAgo() {
		// A missing or non-positive minimum disables the check, and a device with no stored manual
		// logoff time also passes. For example, a minimum of 300000 ms with a logoff 120000 ms ago
		// gives false, so automatic login waits.
		Integer minDurationBetweenManualLogoutAndAutomaticLogin = PrefsHelper.loadIntPref(this, "AUTOMATIC_DTCO_LOGIN_MIN_DURATION_BETWEEN_MANUAL_LOGOUT_AND_AUTOMATIC_LOGIN_IN_MS");
		if (minDurationBetweenManualLogoutAndAutomaticLogin != null && minDurationBetweenManualLogoutAndAutomaticLogin > 0) {
			long epochTime = PrefsHelper.loadLongPref(this, "LAST_MANUAL_LOGOFF_TIME", 0);
			if (epochTime > 0) {
				Date lastManualLogoffTime = new Date(epochTime);
				boolean longEnoughAgo = DateUtilities.isOlderThan(lastManualLogoffTime, minDurationBetweenManualLogoutAndAutomaticLogin);
				LogEx.v("isLastManualLogoffLongEnoughAgo  - " + lastManualLogoffTime + " -> " +  longEnoughAgo);
				return longEnoughAgo;
			}
		} else {
			LogEx.v("isLastManualLogoffLongEnoughAgo - disabled");
		}
		return true;
	}

	/**
	 * Sets which inputs are visible and editable, based on the PIN, barcode and D8 preferences,
	 * the NFC config, admin mode and loginType. It also wires the editor and click listeners.
	 */
	public void initLoginInputs(){
    	boolean showPinInputs = PrefsHelper.loadBooleanPref(this, "LOGIN_VIA_PIN");
    	boolean showBarcodeInputs = PrefsHelper.loadBooleanPref(this, "LOGIN_VIA_BARCODE");
    	boolean showD8LoginButton = PrefsHelper.loadBooleanPref(this, "LOGIN_VIA_DIN");

		// The login button starts out visible and is hidden again only when, in admin mode, D8 is
		// the only input.
		getLoginButton().setVisibility(View.VISIBLE);
		getD8LoginButton().setOnClickListener(this::onClickLoginByD8);
		if (showPinInputs) {
			getDriverPinEditText().setVisibility(View.VISIBLE);
			getVehiclePinEditText().setVisibility(View.VISIBLE);
		} else {
			getDriverPinEditText().setVisibility(View.GONE);
			getVehiclePinEditText().setVisibility(View.GONE);
		}

		if (showBarcodeInputs){
			getDriverPinScanButton().setVisibility(View.VISIBLE);
			getVehiclePinScanButton().setVisibility(View.VISIBLE);
		} else {
			getDriverPinScanButton().setVisibility(View.GONE);
			getVehiclePinScanButton().setVisibility(View.GONE);
		}

		// Icons for a field that cannot use NFC become INVISIBLE and keep their space; without any
		// NFC login or an active sensor, both become GONE.
		if (nfcLoginConfig.isAnyLoginViaNfcAllowed() && DeviceEnvironmentHelper.isNFCSensorActive(this)) {
			if (!nfcLoginConfig.isVehicleLoginViaNfc()) {
				getVehicleNfcImage().setVisibility(View.INVISIBLE);
			}
			if (!nfcLoginConfig.isDriverLoginViaNfc()) {
				getDriverNfcImage().setVisibility(View.INVISIBLE);
			}
		} else {
			getVehicleNfcImage().setVisibility(View.GONE);
			getDriverNfcImage().setVisibility(View.GONE);
		}

		if (showD8LoginButton) {
			getD8LoginButton().setVisibility(View.VISIBLE);
			// In admin mode without PIN inputs, the D8 button is the way in: it gets padding and
			// the login button disappears.
			if (!showPinInputs && vehicleChangeOnlyByAdministrator) {
				LogEx.v("showPinInputs is false");
				
				getD8LoginButton().setPadding(10, 10, 10, 10);
				getLoginButton().setVisibility(View.GONE);
			}
		} else {
			getD8LoginButton().setVisibility(View.GONE);
		}
		// Example: no PIN and no barcode input, D8 enabled, admin mode off. The first test fails
		// but the second holds, so the PIN fields are shown; the D8 button is then hidden further
		// down because admin mode is off.
		if (!showPinInputs && !showBarcodeInputs && !showD8LoginButton
				|| !showPinInputs && !showBarcodeInputs && !vehicleChangeOnlyByAdministrator) {
			// Without another usable input the PIN fields are shown
			getDriverPinEditText().setVisibility(View.VISIBLE);
			getVehiclePinEditText().setVisibility(View.VISIBLE);
		}
		
    	// Admin mode has two cases. The admin vehicle task shows only the vehicle input; any other
    	// task becomes a driver-only login against the stored vehicle.
    	if (vehicleChangeOnlyByAdministrator) {
			if(loginType == LoginTaskInitiator.TASK_ONLY_VEHICLE_BY_ADMIN){
				// Driver field and label not display
				driverInputEnabled = false;
				getDriverPinEditText().setVisibility(View.GONE);
				getDriverPinScanButton().setVisibility(View.GONE);
				getDriverImage().setVisibility(View.GONE);
				getD8LoginButton().setVisibility(View.GONE);
			} else {
				vehicleInputEnabled = false;
				// Overwrites the task code from the intent; onNfcTagDetected then assigns every
				// tag to the driver.
				loginType = LoginTaskInitiator.TASK_ONLY_DRIVER;
				Vehicle vehicle = Vehicle.loadFromPreference(this);
				if(vehicle != null){
					getVehicleImage().setVisibility(View.VISIBLE);
					getVehiclePinEditText().setVisibility(View.VISIBLE);
					getVehiclePinEditText().setText(vehicle.getPin());
					getVehiclePinEditText().setEnabled(false);
					getVehiclePinEditText().setFocusable(false);
					getVehiclePinEditText().setClickable(false);

					// With the vehicle field locked, the done action on the driver field is what
					// starts the login.
					getDriverPinEditText().setOnEditorActionListener(editTextDoneListener);
				} else {
					getVehiclePinEditText().setVisibility(View.GONE);
					getVehicleImage().setVisibility(View.GONE);
				}
				getVehiclePinScanButton().setVisibility(View.GONE);
			}
		} else {
			// Outside admin mode the D8 button is always hidden, whatever the preference says.
			getD8LoginButton().setVisibility(View.GONE);
		}
		// The done action on the vehicle field always starts the login, whatever the mode.
		getVehiclePinEditText().setOnEditorActionListener(editTextDoneListener);

		binding.ivNfcDriver.setOnClickListener(this::onNfcIconClick);
		binding.ivNfcVehicle.setOnClickListener(this::onNfcIconClick);
		binding.ibLanguage.setOnClickListener(this::onSelectLanguageClick);
    }
	
	
	/**
	 * Disables user interaction while a login is running.
	 */
	@Override
	protected void disableUserInput() {
		// The inherited flag is read by doAutomaticLogin and startNfcLoginIfAllowed so that no
		// second login starts while one runs.
		enableUserInput = false;
		getLoginButton().setVisibility(View.GONE);
		getProgressContainer().setVisibility(View.VISIBLE);
		getVehiclePinEditText().setEnabled(false);
		getDriverPinEditText().setEnabled(false);
		getDriverPinScanButton().setEnabled(false);
		getD8LoginButton().setEnabled(false);
		getVehiclePinScanButton().setEnabled(false);
		getLanguageChangeButton().setVisibility(View.GONE);
		// setEnabled leaves hint and focusability alone, so the NFC-only lock is reapplied here.
		disablePINinNFCOnlyMode();
	}
	
	@Override
	protected void enableUserInput() {
		enableUserInput = true;
		getLoginButton().setVisibility(View.VISIBLE);
		getProgressContainer().setVisibility(View.GONE);
		getDriverPinEditText().setEnabled(true);
		getDriverPinScanButton().setEnabled(true);
		getD8LoginButton().setEnabled(true);
		getVehiclePinScanButton().setEnabled(true);
		// In admin mode the vehicle field stays disabled unless the admin vehicle task is active.
		if (vehicleChangeOnlyByAdministrator && !(loginType == LoginTaskInitiator.TASK_ONLY_VEHICLE_BY_ADMIN )) {
			getVehiclePinEditText().setEnabled(false);
		} else {
			getVehiclePinEditText().setEnabled(true);
		}
		disablePINinNFCOnlyMode();
		if (isSignedIn()) {
			getLoginButton().setText(getLoginText(R.string.ok));
		} else {
			getLoginButton().setText(getLoginText(R.string.login));
		}

		initLanguageChanger();
	}

	// Starts the login tasks with the entered or externally provided PINs
	private void doLogin(LoginData.LoginType loginType) {
		// A signed-in user whose fields hold the stored PINs gets the dashboard, and missing
		// stored data restarts the screen; in both cases no login task starts.
		if (startDashboardIfUserAlreadySignedIn()) {
			return;
		}
		disableUserInput();
		LogEx.v("Login with WebService");
		setLoginText(loginType);
		LoginData loginData = new LoginData();
		loginData.enteredDriverPin = getDriverPin();
		loginData.enteredVehiclePin = getVehiclePin();
		loginData.loginType = loginType;
		// NFC values go into separate nfc fields next to the typed PINs, while values from any
		// other source replace the typed PINs.
		if (externalLoginDataSource != null) {
			if (externalLoginDataSource == TypeOfExternalLoginDataSource.NFC) {
				loginData.nfcVehiclePin = externalSourceVehiclePin;
				loginData.nfcDriverPin = externalSourceDriverPin;
			} else {
				// Other external sources replace the entered PINs.
				loginData.enteredDriverPin = externalSourceDriverPin;
				loginData.enteredVehiclePin = externalSourceVehiclePin;
			}
		}

		loginTask = new LoginAsyncTask();
		loginTask.executeOnThreadPool(loginData);
	}

	private boolean isSignedIn() {
		return Boolean.parseBoolean(PrefsHelper.loadPref(this, "SIGNEDIN"));
	}

	/**
	 * Method to start an login attempt when the Login Button is clicked.
	 * If a NFC ID already exists for driver or vehilce, the user will be
	 * logged-in directly.
	 * @param view the clicked button.
	 */
	public void onClickLogin( View view ) {
		hideKeyboard();
		// Values from a non-NFC source fall through to a NORMAL login, where doLogin still
		// substitutes them for the typed PINs.
		if (externalSourceDriverPin != null || externalSourceVehiclePin != null) {    // if we have isue a NFC id, we should start login as if the user clicked the NFC ID-button.
			if (externalLoginDataSource == TypeOfExternalLoginDataSource.NFC) {
				doLogin(LoginData.LoginType.NFC);
				return;
			}
		}
		doLogin(LoginData.LoginType.NORMAL);
	}

	/**
	 * Method to start an login attempt via D8 data.
	 * @param view the clicked button.
	 */
	public void onClickLoginByD8(View view) {
		getLoginTextView().setText(R.string.lbl_login_via_d8);
		hideKeyboard();
		doLogin(LoginData.LoginType.D8);
	}

	public void onClickScanDriver(View view) {
		// Stored in preferences because the scan result comes back through onActivityResult with a
		// request code shared by both buttons.
		PrefsHelper.saveString(this, "BARCODE_SCAN_ID", "DRIVER");
		startActivityForResult(AttachmentChooser.getBarcodeScanIntent(this), AttachmentChooser.REQUEST_CODE_BARCODE_SCAN);
	}

	public void onClickScanVehicle(View view) {
		PrefsHelper.saveString(this, "BARCODE_SCAN_ID", "VEHICLE");
		startActivityForResult(AttachmentChooser.getBarcodeScanIntentWithHandlingOfAlreadyTakenBarcodes(null, true, this), AttachmentChooser.REQUEST_CODE_BARCODE_SCAN);
	}

	private void initLabels() {
		// Starts from the plain label; for a signed-in user with stored driver and vehicle, the
		// fields get their stored PINs and the label names the driver and the number plate.
		setLoginText(null);
		LogEx.v("init Labels: " + isSignedIn());
		// if already signed in, set the Inputs with the old values
		if(isSignedIn()){
			Driver d = Driver.loadFromPreference(this);
			if(d != null){
				getDriverPinEditText().setText(getLoginText(d.Pin));
				Vehicle v = Vehicle.loadFromPreference(this);
				if(v != null){
					getVehiclePinEditText().setText(getLoginText(v.Pin));
					String driverName = d.getFullName();
					// The name gets a leading space only when it exists: an empty name inserts
					// nothing, and a name X inserts " X".
					if (driverName == null || driverName.equals("")) {
						driverName = "";
					} else {
						driverName = " " + d.getFullName();
					}
					LogEx.v("Drivername=\"" + driverName + "\"");
					getLoginTextView().setText(getLoginText(MessageFormatWithQuoteEscaping.format(getString(R.string.lbl_login_driver_text), driverName, v.getNumberPlate())));
				}
				
			}

            
        }
	}

	private void initLanguageChanger() {
        // The language button is offered only before sign-in and when the
        // LANGUAGE_CHANGE_BY_USER_ENABLED preference is set.
        if (!isSignedIn() && PrefsHelper.loadBooleanPref(getContext(), "LANGUAGE_CHANGE_BY_USER_ENABLED")) {
            getLanguageChangeButton().setVisibility(View.VISIBLE);
        } else {
            getLanguageChangeButton().setVisibility(View.GONE);
        }
	}
	
    /**
     * Shows a welcome title when the user is already signed in.
     */
	@Override
	protected String getActionBarTitle() {
		if(isSignedIn()){
			return getString(R.string.txt_welcome);
		}
		return super.getActionBarTitle();
	}

	private void setInputTypes(){
		try {
			EditText driverPin = (EditText) findViewById(R.id.et_login_driver);

			// "numberDecimal" maps to TYPE_CLASS_NUMBER and "text" to TYPE_CLASS_TEXT; any other
			// mask keeps the layout's input type. A missing mask makes equals throw, and the catch
			// then skips every setting after that point.
			if (PrefsHelper.loadPref(this, "LOGIN_DRIVER_MASK").equals("numberDecimal")) {
				driverPin.setInputType(InputType.TYPE_CLASS_NUMBER);
			} else if (PrefsHelper.loadPref(this, "LOGIN_DRIVER_MASK").equals("text")) {
				driverPin.setInputType(InputType.TYPE_CLASS_TEXT);
			}

			if (PrefsHelper.loadBooleanPref(this, "HIDE_DRIVER_PIN")) {
	        	driverPin.setTransformationMethod(PasswordTransformationMethod.getInstance());
	        }

			// A non-numeric length throws here, so the vehicle field settings below are not
			// applied either.
			driverPin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(PrefsHelper.loadPref(this, "LOGIN_DRIVER_LENGTH")))});


			EditText vehiclePin = (EditText) findViewById(R.id.et_login_vehicle);

			if (PrefsHelper.loadPref(this, "LOGIN_VEHICLE_MASK").equals("numberDecimal")) {
				vehiclePin.setInputType(InputType.TYPE_CLASS_NUMBER);
			} else if (PrefsHelper.loadPref(this, "LOGIN_VEHICLE_MASK").equals("text")) {
				vehiclePin.setInputType(InputType.TYPE_CLASS_TEXT);
			}

			vehiclePin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(PrefsHelper.loadPref(this, "LOGIN_VEHICLE_LENGTH")))});
		}
		catch (Exception ex){
			LogEx.e("Exception: ", ex);
		}
	}

	@Override
	public void onDataServiceConnected() {
		// Asks for a message summary as soon as the service connects, so queue size and last send
		// error are ready for the login tasks.
		updateMessageInfo();
		LogEx.v("DataServiceConnected");
		writeServiceStartupLog("Connected without waiting", connectInitTimestampForLogging);
	}

	private void updateMessageInfo() {
		dataServiceProvider.GetBundle(new MessageSummaryGetBundle().buildBundle());
	}
	
	/**
	 * Cancels a running login and releases the data service.
	 */
	@Override
	protected void onDestroy() {
		Sentry.addBreadcrumb("DriverVehicleLoginActivity onDestroy");
        // Set first so the polling runnable stops scheduling itself.
        isDestroyed = true;
		LogEx.v("onDestroy");
		// Cancel the running AsyncTask if it is running
		if (loginTask != null) {
			Sentry.addBreadcrumb("cancel LoginAsyncTaks");
			LogEx.v("LoginAsyncTaks: Cancel");
			// Cancelling lets doInBackground return null at its next isCancelled check between or
			// after steps.
			loginTask.cancel(true);
		}
		handler.removeCallbacks(CheckD8LoginRunnable);

		dataServiceProvider.onDestroy();
		
		// Also drops the stopwatch runnable, which would otherwise keep posting itself once a
		// second.
		stopLoginStopwatch();

		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The LoginData bundle lets onCreate restart an interrupted login at its saved step.
		if (loginData != null){
			Bundle bundle = loginData.buildBundle();
			outState.putAll(bundle);
		}
		if (externalSourceVehiclePin != null) {
			outState.putString(PERSISTENCE_EXTERNAL_VEHICLE, externalSourceVehiclePin);
		}
		if (externalSourceDriverPin != null) {
			outState.putString(PERSISTENCE_EXTERNAL_DRIVER, externalSourceDriverPin);
		}
		if (externalLoginDataSource != null) {
			outState.putString(PERSISTENCE_EXTERNAL_DATA_SOURCE, externalLoginDataSource.name());
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Runs the login tasks in order for one LoginData and reports each step through
	 * onProgressUpdate. The result is either the finished LoginData or a LoginException, both
	 * handled in onPostExecute.
	 */
	private class LoginAsyncTask extends ThreadPoolAsyncTask<LoginData, LoginProgress, ILoginResult>{
		/**
		 * Set only for D8-type logins and unregistered again in onPostExecute.
		 */
		private ILoginTaskFmsDataReciever d8FmsDataReciever;

		/**
		 * Given to each task so it can report intermediate progress or an error message through
		 * publishProgress.
		 */
		private final IProgressUpdater progressUpdater = new IProgressUpdater() {
            @Override
            public void refresh(final LoginProgress loginProgress) {
				publishProgress(loginProgress);
			}
		};
		private void initD8LoginTasks() {
			// D8 logins ignore a typed driver PIN. The CheckD8DriverInputLoginTask is registered
			// as FMS receiver before the task chain is built around it.
			loginData.enteredDriverPin = null;
			final CheckD8DriverInputLoginTask checkD8DriverInputLoginTask = new CheckD8DriverInputLoginTask(dataServiceProviderAccessor);
			register(checkD8DriverInputLoginTask);
			d8FmsDataReciever = checkD8DriverInputLoginTask;
			LoginTaskInitiator.initD8LoginTasks(loginTasks, dataServiceProviderAccessor, checkD8DriverInputLoginTask);
		}

		@Override
    	protected ILoginResult doInBackground(LoginData... params) {
    		LogEx.v("LoginAsyncTaks: Start");
    		startLoginStopwatch();
			// From here on the polling runnable no longer requests FMS data; the registered D8
			// task receives whatever FMS data still arrives.
			doLoginTask = true;
			handler.removeCallbacks(CheckD8LoginRunnable);

    		loginData = params[0];
    		
    		// D8, D8Automatic and every other type use the D8 chain. NORMAL, SingleTour and NFC
    		// use the normal chain with task code, sign-in state and NFC config.
    		switch(loginData.loginType){
			case D8:
				initD8LoginTasks();
				break;
			case NORMAL:
			case SingleTour:
			case NFC: // as of now NFC is a PIN-Login
				LoginTaskInitiator.initNormalLoginTasks(loginTasks, loginType, dataServiceProviderAccessor, isSignedIn(), nfcLoginConfig);
				break;
			case D8Automatic:
				initD8LoginTasks();
				break;
    		    default:
					initD8LoginTasks();
    			break;
    		}

			loginCounter++;
			loginData.nrOfLoginTry = loginCounter;
			loginData.maxSteps = loginTasks.size();

    		// Starting at the saved currentStep lets a restored LoginData skip the steps it had
    		// already finished. For example, saved at step 2 of 5, the loop runs steps 2, 3 and 4.
    		int iterCounter = loginData.currentStep;

    		// Do all Tasks for login
    		for(; iterCounter < loginTasks.size(); iterCounter++){
    			LogEx.v("LoginAsyncTaks: CurrentStep: " + iterCounter + " Max Steps: " + loginTasks.size());
        		try {
    	            // Cancellation is checked before and after each task, so a cancelled login
    	            // stops between steps.
    	            if (isCancelled()) {
    	            	return null;
    	            }
					loginData.currentStep = iterCounter;
					publishProgress(new LoginProgress(iterCounter, loginTasks.size(), loginTasks.get(iterCounter).getShortDescription(DriverVehicleLoginActivity.this)));

					loginTasks.get(iterCounter).doTask(loginData, getContext(), progressUpdater);

	            if (isCancelled()) {
	            	return null;
	            }
	            
        		} catch(LoginException ex) {
        			LogEx.e("LoginException in einem Login-Task:" + ex.getMessage(), ex);
        			// A LoginException is itself the result that onPostExecute shows as error.
        			return ex;
				} catch(RetryLoginException ex) {
					// A retry exception is only logged, and the loop continues with the next step.
					LogEx.e("RetryLoginException in einem Login-Task:" + ex.getMessage(), ex);

        		} catch(Exception ex) {
        			LogEx.e("Undefined Exception in einem Login-Task:" + ex.getMessage(), ex);
					// Any other exception becomes a LoginException made of the generic error text
					// followed by the original message.
					return new LoginException(getString(R.string.driver_management_error_undefined) + ex.getMessage());
        		}
    		}

			// The final progress reports maxSteps of maxSteps, which fills the bar to 100 percent.
			publishProgress(new LoginProgress(loginTasks.size(), loginTasks.size(), getString(R.string.lbl_login_task_finished)));
			stopLoginStopwatch();
    		return loginData;
    	}

		@Override
		protected void onProgressUpdate(LoginProgress... values){
			LoginProgress loginProgress = values[0];
			// Example: step 2 of 5 gives round(0.4 * 100) = 40 percent, and the text starts with
			// "3. " because steps count from zero.
			getProgressBar().setProgress((int)Math.round((loginProgress.currentStep / (double)loginProgress.maxSteps) *100));
			getProgressDesc().setText((loginProgress.currentStep + 1) + ". " + loginProgress.description);
			// A progress carrying an error message shows it in orange; otherwise the label is
			// refreshed for the current login type.
			if(loginProgress.errorMessage != null) {
				setErrorText(loginProgress.errorMessage, DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.darkOrange), true);
			} else {
				if (loginData != null) {
					setLoginText(loginData.loginType);
				} else {
					setLoginText(null);
				}
			}
		}
    	
    	@Override
    	protected void onPostExecute(ILoginResult result){
    		// The D8 receiver is removed for any result before the result is looked at.
    		if (d8FmsDataReciever != null) {
    			unRegister(d8FmsDataReciever);
    			d8FmsDataReciever = null;
    		}
    		if (result != null) {
    			if(result instanceof LoginException) {
    				LoginException ex = (LoginException) result;
					setErrorText(ex.getMessage(), DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.darkOrange), true);

    				// Reset Pin
					if (ex.getRestfulSimpexErrorCode() == 486) {
						clearDriverPin();
					} else if (ex.getRestfulSimpexErrorCode() == 487) {
						clearVehiclePin();
					}

					sendLoginFailedProcessBundle();

    				// After a failure, input is enabled again and FMS polling restarts.
    				enableUserInput();
    				doLoginTask = false;
    				handler.post(CheckD8LoginRunnable);
    			} else if (result instanceof LoginData) {
					// ShowVehicleLogin restarts this screen; any other exit action shows the
					// driving warning and then the dashboard. Without an exit action the method
					// returns early and loginData stays set.
					if(loginData != null && loginData.loginExitAction != null){
						switch (loginData.loginExitAction) {
							case ShowVehicleLogin:
								startDriverVehicleLoginActivity();
		    					break;
	    				case ShowDashBoard:
		    				startMainActivityWithDrivingWarning();
	    					break;
		    			default:
		    				startMainActivityWithDrivingWarning();
		    				break;
						}
					}
					else {
						return;
					}
    			}
                
                // Cleared so that onSaveInstanceState no longer stores a login that has already
                // been handled.
                loginData = null;
    		}
    	}
	}

	private void sendLoginFailedProcessBundle() {
		dataServiceProvider.ProcessBundle(new LoginFailedProcessBundle().buildBundle());
	}

	private void sendLoginFinishedProcessBundle() {
		dataServiceProvider.ProcessBundle(new LoginFinishedProcessBundle().buildBundle());
	}

	private void sendUpdateCommunicationAndDocuments() {
		dataServiceProvider.ProcessBundle(new TriggerCommunicationServiceProcessBundle().buildBundle());
	}

	/**
	 * Waits for the data service before starting the dashboard, while a progress dialog is shown
	 * and the login button is disabled. The dashboard starts after the wait whether or not the
	 * service came up.
	 */
	private class WaitForServiceAsyncTask extends AsyncTask<Intent, Integer, Intent> {
		private static final int MAX_WAITING_TIME = 30 * 1000;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try{
				ProgressDialogFragment.newInstance(CompanyBrandingHelper.replaceAppName(DriverVehicleLoginActivity.this, R.string.service_start_progress_title), CompanyBrandingHelper.replaceAppName(DriverVehicleLoginActivity.this, R.string.service_start_progress_text))
						.show(getSupportFragmentManager(),"Progress");
			} catch (Exception ex){
				LogEx.e(ex);
			}
			
			getLoginButton().setEnabled(false);
		}

		@Override
		protected Intent doInBackground(Intent... mainActivityIntent) {
			int waited = 0;
			// Polls every 50 ms for up to 30000 ms. Example: a service ready after 1200 ms ends
			// the loop after 24 sleeps with waited = 1200.
			while (!dataServiceProvider.isServiceAvailable(true) && waited < MAX_WAITING_TIME) {
				try {
					LogEx.v("DriverVehicleLoginActivity wait for Service to connect");
					Thread.sleep(50);
					waited += 50;
				} catch (InterruptedException e) {
					LogEx.e(e);
				}
			}

			if(waited >= MAX_WAITING_TIME) {
				// The timeout is only reported to the crash handler; the dashboard is still
				// started in onPostExecute.
				CrashHandler.getInstance().logException(new Throwable("Service Startup Timeout, took more than 30 seconds"));
			}

			writeServiceStartupLog("Waited " + waited + "seconds", connectInitTimestampForLogging);
			return mainActivityIntent[0];
		}

		@Override
		protected void onPostExecute(Intent mainActivityIntent) {
			super.onPostExecute(mainActivityIntent);

			startActivity(mainActivityIntent);
			finish();
		}
	}
	/**
	 * Appends the time elapsed since initTimestamp when one is given, then writes the text to
	 * ServiceStartupPerformance.txt.
	 */
	public static void writeServiceStartupLog(String logText, Date initTimestamp) {
		if (initTimestamp != null) {
			logText += ", complete: " + DateUtilities.getDurationFromNowAsLong(initTimestamp);
		}
		LogFileWriter.writeLog(logText, "ServiceStartupPerformance.txt");
	}

	@Override
	public List<DataType> getDataTypes() {
		return dataTypes;
	}

	@Override
	public boolean isReverseNFCIDEnabled() {
		// Both NFC reverse flags fall back to false while no NFC config exists.
		return nfcLoginConfig != null ? nfcLoginConfig.isReverseNFCID() : false;
	}

	@Override
	public boolean isBlockwiseReverseNFCIDEnabled() {
		return nfcLoginConfig != null ? nfcLoginConfig.isBlockwiseReverseNFCID() : false;
	}

	@Override
	public IProcessBundleVisitor getInfoProcessVisitor() {
		return null;
	}

	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {
		return null;
	}

	@Override
	public IGetBundleVisitor getGetInfoBundleVisitor() {
		return null;
	}

	@Override
	public PendingIntent createPendingIntent() {
		// The pending intent targets this activity, so NFC intents arrive in onNewIntent.
		return NfcForegroundDispatchFragment.createPendingIntent(this, DriverVehicleLoginActivity.class);
	}

	private boolean isValueForDriverAvailable() {
		// A field counts as filled when it holds typed text other than the placeholder, or an
		// external value.
		return !getDriverPin().equals("") || externalSourceDriverPin != null;
	}

	private boolean isValueForVehicleAvailable() {
		return !getVehiclePin().equals("") || externalSourceVehiclePin != null;
	}

	private boolean isTagIdAlreadyUsed(String tagId) {
		// A tag already used for driver or vehicle is rejected, so one tag cannot fill both
		// fields.
		if (externalSourceVehiclePin != null && externalSourceVehiclePin.equals(tagId)) {
			return true;
		}
		if (externalSourceDriverPin != null && externalSourceDriverPin.equals(tagId)) {
			return true;
		}
		return false;
	}

	/**
	 * When the automatic mapping covers the tag, it decides the field itself; any result other
	 * than driver goes to the vehicle, and a login may start at once.
	 */
	private boolean isHandledByAutomaticMapping(String readPin, List<String> techList) {
		NfcAutomaticMappingConfig automaticMappingConfig = nfcLoginConfig.getAutomaticMappingConfig();
		if (automaticMappingConfig != null) {
			NfcMappingResult mappingResult = automaticMappingConfig.doAutomaticMapping(readPin, techList);
			if (mappingResult.isCoveredByMapper()) {
				if(mappingResult.getMappingResult().equals(LoginField.driver)) {
					useExternalSourceAsDriver(readPin, TypeOfExternalLoginDataSource.NFC);
				} else {
					useExternalSourceAsVehicle(readPin, TypeOfExternalLoginDataSource.NFC);
				}
				startNfcLoginIfAllowed();
				return  true;
			}
		}
		return false;
	}

	@Override
	public void onNfcTagDetected(String tagValue, List<String> techList) {
		LogEx.v("NfcForground detected: " + tagValue + ", " + techList);
		// Tags are ignored before loginType is known and while a user is signed in.
		if (loginType == null || isSignedIn()) {
			return;
		} else if (loginType.equals(LoginTaskInitiator.TASK_ONLY_DRIVER)) {
			LogEx.v("task only driver => use as driver");
			useExternalSourceAsDriver(tagValue, TypeOfExternalLoginDataSource.NFC);
			startNfcLoginIfAllowed();
			return;
		}
		if (isTagIdAlreadyUsed(tagValue)) {
			Toast.makeText(this, R.string.login_by_nfc_tag_already_used, Toast.LENGTH_SHORT).show();
			LogEx.v("Tag already used");
			return;
		}
		if (isHandledByAutomaticMapping(tagValue, techList)) {
			LogEx.v("handled by automatic mapping");
			return;
		}
		// The vehicle gets the tag when vehicle NFC is allowed, the vehicle is empty, and the
		// driver either has a value or cannot use NFC. Example: both NFC logins allowed, driver
		// PIN typed, vehicle empty, so the tag becomes the vehicle value and the NFC login may
		// start.
		if (nfcLoginConfig.isVehicleLoginViaNfc() && !isValueForVehicleAvailable() && (isValueForDriverAvailable() || !nfcLoginConfig.isDriverLoginViaNfc())) {
			LogEx.v("only vehicle as option");
			useExternalSourceAsVehicle(tagValue, TypeOfExternalLoginDataSource.NFC);
			startNfcLoginIfAllowed();
			return;
		}
		// Mirror of the vehicle case: the driver gets the tag when the driver is empty and the
		// vehicle either has a value or cannot use NFC.
		if (nfcLoginConfig.isDriverLoginViaNfc() && !isValueForDriverAvailable() && (isValueForVehicleAvailable() || !nfcLoginConfig.isVehicleLoginViaNfc())) {
			LogEx.v("only driver as option");
			useExternalSourceAsDriver(tagValue, TypeOfExternalLoginDataSource.NFC);
			startNfcLoginIfAllowed();
			return;
		}
		// Otherwise, with both NFC logins allowed, the user chooses; the tag value is the payload
		// of both choices, and the tag lookup keeps a second dialog from opening on top.
		if (nfcLoginConfig.isDriverLoginViaNfc() && nfcLoginConfig.isVehicleLoginViaNfc()) {
			externalLoginDataSource = TypeOfExternalLoginDataSource.NFC;
			LogEx.v("let user decide");
			FragmentManager fm = getSupportFragmentManager();
			if (fm.findFragmentByTag(FRAGMENT_TAG_CHOICE_NFC) == null) {
				SingleChoiceDialogFragment.newInstance(getString(R.string.login_by_nfc_tag_usage), new ParcelableSingleChoiceElement[]{new ParcelableSingleChoiceElement(getString(R.string.lbl_driver), tagValue), new ParcelableSingleChoiceElement(getString(R.string.lbl_vehicle), tagValue)}).show(getSupportFragmentManager(), FRAGMENT_TAG_CHOICE_NFC);
			} else {
				LogEx.v("Fragment already shown");
			}
		}
	}

	@Override
	public void onChoice(String text, Object result, String tag) {
		if (tag.equals(FRAGMENT_TAG_CHOICE_APP_RESET)) {
			// The reset mode from the dialog payload is applied only through the PIN check dialog.
			showPINCheckDialog(() -> resetObvitixApp((ObvitixAppResetMode)result), null);
		} else if (tag.equals(FRAGMENT_TAG_CHOICE_NFC)) {
			// The NFC choice is matched by its displayed label, so these strings must stay the
			// same as those used when the dialog was built.
			if (text.equals(getString(R.string.lbl_driver))) {
				useExternalSourceAsDriver((String) result, externalLoginDataSource);
			} else if (text.equals(getString(R.string.lbl_vehicle))) {
				useExternalSourceAsVehicle((String) result, externalLoginDataSource);
			}
		}
		LogEx.v("OnChoice" + text);
	}

	@Override
	public void onClick(String text, Object result, String tag) {
		LogEx.v("onClick" + text);
	}

	@Override
	public void onSingleChoiceDialogBackPressed(String tag) {}

	private void resetObvitixApp(ObvitixAppResetMode resetMode) {
		// CLEAR_ALL_DATA deletes all preferences. KEEP_CUSTOMER in admin mode uses the admin
		// reset; every other case resets all preferences and the fixed ones, keeping the customer
		// binding only for KEEP_CUSTOMER. The screen closes afterwards.
		if (resetMode == ObvitixAppResetMode.CLEAR_ALL_DATA) {
			PrefsHelper.resetApplicationAndDeleteAllPrefs(this);
		} else {
			boolean keepCustomer = resetMode == ObvitixAppResetMode.KEEP_CUSTOMER;
			if (vehicleChangeOnlyByAdministrator && keepCustomer) {
				PrefsHelper.resetPrefsAdminModus(getContext());
			} else {
				PrefsHelper.resetAllPrefs(getContext());
				PrefsHelper.resetAllFixPrefs(getContext(), keepCustomer);
			}
		}
		finish();
	}

	private void useExternalSourceAsDriver(String nfcId, TypeOfExternalLoginDataSource dataSource) {
		// The source is recorded even when the field already has a value and the new one is
		// rejected.
		externalLoginDataSource = dataSource;
		if (isValueForDriverAvailable()) {
			if (externalLoginDataSource == TypeOfExternalLoginDataSource.NFC) {
				Toast.makeText(this, R.string.login_by_nfc_driver_id_already_entered, Toast.LENGTH_SHORT).show();
			}
			return;
		}

		externalSourceDriverPin = nfcId;
		blockPinFieldBecauseExternalLoginDataSource(getDriverPinEditText());
	}

	private void useExternalSourceAsVehicle(String pinOfIntent, TypeOfExternalLoginDataSource dataSource) {
		externalLoginDataSource = dataSource;
		if (isValueForVehicleAvailable()) {
			if (dataSource == TypeOfExternalLoginDataSource.NFC) {
				Toast.makeText(this, R.string.login_by_nfc_vehicle_id_already_entered, Toast.LENGTH_SHORT).show();
			}
			return;
		}

		externalSourceVehiclePin = pinOfIntent;
		blockPinFieldBecauseExternalLoginDataSource(getVehiclePinEditText());
	}

	/**
	 * Marks a field as filled externally: it gets a check icon and the placeholder and cannot take
	 * focus. For NFC values only, a tap opens a delete dialog whose arguments record which field
	 * it was.
	 */
	private void blockPinFieldBecauseExternalLoginDataSource(final EditText pinField) {
		pinField.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_ok_menu, getTheme()), null, null, null);
		pinField.setText(PLACEHOLDER_EXTERNAL_LOGIN_DATA); // placeholder marks the value as taken from the external source
		pinField.setFocusable(false);
		if (externalLoginDataSource == TypeOfExternalLoginDataSource.NFC) {
			pinField.setOnClickListener(new View.OnClickListener() { // ask whether to remove the value read from NFC
				@Override
				public void onClick(View view) {
					Bundle args = new Bundle(1);
					if (pinField.getId() == R.id.et_login_driver) {
						args.putBoolean("DRIVER", true);
						ObvitixTextDialogFragment.newInstance(getString(R.string.nfc_login_delete_value_title), getString(R.string.nfc_login_delete_driver_tag), getString(R.string.delete), getString(R.string.keep), args).show(getSupportFragmentManager(), DELETE_TAG_FRAGMENT);
					} else {
						args.putBoolean("DRIVER", false);
						ObvitixTextDialogFragment.newInstance(getString(R.string.nfc_login_delete_value_title), getString(R.string.nfc_login_delete_vehicle_tag), getString(R.string.delete), getString(R.string.keep), args).show(getSupportFragmentManager(), DELETE_TAG_FRAGMENT);
					}
				}
			});
		}
	}

	/**
	 * Undoes the external lock: it clears text, tap handler, icon and external value. In NFC-only
	 * mode, disablePINinNFCOnlyMode then makes the field non-focusable again.
	 */
	private void clearDriverPin() {
		getDriverPinEditText().getText().clear();
		getDriverPinEditText().setOnClickListener(null);
		getDriverPinEditText().setFocusableInTouchMode(true);
		getDriverPinEditText().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		externalSourceDriverPin = null;
		disablePINinNFCOnlyMode();
	}

	private void clearVehiclePin() {
		getVehiclePinEditText().getText().clear();
		getVehiclePinEditText().setOnClickListener(null);
		getVehiclePinEditText().setFocusableInTouchMode(true);
		getVehiclePinEditText().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		externalSourceVehiclePin = null;
		disablePINinNFCOnlyMode();
	}

	private void disablePINinNFCOnlyMode() {
		// NFC-only mode means some NFC login is allowed while PIN login is off; then both fields
		// show a hint and cannot take focus.
		if (nfcLoginConfig.isAnyLoginViaNfcAllowed() && !PrefsHelper.loadBooleanPref(DriverVehicleLoginActivity.this, "LOGIN_VIA_PIN")) {
			getDriverPinEditText().setHint(R.string.login_by_nfc_only);
			getDriverPinEditText().setFocusable(false);
			getVehiclePinEditText().setHint(R.string.login_by_nfc_only);
			getVehiclePinEditText().setFocusable(false);
		}
	}

	private void startNfcLoginIfAllowed() {
		// Needs both values. A running login gives a toast instead, and without automatic start
		// the user starts it with the login button, which then picks the NFC type.
		if (isValueForDriverAvailable() && isValueForVehicleAvailable()) {
			if (enableUserInput) {
				if (nfcLoginConfig.isStartLoginAutomatically()) {
					doLogin(LoginData.LoginType.NFC);
				}
			} else {
				Toast.makeText(this, R.string.login_by_nfc_already_running, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// NFC intents are handed to the foreground dispatch fragment, which reports detected tags
		// through onNfcTagDetected.
		NfcForegroundDispatchFragment.onNewIntent(intent, getSupportFragmentManager());
	}

	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		// Only the delete dialog acts on a positive click; its DRIVER argument picks which field
		// is cleared.
		if (dialog.getTag().equals(DELETE_TAG_FRAGMENT)) {
			if (dialog.getArguments().getBoolean("DRIVER")) {
				clearDriverPin();
			} else {
				clearVehiclePin();
			}
		}
	}

	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {
	}

	/**
	 * Returns true when it has already navigated away. Example: signed in with stored driver PIN
	 * 1234 and vehicle PIN 99, and the fields hold exactly these, so the dashboard opens. Any
	 * other PINs return false and a new login runs.
	 */
	public boolean startDashboardIfUserAlreadySignedIn() {
		if (isSignedIn()) {
			Driver d = Driver.loadFromPreference(this);
			Vehicle v = Vehicle.loadFromPreference(this);
			if(d != null && v != null){
				if (getVehiclePin().equals(v.Pin) && getDriverPin().equals(d.Pin)) {
					startMainActivity();
					return true;
				}
			}
			else {
				// Driver or vehicle are missing, remove login status so user can fix this through login process
				PrefsHelper.savePref(this, "SIGNEDIN", "false");
				// Restarting also finishes this activity, so the caller must not continue with the
				// login.
				startDriverVehicleLoginActivity();
				return true;
			}

		}
		return false;
	}

	@Override
	public void startNavi() {
		dataServiceProvider.ProcessBundle(new NavigateProcessBundle().buildBundle());
	}

	public void onNfcIconClick(View view) {
		ObvitixTextDialogFragment.newInstance(getString(R.string.lbl_nfc_login_help_title), getString(R.string.lbl_nfc_login_help_text), getString(R.string.ok), null).show(getSupportFragmentManager(), "NFC_Help");
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Any view of the window supplies the token, so the vehicle field works whichever
			// field has focus.
			imm.hideSoftInputFromWindow(getVehiclePinEditText().getWindowToken(), 0);
		}
	}

	private final Runnable LoginStopwatchRunnable = new Runnable()
	{
		@Override
		public void run() {
			// A null start time ends the chain without scheduling another run.
			if (loginStartTime == null) {
				return;
			}

			final TextView progressTimeTextView = findViewById(R.id.progress_time);
			if(progressTimeTextView != null){
				// Whole seconds since the start; for example, 12500 ms elapsed shows 12.
				final long duration = (DateUtilities.getActDateTime().getTime() - loginStartTime) / 1000L;
				progressTimeTextView.setText(RoundHelper.round(duration) + " Sek");
			}
			handler.postDelayed(LoginStopwatchRunnable, 1000);
		}
	};

	private void startLoginStopwatch() {
		// Called from doInBackground; posting moves the display updates onto the handler's looper
		// thread.
		loginStartTime = DateUtilities.getActDateTime().getTime();
		handler.post(LoginStopwatchRunnable);
	}

	private void stopLoginStopwatch() {
		loginStartTime = null;
		handler.removeCallbacks(LoginStopwatchRunnable);
	}

	public void onSelectLanguageClick(View view) {
		try {
			// A failed language change shows the error dialog only while the activity is not
			// finishing.
			new LanguageChangerFactory().getCurrent(this).change(this);
		} catch (Exception ex) {
			LogEx.e(ex);
			if (!isFinishing()) {
				showDialog(DIALOG_LANGUAGE_CHANGE_ERROR);
			}
		}
	}

}
