/*
 * Reads the event definition stored under EVENT_ENGINE_DEFINITION, builds each event's listeners
 * once and gives that same set to each of the event's enabled generators, then starts those
 * generators. Started generators go into a copy-on-write list that TimerBasedAlarmScheduler reads
 * directly, so alarm checks see exactly what start and stop leave there. start and stop are both
 * run on the main thread, and start always tears down the previous set first. The getters expose
 * the service components that each config's create(this) draws on to build its generator or
 * listener.
 */
package de.obvitix.mobile.android.spedionapp.service.event;

import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.service.action.statemachine.IActionManager;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingServiceInterface;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.lowenergy.IBluetoothLowEnergyScanner;
import de.obvitix.mobile.android.spedionapp.service.device.gps.GpsPositionCache;
import de.obvitix.mobile.android.spedionapp.service.dtoc.DtcoDriveAndRestTimesAnalysisService;
import de.obvitix.mobile.android.spedionapp.service.dtoc.IRemoteDownloadManager;
import de.obvitix.mobile.android.spedionapp.service.event.generator.IEventGenerator;
import de.obvitix.mobile.android.spedionapp.service.event.generator.IEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.listener.IEventListener;
import de.obvitix.mobile.android.spedionapp.service.event.listener.IEventListenerConfig;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.AbstractBluetoothFmsManager;
import de.obvitix.mobile.android.spedionapp.service.task.TaskManager;
import de.obvitix.mobile.android.spedionapp.service.tire.TireServiceWorker;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.navigation.INavigationInfoPublisher;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Die Event Engine: lädt beim Start die vom Server konfigurierten Regeln (EventEngineDefinition
 * in the preference EVENT_ENGINE_DEFINITION), baut daraus die EventGenerator und Listener, verbindet
 * sie und startet sie ("if X happens, then notify, send, change state or run a Knox command").
 * It holds the service's components that the configs hand to their generators and listeners.
 * Timer based generators are checked through the alarm of getTimerBasedAlarmScheduler().
 */
public class EventEngineServiceWorker implements IServiceWorker {

	/**
	 * Preference key for the stored definition: isEnabled only checks that it is non-empty, while
	 * startGenerators parses it as XML into an EventEngineDefinition.
	 */
	public static final String EVENT_ENGINE_DEFINITION = "EVENT_ENGINE_DEFINITION";

	/**
	 * writeLog passes this folder and the file name below to LogFileWriter.writeLargeLog.
	 */
	private static final String LOGFILEPATH = "/Logs/";
	private static final String LOGFILENAME = "EventEngineLog.txt";

	/**
	 * These components are only stored and handed out through the getters; apart from context and
	 * fmsManager, the worker itself never uses them.
	 */
	private final IFmsManager fmsManager;
	private final IMainProcessingLogic mainProcessingLogic;
	private final ContextWrapper context;
	private final GpsPositionCache gpsPositionCache;
	private final IDataProcessingServiceInterface dataProcessingServiceInterface;
	private final IActionManager actionManager;
	private final IRemoteDownloadManager remoteDownloadManager;
	private final DtcoDriveAndRestTimesAnalysisService driveAndRestTimesAnalysisService;
	private final IBluetoothLowEnergyScanner bluetoothLowEnergyScanner;
	private final INavigationInfoPublisher navigationInfoPublisher;
	private final TireServiceWorker tireServiceWorker;
	private final IBundlePublisher bundlePublisher;
	private final TaskManager taskManager;

	/**
	 * The running generators. Alarms and the login come in on other threads than start and stop.
	 */
	private final List<IEventGenerator> generators = new CopyOnWriteArrayList<IEventGenerator>();
	/**
	 * The scheduler gets this very list instance, so additions and the clear in stopGenerators
	 * reach it without any hand-off, and its iteration in process works on a snapshot while the
	 * list changes.
	 */
	private final TimerBasedAlarmScheduler timerBasedAlarmScheduler = new TimerBasedAlarmScheduler(generators);
	/**
	 * Bound to the main looper, so anything posted through it runs there, in posting order.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Only stores the components; nothing is loaded or started until start() is called.
	 */
	public EventEngineServiceWorker(IFmsManager fmsManager, IMainProcessingLogic mainProcessingLogic, ContextWrapper context,
			GpsPositionCache gpsPositionCache, IDataProcessingServiceInterface dataProcessingServiceInterface,
			IActionManager actionManager, IRemoteDownloadManager remoteDownloadManager,
			DtcoDriveAndRestTimesAnalysisService driveAndRestTimesAnalysisService,
			IBluetoothLowEnergyScanner bluetoothLowEnergyScanner, INavigationInfoPublisher navigationInfoPublisher,
			TireServiceWorker tireServiceWorker, IBundlePublisher bundlePublisher, TaskManager taskManager) {
		this.fmsManager = fmsManager;
		this.mainProcessingLogic = mainProcessingLogic;
		this.context = context;
		this.gpsPositionCache = gpsPositionCache;
		this.dataProcessingServiceInterface = dataProcessingServiceInterface;
		this.actionManager = actionManager;
		this.remoteDownloadManager = remoteDownloadManager;
		this.driveAndRestTimesAnalysisService = driveAndRestTimesAnalysisService;
		this.bluetoothLowEnergyScanner = bluetoothLowEnergyScanner;
		this.navigationInfoPublisher = navigationInfoPublisher;
		this.tireServiceWorker = tireServiceWorker;
		this.bundlePublisher = bundlePublisher;
		this.taskManager = taskManager;
	}

	/**
	 * Static so the scheduler can log to the same file without holding a worker.
	 */
	public static void writeLog(String msg) {
		LogFileWriter.writeLargeLog(msg, LOGFILEPATH, LOGFILENAME);
	}

	/**
	 * Generators and listeners create Handlers, so they are built and started on the main thread;
	 * a call from another thread (e.g. a process bundle) is passed on to it.
	 */
	private void runOnMainThread(Runnable runnable) {
		// On the main thread the work runs at once, so start() has finished the generators before
		// it returns; from any other thread it is only queued and the caller returns first.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}

	/**
	 * A config that throws is logged and skipped, so an event may end up with fewer listeners or
	 * none, and its generators still start.
	 */
	private List<IEventListener> createListeners(EventEngineDefinition.Event event) {
		List<IEventListener> listeners = new ArrayList<IEventListener>();
		for (IEventListenerConfig listenerConfig : event.listeners) {
			try {
				listeners.add(listenerConfig.create(this));
			} catch (Exception e) {
				LogEx.e("EventListener " + listenerConfig.getClass().getSimpleName() + " could not be created", e);
				writeLog("EventListener " + listenerConfig.getClass().getSimpleName() + " could not be created: " + e);
			}
		}
		return listeners;
	}

	/**
	 * An event whose generator can't be built or started is left out; the others still run.
	 */
	private void startGenerators() {
		// Stopping first keeps a repeated start from running old and new generators side by side,
		// and it cancels the shared alarm before the list is rebuilt.
		stopGenerators();

		// A null result means nothing usable is stored; the engine then stays empty, since the
		// previous generators were already stopped above.
		EventEngineDefinition definition = PrefsHelper.loadXmlPref(context, EVENT_ENGINE_DEFINITION, EventEngineDefinition.class);
		if (definition == null) {
			writeLog("No event engine definition");
			return;
		}

		// Example: an event with listeners A and B and generator configs G1 (enabled) and G2
		// (disabled) yields one generator G1 that notifies A and B, plus a "G2 is disabled" log
		// line.
		for (EventEngineDefinition.Event event : definition.events) {
			List<IEventListener> listeners = createListeners(event);
			for (IEventGeneratorConfig generatorConfig : event.generators) {
				if (!generatorConfig.isEnabled()) {
					writeLog(generatorConfig.getId() + " is disabled");
					continue;
				}
				try {
					// A generator joins the list only after start() succeeds, so one that throws
					// while being built or started is never checked by the timer or stopped later.
					IEventGenerator generator = generatorConfig.create(this);
					generator.addListeners(listeners);
					generator.start();
					generators.add(generator);
				} catch (Exception e) {
					LogEx.e("EventGenerator " + generatorConfig.getId() + " could not be started", e);
					writeLog("EventGenerator " + generatorConfig.getId() + " could not be started: " + e);
				}
			}
		}
		// Counts only generators that started, not every configured one.
		writeLog("Event engine started with " + generators.size() + " generators");

		// Started only once every generator is in the list it reads its next alarm time from.
		timerBasedAlarmScheduler.start();
	}

	private void stopGenerators() {
		// Cancels the shared alarm before the generators it checks are stopped.
		timerBasedAlarmScheduler.stop();
		for (IEventGenerator generator : generators) {
			// stop and dispose share one try: if stop throws, that generator is not disposed, but
			// the loop still goes on to the rest.
			try {
				generator.stop();
				generator.dispose();
			} catch (Exception e) {
				LogEx.e(e);
			}
		}
		// Cleared only after the loop, which iterates a snapshot, so no generator is skipped.
		generators.clear();
	}

	@Override
	public void dispose() {
	}

	public IActionManager getActionManager() {
		return actionManager;
	}

	/**
	 * Null when the FMS manager is not one with a Bluetooth adapter.
	 */
	public AbstractBluetoothFmsManager getBluetoothFmsManager() {
		// Also null when no FMS manager was passed in, because instanceof is false for null;
		// configs hand the result on unchanged.
		return fmsManager instanceof AbstractBluetoothFmsManager ? (AbstractBluetoothFmsManager) fmsManager : null;
	}

	public IBluetoothLowEnergyScanner getBluetoothLowEnergyScanner() {
		return bluetoothLowEnergyScanner;
	}

	public IBundlePublisher getBundlePublisher() {
		return bundlePublisher;
	}

	public ContextWrapper getContext() {
		return context;
	}

	public IDataProcessingServiceInterface getDataProcessingServiceInterface() {
		return dataProcessingServiceInterface;
	}

	public DtcoDriveAndRestTimesAnalysisService getDriveAndRestTimesAnalysisService() {
		return driveAndRestTimesAnalysisService;
	}

	public IFmsManager getFmsManager() {
		return fmsManager;
	}

	public GpsPositionCache getGpsPositionCache() {
		return gpsPositionCache;
	}

	public IMainProcessingLogic getMainProcessingLogic() {
		return mainProcessingLogic;
	}

	public INavigationInfoPublisher getNavigationInfoPublisher() {
		return navigationInfoPublisher;
	}

	public IRemoteDownloadManager getRemoteDownloadManager() {
		return remoteDownloadManager;
	}

	public TaskManager getTaskManager() {
		return taskManager;
	}

	/**
	 * The receiver of the alarm type AbstractIntervalGenerator.EventEngineAlarmTimer.
	 */
	public TimerBasedAlarmScheduler getTimerBasedAlarmScheduler() {
		return timerBasedAlarmScheduler;
	}

	public TireServiceWorker getTireServiceWorker() {
		return tireServiceWorker;
	}

	/**
	 * Enabled once the server has configured events.
	 */
	@Override
	public boolean isEnabled() {
		return !PrefsHelper.isPrefEmpty(context, EVENT_ENGINE_DEFINITION);
	}

	/**
	 * Runs on the caller's thread, not posted; it iterates a snapshot, so a generator removed by a
	 * concurrent stop may still receive this call.
	 */
	public void onLoginFinished() {
		for (IEventGenerator generator : generators) {
			generator.onLoginFinished();
		}
	}

	/**
	 * (Re)loads the definition: what ran before is stopped first.
	 */
	@Override
	public void start() {
		// Posted starts and stops run in the order they were queued, because both go through the
		// same main-thread handler.
		runOnMainThread(this::startGenerators);
	}

	@Override
	public void stop() {
		runOnMainThread(this::stopGenerators);
	}
}
