/*
 * Base for FMS adapter managers. A subclass passes each parsed vehicle record to setFmsData. That
 * method adds the GPS position, adapter type, vehicle id and any version override, stores the
 * record in an FmsCache and notifies listeners. Each stored record re-arms a receive timeout. If
 * the timeout expires, the runnable zeroes the live values of the cached record, saves it, and
 * tells listeners about both the change and the timeout. Converters are picked in the constructor,
 * and initFmsDataFilter builds the filters from an XML definition kept in preferences, skipping
 * any filter type that an enabled converter disables.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations;

import android.os.Handler;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.TextAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.device.gps.GpsPositionCache;
import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsManagerInternalState;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsDataListener;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.IRawFmsDataListener;
import de.obvitix.mobile.android.spedionapp.service.fms.cache.FmsCache;
import de.obvitix.mobile.android.spedionapp.service.fms.converter.DieselToElectricVehicleFmsDataConverter;
import de.obvitix.mobile.android.spedionapp.service.fms.converter.IFmsDataConverter;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEventListener;
import de.obvitix.mobile.android.spedionapp.service.fms.filter.AccelerationFmsDataFilter;
import de.obvitix.mobile.android.spedionapp.service.fms.filter.AllD8DataZeroFmsDataFilter;
import de.obvitix.mobile.android.spedionapp.service.fms.filter.AllFMSDataZeroFmsDataFilter;
import de.obvitix.mobile.android.spedionapp.service.fms.filter.D8DataCheckFmsDataFilter;
import de.obvitix.mobile.android.spedionapp.service.fms.filter.FmsDataFilterList;
import de.obvitix.mobile.android.spedionapp.service.fms.filter.FmsDataFilterType;
import de.obvitix.mobile.android.spedionapp.service.fms.filter.FmsFilterDefinition;
import de.obvitix.mobile.android.spedionapp.service.fms.filter.IFmsDataFilter;
import de.obvitix.mobile.android.spedionapp.service.fms.filter.JumpingOdometerFmsDataFilter;
import de.obvitix.mobile.android.spedionapp.service.fms.filter.JumpingTotalFuelFmsDataFilter;
import de.obvitix.mobile.android.spedionapp.service.fms.filter.NullFmsDataFilter;
import de.obvitix.mobile.android.spedionapp.service.fms.filter.UseGpsTimeFmsDataFilter;
import de.obvitix.mobile.android.spedionapp.service.fms.filter.ZeroEngineHoursFmsDataFilter;
import de.obvitix.mobile.android.spedionapp.service.fms.filter.ZeroOdometerFmsDataFilter;
import de.obvitix.mobile.android.spedionapp.service.fms.filter.ZeroTotalFuelFmsDataFilter;
import de.obvitix.mobile.android.spedionapp.service.fms.filter.ZeroTotalFuelIfAvailableFmsDataFilter;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.commands.CangineCommand;
import de.obvitix.mobile.android.spedionapp.service.fms.versioninfo.FmsAdapterVersionInfos;
import de.obvitix.mobile.android.spedionapp.service.fms.versioninfo.FmsAdapterVersionInfosSender;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.timeout.SameThreadTimeoutHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.fms.ActivityType;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;
import de.obvitix.mobile.base.utils.timeout.ITimeoutHelper;
import de.obvitix.mobile.fms.model.FMSVersion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Subclasses supply getFmsAdapterAddress and the interface's getType, which this class uses to
 * stamp records and to check the cache.
 */
public abstract class AbstractFmsManager implements IFmsManager {

    /**
     * Used only when the preference FMS_DATA_TIMEOUT_IN_MILLISEC is missing or cannot be parsed;
     * the value is in milliseconds, so 60000 is one minute.
     */
    private static final int FMS_DATA_TIMEOUT_IN_MILLISEC = 60000;// Nach 1 Minute ohne
    // empfangene FMS Daten wird
    // der Timeout ausgelöst und die
    // Listener benachrichtigt


    private final List<IFmsDataListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Copy-on-write lists let a listener register or unregister while a notify loop is running,
     * because each loop walks a snapshot.
     */
    private final List<IRawFmsDataListener> rawlisteners = new CopyOnWriteArrayList<>();
    private final List<IFmsEventListener> errorEventlisteners = new CopyOnWriteArrayList<>();
    private final IMainProcessingLogic mainProcessingLogic;
    /**
     * Tri-state: null means the override preference has not been read yet; after the first record
     * it holds TRUE or FALSE for the life of this instance.
     */
    private Boolean overrideFMSVersion = null;
    private FMSVersion manualFmsVersion = null;
    private boolean isConnected = false;

    /**
     * Stays null when no converter is enabled; convertFmsData and the disabled-filter lookup both
     * check for null.
     */
    private List<IFmsDataConverter> fmsDataConverters;
    /**
     * Null until addFmsDataFilters runs; the timeout runnable then logs its statistic.
     */
    protected IFmsDataFilter fmsDataFilter;
    public FmsManagerInternalState state;

    /**
     * Caches the timeout only after a successful parse, so a missing preference is read again on
     * every call.
     */
    private Integer fsmDataTimeout;

    /**
     * Cached only when a Vehicle could be loaded, so a -1 result is retried on the next record.
     */
    private Integer obvitixVehicleId;
    /**
     * Counts every checkVersionInfos call, so version info is checked on the 1st, 61st, 121st
     * record, and so on.
     */
    private int versionInfoCounter = 0;

    /**
     * Runs on the timeout helper when no stored record has re-armed the timeout within
     * getFmsDataTimeout() milliseconds.
     */
    private final Runnable fmsDataRecieveTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            LogEx.w("AbstractFmsManager - Fms Data Timeout. Es wurden über " + getFmsDataTimeout() + " Sec keine FMS Daten versendet.");

            // The last cached record; it is null if nothing has been stored yet.
            FmsData fmsData = getFmsData();

            // Logging sits in its own try so that a failure while building the messages cannot
            // stop the disconnect handling below.
            try {
                if (fmsData != null) {
                    writeLog("FMS - Disconnected; Data Timeout " + getFmsDataTimeout()
                            + "; LastSpeed=" + fmsData.getVehicleSpeed()
                            + "; LastOdo=" + fmsData.getTotalDistance());
                }
                if (fmsDataFilter != null) {
                    writeLog("FMS Filter State:\r\n" + fmsDataFilter.getStatistic().toString());
                }
            } catch (Exception e) {
                LogEx.e(e);
            }

            // Cleared so that the next accepted record in setFmsData writes a new "Connected" log
            // line.
            isConnected = false;
            if (fmsData != null) {
                setDataAsTimeouted(fmsData);
            }

            // The zeroed record is written back so that later getFmsData callers see the timed-out
            // state. Listeners get it through the variant that does not re-arm the timeout, so the
            // runnable does not schedule itself again.
            saveFmsData(fmsData);
            notifyFmsDataListenersWithOutTimeout(fmsData);
            notifyFmsDataTimeoutListeners();
        }

        // Clears only the live values (speeds, pedals, temperature, tachograph motion and driver
        // status), and sets the parse time to now; cumulative values such as the odometer are left
        // as they were.
        protected void setDataAsTimeouted(FmsData fmsData) {
            fmsData.setFMSVehicleSpeed(0D);
            fmsData.setD8VehicleSpeed(0D);
            fmsData.setEngineSpeed(0D);
            fmsData.setD8EngineSpeed(0D);
            fmsData.Accelerator_Position = 0D;
            fmsData.Brake = false;
            fmsData.Clutch = false;
            fmsData.Cruise_Control = false;
            fmsData.Engine_Temperature = 0;
            fmsData.TCO_Motion_Detected = false;
            fmsData.PTO_Power_Takeoff_Device = false;
            fmsData.Time_Parsing = DateUtilities.getActDateTime();
            fmsData.D8_TCO_Driver_1_Work_Status = ActivityType.Undefined;
            fmsData.D8_TCO_Driver_2_Work_Status = ActivityType.Undefined;
            fmsData.TCO_Driver_1_Work_Status = ActivityType.Undefined;
            fmsData.TCO_Driver_2_Work_Status = ActivityType.Undefined;

            // Null rather than false, so driver presence reads as unknown instead of absent.
            fmsData.TCO_Driver_1_Present = null;
            fmsData.TCO_Driver_2_Present = null;

            fmsData.setValueTimeouted(true);
        }
    };
    /**
     * SameThreadTimeoutHelper gets a Handler created in the constructor, and a no-argument Handler
     * binds to the Looper of the constructing thread, so the runnable runs on that thread.
     */
    private final ITimeoutHelper fmsDataRecieveTimeout;
    private final FmsCache fmsCache = new FmsCache();
    private final FmsAdapterVersionInfosSender fmsAdapterVersionInfosSender;

    /**
     * Converters must exist before the cache check and before any filter build, because
     * addFmsDataFilters consults them. The timeout is armed at start, so a disconnect is reported
     * even if no record ever arrives.
     */
    public AbstractFmsManager(IMainProcessingLogic mainProcessingLogic) {
        this.initFmsDataConverters();

        // Calls the subclass's getType from inside this constructor, before the subclass's own
        // constructor body has run.
        checkIfDataTypeInCacheIsValid(fmsCache);

        fmsDataRecieveTimeout = new SameThreadTimeoutHelper(new Handler());

        writeLog("FMS Start");

        // The first arming of the timeout; every record accepted by setFmsData replaces it through
        // notifyFmsDataListeners.
        fmsDataRecieveTimeout.stopLastAndSetNewTimeout(getFmsDataTimeout(), fmsDataRecieveTimeoutRunnable);

        fmsAdapterVersionInfosSender = new FmsAdapterVersionInfosSender(DataProcessingService.getDataprocessingContextWrapper(), mainProcessingLogic);

        this.mainProcessingLogic = mainProcessingLogic;
    }

    /**
     * Throttles the version-info check. For example, with the counter at 0 a check runs, at 1 to
     * 59 it is skipped, and at 60 it runs again. The counter also advances when data is null.
     */
    private void checkVersionInfos(FmsData data) {
        try {
            if (data != null && fmsAdapterVersionInfosSender != null) {
                if(versionInfoCounter % 60 == 0) {
                    // Built from the current record plus the subclass's adapter address;
                    // FmsAdapterVersionInfosSender decides whether anything is actually sent.
                    FmsAdapterVersionInfos infos = new FmsAdapterVersionInfos(data, this.getFmsAdapterAddress());
                    fmsAdapterVersionInfosSender.checkAndSend(infos);
                }
            }
            versionInfoCounter ++;
        } catch (Exception e) {
            LogEx.e(e);
        }
    }

    protected abstract String getFmsAdapterAddress();

    /**
     * Integer.parseInt throws NumberFormatException on a null or non-numeric preference; that is
     * logged and the one-minute default is returned uncached.
     */
    private int getFmsDataTimeout() {
        try {
            if (fsmDataTimeout == null) {
                fsmDataTimeout = Integer.parseInt(PrefsHelper.loadPref(DataProcessingService.getDataprocessingContextWrapper(), "FMS_DATA_TIMEOUT_IN_MILLISEC"));
            }
            return fsmDataTimeout;
        } catch (Exception e) {
            LogEx.e("Exception AbstractFmsManager ", e);
        }
        return FMS_DATA_TIMEOUT_IN_MILLISEC;
    }

    /**
     * Union of every enabled converter's disabled filter types; if two converters name the same
     * type, the HashSet keeps it once.
     */
    private Set<FmsDataFilterType> getListOfAllFmsDataFiltersDisabledByFmsDataConverters() {
        if (fmsDataConverters != null) {
            HashSet<FmsDataFilterType> filterTypes = new HashSet<>();

            for (IFmsDataConverter currentConverter : fmsDataConverters) {
                filterTypes.addAll(currentConverter.getListOfFmsDataFiltersToDisable());
            }

            return filterTypes;
        }

        return Collections.emptySet();
    }

    /**
     * Returns -1 when no Vehicle is stored in preferences; that value goes into the record's
     * ObvitixVehicleId without being cached.
     */
    private int getObvitixVehicleId() {
        if (obvitixVehicleId == null) {
            Vehicle vehicle = Vehicle.loadFromPreference(DataProcessingService.getDataprocessingContextWrapper());

            if (vehicle == null) {
                //FMS is in DataProcessingService not loaded?
                return -1;
            }

            obvitixVehicleId = vehicle.Id;

        }

        return obvitixVehicleId;
    }

    /**
     * On any deserialization failure, returns the freshly constructed definition from the first
     * line instead of null, so addFmsDataFilters always gets an object.
     */
    private FmsFilterDefinition loadFilterDefinitionFromPrefs() {
        FmsFilterDefinition filterDef = new FmsFilterDefinition();

        try {
            filterDef = SimpleXMLSerializer.deserializeFromString(FmsFilterDefinition.class, PrefsHelper.loadPref(DataProcessingService.getDataprocessingContextWrapper(), "FMS_FILTER_DEFINITION"));
            LogEx.v("FmsFilterDefinition: " + PrefsHelper.loadPref(DataProcessingService.getDataprocessingContextWrapper(), "FMS_FILTER_DEFINITION"));
        } catch (Exception e) {
            e.printStackTrace();
            LogEx.e("Exception: ", e);
        }

        return filterDef;
    }

    /**
     * The preference is read once per instance. A null or empty value disables the override, and a
     * value must match an FMSVersion constant name exactly. Otherwise valueOf throws and the catch
     * turns the override back off.
     */
    private void overrideFMSVersion(FmsData fmsData) {
        // Only set when open App
        if (overrideFMSVersion == null) {
            // Override FMS Version if needed
            String overrideVersion = PrefsHelper.loadPref(DataProcessingService.getDataprocessingContextWrapper(), "FMS_OVERRIDE_VERSION");

            if (overrideVersion == null || overrideVersion.equals("")) {
                overrideFMSVersion = Boolean.FALSE;
            } else {
                try {
                    // Set to TRUE before valueOf, so the catch must reset it when the name is not
                    // a valid constant.
                    overrideFMSVersion = Boolean.TRUE;
                    manualFmsVersion = FMSVersion.valueOf(overrideVersion);
                } catch (Exception e) {
                    LogEx.e(e);
                    overrideFMSVersion = Boolean.FALSE;
                }
            }

            LogEx.v("Override FMS Version: " + overrideFMSVersion + " to " + manualFmsVersion);
        }

        // Safe to unbox here because the block above always assigns a Boolean on the first call.
        if (overrideFMSVersion) {
            fmsData.FMS_Version_Type = manualFmsVersion;
            // Appended on every record passed in, so each record shown downstream carries the
            // marker once.
            fmsData.FMS_Version = fmsData.FMS_Version + ";Manuel Setting";
        }
    }

    private void writeLog(String msg) {
        LogFileWriter.write(msg, "/Fms/", "ConnectionLog.txt");
    }

    /**
     * Builds a fresh FmsDataFilterList each call and replaces fmsDataFilter with it. Filters are
     * added in FilterList order, and a name listed twice adds two instances. An unknown name makes
     * valueOf throw, which is logged, and that entry is skipped while the loop continues.
     */
    protected void addFmsDataFilters(FmsFilterDefinition filterDef) {
        FmsDataFilterList fmsDataFilterList = new FmsDataFilterList(this);
        Set<FmsDataFilterType> fmsDataConvertersDisabledFilters = getListOfAllFmsDataFiltersDisabledByFmsDataConverters();

        for (String element : filterDef.FilterList) {
            try {
                FmsDataFilterType currentFmsDataFilterType = FmsDataFilterType.valueOf(element);
                if (fmsDataConvertersDisabledFilters.contains(currentFmsDataFilterType)) {
                    LogEx.v("Disable " + currentFmsDataFilterType + " because of FmsDataConverter");
                    continue;
                }

                // There is no default branch, so a type without a case here adds nothing.
                switch (currentFmsDataFilterType) {
                    case AccelerationFmsDataFilter:
                        fmsDataFilterList.add(new AccelerationFmsDataFilter(this));
                        break;
                    case AllD8DataZeroFmsDataFilter:
                        fmsDataFilterList.add(new AllD8DataZeroFmsDataFilter(this));
                        break;
                    case AllFMSDataZeroFmsDataFilter:
                        fmsDataFilterList.add(new AllFMSDataZeroFmsDataFilter(this));
                        break;
                    case D8DataCheckFmsDataFilter:
                        fmsDataFilterList.add(new D8DataCheckFmsDataFilter(this));
                        break;
                    case NullFmsDataFilter:
                        fmsDataFilterList.add(new NullFmsDataFilter(this));
                        break;
                    case ZeroEngineHoursFmsDataFilter:
                        fmsDataFilterList.add(new ZeroEngineHoursFmsDataFilter(this));
                        break;
                    case ZeroOdometerFmsDataFilter:
                        fmsDataFilterList.add(new ZeroOdometerFmsDataFilter(this));
                        break;
                    case ZeroTotalFuelFmsDataFilter:
                        fmsDataFilterList.add(new ZeroTotalFuelFmsDataFilter(this));
                        break;
                    case JumpingOdometerFmsDataFilter:
                        fmsDataFilterList.add(new JumpingOdometerFmsDataFilter(this));
                        break;
                    case JumpingTotalFuelFmsDataFilter:
                        fmsDataFilterList.add(new JumpingTotalFuelFmsDataFilter(this));
                        break;
                    case UseGpsTimeFmsDataFilter:
                        fmsDataFilterList.add(new UseGpsTimeFmsDataFilter(this));
                        break;
                    case ZeroTotalFuelIfAvailableFmsDataFilter:
                        fmsDataFilterList.add(new ZeroTotalFuelIfAvailableFmsDataFilter(this));
                        break;
                }
            } catch (Exception ex) {
                LogEx.e("FmsFilterDefinition: Filter not defined " + element, ex);
            }
        }

        fmsDataFilter = fmsDataFilterList;
    }

    /**
     * Replaces the cached record when it was written by a different manager type, so values from
     * another adapter are not reported as this one's. If the cache is empty, nothing is saved.
     */
    protected void checkIfDataTypeInCacheIsValid(FmsCache fmsCache) {

        if (fmsCache.loadFmsData() != null) {
            if (fmsCache.loadFmsData().Fms_Manager_Type != this.getType()) {
                FmsData fmsData = new FmsData();
                fmsData.Fms_Manager_Type = this.getType();
                fmsData.Time_Parsing = DateUtilities.getActDateTime();
                fmsCache.saveFmsData(fmsData);
            }
        }
    }

    /**
     * Converters run in list order, each receiving the previous one's output. A null record, or no
     * enabled converters, returns the input unchanged.
     */
    protected FmsData convertFmsData(FmsData fmsData) {
        if (this.fmsDataConverters != null && fmsData != null) {
            for (IFmsDataConverter currentConverter : fmsDataConverters) {
                fmsData = currentConverter.convert(fmsData);
            }
        }

        return fmsData;
    }

    @Override
    public void dispose() {
        // Stops only the pending timeout; registered listeners stay in their lists.
        fmsDataRecieveTimeout.stopTimeout(fmsDataRecieveTimeoutRunnable);
    }

    @Override
    public FmsData getFmsData() {
        return fmsCache.loadFmsData();
    }

    /**
     * Only one converter is a candidate. If it reports disabled, fmsDataConverters stays null
     * rather than becoming an empty list.
     */
    protected void initFmsDataConverters() {
        List<IFmsDataConverter> availableConverters = Collections.singletonList(
                new DieselToElectricVehicleFmsDataConverter(DataProcessingService.getDataprocessingContextWrapper())
        );

        for (IFmsDataConverter currentConverter : availableConverters) {
            if (currentConverter.isEnabled()) {
                if (fmsDataConverters == null) {
                    fmsDataConverters = new ArrayList<>();
                }

                fmsDataConverters.add(currentConverter);
            }
        }
    }

    protected void initFmsDataFilter() {
        FmsFilterDefinition fmsFilterDefinition = loadFilterDefinitionFromPrefs();
        addFmsDataFilters(fmsFilterDefinition);
    }


    @Override
    public boolean isBluetoothLEScanningAllowed() {
        //To override
        return true;
    }

    /**
     * stopLastAndSetNewTimeout cancels the pending run before scheduling a new one, so data
     * arriving every 30 seconds with a 60-second timeout never lets the runnable fire.
     */
    protected void notifyFmsDataListeners(FmsData fmsData) {
        fmsDataRecieveTimeout.stopLastAndSetNewTimeout(getFmsDataTimeout(), fmsDataRecieveTimeoutRunnable);

        notifyFmsDataListenersWithOutTimeout(fmsData);
    }

    /**
     * Used directly by the timeout runnable so that reporting a timeout does not restart the
     * timeout.
     */
    protected void notifyFmsDataListenersWithOutTimeout(FmsData fmsData) {
        for (IFmsDataListener listener : listeners) {
            listener.onFmsDataChange(fmsData);
        }
    }

    protected void notifyFmsDataTimeoutListeners() {
        for (IFmsDataListener listener : listeners) {
            listener.onFmsDataTimeout();
        }
    }

    /**
     * Forwards to every registered error listener in registration order, with no filtering of the
     * event.
     */
    @Override
    public void notifyFmsEventListener(IFmsEvent event) {
        for (IFmsEventListener listener : errorEventlisteners) {
            listener.onFmsEvent(event);
        }
    }

    protected void notifyRawFmsDataListeners(String rawData) {
        for (IRawFmsDataListener rawListener : rawlisteners) {
            rawListener.onFmsDataChange(rawData);
        }
    }

    /**
     * Default no-op; adapters that accept commands override it.
     */
    @Override
    public void processFmsAdapterCommand(CangineCommand command) {
        //Do nothing
    }

    @Override
    public void registerErrorEventListener(IFmsEventListener listener) {
        // The contains check uses equals, so registering the same listener twice still produces
        // one callback per event.
        if (!errorEventlisteners.contains(listener)) {
            errorEventlisteners.add(listener);
        }
    }

    @Override
    public void registerFmsDataListener(IFmsDataListener fmsDataListener) {
        if (!listeners.contains(fmsDataListener)) {
            listeners.add(fmsDataListener);
        }
    }

    @Override
    public void registerRawFmsDataListener(IRawFmsDataListener rawFmsDataListener) {
        if (!rawlisteners.contains(rawFmsDataListener)) {
            rawlisteners.add(rawFmsDataListener);
        }
    }

    @Override
    public void resetFmsAdapterCommands() {
        //Do nothing
    }

    /**
     * Clears the cache only; the timeout and the connection flag are left unchanged.
     */
    @Override
    public void resetFmsData() {
        fmsCache.reset();
    }

    protected void saveFmsData(FmsData fmsData) {
        fmsCache.saveFmsData(fmsData);
    }

    /**
     * Builds a support message from the static SupportInfoWithAttachment action definition,
     * attaches the content as a text file, and hands the message to the main processing logic for
     * sending.
     */
    protected void sendLogFile(String filename, String content) {
        AbstractMessage message = ActionDefinitionBuilder.getInstance(DataProcessingService.getDataprocessingContextWrapper()).getStaticActionDefinition(StaticActionDefinitionTypes.SupportInfoWithAttachment).getAction(DataProcessingService.getDataprocessingContextWrapper());
        message.addAttachmentToList(new TextAttachment(filename, content, DataProcessingService.getDataprocessingContextWrapper()));
        mainProcessingLogic.send(message);
    }

    /**
     * Rejected records skip saving and notifying, so the timeout is not re-armed. A stream of only
     * stale records therefore still ends in a timeout.
     */
    protected void setFmsData(FmsData fmsData) {
        if (fmsData == null || !fmsData.isConnected()) {
            LogEx.v("FMS data too old. Don't process");
            return;
        }

        // Attaches a serializable copy of the last known GPS fix; records stay without GPS data
        // until a position has been cached.
        if (GpsPositionCache.getInstance().getLastPosition() != null) {
            fmsData.gpsData = new SerializableLocation(GpsPositionCache.getInstance().getLastPosition());
        }


        // Set Adapter Type
        fmsData.Fms_Manager_Type = this.getType();
        // set Vehicle Id
        fmsData.ObvitixVehicleId = getObvitixVehicleId();
        // Override FMS Version
        overrideFMSVersion(fmsData);


        // Saved before listeners are notified, so a listener calling getFmsData inside its
        // callback sees this record.
        saveFmsData(fmsData);
        notifyFmsDataListeners(fmsData);

        // Runs after notifying, so a failure in version checking, which is caught and logged
        // anyway, cannot delay listeners.
        checkVersionInfos(fmsData);

        // Only WriteLog if status has changed
        if (!isConnected) {
            writeLog("FMS - Connected; Speed=" + fmsData.getVehicleSpeed() + "; Odo=" + fmsData.getTotalDistance());
        }
        // Set after the check above, so only the first accepted record after start or after a
        // timeout logs "Connected".
        isConnected = true;
    }

    @Override
    public void unregisterErrorEventListener(IFmsEventListener listener) {
        // Removing a listener that is not registered has no effect.
        errorEventlisteners.remove(listener);
    }

    @Override
    public void unregisterFmsDataListener(IFmsDataListener fmsDataListener) {
        listeners.remove(fmsDataListener);
    }

    @Override
    public void unregisterRawFmsDataListener(IRawFmsDataListener rawFmsDataListener) {
        rawlisteners.remove(rawFmsDataListener);
    }
}
