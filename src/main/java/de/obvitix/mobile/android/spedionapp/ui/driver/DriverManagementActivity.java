/*
 * Shows the main driver and the logged-in co-drivers in one list and lets the user log co-drivers
 * on and off or swap a co-driver in as the new driver. The list is a MergeAdapter holding a driver
 * header, the main driver view, a co-driver header showing count and maximum, and a SimpleAdapter
 * over codriverList. Logins and driver changes run in worker objects that report back through
 * onLoginFinished, onDriverChangeFinished or loginFailed. Each result is saved to the CoDrivers
 * preference, mirrored in codriverList and then sent as an Action plus a co-driver change bundle.
 * Intent extras can start an automatic login or logoff by card number, and after that a delayed
 * runnable closes the activity.
 */
package de.obvitix.mobile.android.spedionapp.ui.driver;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.ActionGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.DocumentManagementForceSyncGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AutomaticCoDriverLoginSuppressWarningsProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.CoDriverChangeProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.FinishCurrentEcoClusterProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.SendProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.CoDrivers;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.data.DriverLoginType;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.login.LogOutReason;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.service.communication.CommunicationServiceException;
import de.obvitix.mobile.android.spedionapp.ui.AbstractActionDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.DataServiceProvider;
import de.obvitix.mobile.android.spedionapp.ui.login.IDataServiceProviderAccessor;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;
import de.obvitix.mobile.android.spedionapp.ui.util.ListAdapterHelper;
import de.obvitix.mobile.android.spedionapp.util.adapter.FavoriteListAdapter;
import de.obvitix.mobile.android.spedionapp.util.adapter.MergeAdapter;
import de.obvitix.mobile.android.spedionapp.util.audio.MediaPlayerHelper;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.ui.DriverManagementItemView;
import de.obvitix.mobile.android.spedionapp.util.ui.HeaderView;
import de.obvitix.mobile.android.spedionapp.util.ui.OnSingleChoiceDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.SingleChoiceDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DriverManagementActivity extends AbstractActionDataServiceClient 
        implements IOnCoDriverLoginFinishedListener, IOnDriverChangeFinishedListener, ObvitixTextDialogFragment.DialogFragmentListener 
{
	/**
	 * Intent extra key holding the card number of a co-driver to log off automatically; it is read
	 * only when the activity is created fresh.
	 */
	public static final String EXTRA_DIN_OF_OLD_CODRIVER = "LogoffCoDriverByDin";

	/**
	 * Map key under which each codriverList entry stores its Driver; the adapter also uses it to
	 * bind that Driver to the R.id.driver view.
	 */
	protected static final String DRIVER = "driver";

    /**
     * Dialog id passed to showDialog and matched again in onCreateDialog to build the
     * limit-reached info dialog.
     */
    private final int MAX_NR_OF_CODRIVERS_REACHED_DIALOG_ID = 584;
	/**
	 * Fragment tag of the dialog shown when no main driver is stored; onDialogPositiveClick
	 * finishes the activity only for this tag.
	 */
	private static final String DRIVER_NULL_TAG = "DRIVER_NULL_DIALOG";

	/**
	 * Single-entry list returned by getDataTypes; it is static, so every instance shares it.
	 */
	private static final List<DataType> dataTypes = new ArrayList<DataType>()
	{
		{
			add(DataType.INFO);
		}
	};
	
    ///////////////////////////////////////////////////////////////////////////
    // Members
    ///////////////////////////////////////////////////////////////////////////

    private final DataServiceProvider dataServiceProvider;
    /**
     * Handed to ChangeDriverManagementWorker; forwards connect, disconnect, queue checks and
     * bundle sending to dataServiceProvider, and exposes the document-sync flag.
     */
    private final IDataServiceProviderAccessor dataServiceProviderAccessor;

    /**
     * Calls finish; startShutDownTimer posts it with a delay and stopShutDownTimer removes it
     * again.
     */
    private final Runnable shutdownRunnable;

    /**
     * Routes incoming get bundles: action bundles go to processActionGetBundle, and a forced
     * document-sync bundle sets hasFinishedDocumentSync.
     */
    private final IGetBundleVisitor getBundleVistor;

    /**
     * Created in onCreate, so the shutdown timer methods must not run before onCreate.
     */
    private Handler handler;

    /**
     * The worker started most recently; each new login or change replaces it, and
     * onSaveInstanceState and onStop act on it.
     */
    private AbstractDriverManagementWorker driverManagementWorker;

	/**
	 * Built lazily by getCoDriverHeader, so the one view added to the list is later retitled in
	 * place instead of being added again.
	 */
	private HeaderView coDriverHeader;

	/**
	 * Set by the get-bundle visitor when a forced document sync arrives; the accessor reads it and
	 * resets it.
	 */
	private boolean hasFinishedDocumentSync;
	/**
	 * Saved-state key for the LoginData bundle of a cancelled worker, read back by
	 * startWorkersOnDemand.
	 */
	protected static String BUNDLE_WORKER_TASK = "BUNDLE_WORKER_TASK";
    
    ///////////////////////////////////////////////////////////////////////////
    // Private functions
    ///////////////////////////////////////////////////////////////////////////

	private void addCoDriver(Driver driver)
	{
		// Changes only the in-memory list; the caller must save the driver to CoDrivers and
		// refresh the header itself.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(DRIVER, driver);
		codriverList.add(map);
		codriverAdapter.notifyDataSetChanged();
	}

	private void addCoDrivers(CoDrivers drivers)
	{
		// With a stored list, every driver is appended through addCoDriver, so the adapter is
		// notified once per driver.
		if (drivers != null)
		{
		    for (Driver driver : drivers.getAll())
			{
				addCoDriver(driver);
			}
		}
		else
		{
			// When no co-drivers are stored, an empty CoDrivers is saved as the preference
			// instead, and the list stays as it was.
			drivers = new CoDrivers();
			drivers.saveAsPreference(this);
		}
	}

	private void doDriverChange(HashMap<String, ?> item)
	{
		// The change starts only when canUserChangeAction allows it; otherwise the driving alert
		// is shown and nothing changes.
		if (canUserChangeAction())
		{
			// The tapped co-driver is handed to the worker as the new driver; the worker later
			// calls onDriverChangeFinished or loginFailed.
			Driver driverToRemove = (Driver) item.get(DRIVER);

			ChangeDriverManagementWorker worker = new ChangeDriverManagementWorker(this, this,
					dataServiceProviderAccessor);
			this.driverManagementWorker = worker;
			worker.setNewDriver(driverToRemove);
		}
		else
		{
			showDontChangeActionWhileDrivingAlert();
		}
	}

	private Map<String,?> findDriverInCoDriverList(Driver codriver)
	{
	    // Linear search using Driver.equals; returns null when no entry matches.
	    for (Map<String, ?> map : this.codriverList)
		{
			if (map.get(DRIVER).equals(codriver))
			{
				return map;
			}
		}

		return null;
	}

	private HeaderView getCoDriverHeader()
	{
		if (this.coDriverHeader == null)
		{
			// Inflated with no parent, because the MergeAdapter places the view in the list.
			final View view = getLayoutInflater().inflate(R.layout.layout_include_header_with_border, null);
			this.coDriverHeader = (HeaderView) view;
		}

		return this.coDriverHeader;
	}

	private int getMaxNrOfCoDrivers()
	{
		// The stored value must be a decimal integer string, or Integer.parseInt throws
		// NumberFormatException; every header refresh and limit check calls this.
		return Integer.parseInt(PrefsHelper.loadPref(this, "MAX_ALLOWED_NR_OF_CO_DRIVERS"));
	}

	private boolean isMaxNrOfCoDriversReached()
	{
		// The limit counts as reached when the list size equals or exceeds the stored maximum.
		return this.codriverList.size() >= getMaxNrOfCoDrivers();
	}

	private void logOffCodriver(HashMap<String, ?> item, LogOutReason logOutReason)
	{
		// Unwraps the Driver from a list entry so that list clicks share the Driver-based logoff
		// path.
		logOffCodriver((Driver) item.get(DRIVER), logOutReason);
	}

	private void sendCoDriverChangeBundle()
	{
		// Sent after every co-driver login and logoff message, so the change notice always follows
		// the action.
		LogEx.i("Automatic-onDriverChange");
        final Bundle bundle = new CoDriverChangeProcessBundle().buildBundle();
        process(bundle);
	}

	private void sendCoDriverLoginMessage(Driver codriver, LoginData.LoginType loginType)
	{
		// Builds a CoDriverLogin action carrying the co-driver id, the device id and the login
		// type taken from the worker's LoginData.
		final Action action = ActionDefinitionBuilder.getAction(StaticActionDefinitionTypes.CoDriverLogin, this);
		action.changedCoDriverId = codriver.Id;

        action.setImei(DeviceInfoHelper.getUniqueDeviceID(getContext()));
        action.setLoginReason(loginType);

        // The login action is processed first and the co-driver change bundle second.
        sendMessage(action);
		sendCoDriverChangeBundle();
	}

	private void sendCoDriverLogoffMessage(Driver codriver, LogOutReason logOutReason)
	{
		// The logoff action records why the co-driver left, for example USER_INTERFACE from the
		// menu or DRIVER_CARD_REMOVED from the intent extra.
		final Action action = ActionDefinitionBuilder.getAction(StaticActionDefinitionTypes.CoDriverLogoff, this);
		action.changedCoDriverId = codriver.Id;

		action.setLogOutReason(logOutReason);
		
		sendMessage(action);
		sendCoDriverChangeBundle();
	}

	private void sendDriverChangeMessage(Driver newDriver, Driver previousDriver)
	{
		// The new driver's id goes into changedCoDriverId, and the action goes through the base
		// class's changeAction, not sendMessage like the co-driver actions.
		final Action action = ActionDefinitionBuilder.getAction(StaticActionDefinitionTypes.DriverChange, this);
		action.changedCoDriverId = newDriver.Id;
		
		changeAction(action);
	}

	private void sendMessage(Action action)
	{
		try
		{
			// If building the bundle throws IOException, the error is logged and the action is
			// dropped; callers still send the change bundle afterwards.
			final Bundle bundle = new SendProcessBundle(action).buildBundle();
			process(bundle);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			LogEx.e("Exception: ", e);
		}
	}

	private void setCoDriverHeaderText(int count, int max, HeaderView view)
	{
	    LogEx.v("header view = " + view);
		// The title pattern gets count and max as its two arguments; with one co-driver and a
		// limit of 2 it is formatted with 1 and 2.
		view.setTitle(MessageFormatWithQuoteEscaping.format(getString(R.string.driver_management_codriver_section_title), //$NON-NLS-1$
				count, max));
	}

	private void showRemoveCoDriverSecurityQuestion(final HashMap<String, ?> codriver)
	{
		Driver driver = (Driver) codriver.get(DRIVER);
		
		// Offers two choices, each tagged with a CodriverActionType that onChoice switches on;
		// back press and onClick do nothing.
		SingleChoiceDialog scd = new SingleChoiceDialog();
		scd.addItem(getString(R.string.lbl_dashboard_logout), CodriverActionType.LogOff);
		scd.addItem(getString(R.string.driver_management_action_driver_change), CodriverActionType.DriverChange);
		
		scd.setOnSingleChoiceDialogListener(new OnSingleChoiceDialogListener()
		{			
			@Override
			public void onChoice(String s, Object obj)
			{
				CodriverActionType a = (CodriverActionType)obj;
				
				switch(a)
				{
					case LogOff:
						logOffCodriver(codriver, LogOutReason.USER_INTERFACE);
						break;
						
					case DriverChange:
						doDriverChange(codriver);
						break;
						
					default:
						break;
				}
			}
			
			@Override
			public void onSingleChoiceDialogBackPressed()
			{				
			}

			@Override
			public void onClick(String arg0, Object arg1)
			{					
			}
		});

		// The dialog title is formatted with the chosen driver's full name.
		scd.showDialog(this, MessageFormatWithQuoteEscaping.format(getString(R.string.driver_management_action_choose_title), driver.getFullName()), true);
	}

	private void startShutDownTimer()
	{
		// postDelayed takes milliseconds, so the activity finishes ten seconds after the call
		// unless stopShutDownTimer runs first.
		handler.postDelayed(shutdownRunnable, 10000);
	}

	private void startWorkersOnDemand(final Bundle savedInstanceState)
	{	
		// Reads the LoginData that onSaveInstanceState stored and rebuilds a worker that matches
		// its login type; other login types start no worker.
		Bundle bundle = savedInstanceState.getBundle(BUNDLE_WORKER_TASK);
		
		if (bundle != null)
		{
			LoginData data = LoginData.loadFromBundle(bundle);
			
			if (data != null)
			{
				LogEx.v("Restart Worker " +data.loginType);
				// Normal and D8 co-driver logins both resume in AddDriverManagementWorker,
				// including a D8 login first started by AddDriverByDinManagementWorker.
				if (data.loginType == LoginData.LoginType.NewCoDriverNormal
						|| data.loginType == LoginData.LoginType.NewCoDriverD8)
				{
				    AddDriverManagementWorker worker = new AddDriverManagementWorker(this, this);
					driverManagementWorker = worker;
					worker.resumeTask(data);
				}
				else if (data.loginType == LoginData.LoginType.ChangeDriver)
				{
				    // A resumed driver change needs the accessor again, the same way
				    // doDriverChange builds it.
				    ChangeDriverManagementWorker worker = new ChangeDriverManagementWorker(this, this, dataServiceProviderAccessor);
					driverManagementWorker = worker;
					worker.resumeTask(data);
				}
			}
		}
		else
		{
			LogEx.v("Restart Worker Bundle is null");
		}
	}

	private void updateCoDrivers()
	{
		// Rebuilds the list from the stored preference and drops all current entries; when nothing
		// is stored the list ends up empty and the header shows 0.
		final CoDrivers coDrivers = CoDrivers.loadFromPreference(this);
		this.codriverList.clear();
		if (coDrivers != null)
		{
		    for (Driver driver : coDrivers.getAll())
			{
				final Map<String, Object> map = new HashMap<String, Object>();
				map.put(DRIVER, driver);
				this.codriverList.add(map);
				
			}
		}

		this.codriverAdapter.notifyDataSetChanged();
		// The header is retitled after the adapter refresh so the count matches the rows shown.
		this.updateCodriverHeader(this.codriverList.size(), getMaxNrOfCoDrivers());
	}

	private void updateCodriverHeader(int current, int max)
	{
		final HeaderView view = getCoDriverHeader();
		setCoDriverHeaderText(current, max, view);
	}

	
    ///////////////////////////////////////////////////////////////////////////
    // Members
    ///////////////////////////////////////////////////////////////////////////

    protected MergeAdapter mergeAdapter = null;

    private SimpleAdapter codriverAdapter = null;

    protected List<Map<String, ?>> codriverList = new ArrayList<Map<String, ?>>();
    
    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

	public DriverManagementActivity()
	{
		super();
		
		// All final collaborators are built in the constructor; views, the handler and the
		// adapters wait for onCreate.
		this.dataServiceProvider = new DataServiceProvider(this, this);
		
	    this.shutdownRunnable = new Runnable()
		{
			
			@Override
			public void run()
			{
				finish();
			}
		};
	    
	    this.getBundleVistor = new AbstractGetBundleVistor()
        {

            @Override
            public void visit(ActionGetBundle bundle)
            {
                LogEx.v("Get Action Bundle;");
                // Action get bundles are handed to processActionGetBundle.
                processActionGetBundle(bundle);
            }

            @Override
            public void visit(DocumentManagementForceSyncGetBundle bundle)
            {                
                hasFinishedDocumentSync = true;
            }
        };
        
		// Connection, queue and bundle calls are forwarded to dataServiceProvider, and the sync
		// flag methods read and clear hasFinishedDocumentSync.
		this.dataServiceProviderAccessor = new IDataServiceProviderAccessor()
		{

			@Override
			public CommunicationServiceException getLastMessageSendException()
			{
				throw new UnsupportedOperationException("Not yet implemented"); //$NON-NLS-1$
			}

			@Override
			public Integer getOutgoingQueueSize()
			{
				throw new UnsupportedOperationException("Not yet implemented"); //$NON-NLS-1$
			}

			@Override
			public void resetQutgoingQueueSize()
			{
				throw new UnsupportedOperationException("Not yet implemented"); //$NON-NLS-1$
			}

			@Override
			public boolean hasMsgInQueue()
			{
				return DriverManagementActivity.this.dataServiceProvider.hasMsgInQueue();
			}

			@Override
			public void connect()
			{
				DriverManagementActivity.this.dataServiceProvider.connect();
			}

			@Override
			public void disconnect()
			{
				DriverManagementActivity.this.dataServiceProvider.disconnect();
			}

			@Override
			public void onLoginWithoutPrefsChange()
			{
				DriverManagementActivity.this.dataServiceProvider.onLoginWithoutPrefsChange();
				
			}

            @Override
            public void sendProcessBundle(Bundle bundle)
            {
                DriverManagementActivity.this.dataServiceProvider.ProcessBundle(bundle);
            }

            @Override
            public void sendGetBundle(Bundle bundle)
            {
                DriverManagementActivity.this.dataServiceProvider.GetBundle(bundle);                
            }
            
            @Override
            public boolean hasFinishedDocumentSync()
            {
                // Reads the flag that the get-bundle visitor sets when a forced document sync
                // arrives.
                return hasFinishedDocumentSync;
            }
            
            @Override
            public void resetFinishedDocumentSyncState()
            {
                // Clearing the flag lets a later forced sync be detected again.
                hasFinishedDocumentSync = false;
            }
		};
		
		
	}

	@Override
	protected String getActionBarTitle()
	{
		return getString(R.string.driver_management);
	}

	@Override
	public List<DataType> getDataTypes()
	{
		return dataTypes;
	}

	@Override
	public IGetBundleVisitor getGetBundleVisitor()
	{
	    return this.getBundleVistor;
	}

    @Override
    public IProcessBundleVisitor getGetProcessVisitor()
    {
        return null;
    }

	@Override
	public void loginFailed(LoginException exception, AbstractDriverManagementWorker worker)
	{
		// Failures of the card-number login go to the inline banner with the suppress button; all
		// other failures show a dialog unless the worker is silent.
		if(worker instanceof AddDriverByDinManagementWorker)
		{
		// The title string is joined directly to the exception message, with no separator added.
		String errorText = getString(R.string.driver_management_automatic_login_of_driver_exception_title) + exception.getMessage();
		
		setAutomaticLoginErrorText(errorText);
		}
		else if(!worker.isSilentMode())
		{
			// No dialog is shown on a finishing activity, since its window is about to go away.
			if (!isFinishing())
			{
		
				String title = getString(worker.getLoginExceptionTitle());
				String message = exception.getLocalizedMessage();
				String button = getString(R.string.ok);
	
				// The dialog uses the worker's own title resource and timeout.
				final Dialog dialog = TextDialog.get(this, title, message, button, null, worker.getLoginExceptionDialogTimeout(), null);
				
				dialog.show();
			}
		}
	}

	public void onAddCoDriverClick(View sender)
	{
		// Stops any pending automatic close so it cannot interrupt a manual add.
		stopShutDownTimer();
		// The limit check compares the current list size with the stored maximum; at or above it
		// only the info dialog appears.
		if (isMaxNrOfCoDriversReached())
		{
			if (!isFinishing())
			{
				showDialog(MAX_NR_OF_CODRIVERS_REACHED_DIALOG_ID);
			}
		}
		else
		{
			final AddDriverManagementWorker worker = new AddDriverManagementWorker(this, this);
			this.driverManagementWorker = worker;			
			// The worker calls onLoginFinished or loginFailed when it is done.
			worker.addNewCoDriver(this);
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The layout is set before super.onCreate, so it already exists while the base class's
        // onCreate runs.
        setContentView(R.layout.layout_driver_management_activity);

        super.onCreate(savedInstanceState);

        // The no-argument Handler binds to the looper of the thread that runs onCreate, so the
        // delayed finish runs there.
        this.handler = new Handler(); 
        
        this.mergeAdapter = new MergeAdapter();

        // Binds the DRIVER value of each codriverList map to the R.id.driver view through
        // driverViewBinder.
        this.codriverAdapter =
            new FavoriteListAdapter(this,
                this.codriverList,
                R.layout.layout_include_driver_management_list_item,
                new String[] { DRIVER },
                new int[] { R.id.driver });

        this.codriverAdapter.setViewBinder(DriverManagementItemView.driverViewBinder);

        // The position indexes the whole merge adapter, which holds the headers and the main
        // driver as well as the co-driver rows.
        ListAdapterHelper.getListView(this).setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id)
            {
            	stopShutDownTimer();
            	LogEx.v("Click : "+position);
                // Co-driver rows are HashMaps because addCoDriver and updateCoDrivers create them
                // that way.
                HashMap item = (HashMap)DriverManagementActivity.this.mergeAdapter.getItem(position);               
                showRemoveCoDriverSecurityQuestion(item);                    
            }
        });

		// Loaded once to size the header and fill the list; a null result gives a count of 0 and
		// saves an empty preference.
		final CoDrivers codrivers = CoDrivers.loadFromPreference(this);		
		
        // The order of these calls sets the row order: driver header, main driver, co-driver
        // header, then the co-driver rows.
        addHeader(getString(R.string.lbl_driver));
        addMainDriver();
        addCodriverHeader((codrivers!=null)?codrivers.count():0, getMaxNrOfCoDrivers());
        addCoDrivers(codrivers);
        
        this.mergeAdapter.addAdapter(this.codriverAdapter);

        ListAdapterHelper.setListAdapter(this, this.mergeAdapter);
        
        // Codriver Login
        if(savedInstanceState == null && (getIntent() != null && getIntent().hasExtra("LoginCoDriverByDin")))
        {
        	// Runs only on a fresh start, where savedInstanceState is null; after recreation any
        	// running worker is resumed from saved state instead.
        	LogEx.i("Login Codriver with Din "+getIntent().getStringExtra("LoginCoDriverByDin"));
        	
        	setAutomaticLoginText(MessageFormatWithQuoteEscaping.format(getString(R.string.driver_management_automatic_login_of_driver), getIntent().getStringExtra("LoginCoDriverByDin")));
        	
    		MediaPlayerHelper.playSound(R.raw.tejat_new, this);
    		AddDriverByDinManagementWorker worker = new AddDriverByDinManagementWorker(this, this);
        	driverManagementWorker = worker;
        	// The card number arrives as a D8 login; the result reaches onLoginFinished or
        	// loginFailed.
        	worker.addNewCoDriver(getIntent().getStringExtra("LoginCoDriverByDin"), LoginData.LoginType.NewCoDriverD8);
        }
        
        // Codriver Logoff
        if(savedInstanceState == null && getIntent() != null && getIntent().hasExtra(EXTRA_DIN_OF_OLD_CODRIVER))
        {
        	// Also runs only on a fresh start, so recreating the activity does not log off a
        	// second time.
        	final String driverCard =  getIntent().getStringExtra(EXTRA_DIN_OF_OLD_CODRIVER);
        	LogEx.i("Logoff Codriver with Din "+driverCard);
        	
        	// Every stored co-driver whose card number matches is logged off, and each match
        	// rewrites the banner text.
        	for(Driver driver : CoDrivers.loadFromPreference(this).getAll())
        	{
        		if(driver.isDriverCardNumberEqualWithNewCardDetection(driverCard))
        		{
        			logOffCodriver(driver, LogOutReason.DRIVER_CARD_REMOVED);	                		
        			setAutomaticLoginText(MessageFormatWithQuoteEscaping.format(getString(R.string.driver_management_automatic_logoff_of_driver), driver.getFullName()));
        		}
        	}

        	MediaPlayerHelper.playSound(R.raw.tejat_new, this);
        	
        	// The timer starts whether or not a co-driver matched, so the activity closes ten
        	// seconds later in both cases.
        	startShutDownTimer();
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Only the limit-reached id is built here; every other id goes to the superclass.
        if (id == MAX_NR_OF_CODRIVERS_REACHED_DIALOG_ID)
            {
                return
                    TextDialog
                        .get(this,
                             getString(R.string.info),
                            getString(R.string.driver_management_max_nr_of_codrivers_reached),
                            getString(R.string.ok));
            }
            else
            {
                return super.onCreateDialog(id);
            }
    }
    
    @Override
    public void onDataServiceConnected()
    {
    }    
    
    @Override
    public void onDestroy()
    {
    	// Removes a pending finish so it does not fire after destruction.
    	stopShutDownTimer();
        super.onDestroy();
    }
    
    @Override
	public void onDialogNegativeClick(DialogFragment dialog)
	{
	}

	@Override
	public void onDialogPositiveClick(DialogFragment dialog)
	{
		// The positive click finishes the activity only for the missing-driver dialog.
		if(DRIVER_NULL_TAG.equals(dialog.getTag()))
		{
			finish();
		}
	}

    @Override
    public void onDriverChangeFinished(Driver newDriver, Driver previousDriver)
    {
    		// Closes the eco cluster of the stored vehicle first; this needs a stored vehicle,
    		// since getID is called on the loaded result.
    		this.sendProcessBundle(new FinishCurrentEcoClusterProcessBundle(Vehicle.loadFromPreference(getContext()).getID()).buildBundle());    		
    		// The main driver view and the co-driver list are reloaded from preferences before the
    		// DriverChange action is sent.
    		updateMainDriver();
	        updateCoDrivers();
	        sendDriverChangeMessage(newDriver, previousDriver);
    }

    @Override
    public void onLoginFinished(Driver codriver, LoginData loginData)
    {
    	// The login time is stamped before the driver is saved, so the stored copy carries it.
    	codriver.loginTime = DateUtilities.getActDateTime();
        final CoDrivers codrivers = CoDrivers.loadFromPreference(DriverManagementActivity.this);
        // Needs a stored CoDrivers object; addCoDrivers saves an empty one in onCreate when none
        // exists.
        codrivers.add(codriver);                
        codrivers.saveAsPreference(DriverManagementActivity.this);

        addCoDriver(codriver);

        // The header is updated after the row is appended, so the count includes the new
        // co-driver.
        updateCodriverHeader(this.codriverList.size(), getMaxNrOfCoDrivers());
        
        sendCoDriverLoginMessage(codriver, loginData.loginType);
                
        //Only set shutdown timer if Login ByDriverCard
        if(codriver.loginType==DriverLoginType.AutomaticallyByDriverCard)
        {
        	startShutDownTimer();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
    	super.onRestoreInstanceState(savedInstanceState);
    	
    	// Runs after the base class restores its state, then resumes any worker that was saved.
    	startWorkersOnDemand(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        
        if(this.driverManagementWorker != null)
        {
        	// Every save cancels the running worker; its LoginData is stored only when cancel
        	// returns one, and a null result means nothing is resumed.
        	LoginData data = this.driverManagementWorker.cancel();
        	
        	if(data != null)
        	{
        		outState.putBundle(BUNDLE_WORKER_TASK, data.buildBundle());
        	}
        }        
    }
    
    @Override
    protected void onStop()
    {
    	super.onStop();
        
        if(this.driverManagementWorker != null)
        {
            // Passes the stop event on to the current worker.
            this.driverManagementWorker.onStop();
        }        
    }
    
    /**
     * Unterdrückt die Warnungen zur automatischen Codriver-Anmeldung
     */
    public void onSuppressWarningsClick(View sender)
    {
    	final Bundle bundle = new AutomaticCoDriverLoginSuppressWarningsProcessBundle().buildBundle();
        process(bundle);
    }
    
    /**
     * Codriver Anmeldung fehlgeschlagen => Text und Hinweis zum abschalten der Meldungen
     */
    public void setAutomaticLoginErrorText(String text)
    {
    	final LinearLayout view = (LinearLayout)findViewById(R.id.automatic_codriver_login_ll);
    	view.setVisibility(View.VISIBLE);
    	// The background colour is resolved from a theme attribute, so it follows dark mode; this
    	// banner is orange, while setAutomaticLoginText uses green.
    	view.setBackgroundColor(getResources().getColor(DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.darkOrange)));
    	
    	final TextView textView = (TextView)view.findViewById(R.id.automatic_codriver_login_text);
    	textView.setText(text);
    	
    	final Button button = (Button) view.findViewById(R.id.automatic_codriver_login_suppress_warning_btt);
    	// Only the error banner reveals the suppress-warnings button; setAutomaticLoginText leaves
    	// the button's visibility as it is.
    	button.setVisibility(View.VISIBLE);
    }
    
    /**
     * Text für die automatische Anmeldung oder Abmeldung an / von einem Codriver
     */
    public void setAutomaticLoginText(String text)
    {
    	final LinearLayout view = (LinearLayout)findViewById(R.id.automatic_codriver_login_ll);
    	view.setVisibility(View.VISIBLE);
    	view.setBackgroundColor(getResources().getColor(DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.darkGreen)));
    	
    	final TextView textView = (TextView)view.findViewById(R.id.automatic_codriver_login_text);
    	textView.setText(text);
    }
    
    /**
     * Stop des Shutdowntimers
     */
    public void stopShutDownTimer()
    {
    	// Removes every pending post of the shutdown runnable from the handler.
    	handler.removeCallbacks(shutdownRunnable);
    }    

	protected void addCodriverHeader(int current, int max)
	{
		final HeaderView view = getCoDriverHeader();
		setCoDriverHeaderText(current, max, view);
		// Called once from onCreate; later count changes retitle the same view through
		// updateCodriverHeader.
		this.mergeAdapter.addView(view);
	}

	protected void addHeader(String text)
	{
		// Each call inflates a new header, unlike the cached co-driver header.
		final View view = getLayoutInflater().inflate(R.layout.layout_include_header_with_border, null);
		((HeaderView) view).setTitle(text);

		this.mergeAdapter.addView(view);
	}

	protected void addMainDriver()
	{
	    final DriverManagementItemView view =
			(DriverManagementItemView) getLayoutInflater().inflate(R.layout.layout_include_driver_management_list_item, null);

		// The id lets updateMainDriver find this view again after a driver change.
		view.setId(R.id.main_driver_view);

		final Driver driver = Driver.loadFromPreference(this);
		if (driver != null)
		{
			view.setDriver(driver);
			this.mergeAdapter.addView(view);
		}
		else
		{
			// Without a stored driver the main driver view is not added, and a dialog offers only
			// a button that finishes the activity.
			LogEx.e("Driver == null => show Dialog to log off");

			// Show Dialog to log off
			final ObvitixTextDialogFragment dialogFragment =
				ObvitixTextDialogFragment.newInstance(getString(R.string.lbl_dashboard_logout),
						getString(R.string.lbl_error_loading_driver), getString(R.string.ok), null);

			dialogFragment.show(getSupportFragmentManager(), DRIVER_NULL_TAG);
		}
	}

	protected void logOffCodriver(final Driver codriverToRemove, LogOutReason logOutReason)
	{
		// Removes the driver from the stored CoDrivers, saves it, then rebuilds the list from that
		// same object instead of loading it again.
		final CoDrivers codrivers = CoDrivers.loadFromPreference(this);
		codrivers.remove(codriverToRemove);
		codrivers.saveAsPreference(this);

		this.codriverList.clear();
		addCoDrivers(codrivers);
		// When the last co-driver is removed, addCoDrivers adds nothing, so this notify is what
		// clears the shown rows.
		this.codriverAdapter.notifyDataSetChanged();
		updateCodriverHeader(this.codriverList.size(), getMaxNrOfCoDrivers());

		// The logoff action is sent after the stored list and the UI are updated, and the
		// co-driver change bundle follows it.
		sendCoDriverLogoffMessage(codriverToRemove, logOutReason);
	}

	protected void updateMainDriver()
	{
		final DriverManagementItemView view = (DriverManagementItemView) findViewById(R.id.main_driver_view);
		// Shows whatever driver is now stored; the view was found through the id set in
		// addMainDriver.
		view.setDriver(Driver.loadFromPreference(this));
	}
}
