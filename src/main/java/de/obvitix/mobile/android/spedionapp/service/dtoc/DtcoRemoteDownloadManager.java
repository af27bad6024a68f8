package de.obvitix.mobile.android.spedionapp.service.dtoc;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.remotedownload.DtcoRemoteDownloadTaskType;
import de.obvitix.mobile.android.spedionapp.service.communication.trigger.ITriggerListener;
import de.obvitix.mobile.android.spedionapp.service.communication.trigger.alarm.RealTimeAlarmTrigger;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.IDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.IDtcoStateEventListener;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.RemoteDownloadDriverDataFailureDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.RemoteDownloadDriverDataOkDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.RemoteDownloadDriverDataProgressDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.RemoteDownloadNoCardInSlotDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.RemoteDownloadVehicleDataFailureDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.RemoteDownloadVehicleDataOkDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.events.RemoteDownloadVehicleDataProgressDtcoStateEvent;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.INewRemoteDownloadTaskListener;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.IPeriodicRemoteDownloadTask;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.IRemoteDownloadTask;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.PeriodicDtcoRemoteDownloadTaskDefinitionList;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.driver.DriverCardRemoteDownloadTask;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.vehicle.VehicleRemoteDownloadTask;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.AbstractBluetoothFmsManager;
import de.obvitix.mobile.android.spedionapp.util.handler.SeperateThreadHandler;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.info.NetworkInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.ConsoleLogger;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.power.PowerManagerHelper;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.timeout.SeparateThreadTimeoutHelper;
import de.obvitix.mobile.android.spedionapp.util.traffic.TrafficStatHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Stopwatch;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;
import de.obvitix.mobile.dtco.analysis.data.activity.CardSlot;
import de.obvitix.mobile.dtco.file.DTCODeviceInfo;
import de.obvitix.mobile.dtco.file.IDtcoFile;
import de.obvitix.mobile.dtco.file.vehicle.VehicleDtcoFile;
import de.obvitix.mobile.fms.apapter.cangine.action.Action;
import de.obvitix.mobile.fms.apapter.cangine.channels.IChannel;
import de.obvitix.mobile.fms.apapter.cangine.channels.IChannelPublisher;
import de.obvitix.mobile.fms.apapter.cangine.channels.ISmartCardChannel;
import de.obvitix.mobile.fms.apapter.cangine.channels.RemoteSmartCardClientChannel;
import de.obvitix.mobile.fms.apapter.cangine.channels.TcpClientChannel;
import de.obvitix.mobile.fms.apapter.cangine.download.DtcoDriverSlot;
import de.obvitix.mobile.fms.apapter.cangine.download.IDtcoDownloadProgressListener;
import de.obvitix.mobile.fms.apapter.cangine.download.SimpleDtcoConnection;
import de.obvitix.mobile.fms.apapter.cangine.download.saver.IDtcoDownloadSaver;
import de.obvitix.mobile.fms.apapter.cangine.utils.ILogFileWriter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DtcoRemoteDownloadManager
implements IServiceWorker, IRemoteDownloadManager
{
	/**
	 * Base name of the rotating download log; the detailed debug stream writes to the same name
	 * with a "Detailed" prefix.
	 */
	public static final String DTCO_ERROR_LOG_FILE_NAME = "RemoteDLLogfile.txt";

	public static final String DTCO_ERROR_LOG_DIR_NAME = "/DTCO/";

	private ContextWrapper context;

	/**
	 * Created in the constructor with this manager as its callback target; every step result is
	 * fed back into it.
	 */
	private DtcoRemoteDownloadStateMachine statemachine;
	/**
	 * Armed once per scheduled task by scheduleNewTask; when it fires,
	 * startRemoteDownloadTriggerListener moves the machine on.
	 */
	private RealTimeAlarmTrigger startRemoteDownloadTrigger;
	/**
	 * Both timers are handed to SimpleDtcoConnection. They are initialised on the handler thread
	 * in start and destroyed in dispose; timeoutTimer also runs timeoutTimerRunnable for the state
	 * machine.
	 */
	private SeparateThreadTimeoutHelper timeoutTimer;
	private SeparateThreadTimeoutHelper timeoutTimer2;
	private IMainProcessingLogic mainProcessingLogic;

	private RemoteDownloadTaskList remoteDownloadTaskList;

	/**
	 * Set by getNextTask and cleared by checkForNewTasks and at the end of doFinishTask.
	 * doDownload, doSendFile and scheduleNewTask dereference it unchecked, so they need a selected
	 * task.
	 */
	private IRemoteDownloadTask currentDownloadTask;

	private TrafficStatHelper trafficStatHelper;

	/**
	 * Never null once the constructor has run, because initTimeoutDefintion falls back to a
	 * default instance.
	 */
	private DTCORemoteDownloadTimeoutDefinition remoteDownloadTimeoutDefinition;

	/**
	 * Copy-on-write lists let the notify loops iterate while listeners register or unregister from
	 * other threads.
	 */
	private final List<IDtcoRemoteDownloadFinishedListener> remoteDownloadFinishedListeners = new CopyOnWriteArrayList<IDtcoRemoteDownloadFinishedListener>();

	private final List<IDtcoStateEventListener> remoteDownloadStateListeners = new CopyOnWriteArrayList<IDtcoStateEventListener>();

	/**
	 * Last step error text. getStateInfo reports it and clearErrorDescription empties it.
	 */
	private String errorDescrption = "";

	private IChannelPublisher channelPublisher;
	private SimpleDtcoConnection dtcoConnection;
    private SeperateThreadHandler seperateThreadHandler;

	/**
	 * Feed the success-rate line that doFinishTask logs. Attempts are counted, and the stopwatch
	 * restarted, in doBluetoothConnectionCheck.
	 */
	private int nrOfDownloadAttempts = 0;
	private int nrOfSuccessfulDownloads = 0;
	private Stopwatch downloadStopwatch;

	private int nrOfTimeChangesSinceStart = 0;
	
	/**
	 * While true, skipCurrentDownloadTask does not re-add the follow-up of a finished periodic
	 * task, so a task still running cannot refill a list that was just cleared.
	 */
	private boolean clearTaskList;

	private final INewRemoteDownloadTaskListener newRemoteDownloadTaskListener = new INewRemoteDownloadTaskListener()
	{
		@Override
		public void newTaskAvailable()
		{
			// Signals the machine only when the list really holds a task, so an empty list does
			// not wake it.
			if (remoteDownloadTaskList.hasNext())
			{				
				statemachine.newTaskAvailable();
			}			
		}
	};

	/**
	 * Runs on the timeoutTimer helper thread, not the handler thread. startTimeoutTimer replaces
	 * any pending run, and clearTimeoutTimer cancels it.
	 */
	private final Runnable timeoutTimerRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Runs in HelperThread - timeoutTimer

			LogEx.v("DtcoRemoteDownloadManager : Timeout!!!!");
			System.out.println("DtcoRemoteDownloadManager : Timeout!!!!");

			statemachine.timeoutTimerExpired();
		}
	};

	/**
	 * Session result from the connection. Success reaches the machine 2000 ms later on the handler
	 * thread; failure is reported at once on the thread that delivered the callback.
	 */
	private final Action<Boolean> sessionStateListener = new Action<Boolean>()
	{
		@Override
		public String getName()
		{
			return "SessionStateListener";
		}

		@Override
		public void doAction(Boolean workSuccessful)
		{
			
			if (workSuccessful)
			{
				seperateThreadHandler.getHandler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						statemachine.sessionOpenWasSuccessful();
					}
				}, 2000);
			}
			else
			{
				statemachine.sessionOpenFailure();
			}
		}
	};

	/**
	 * Same pattern as the session listener, plus a traffic statistics print each time an
	 * authentication result arrives.
	 */
	private final Action<Boolean> authenticationStateListener = new Action<Boolean>()
	{
		@Override
		public String getName()
		{
			return "AuthenticationStateListener";
		}

		@Override
		public void doAction(Boolean workSuccessful)
		{
			trafficStatHelper.print("RemoteDL Authentication");

			if (workSuccessful)
			{
				seperateThreadHandler.getHandler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						statemachine.authenticationWasSuccessful();
					}
				}, 2000);
			}
			else
			{
				statemachine.authenticationFailure();
			}
		}
	};

	private final Action<Boolean> downloadStateListener = new Action<Boolean>()
	{
		// True only for driver card tasks whose last connection error starts with the no-card
		// prefix. Vehicle downloads always take the general failure path.
		private boolean isNoCardInsertedError()
		{
			return currentDownloadTask instanceof DriverCardRemoteDownloadTask && (dtcoConnection.getLastError() != null)
					&& (dtcoConnection.getLastError().startsWith("NoDriverCardIsInsertedInRelevantSlot "));
		}

		@Override
		public String getName()
		{
			return "downloadStateListener";
		}

		@Override
		public void doAction(Boolean workSuccessful)
		{
			
			if (workSuccessful)
			{
				seperateThreadHandler.getHandler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						statemachine.downloadWasSuccessful();
					}
				}, 2000);
			}
			else
			{
				// A missing card gets its own machine event, which leads to doNoCardInSlotTask
				// instead of the general error handling.
				if (isNoCardInsertedError())
				{
					statemachine.downloadFailureNoCardInSlot();
				}
				else
				{
					statemachine.downloadFailure();
				}
			}
		}
	};

	/**
	 * Each received block calls onBlockReceived on the machine and raises a progress event
	 * carrying the block counter. Tasks that are neither vehicle nor driver card only reach the
	 * machine.
	 */
	private final IDtcoDownloadProgressListener downloadProgressListener = new IDtcoDownloadProgressListener()
	{
		@Override
		public void onBlockRecieved(int counter)
		{
			LogEx.v("On Block Received " + counter);
			statemachine.onBlockReceived();

			if (currentDownloadTask instanceof VehicleRemoteDownloadTask)
			{
				notifyEventListeners(new RemoteDownloadVehicleDataProgressDtcoStateEvent(counter));
			}
			else if (currentDownloadTask instanceof DriverCardRemoteDownloadTask)
			{
				DriverCardRemoteDownloadTask driverCardRemoteDownloadTask = (DriverCardRemoteDownloadTask) currentDownloadTask;
				notifyEventListeners(new RemoteDownloadDriverDataProgressDtcoStateEvent(counter, driverCardRemoteDownloadTask.getDriverSlot()));
			}
		}
	};

	/**
	 * Starts true. terminateSessionAndAuth sets it to false, and setDownloadSessionOpen sets it
	 * from outside.
	 */
	private boolean isDownloadSessionOpen = true;

	/**
	 * The alarm fires on the trigger's own thread. doTask is posted so that the machine runs on
	 * the handler thread, like the other delayed callbacks.
	 */
	private final ITriggerListener startRemoteDownloadTriggerListener = new ITriggerListener()
	{
		@Override
		public void notifyByTrigger()
		{
			writeLogEntry("DtcoRemoteDownloadManager - AlarmTimer triggered - do next Task");
			seperateThreadHandler.getHandler().post(new Runnable()
			{
				public void run()
				{
					statemachine.doTask();
				}
			});
		}
	};

	public DtcoRemoteDownloadManager(AbstractBluetoothFmsManager fmsManager, IMainProcessingLogic mainProcessingLogic, RealTimeAlarmTrigger startRemoteDownloadTrigger, ContextWrapper contextWrapper)
	{
		this.context = contextWrapper;

		this.mainProcessingLogic = mainProcessingLogic;

		this.startRemoteDownloadTrigger = startRemoteDownloadTrigger;
		this.startRemoteDownloadTrigger.register(startRemoteDownloadTriggerListener);

		// Must run before anything reads the timeout getters, since it is what makes
		// remoteDownloadTimeoutDefinition non-null.
		initTimeoutDefintion();

		this.trafficStatHelper = new TrafficStatHelper(contextWrapper);

		this.remoteDownloadTaskList = new RemoteDownloadTaskList(context);

		// The new-task listener is registered only after this initial periodic load, so the load
		// cannot call into statemachine, which is not created until further down.
		remoteDownloadTaskList.addPeriodicTasks(getPeriodicTaskList());

		remoteDownloadTaskList.register(newRemoteDownloadTaskListener);

		this.timeoutTimer = new SeparateThreadTimeoutHelper("DtcoRemoteDownloadManager"); 
		this.timeoutTimer2 = new SeparateThreadTimeoutHelper("DtcoRemoteDownloadManager2");

		this.seperateThreadHandler = new SeperateThreadHandler("DtcoRemoteDownloadManager"); 

		this.statemachine = new DtcoRemoteDownloadStateMachine(this);
		// The same detailed-logging preference also goes to SimpleDtcoConnection below.
		this.statemachine.setDebugFlag(PrefsHelper.loadBooleanPref(contextWrapper, "DTCO_REMOTE_DOWNLOAD_IS_DETAILED_LOGGING_ENABLED"));

		// Autoflushing stream: each println calls the overridden flush, which copies the buffered
		// text to LogEx and to a rotating detailed log of up to three files of 512 KiB each
		// (524288 bytes).
		this.statemachine.setDebugStream(new PrintStream(new ByteArrayOutputStream()
		{
			@Override
			public void flush()
			{
				try
				{
					// Whitespace-only output, such as a lone line separator, is not logged.
					if (this.toString().trim().length() > 0)
					{
						LogEx.i(this.toString());
						LogFileWriter.writeEntry(this.toString(), DTCO_ERROR_LOG_DIR_NAME, "Detailed" + DTCO_ERROR_LOG_FILE_NAME, 512 * 1024, 3);
					}

					// Emptying the buffer after each flush makes the next flush write only new
					// text instead of repeating earlier output.
					this.reset();
				}
				catch (Exception e)
				{
					LogEx.e(e);
				}
			}
		}, true));

		downloadStopwatch = new Stopwatch();

		// dtcoConnection and channelPublisher are set only in this branch. Otherwise both stay
		// null, isEnabled() returns false, and the methods that use the connection (apart from
		// dispose and getStateInfo) require this branch to have run.
		if (fmsManager instanceof IChannelPublisher)
		{
			this.channelPublisher = (IChannelPublisher) fmsManager;

			// Built from preferences; see getSmardCardChannel for what happens when they are
			// missing.
			final ISmartCardChannel dtcoConnectionSmardCardChannel = getSmardCardChannel();

			IChannel dtcoConnectionDataChannel = channelPublisher.getChannels()[2];

			// The connection receives the data channel, the smart card channel, both timeout
			// helpers, an adapter that forwards log entries to the static
			// LogFileWriter.writeEntry, and the detailed-logging flag.
			dtcoConnection = new SimpleDtcoConnection(dtcoConnectionDataChannel, dtcoConnectionSmardCardChannel, this.timeoutTimer, this.timeoutTimer2, new ILogFileWriter()
					{
				private final LogFileWriter logwriter = new LogFileWriter();

				@Override
				public void writeEntry(String txt, String directory, String fileName, int maxFileSize, int maxNrOfFiles)
				{
					LogFileWriter.writeEntry(txt, directory, fileName, maxFileSize, maxNrOfFiles);
				}
					}, PrefsHelper.loadBooleanPref(contextWrapper, "DTCO_REMOTE_DOWNLOAD_IS_DETAILED_LOGGING_ENABLED"));

			// These registrations are the only path by which connection results reach the state
			// machine; without them the machine would only ever see timeouts.
			dtcoConnection.getSessionStateChangeProcessor().add(sessionStateListener);
			dtcoConnection.getAuthenticationStateChangeProcessor().add(authenticationStateListener);
			dtcoConnection.getDownloadFinishedChangeProcessor().add(downloadStateListener);
			dtcoConnection.register(downloadProgressListener);
			writeLogEntry("DL Manager restart");
		}
	}

	/**
	 * Ends the connection work for the finished task. A vehicle download always tears down
	 * download and session. If the auth-session config is enabled, it also decodes the vehicle
	 * file and stores its device info under "DTCO_DEVICE_INFOS". Driver downloads later use that
	 * stored info to decide whether they must close more than the session.
	 */
	private void closeSessions()
	{
		if (currentDownloadTask instanceof VehicleRemoteDownloadTask)
		{
			LogEx.w("DtcoDownload: TerminateDownloadAndSession");
			terminateSessionAndAuth();

			DTCORemoteDLAuthSessionConfig sessionConfig = DTCORemoteDLAuthSessionConfig.loadFromPrefs(context);

			if (sessionConfig != null && sessionConfig.isEnabled())
			{
				IDtcoFile downloadedDtcoFile = this.currentDownloadTask.getDownloadedDtcoFile();

				if (downloadedDtcoFile instanceof VehicleDtcoFile)
				{
					// Read manufact Code
					try
					{
						VehicleDtcoFile vehicleDTCOFile = (VehicleDtcoFile) downloadedDtcoFile;

						Stopwatch decodingStopwatch = new Stopwatch();
						decodingStopwatch.Start();

						// A decode failure is caught and only logged. The session is already
						// closed, and any device info stored earlier stays in the preferences.
						vehicleDTCOFile.decode();

						decodingStopwatch.Stop();

						DTCODeviceInfo infos = vehicleDTCOFile.getDtcoDeviceInfo();

						writeLogEntry("Manufact-Info: " + infos + " - Decoding in " + decodingStopwatch.getElapsedMilliseconds() + "ms");

						if (infos != null)
						{
							PrefsHelper.saveObject(context, "DTCO_DEVICE_INFOS", infos);
						}
					}
					catch (Exception e)
					{
						LogEx.e("Failed to read VehicleDTCOFile", e);
					}
				}
			}
		}
		else
		{
			// Every task that is not a vehicle task takes this branch. Without config or stored
			// device info, only the session is closed.
			DTCORemoteDLAuthSessionConfig sessionConfig = DTCORemoteDLAuthSessionConfig.loadFromPrefs(context);
			DTCODeviceInfo dtcoDeviceInfos = PrefsHelper.loadObject(context, "DTCO_DEVICE_INFOS", null);

			if ((sessionConfig != null) && (sessionConfig.isEnabled()) && (dtcoDeviceInfos != null))
			{
				if (sessionConfig.isCloseSessionAfterDriverCardDownloadRequired(dtcoDeviceInfos))
				{
					writeLogEntry("DtcoDriverDownload finished: TerminateDownloadAndSession - Device is on list");
					terminateSessionAndAuth();
				}
				else
				{
					//Normal Operation by Driver Download
					writeLogEntry("DtcoDriverDownload finished: TerminateOnlySession - Device not on list");
					dtcoConnection.TerminateOnlySession();
				}
			}
			else
			{
				//Normal Operation by Driver Download
				writeLogEntry("DtcoDriverDownload finished: TerminateOnlySession - DTCORemoteDLAuthSessionConfig is null");
				dtcoConnection.TerminateOnlySession();
			}
		}
	}

	/**
	 * Maps a task to its message task type: vehicle tasks, and driver tasks for slot Driver1 or
	 * Driver2. Any other type or slot, including null, gives null.
	 */
	private DtcoRemoteDownloadTaskType getDownloadTaskType(IRemoteDownloadTask downloadType)
	{

		if (downloadType instanceof VehicleRemoteDownloadTask)
		{
			return DtcoRemoteDownloadTaskType.DownloadVehicleDTCOData;
		}
		else if (downloadType instanceof DriverCardRemoteDownloadTask)
		{
			DriverCardRemoteDownloadTask taskType = (DriverCardRemoteDownloadTask) downloadType;

			if (taskType.getDriverSlot() == DtcoDriverSlot.Driver1)
			{
				return DtcoRemoteDownloadTaskType.DownloadDriver1CardData;
			}
			else if (taskType.getDriverSlot() == DtcoDriverSlot.Driver2)
			{
				return DtcoRemoteDownloadTaskType.DownloadDriver2CardData;
			}
		}

		return null;
	}

	/**
	 * Turns a numeric download type into log text: 7 gives "DriverCardData", 6 gives
	 * "VehicleDTCOData", 8 gives the detailed-speed variant, and anything else gives "Unkown".
	 */
	private String getDownloadTypeString(int downloadType)
	{
		if (downloadType == 7)
		{
			return ("DriverCardData");
		}

		if (downloadType == 6)
		{
			return ("VehicleDTCOData");
		}

		if (downloadType == 8)
		{
			return ("VehicleDTCODataWithDetailedSpeed");
		}

		return ("Unkown");
	}

	/**
	 * Connects through a TCP proxy whose host and port come from preferences. The vehicle ID
	 * authentication request packet is sent through its own timeout helper.
	 */
	private ISmartCardChannel getSmardCardChannel()
	{
		String ip = PrefsHelper.loadPref(context, "DTCO_REMOTE_DOWNLOAD_SMARD_CARD_AUTHENTICATION_PROXY");
		// Integer.parseInt throws NumberFormatException if the port preference is missing or not
		// numeric, and that aborts the constructor.
		int port = Integer.parseInt(PrefsHelper.loadPref(context, "DTCO_REMOTE_DOWNLOAD_SMARD_CARD_AUTHENTICATION_PROXY_PORT"));

		return new RemoteSmartCardClientChannel(new TcpClientChannel(ip, port), new AndroidAppVehicleIDAuthenticationRequestPacket(context), new SeparateThreadTimeoutHelper("RemoteSmartCardClientChannel"));
	}

	/**
	 * Reads the XML timeout definition from preferences. A missing preference or a failed parse
	 * leaves the field null, which is then replaced by a default instance. The effective values
	 * are logged, and a logging failure does not affect the loaded definition.
	 */
	private void initTimeoutDefintion()
	{
		String xmlDef = PrefsHelper.loadPref(context, "DTCO_REMOTE_DOWNLOAD_TIMEOUT_DEFINITION");

		if (xmlDef != null)
		{
			try
			{
				remoteDownloadTimeoutDefinition = SimpleXMLSerializer.deserializeFromString(DTCORemoteDownloadTimeoutDefinition.class, xmlDef);
			}
			catch (Exception e)
			{
				LogEx.e(e);
			}
		}

		if (remoteDownloadTimeoutDefinition == null)
		{
			LogEx.e("RemoteDownloadTimeoutDef is null - Load Defaults");
			remoteDownloadTimeoutDefinition = new DTCORemoteDownloadTimeoutDefinition();
		}

		try
		{
			writeLogEntry("Timeouts: " + SimpleXMLSerializer.serializeToString(remoteDownloadTimeoutDefinition));
		}
		catch (Exception e)
		{
			LogEx.e(e);
		}
	}

	/**
	 * Does nothing while no task is selected. Otherwise the task moves its scheduled time to at
	 * least the given delay after now, and the old and new times are logged.
	 */
	private void setDelayForCurrentTask(int customDelayOnDemand)
	{
		if (currentDownloadTask != null)
		{
			Date oldScheduledTime = currentDownloadTask.getScheduledTime();
			this.currentDownloadTask.delayTaskAtLeastAfterNow(customDelayOnDemand, DateUtilities.getActDateTime());
			Date newScheduledTime = currentDownloadTask.getScheduledTime();
			writeLogEntry("setDelayForCurrentTask " + currentDownloadTask + " Old:" + DateUtilities.toString(oldScheduledTime) + " - New:" + DateUtilities.toString(newScheduledTime));
		}
	}

	@Override
	public void addNewTask(IRemoteDownloadTask newTask)
	{
		this.remoteDownloadTaskList.add(newTask);
	}

	/**
	 * Drops the current selection and re-allows follow-up periodic tasks. With an empty list the
	 * machine is not signalled and stays where it is.
	 */
	public void checkForNewTasks()
	{
		currentDownloadTask = null;
		
		//new tasks can be added > RemoteDownload is restarted > reset the ClearTaskList flag
		clearTaskList = false;
		
		if (remoteDownloadTaskList.hasNext())
		{
			statemachine.newTaskAvailable();
		}		
	}

	/**
	 * Needs dtcoConnection, so it works only when the constructor found a channel publisher.
	 */
	public void clearErrorDescription()
	{
		errorDescrption = "";
		dtcoConnection.resetLastError();
	}

	@Override
	public void clearTaskList()
	{				
		LogEx.i("DtcoRemoteDownloadManager clearTaskList.");
		// The flag is set before clearing so that a task finishing afterwards does not put its
		// periodic successor back.
		clearTaskList = true;
		
		remoteDownloadTaskList.clear();		
	}

	@Override
	public void clearTaskListAndReloadPeriodicTasks(String reasonForEnablingTasks)
	{
		writeLogEntry("!!! ClearTaskListAndReloadPeriodicTasks - reason: " + reasonForEnablingTasks);

		// The flag set here stays true until checkForNewTasks resets it, also after the periodic
		// tasks are reloaded below.
		clearTaskList();

		remoteDownloadTaskList.addPeriodicTasks(getPeriodicTaskList());

		if (remoteDownloadTaskList.hasNext())
		{
			statemachine.newTaskAvailable();
		}
	}

	public void clearTimeoutTimer()
	{
		timeoutTimer.stopTimeout(timeoutTimerRunnable);
	}

	/**
	 * Handler and timers are destroyed unconditionally. The connection is terminated only if the
	 * constructor created it.
	 */
	@Override
	public void dispose()
	{
		seperateThreadHandler.destroy();
		timeoutTimer.destroy();
		timeoutTimer2.destroy();
		if (dtcoConnection != null)
		{
			dtcoConnection.Terminate();
		}
	}

	/**
	 * The outcome arrives later through authenticationStateListener, not through a return value.
	 */
	public void doAuthentication()
	{
		trafficStatHelper.print("RemoteDL Authentication");
		dtcoConnection.Authenticate();
	}

	/**
	 * First step of each attempt. It counts the attempt and restarts the stopwatch, so the time
	 * logged in doFinishTask covers the whole attempt from this check on. channelPublisher must be
	 * non-null here.
	 */
	public void doBluetoothConnectionCheck()
	{
		nrOfDownloadAttempts++;
		downloadStopwatch.Reset();
		downloadStopwatch.Start();

		if (channelPublisher.isConnected())
		{
			statemachine.connectedToBluetooth();
		}
		else
		{
			errorDescrption = "Not connected to Bluetooth";
			statemachine.notConnectedToBluetooth();
		}
	}

	public void doDownload(boolean useSessionOfPreviousDownload)
	{
		LogEx.v("Start Download");

		// The task itself is passed as the saver that receives the downloaded data. Progress
		// arrives through downloadProgressListener and the outcome through downloadStateListener.
		dtcoConnection.Download(this.currentDownloadTask.getDownloadType(), this.currentDownloadTask.getDownloadParameters(), this.currentDownloadTask, useSessionOfPreviousDownload);
	}

	public void doErrorTask()
	{
	}

	/**
	 * The order matters: currentDownloadTask must stay set until the end, because skipping,
	 * closeSessions and the choice of success event all read it. Only the last line clears it.
	 */
	public void doFinishTask()
	{
		// Removes the task, and for periodic tasks queues the next occurrence, before the sessions
		// are closed.
		skipCurrentDownloadTask();

		// Notify statemchine, but do it indirect over a handler
		// to prevent illegal State Errors
		seperateThreadHandler.getHandler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				statemachine.taskFinished();
			}
		}, 6000);

		nrOfSuccessfulDownloads++;		
		downloadStopwatch.Stop();
		// Example: 3 successful downloads out of 4 attempts log round(0.75 * 100) = 75 %.
		writeLogEntry("Successfull DL of " + getDownloadTypeString(currentDownloadTask.getDownloadType()) + " in " + (downloadStopwatch.getElapsedMilliseconds() / 1000.0) + " sec --> DL-State: "
			+ nrOfSuccessfulDownloads + "/" + nrOfDownloadAttempts + " = " + Math.round(((double) nrOfSuccessfulDownloads / nrOfDownloadAttempts) * 100.0) + " %");
		
		closeSessions();
	
		if (currentDownloadTask instanceof VehicleRemoteDownloadTask)
		{					
			notifyEventListeners(new RemoteDownloadVehicleDataOkDtcoStateEvent());
		}
		else if (currentDownloadTask instanceof DriverCardRemoteDownloadTask)
		{							
			DriverCardRemoteDownloadTask driverTask = (DriverCardRemoteDownloadTask) currentDownloadTask;
			notifyEventListeners(new RemoteDownloadDriverDataOkDtcoStateEvent(driverTask.getDriverSlot()));
		}

		PowerManagerHelper.releaseCPULock(this.context, 70);

		currentDownloadTask = null;
	}

	public void doInternetConnectionCheck()
	{
		if (NetworkInfoHelper.isConnectedToInternet(context))
		{
			statemachine.connectedToInternet();
		}
		else
		{
			statemachine.notConnectedToInternet();
		}
	}

	/**
	 * Blocks downloads within a window centred on the chosen UTC midnight, whose total width is
	 * getOnMidnightDelay() in milliseconds. Example: with a midnight of 00:00 and a delay of
	 * 1800000, the window runs from 23:45 to 00:15, so 23:50 is delayed and 23:40 is allowed.
	 */
	public void doMidnightCheck()
	{
		Date current = DateUtilities.toUTCDate(DateUtilities.getActDateTime());

		// DTCO is too busy (Busy = to avoid when starting a new session)
		// Current Revolvation
		Date BestTimeForRevolvationStart = DateUtilities.toDateAtMidnight(current);
		Date BestTimeForRevolvationEnd = DateUtilities.toDateAtMidnight(DateUtilities.addDays(current, 1));

		// Use the nearer of the two midnights
		Date revolvation = (DateUtilities.getDuration(current, BestTimeForRevolvationStart) <= DateUtilities.getDuration(current, BestTimeForRevolvationEnd)) ? BestTimeForRevolvationStart
				: BestTimeForRevolvationEnd;

		Date minRevolvation = new Date(revolvation.getTime() - (getOnMidnightDelay() / 2));
		Date maxRevolvation = new Date(revolvation.getTime() + (getOnMidnightDelay() / 2));

		LogEx.v("Current=" + DateUtilities.toString(current) + ";RevMidnight=" + DateUtilities.toString(revolvation) + ";Min=" + DateUtilities.toString(minRevolvation) + ";Max="
			+ DateUtilities.toString(maxRevolvation));

		// Both bounds are exclusive, so a time exactly on either edge counts as allowed.
		if (current.getTime() > minRevolvation.getTime() && current.getTime() < maxRevolvation.getTime())
		{
			LogEx.v("Task is during midnight");

			setDelayForCurrentTask(getOnMidnightDelay());
			statemachine.downloadNotAllowed();

			writeLogEntry("Delay current task because it's midnight UTC. DTCO is too busy.");
		}
		else
		{
			LogEx.v("Task is not during midnight");
			statemachine.downloadAllowed();
		}
	}

	/**
	 * The counter is checked before it is incremented: with counts 0 and 1 nothing else happens.
	 * At count 2 the task is skipped or delayed and the listeners are told, and every later
	 * failure repeats this. Tasks that are not driver card tasks are ignored.
	 */
	public void doNoCardInSlotTask()
	{
		if (currentDownloadTask instanceof DriverCardRemoteDownloadTask)
		{
			DriverCardRemoteDownloadTask driverTask = (DriverCardRemoteDownloadTask) currentDownloadTask;
			if (driverTask.getNoCardInSlotCounter() >= 2)
			{
				skipCurrentDriverDownloadTaskOnDemand(driverTask);
				notiyNoCardInSlotListener(driverTask);
			}
			driverTask.setNoCardInSlotCounter(driverTask.getNoCardInSlotCounter() + 1);
		}
	}

	public void doRoamingCheck()
	{
		// Without roaming the download is allowed at once. With roaming it needs the user
		// preference; otherwise the task is delayed by the roaming delay.
		if (!DeviceInfoHelper.isRoaming(context))
		{
			statemachine.downloadAllowed();
		}
		else
		{
			// Roaming is active
			// allow download only if the user wants to do this
			if (PrefsHelper.loadBooleanPref(context, "DTCO_REMOTE_DOWNLOAD_IN_ROAMING_ENABLED"))
			{
				statemachine.downloadAllowed();
			}
			else
			{
				setDelayForCurrentTask(getOnRoamingDelay());
				statemachine.downloadNotAllowed();
			}
		}
	}

	/**
	 * Sends the downloaded file only if the task asks for it and allows it. A send that is not
	 * wanted or not allowed still notifies the finished listeners and reports success. Only an
	 * empty message or an exception reports sendFailure.
	 */
	public void doSendFile()
	{
		try
		{
			// Send Data
			IDtcoFile dtcoFile = currentDownloadTask.getDownloadedDtcoFile();

			if (currentDownloadTask.isSendFile())
			{
				
				if(currentDownloadTask.isSendAllowed(dtcoFile))
				{
					LogEx.i("RemoteDownload soll versendet werden");

					AbstractMessage message = currentDownloadTask.getRemoteDownloadMessage(context);

					// The message must have an attachment whose data resolves for this context;
					// otherwise nothing is sent.
					if (message != null && message.getAttachment() != null && message.getAttachment().getData(context) != null)
					{
						mainProcessingLogic.send(message);

						writeLogEntry("DtcoDownload send: " + dtcoFile.getFileName() + "  MessageId: " + message.getID());
					}
					else
					{
						writeLogEntry("RemoteDownloadMessage is empty!");
						setErrorDesc("RemoteDownloadMessage is empty!");
						statemachine.sendFailure();
						// Returns before notifyListeners, so the finished listeners never see a
						// download whose message was empty.
						return;
					}	
				}
				else
				{
					writeLogEntry("RemoteDownloadMessage send is not allowed (Perhaps wrong driver)!");					
				}
			}
			else
			{
				LogEx.i("RemoteDL soll nicht versendet werden");
			}

			notifyListeners(dtcoFile, currentDownloadTask);

			statemachine.sendWasSuccessful();
		}
		catch (Exception e)
		{
			writeLogEntry("SendFailure " + e.getMessage() + ConsoleLogger.getStackTrace(e));
			setErrorDesc("SendFailure " + e.getMessage() + ConsoleLogger.getStackTrace(e));
			statemachine.sendFailure();
		}
	}

	/**
	 * Runs a download of type 0 with no parameters and without reusing the previous session. The
	 * saver ignores the received bytes and only logs completion.
	 */
	public void doStoneridgeCloseAuthBugDownload()
	{
		writeLogEntry("doStoneridgeCloseAuthBugDownload");

		dtcoConnection.Download(0, null, new IDtcoDownloadSaver()
		{
			@Override
			public void Save(byte[] data)
			{
				writeLogEntry("doStoneridgeCloseAuthBugDownload done");
			}
		}, false);
	}

	public void dropTask()
	{
		// Stops the alarm so that a start already scheduled for the dropped task does not fire.
		startRemoteDownloadTrigger.stop();
	}

	/**
	 * These getters pass the loaded timeout definition through to the state machine unchanged.
	 */
	public int getAuthenticationTimeout()
	{
		return remoteDownloadTimeoutDefinition.getAuthenticationTimeout();
	}

	public String getDownloadBlockCounter()
	{
		// Concatenation with an empty string makes a display string of the block count.
		return "" + dtcoConnection.getNrOfDownloadedBlocks();
	}

	public String getDownloadCardSlot()
	{
		// Returns "?" for vehicle tasks and when no task is selected.
		if (currentDownloadTask instanceof DriverCardRemoteDownloadTask)
		{
			return ((DriverCardRemoteDownloadTask)currentDownloadTask).getDriverSlot().toString();
		}
		else
		{
			return "?";
		}
	}

	public int getDownloadTimeout()
	{
		return remoteDownloadTimeoutDefinition.getDownloadTimeout();
	}

	public int getDriverCardNoInSlotDelay()
	{
		return remoteDownloadTimeoutDefinition.getOnDriverCardNotInSlotDelay();
	}

	public void getNextTask()
	{
		// Whatever the list returns becomes the current task that all later steps work on.
		currentDownloadTask = remoteDownloadTaskList.getNext();
		LogEx.v("DtcoRemoteDownloadManager : currentDownloadTask " + currentDownloadTask);
	}

	public int getOnErrorWaitTime()
	{
		return remoteDownloadTimeoutDefinition.getOnErrorWaitTime();
	}

	public int getOnMidnightDelay()
	{
		return remoteDownloadTimeoutDefinition.getOnMidnightDelay();
	}

	public int getOnRoamingDelay()
	{
		return remoteDownloadTimeoutDefinition.getOnRoamingDelay();
	}

	/**
	 * Returns null when the preference is missing, empty or not valid XML. The parse error is
	 * logged, not thrown.
	 */
	public PeriodicDtcoRemoteDownloadTaskDefinitionList getPeriodicTaskList()
	{
		String xmlDef = PrefsHelper.loadString(context, "DTCO_REMOTE_DOWNLOAD_PERIODIC_TASKS_LIST", null);

		if ((xmlDef != null) && (!xmlDef.equals("")))
		{
			try
			{
				PeriodicDtcoRemoteDownloadTaskDefinitionList defList = SimpleXMLSerializer.deserializeFromString(PeriodicDtcoRemoteDownloadTaskDefinitionList.class, xmlDef);
				return defList;
			}
			catch (Exception e)
			{
				LogEx.e("RemoteDownloadTaskList Deserialisierung der PeriodicDtcoRemoteDownloadTaskDefinitionList schlug fehl.", e);
			}
		}
		return null;
	}

	public int getSessionOpenTimeout()
	{
		return remoteDownloadTimeoutDefinition.getSessionOpenTimeout();
	}

	/**
	 * Builds a snapshot for display. The machine's state name loses its map prefix, and in the two
	 * download states the block count is appended, for example "Download - Block: 12". It also
	 * works before a connection exists.
	 */
	@Override
	public DtcoRemoteDownloadStateInfo getStateInfo()
	{
	
		DtcoRemoteDownloadStateInfo info = new DtcoRemoteDownloadStateInfo();
		info.currentStateName = statemachine.getState().getName().replace("DtcoRemoteDownloadStateMachineMap.", "");

		if(dtcoConnection != null && (info.currentStateName.equals("Download") || info.currentStateName.equals("DownloadWithPreviousAuthentication")))
		{
			info.currentStateName = info.currentStateName + " - Block: " + dtcoConnection.getNrOfDownloadedBlocks();
		}
		
		info.currentTask = currentDownloadTask;
		info.nrOfDownloadTasks = remoteDownloadTaskList.size();
		info.isEnabled = isEnabled();
		info.stateMachineErrorDescription = this.errorDescrption;
		info.dtcoErrorDescription  = (dtcoConnection != null) ? dtcoConnection.getLastError() : null;
		
		return info;
	}

	public boolean hasStoneridgeCloseAuthBug()
	{
		return dtcoConnection.hasStoneridgeCloseAuthBug();
	}

	public boolean isDownloadSessionOpen()
	{
		// Every check is written to the log file, so each state machine query leaves a trace.
		writeLogEntry("IsDownloadSessionOpen Check: " + isDownloadSessionOpen);
		return isDownloadSessionOpen;
	}

	/**
	 * The preference is read on every call, so toggling it takes effect at once. Without a channel
	 * publisher from the constructor the manager is never enabled.
	 */
	@Override
	public boolean isEnabled()
	{
		return (channelPublisher != null) && (PrefsHelper.loadBooleanPref(context, "DTCO_REMOTE_DOWNLOAD_ENABLED"));
	}

	/**
	 * Listeners run synchronously on the caller's thread, which may be the connection's progress
	 * thread or the handler thread.
	 */
	public void notifyEventListeners(IDtcoStateEvent event)
	{
		for (IDtcoStateEventListener l : remoteDownloadStateListeners)
		{
			l.onStateEvent(event);
		}
	}

	public void notifyListeners(IDtcoFile dtcoFile, IRemoteDownloadTask task)
	{
		for (IDtcoRemoteDownloadFinishedListener l : remoteDownloadFinishedListeners)
		{
			l.onDownloadFinished(dtcoFile, task);
		}
	}

	public void notifyListenersNoCardInSlot(CardSlot cardSlot)
	{
		for (IDtcoRemoteDownloadFinishedListener l : remoteDownloadFinishedListeners)
		{
			l.onNoCardInSlot(cardSlot);
		}
	}

	/**
	 * Always sends the slot-specific state event first. Then Driver1 is reported as
	 * CardSlot.Driver and Driver2 as CardSlot.CoDriver; other slots get no finished-listener call.
	 */
	public void notiyNoCardInSlotListener(DriverCardRemoteDownloadTask driverTask)
	{
		LogEx.w("Download ohne Karte in Slot " + driverTask.getDriverSlot());

		notifyEventListeners(new RemoteDownloadNoCardInSlotDtcoStateEvent(driverTask.getDriverSlot()));

		if (driverTask.getDriverSlot() == DtcoDriverSlot.Driver1)
		{
			notifyListenersNoCardInSlot(CardSlot.Driver);
		}
		else if (driverTask.getDriverSlot() == DtcoDriverSlot.Driver2)
		{
			notifyListenersNoCardInSlot(CardSlot.CoDriver);
		}
	}

	public void onLowMemory()
	{
		writeLogEntry("DL Manager on Low Memory");
	}

	public void openSession()
	{
		dtcoConnection.OpenSession();
	}

	@Override
	public String printTaskList()
	{
		return remoteDownloadTaskList.printSortedList();
	}

	@Override
	public void register(IDtcoRemoteDownloadFinishedListener l)
	{
			// The contains check keeps a listener from being registered twice and so from being
			// notified twice.
			if (!remoteDownloadFinishedListeners.contains(l))
			{
				remoteDownloadFinishedListeners.add(l);
			}
	}

	/**
	 * Starts the current task at once if it is due within 10000 ms, negative differences included,
	 * and otherwise arms the alarm for its scheduled time. Example: a diff of 5000 runs now, and a
	 * diff of 60000 sets the alarm.
	 */
	public void scheduleNewTask()
	{
		Date startDate = currentDownloadTask.getScheduledTime();

		long diff = -1  * DateUtilities.getDurationFromNowAsLong(startDate);
		writeLogEntry("DtcoRemoteDownloadManager : Schedule next task at " + DateUtilities.toString(startDate) + " Current Time : " + DateUtilities.getActDateTimeString() + " Diff: " + diff);

		//Wenn weniger als 10 sekunden Differenz ist, den Task direkt ausführen
		if(diff <= 10000)
		{
			statemachine.doTask();	
		}
		else
		{
			writeLogEntry("DtcoRemoteDownloadManager - start AlarmTimer for "  + DateUtilities.toString(startDate));
			startRemoteDownloadTrigger.startOnce(startDate);
		}
	}

	/**
	 * Does nothing while no task is selected. Otherwise it raises the failure event that matches
	 * the task type, with the slot for driver card tasks.
	 */
	public void sendDownloadFailureEvent()
	{
		if (currentDownloadTask != null)
		{
			if (currentDownloadTask instanceof VehicleRemoteDownloadTask)
			{
				notifyEventListeners(new RemoteDownloadVehicleDataFailureDtcoStateEvent());
			}
			else if (currentDownloadTask instanceof DriverCardRemoteDownloadTask)
			{
				DriverCardRemoteDownloadTask driverTask = (DriverCardRemoteDownloadTask) currentDownloadTask;
				notifyEventListeners(new RemoteDownloadDriverDataFailureDtcoStateEvent(driverTask.getDriverSlot()));
			}
		}
	}

	public void setDownloadSessionOpen(boolean v)
	{
		this.isDownloadSessionOpen = v;
	}

	public void setErrorDesc(String errorDescrption)
	{
		this.errorDescrption = errorDescrption;
	}

	public void setStoneridgeCloseAuthBugDone()
	{
		dtcoConnection.setStoneridgeCloseAuthBugDone();
	}

	/**
	 * For a periodic task the next occurrence is computed before the current one is removed. It is
	 * reset with clear() and added back unless clearTaskList is set. Any other task is simply
	 * removed.
	 */
	public void skipCurrentDownloadTask()
	{
		if (currentDownloadTask instanceof IPeriodicRemoteDownloadTask)
		{
			IPeriodicRemoteDownloadTask periodicTask = (IPeriodicRemoteDownloadTask) currentDownloadTask;
			IPeriodicRemoteDownloadTask nextTask = periodicTask.getNextTask(context);
			remoteDownloadTaskList.remove(currentDownloadTask);
		
			if(!clearTaskList)
			{
				nextTask.clear();
				remoteDownloadTaskList.add(nextTask);
			}
		}
		else
		{			
			remoteDownloadTaskList.remove(currentDownloadTask);
		}
	}

	/**
	 * The two slot checks are independent. A Driver2 task is dropped and its connection error
	 * reset, while a Driver1 task stays in the list and is pushed back by the card-not-in-slot
	 * delay.
	 */
	protected void skipCurrentDriverDownloadTaskOnDemand(DriverCardRemoteDownloadTask driverTask)
	{
		if (driverTask.getDriverSlot() == DtcoDriverSlot.Driver2)
		{
			skipCurrentDownloadTask();
			dtcoConnection.resetLastError();
			LogEx.v("Skip Download Task - Driver2 skip");
		}

		if (driverTask.getDriverSlot() == DtcoDriverSlot.Driver1)
		{
			setDelayForCurrentTask(getDriverCardNoInSlotDelay());
			LogEx.v("Skip Download Task - Driver1 delay");
		}
	}

	@Override
	public void start()
	{
		LogEx.v("DtcoRemoteDownloadManager try start");

		nrOfTimeChangesSinceStart = 0;
		// The handler is initialised synchronously, because getHandler is used right after it.
		seperateThreadHandler.init();
		
		//start asynchronous
		seperateThreadHandler.getHandler().post(new Runnable()
		{
			public void run()
			{
					timeoutTimer.init();
					timeoutTimer2.init();

					statemachine.enterStartState();
					statemachine.start();		
			}
		});		
		
		LogEx.v("DtcoRemoteDownloadManager started");
	}

	public void startTimeoutTimer(int timeout)
	{
		// Replaces any pending timeout, so only the latest started step can expire.
		timeoutTimer.stopLastAndSetNewTimeout(timeout, timeoutTimerRunnable);
	}

	@Override
	public void stop()
	{
		LogEx.v("DtcoRemoteDownloadManager try stop");
		writeLogEntry("DL Manager stop");
		// The alarm is stopped first, so a scheduled start cannot fire into a stopping machine.
		// Handler and timers stay alive until dispose.
		startRemoteDownloadTrigger.stop();
		statemachine.stop();

		LogEx.v("DtcoRemoteDownloadManager stopped");
	}

	public void terminateDtcoConnection()
	{
		dtcoConnection.Terminate();
	}

	public void terminateSession()
	{
		dtcoConnection.TerminateOnlySession();
	}

	/**
	 * Closes download and session, then records that no session is open for later
	 * isDownloadSessionOpen checks.
	 */
	public void terminateSessionAndAuth()
	{
		dtcoConnection.TerminateDownloadAndSession();
		setDownloadSessionOpen(false);
	}

	@Override
	public void unRegister(IDtcoRemoteDownloadFinishedListener l)
	{
		if (remoteDownloadFinishedListeners.contains(l))
		{
			remoteDownloadFinishedListeners.remove(l);
		}
	}

	/**
	 * Logs the state machine error and the connection error together. The connection part reads
	 * "null" when no connection exists.
	 */
	public void writeLogEntry()
	{
		DtcoRemoteDownloadStateInfo si = getStateInfo();
		writeLogEntry(si.stateMachineErrorDescription + " -- " + si.dtcoErrorDescription);
	}

	@Override
	public void register(IDtcoStateEventListener l)
	{
			if (!remoteDownloadStateListeners.contains(l))
			{
				remoteDownloadStateListeners.add(l);
			}
	}

	@Override
	public void unRegister(IDtcoStateEventListener l)
	{
		if (remoteDownloadStateListeners.contains(l))
		{
			remoteDownloadStateListeners.remove(l);
		}
	}

	/**
	 * Each entry goes both to the verbose log and to the large log file in the DTCO directory.
	 */
	public void writeLogEntry(String txt)
	{
		LogEx.v(txt);
		LogFileWriter.writeLargeLog(txt, DTCO_ERROR_LOG_DIR_NAME, DTCO_ERROR_LOG_FILE_NAME);
	}
}
