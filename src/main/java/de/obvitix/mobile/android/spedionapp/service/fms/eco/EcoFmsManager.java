/*
 * While the worker is started it is registered as a data listener of the FMS manager. Each
 * non-null sample is cloned and fed to two EcoClusterRecorder instances: one wraps an
 * EcoFmsMessage for the server, the other a DefaultEcoCluster for the screens. After each sample,
 * a recorder whose covered time reaches its configured length is swapped for a fresh one and
 * finished, and an empty recorder is simply dropped. The data callback and the control methods
 * that touch the recorders are synchronized on the manager, so swaps, resets and reads of the last
 * display cluster do not interleave. Both cluster lengths are read from the preferences on every
 * sample.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.eco;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.model.data.Customer;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.msg.ecofms.EcoFmsMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.ecofms.TellTaleStateDurationsEntry;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsDataListener;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsPersistencer;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.fms.aggregation.IAggregatedEcoFmsCluster;
import de.obvitix.mobile.fms.aggregation.IAggregatedEcoFmsClusterListener;
import de.obvitix.mobile.fms.algorithm.IFmsAlgorithm;
import de.obvitix.mobile.fms.algorithm.average.AxelWeightAverageFmsAlgorithm;
import de.obvitix.mobile.fms.algorithm.base.CoastingModeFMS1DetectionAlgo;
import de.obvitix.mobile.fms.algorithm.base.CoastingModeFMS2DetectionAlgo;
import de.obvitix.mobile.fms.algorithm.calculator.AccelerationCalculator;
import de.obvitix.mobile.fms.algorithm.count.NullStopCountFmsAlgorithm;
import de.obvitix.mobile.fms.algorithm.difference.DistanceWithCruiseControlFmsAlgorithm;
import de.obvitix.mobile.fms.algorithm.difference.DistanceWithRecommendedCruiseControlSpeedFmsAlgorithm;
import de.obvitix.mobile.fms.algorithm.difference.DistanceWithoutRecommendedCruiseControlSpeedFmsAlgorithm;
import de.obvitix.mobile.fms.algorithm.difference.FuelConsumptionWithCruiseControlFmsAlgorithm;
import de.obvitix.mobile.fms.algorithm.difference.HighEngineSpeedDistanceFmsAlgorithm;
import de.obvitix.mobile.fms.algorithm.difference.HighEngineSpeedFms2DistanceFmsAlgorithm;
import de.obvitix.mobile.fms.algorithm.difference.HighVehicleSpeedDistanceFmsAlgorithm;
import de.obvitix.mobile.fms.algorithm.difference.HighVehicleSpeedFms2DistanceFmsAlgorithm;
import de.obvitix.mobile.fms.algorithm.group.AccelerationGroupFmsAlgorithm;
import de.obvitix.mobile.fms.algorithm.group.AcceleratorPedalPositionGroupFmsAlgorithm;
import de.obvitix.mobile.fms.algorithm.group.EngineSpeedGroupFmsAlgorithm;
import de.obvitix.mobile.fms.algorithm.group.RetarderModeGroupFmsAlgorithm;
import de.obvitix.mobile.fms.algorithm.group.RetarderSelectionGroupFmsAlgorithm;
import de.obvitix.mobile.fms.algorithm.group.VehicleSpeedGroupFmsAlgorithm;
import de.obvitix.mobile.fms.algorithm.telltale.TellTaleStateFmsAlgorithm;
import de.obvitix.mobile.fms.algorithm.time.DrivingTimeFmsAlgorithm;
import de.obvitix.mobile.fms.algorithm.time.DrivingTimeWithPTOFmsAlgorithm;
import de.obvitix.mobile.fms.algorithm.time.HighEngineSpeedFms2TimeFmsAlgorithm;
import de.obvitix.mobile.fms.algorithm.time.HighEngineSpeedTimeFmsAlgorithm;
import de.obvitix.mobile.fms.algorithm.time.HighVehicleSpeedFms2TimeFmsAlgorithm;
import de.obvitix.mobile.fms.algorithm.time.HighVehicleSpeedTimeFmsAlgorithm;
import de.obvitix.mobile.fms.algorithm.time.OptimalEngineSpeedTimeFmsAlgorithm;
import de.obvitix.mobile.fms.algorithm.time.RetarderSelectionTimeFmsAlgorithm;
import de.obvitix.mobile.fms.algorithm.time.cruiseControl.DrivingTimeWithCruiseControlFmsAlgorithm;
import de.obvitix.mobile.fms.algorithm.time.cruiseControl.DrivingTimeWithRecommendedCruiseControlSpeedFmsAlgorithm;
import de.obvitix.mobile.fms.algorithm.time.cruiseControl.DrivingTimeWithoutRecommendedCruiseControlSpeedFmsAlgorithm;
import de.obvitix.mobile.fms.model.CachedPersistencer;
import de.obvitix.mobile.fms.model.DefaultEcoCluster;
import de.obvitix.mobile.fms.model.FMSVersion;
import de.obvitix.mobile.fms.model.IEcoCluster;
import de.obvitix.mobile.fms.model.IExtendedPersistencer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Eco driving evaluation. Every FMS sample goes through the eco algorithms and the counters
 * below into the open eco cluster of the current driver. A cluster is closed after
 * ECO_DRIVING_MAX_CLUSTER_LENGTH ms (when set above 0) and at driver change or logout, and is then
 * sent to the server as EcoFmsMessage. A second cluster, closed after
 * ECO_DRIVING_MAX_CLUSTER_LENGTH_FOR_IN_APP_DISPLAYING ms (or the first length), is what the eco
 * screens show and what the listener receives.
 */
public class EcoFmsManager implements IServiceWorker, IFmsDataListener {

    /**
     * Directory and file name handed to LogFileWriter for the log of sent clusters in writeLog.
     */
    private static final String LOG_DIR = "/Fms/";
    private static final String LOG_FILE = "EcoLog.txt";
    /**
     * A longer gap between two samples (no data) is not counted as engine or brake time.
     */
    private static final long MAX_SAMPLE_GAP_MS = 60000;

    private final IMainProcessingLogic mainProcessingLogic;
    private final IFmsManager fmsManager;
    private final ContextWrapper context;
    private final IAggregatedEcoFmsClusterListener listener;
    /**
     * The preference store that the cluster lengths are read from. Each recorder wraps it in its
     * own CachedPersistencer for its algorithms and also hands it directly to its cluster.
     */
    private final IExtendedPersistencer settings;

    /**
     * The open cluster for the server. It is replaced, never reused, when it is sent or when a new
     * driver logs in.
     */
    private EcoClusterRecorder serverCluster;
    /**
     * The open cluster for the eco screens. It closes on its own length, which may differ from the
     * server's, and is also restarted by reset.
     */
    private EcoClusterRecorder displayCluster;
    /**
     * The last closed display cluster. It is null until the first one closes, and again after
     * reset.
     */
    private IAggregatedEcoFmsCluster aggregatedCluster;

    public EcoFmsManager(IMainProcessingLogic mainProcessingLogic, IFmsManager fmsManager, ContextWrapper context, IAggregatedEcoFmsClusterListener listener) {
        this.mainProcessingLogic = mainProcessingLogic;
        this.fmsManager = fmsManager;
        this.context = context;
        this.listener = listener;
        this.settings = new PrefsPersistencer(context);
        // Both recorders start empty, and the first valid sample sets their start values.
        serverCluster = new EcoClusterRecorder(new EcoFmsMessage());
        displayCluster = new EcoClusterRecorder(new DefaultEcoCluster(settings));
    }

    // ---------------------------------------------------------------------------------------
    // IServiceWorker
    // ---------------------------------------------------------------------------------------

    @Override
    public boolean isEnabled() {
        // The worker counts as enabled only with an FMS manager and the ECO_MODUL_ENABLED
        // preference set. start and stop use the manager without a null check.
        return fmsManager != null && PrefsHelper.loadBooleanPref(context, "ECO_MODUL_ENABLED");
    }

    @Override
    public void start() {
        // From here on every value the manager accepts arrives in onFmsDataChange.
        fmsManager.registerFmsDataListener(this);
    }

    /**
     * The open clusters are kept; they go on when the worker is started again.
     */
    @Override
    public void stop() {
        fmsManager.unregisterFmsDataListener(this);
    }

    @Override
    public void dispose() {
    }

    // ---------------------------------------------------------------------------------------
    // IFmsDataListener
    // ---------------------------------------------------------------------------------------

    @Override
    public synchronized void onFmsDataChange(FmsData fmsData) {
        if (fmsData == null) {
            // The manager may report a null value after a timeout, and it carries nothing to
            // count.
            return;
        }
        // A copy, because some managers update the same object for every sample.
        FmsData sample = fmsData.getClone();
        // Samples from a disconnected adapter still reach the algorithms, but as invalid data.
        // This ends the current counting interval in both recorders without moving the cluster's
        // end values.
        if (sample.isConnected()) {
            serverCluster.add(sample);
            displayCluster.add(sample);
        } else {
            serverCluster.addInvalid(sample);
            displayCluster.addInvalid(sample);
        }

        // The check runs after adding, so the sample that reaches the length is the last one of
        // the closed cluster and the next sample opens a new one. Example: with length 3600000, a
        // cluster starting at timestamp 0 closes with the sample at 3600000.
        if (serverCluster.isOlderThan(getClusterLength())) {
            // Null keeps the vehicle id that begin recorded when the cluster started.
            sendServerCluster(null);
        }
        // The display length falls back to the server length, so without its own setting the
        // display cluster closes after the same span.
        if (displayCluster.isOlderThan(getDisplayClusterLength())) {
            publishDisplayCluster();
        }
    }

    /**
     * Nothing to do here. A gap in the data is handled by the counters themselves, which skip any
     * interval longer than MAX_SAMPLE_GAP_MS.
     */
    @Override
    public void onFmsDataTimeout() {
    }

    // ---------------------------------------------------------------------------------------
    // Control
    // ---------------------------------------------------------------------------------------

    /**
     * @return the last closed cluster for the eco screens, or null before the first one
     */
    public synchronized IAggregatedEcoFmsCluster getAggregatedCluster() {
        // Read under the same lock that replaces it in publishDisplayCluster and reset.
        return aggregatedCluster;
    }

    /**
     * Closes both clusters at driver change or logout: the cluster is sent for the given vehicle,
     * and the screens get the closed display cluster.
     */
    public synchronized void finishCurrentCluster(Integer vehicleId) {
        LogEx.v("EcoFmsManager - finish cluster of vehicle " + vehicleId);
        // The server cluster goes first, with the given vehicle id, then the display cluster.
        // Either one is dropped without sending or publishing if it holds no valid sample yet.
        sendServerCluster(vehicleId);
        publishDisplayCluster();
    }

    /**
     * Starts the screens' figures anew (reset on the eco screen, and after login).
     */
    public synchronized void reset() {
        // Only the display side starts over; the server cluster keeps recording.
        displayCluster = new EcoClusterRecorder(new DefaultEcoCluster(settings));
        aggregatedCluster = null;
        // Null tells the listener there is no closed cluster to show.
        listener.process(null);
    }

    /**
     * A new driver logged in: the open clusters are dropped, so no data of the time before
     * counts for the new driver.
     */
    public synchronized void resetEcoCluster() {
        // The server cluster is discarded unsent, and reset then clears the display side.
        serverCluster = new EcoClusterRecorder(new EcoFmsMessage());
        reset();
    }

    /**
     * A cluster with typical figures of an 8 h working day, for the demo mode.
     */
    public IAggregatedEcoFmsCluster getDemoData() {
        // Built fresh on every call and not stored. The figures are fixed; only the start and end
        // times follow the current time.
        DefaultEcoCluster demo = new DefaultEcoCluster(settings);
        Date end = DateUtilities.getActDateTime();
        // 8 × 3600000 = 28800000 ms before the end time.
        demo.setStartTime(new Date(end.getTime() - 8 * 3600000L));
        demo.setEndTime(end);
        demo.setStartOdometer(120000d);
        demo.setEndOdometer(120480d);
        // Matches the end odometer minus the start odometer, 120480 − 120000 = 480. The fuel
        // totals likewise give 40144 − 40000 = 144.
        demo.setDistance(480d);
        demo.setStartTotalFuel(40000d);
        demo.setEndTotalFuel(40144d);
        demo.setFmsVersion(FMSVersion.FMS3);
        // 6 h of driving within 7 h of engine runtime; the 40 min standing runtime lies inside the
        // remaining hour.
        demo.setDrivingTime(new Duration(6 * 3600000L));
        demo.setEngineRuntime(new Duration(7 * 3600000L));
        demo.setEngineRuntimeAtStanding(new Duration(40 * 60000L));
        demo.setDistanceWithCruiseControl(290d);
        // 3 h 30 min with cruise control, within the 6 h of driving time.
        demo.setDrivingTimeWithCruiseControl(new Duration(3 * 3600000L + 30 * 60000L));
        demo.setDurationInSpeedLimit(new Duration(25 * 60000L));
        demo.setDurationInSpeedLimitFms2(new Duration(25 * 60000L));
        demo.setDurationInEngineSpeedLimit(new Duration(12 * 60000L));
        demo.setDurationInEngineSpeedLimitFms2(new Duration(12 * 60000L));
        demo.setBrakeCount(310);
        demo.setBrakeDuration(new Duration(50 * 60000L));
        demo.setBrakeDistance(24d);
        demo.setDurationWithHeavyBreaking(new Duration(4 * 60000L));
        demo.setHeavyBrakeCount(9);
        demo.setStopCount(42);
        demo.setNullStopCount(7);
        demo.setDistanceInCoastingMode(38d);
        demo.setDistanceInCoastingModeFms2(38d);
        demo.setFuelConsumptionAtStanding(2.5d);
        demo.setMaxEngineSpeed(1850);
        demo.setAverageEngineSpeed(1150);
        demo.setPreventiveDrivingBreakingTime(new Duration(20 * 60000L));
        demo.setPreventiveDrivingTotalTime(new Duration(50 * 60000L));
        demo.setImprovedPreventiveDrivingBreakingTime(new Duration(20 * 60000L));
        demo.setImprovedPreventiveDrivingTotalTime(new Duration(50 * 60000L));
        demo.setIsDemoMode();
        return demo;
    }

    private long getClusterLength() {
        Long length = settings.loadLong("ECO_DRIVING_MAX_CLUSTER_LENGTH");
        // Gives -1 when the preference is missing. isOlderThan never closes on a length up to 0,
        // so the server cluster then closes only through finishCurrentCluster.
        return length != null ? length : -1;
    }

    private long getDisplayClusterLength() {
        Long length = settings.loadLong("ECO_DRIVING_MAX_CLUSTER_LENGTH_FOR_IN_APP_DISPLAYING");
        // A missing, zero or negative display length falls back to the server length. For example,
        // display unset and server 3600000 gives 3600000; both unset gives -1.
        return length != null && length > 0 ? length : getClusterLength();
    }

    /**
     * @param vehicleId the vehicle to report, or null for the one the cluster started with
     */
    private void sendServerCluster(Integer vehicleId) {
        EcoClusterRecorder closed = serverCluster;
        // The recorder is replaced before the empty check, so an empty one is discarded too and
        // the next sample always opens a fresh cluster.
        serverCluster = new EcoClusterRecorder(new EcoFmsMessage());
        if (closed.isEmpty()) {
            return;
        }
        // The server recorder is only ever built around an EcoFmsMessage, so finish returns one
        // here.
        EcoFmsMessage message = (EcoFmsMessage) closed.finish();
        if (vehicleId != null) {
            // Overrides the vehicle id that begin took from the preferences.
            message.setVehicleID(vehicleId);
        }
        // The app version is stamped when the cluster is sent, not when it starts.
        message.setAppVersion(DeviceInfoHelper.getAppVersion(context));
        writeLog("Send cluster " + message.getStartTimeAsString() + " - " + message.getEndTimeAsString() + ", " + message.getTotalDistance() + " km");
        mainProcessingLogic.send(message);
    }

    private void publishDisplayCluster() {
        EcoClusterRecorder closed = displayCluster;
        // Swapped before the empty check, as in sendServerCluster.
        displayCluster = new EcoClusterRecorder(new DefaultEcoCluster(settings));
        if (closed.isEmpty()) {
            return;
        }
        // The display recorder is only ever built around a DefaultEcoCluster; the cast relies on
        // it implementing IAggregatedEcoFmsCluster.
        aggregatedCluster = (IAggregatedEcoFmsCluster) closed.finish();
        // The listener receives the same object that getAggregatedCluster returns afterwards.
        listener.process(aggregatedCluster);
    }

    private void writeLog(String message) {
        LogEx.v("EcoFmsManager - " + message);
        // Written to the eco log file as well as to the verbose log.
        LogFileWriter.write(message, LOG_DIR, LOG_FILE);
    }

    /**
     * Fills one cluster: the start and end values, the eco algorithms, and the counters no
     * algorithm provides (engine runtime, standing, braking, heavy braking, stops, coasting, driving
     * time without cruise control).
     */
    private class EcoClusterRecorder {

        /**
         * The cluster being filled. A null start time means no valid sample has arrived yet.
         */
        private final IEcoCluster cluster;
        /**
         * Each recorder has its own CachedPersistencer over the manager's settings, shared by its
         * algorithms and the two coasting detectors.
         */
        private final IExtendedPersistencer clusterSettings = new CachedPersistencer(settings);
        private final List<IFmsAlgorithm> algorithms;
        /**
         * Coasting detectors for FMS1 and FMS2 data, asked about each interval's current sample in
         * count.
         */
        private final CoastingModeFMS1DetectionAlgo coastingFms1 = new CoastingModeFMS1DetectionAlgo();
        private final CoastingModeFMS2DetectionAlgo coastingFms2 = new CoastingModeFMS2DetectionAlgo();
        /**
         * Gives the acceleration between two samples for the heavy braking check.
         */
        private final AccelerationCalculator accelerationCalculator = new AccelerationCalculator();

        /**
         * The previous valid sample. It is null at the start and after an invalid sample, so count
         * waits for the next pair.
         */
        private FmsData lastSample;
        /**
         * Durations are in ms and summed per interval in count. The distance and fuel fields below
         * add differences of the sample totals.
         */
        private long engineRuntime;
        private long engineRuntimeAtStanding;
        private long engineRuntimeAtStandingWithPto;
        private long brakeDuration;
        private long heavyBrakingDuration;
        private long coastingDuration;
        private long coastingDurationFms2;
        private double fuelAtStanding;
        private double fuelWithPto;
        private double brakeDistance;
        private double coastingDistance;
        private double coastingDistanceFms2;
        private int brakeCount;
        private int heavyBrakeCount;
        private int stopCount;
        /**
         * Whether the previous interval was heavy braking, so one continuous heavy braking phase
         * is counted once in heavyBrakeCount.
         */
        private boolean heavyBraking;

        EcoClusterRecorder(IEcoCluster cluster) {
            this.cluster = cluster;
            cluster.setPersistencer(settings);
            coastingFms1.setPersistencer(clusterSettings);
            coastingFms2.setPersistencer(clusterSettings);
            // The list order is the order in which setData, setDataIsNotValid and setResult reach
            // the algorithms.
            algorithms = new ArrayList<>(Arrays.asList(
                    new DrivingTimeFmsAlgorithm(), new DrivingTimeWithPTOFmsAlgorithm(),
                    new DrivingTimeWithCruiseControlFmsAlgorithm(), new DrivingTimeWithRecommendedCruiseControlSpeedFmsAlgorithm(),
                    new DrivingTimeWithoutRecommendedCruiseControlSpeedFmsAlgorithm(),
                    new HighVehicleSpeedTimeFmsAlgorithm(), new HighVehicleSpeedFms2TimeFmsAlgorithm(),
                    new HighEngineSpeedTimeFmsAlgorithm(), new HighEngineSpeedFms2TimeFmsAlgorithm(),
                    new OptimalEngineSpeedTimeFmsAlgorithm(), new RetarderSelectionTimeFmsAlgorithm(),
                    new DistanceWithCruiseControlFmsAlgorithm(), new DistanceWithRecommendedCruiseControlSpeedFmsAlgorithm(),
                    new DistanceWithoutRecommendedCruiseControlSpeedFmsAlgorithm(),
                    new HighVehicleSpeedDistanceFmsAlgorithm(), new HighVehicleSpeedFms2DistanceFmsAlgorithm(),
                    new HighEngineSpeedDistanceFmsAlgorithm(), new HighEngineSpeedFms2DistanceFmsAlgorithm(),
                    new FuelConsumptionWithCruiseControlFmsAlgorithm(), new NullStopCountFmsAlgorithm(),
                    new VehicleSpeedGroupFmsAlgorithm(), new EngineSpeedGroupFmsAlgorithm(), new AccelerationGroupFmsAlgorithm(),
                    new AcceleratorPedalPositionGroupFmsAlgorithm(), new RetarderSelectionGroupFmsAlgorithm(),
                    new RetarderModeGroupFmsAlgorithm(),
                    // setAverageAxelWeight also fills the following axles, so ascending order.
                    new AxelWeightAverageFmsAlgorithm(1), new AxelWeightAverageFmsAlgorithm(2), new AxelWeightAverageFmsAlgorithm(3),
                    new AxelWeightAverageFmsAlgorithm(4), new AxelWeightAverageFmsAlgorithm(5),
                    new TellTaleStateFmsAlgorithm(() -> new TellTaleStateDurationsEntry())));
            for (IFmsAlgorithm algorithm : algorithms) {
                // All algorithms of a recorder share its settings.
                algorithm.setPersistencer(clusterSettings);
            }
        }

        boolean isEmpty() {
            // A cluster gets a start time only through begin, which only add calls. Invalid
            // samples alone therefore leave it empty.
            return cluster.getStartTime() == null;
        }

        boolean isOlderThan(long lengthInMs) {
            // False for a length up to 0 and for an empty cluster. The span runs between the FMS
            // timestamps of the first and the last valid sample; for example, start 0, end 3600000
            // and length 3600000 give 3600000 >= 3600000, which is true.
            return lengthInMs > 0 && !isEmpty() && cluster.getEndTime().getTime() - cluster.getStartTime().getTime() >= lengthInMs;
        }

        void add(FmsData sample) {
            if (isEmpty()) {
                // The first valid sample sets the start values before it is counted.
                begin(sample);
            }
            for (IFmsAlgorithm algorithm : algorithms) {
                // An algorithm missing one of its settings must not stop the others.
                try {
                    algorithm.setData(sample);
                } catch (Exception e) {
                    LogEx.e("Eco algorithm " + algorithm.getClass().getSimpleName(), e);
                }
            }
            // An interval needs two consecutive valid samples. The first sample of a cluster, or
            // the first after an invalid one, only sets lastSample.
            if (lastSample != null) {
                try {
                    count(lastSample, sample);
                } catch (Exception e) {
                    LogEx.e("Eco counters", e);
                }
            }
            // End values follow every valid sample, so at finish they are those of the last one.
            // An odometer of 0 is stored as null.
            cluster.setEndTime(sample.getTimestampOfFmsData());
            // The device clock, recorded next to the FMS timestamp.
            cluster.setEndDeviceTime(DateUtilities.getActDateTime());
            cluster.setEndOdometer(odometer(sample.getTotalDistance()));
            cluster.setEndTotalFuel(sample.getTotalFuelOrElectricEnergyConsumption());
            cluster.setEndFuelLevel(sample.getFuelLevel());
            cluster.setEndEngingeHours(sample.getEngineHours());
            // Without GPS data the previous end position stays.
            if (sample.getGpsData() != null) {
                cluster.setEndLatitude(sample.getGpsData().getLatitude());
                cluster.setEndLongitude(sample.getGpsData().getLongitude());
            }
            lastSample = sample;
        }

        void addInvalid(FmsData sample) {
            // Invalid samples neither start a cluster nor move its end, but the algorithms still
            // see them through setDataIsNotValid.
            for (IFmsAlgorithm algorithm : algorithms) {
                try {
                    algorithm.setDataIsNotValid(sample);
                } catch (Exception e) {
                    LogEx.e("Eco algorithm " + algorithm.getClass().getSimpleName(), e);
                }
            }
            // The next valid sample starts a new interval.
            lastSample = null;
            // Heavy braking after the gap counts as a new phase.
            heavyBraking = false;
        }

        /**
         * FmsData gives 0 for an odometer the vehicle data lacks (the GPS as source gives none): the
         * cluster keeps none, so its distance and averages are missing, not 0.
         */
        private Double odometer(double totalDistance) {
            return totalDistance > 0 ? totalDistance : null;
        }

        private void begin(FmsData sample) {
            cluster.setStartTime(sample.getTimestampOfFmsData());
            cluster.setStartDeviceTime(DateUtilities.getActDateTime());
            cluster.setStartOdometer(odometer(sample.getTotalDistance()));
            cluster.setStartTotalFuel(sample.getTotalFuelOrElectricEnergyConsumption());
            cluster.setStartFuelLevel(sample.getFuelLevel());
            cluster.setStartEngineHours(sample.getEngineHours());
            // The FMS version of the first sample stands for the whole cluster.
            cluster.setFmsVersion(sample.getFMSVersion());
            if (sample.getGpsData() != null) {
                cluster.setStartLatitude(sample.getGpsData().getLatitude());
                cluster.setStartLongitude(sample.getGpsData().getLongitude());
            }
            // The cluster belongs to the driver and vehicle logged in when it starts.
            Driver driver = Driver.loadFromPreference(context);
            // A missing driver, vehicle or customer leaves the matching fields unset.
            if (driver != null) {
                cluster.setDriverPIN(driver.Pin);
                cluster.setDriverCardNumber(driver.getDriverCardNumber());
            }
            Vehicle vehicle = Vehicle.loadFromPreference(context);
            if (vehicle != null) {
                cluster.setVehicleID(vehicle.Id);
                cluster.setVehiclePIN(vehicle.Pin);
            }
            Customer customer = Customer.loadFromPreference(context);
            if (customer != null) {
                cluster.setCustomerID(customer.Id);
            }
        }

        /**
         * Adds the interval between two samples to the counters it belongs to.
         */
        private void count(FmsData previous, FmsData sample) {
            boolean wasHeavyBraking = heavyBraking;
            // Reset first, so an early return or an interval without heavy braking ends a running
            // heavy braking phase.
            heavyBraking = false;
            // The interval in ms between the FMS timestamps, not the device clock.
            long interval = sample.getTimestampOfFmsData().getTime() - previous.getTimestampOfFmsData().getTime();
            // A repeated or backwards timestamp, or a gap over 60000 ms, adds to no counter. For
            // example, samples 70000 ms apart are skipped entirely.
            if (interval <= 0 || interval > MAX_SAMPLE_GAP_MS) {
                return;
            }
            Double minDrivingSpeedSetting = clusterSettings.loadDouble("ECO_DRIVING_MIN_DRIVING_SPEED");
            // Without the setting, any speed above 0 counts as driving.
            double minDrivingSpeed = minDrivingSpeedSetting != null ? minDrivingSpeedSetting : 0;
            boolean driving = sample.getVehicleSpeed() > minDrivingSpeed;
            boolean wasDriving = previous.getVehicleSpeed() > minDrivingSpeed;
            // Clamped at 0, so a falling odometer or fuel total never subtracts. For example,
            // 120000.4 followed by 120000.1 adds 0.
            double distance = Math.max(0, sample.getTotalDistance() - previous.getTotalDistance());
            double fuel = Math.max(0, sample.getTotalFuelOrElectricEnergyConsumption() - previous.getTotalFuelOrElectricEnergyConsumption());

            // The engine counts as running when the engine speed is above 0. Standing time,
            // standing fuel and standing PTO time count only when the current sample is not
            // driving.
            if (sample.getEngineSpeed() > 0) {
                engineRuntime += interval;
                if (!driving) {
                    engineRuntimeAtStanding += interval;
                    fuelAtStanding += fuel;
                    if (sample.isPTOPowerTakeoffDeviceActive()) {
                        engineRuntimeAtStandingWithPto += interval;
                    }
                }
            }
            // PTO fuel counts whether driving or standing, even with an engine speed of 0.
            if (sample.isPTOPowerTakeoffDeviceActive()) {
                fuelWithPto += fuel;
            }
            // A stop is a change from driving to not driving between the two samples. For example,
            // speed 30 then 0 with the minimum at 0 counts one stop.
            if (wasDriving && !driving) {
                stopCount++;
            }
            // Braking counts only while driving. brakeCount rises on the interval in which the
            // brake goes from released to pressed.
            if (sample.isBrakePressed() && driving) {
                brakeDuration += interval;
                brakeDistance += distance;
                if (!previous.isBrakePressed()) {
                    brakeCount++;
                }
                // Deceleration in m/s², against the threshold as a positive value.
                Double acceleration = accelerationCalculator.calcAcceleration(previous, sample);
                Double heavyBrakingThreshold = clusterSettings.loadDouble("ECO_DRIVING_HEAVY_BREAKING_THRESHOLD");
                // Heavy braking needs both an acceleration and the threshold setting. For example,
                // an acceleration of -3.2 against a threshold of 2.5 gives 3.2 >= 2.5, so the
                // interval counts.
                if (acceleration != null && heavyBrakingThreshold != null && -acceleration >= heavyBrakingThreshold) {
                    heavyBrakingDuration += interval;
                    if (!wasHeavyBraking) {
                        heavyBrakeCount++;
                    }
                    heavyBraking = true;
                }
            }
            // Coasting is judged on the current sample alone and does not depend on braking or
            // driving.
            if (coastingFms1.isCoastingMode(sample)) {
                coastingDuration += interval;
                coastingDistance += distance;
            }
            if (coastingFms2.isCoastingMode(sample)) {
                coastingDurationFms2 += interval;
                coastingDistanceFms2 += distance;
            }
        }

        /**
         * Writes the figures into the cluster; the recorder is not used afterwards.
         */
        IEcoCluster finish() {
            // Each algorithm writes its own figures, and one that fails leaves its fields unset.
            for (IFmsAlgorithm algorithm : algorithms) {
                try {
                    algorithm.setResult(cluster);
                } catch (Exception e) {
                    LogEx.e("Eco algorithm " + algorithm.getClass().getSimpleName(), e);
                }
            }
            // The driving time the cruise control algorithm did not count (the details screens show it below FMS2).
            if (cluster.getDrivingTime() != null && cluster.getDrivingTimeWithCruiseControl() != null) {
                // Set only when the algorithms provided both durations.
                cluster.setDrivingTimeWithoutCruiseControl(new Duration(cluster.getDrivingTime(), cluster.getDrivingTimeWithCruiseControl()));
            }
            if (cluster.getStartOdometer() != null && cluster.getEndOdometer() != null) {
                // Distance comes from the odometer alone, and stays unset if the start or end
                // odometer is missing (0 is stored as null). For example, 120000 to 120480 gives
                // 480.
                cluster.setDistance(cluster.getEndOdometer() - cluster.getStartOdometer());
            }
            // Set after the algorithms, so these counters take precedence wherever both write the
            // same field.
            cluster.setEngineRuntime(new Duration(engineRuntime));
            cluster.setEngineRuntimeAtStanding(new Duration(engineRuntimeAtStanding));
            cluster.setEngineRuntimeAtStandingWithPTO(new Duration(engineRuntimeAtStandingWithPto));
            cluster.setFuelConsumptionAtStanding(fuelAtStanding);
            cluster.setFuelConsumptionWithPto(fuelWithPto);
            cluster.setBrakeDuration(new Duration(brakeDuration));
            cluster.setBrakeDistance(brakeDistance);
            cluster.setBrakeCount(brakeCount);
            cluster.setDurationWithHeavyBreaking(new Duration(heavyBrakingDuration));
            cluster.setHeavyBrakeCount(heavyBrakeCount);
            cluster.setStopCount(stopCount);
            cluster.setDurationInCoastingMode(new Duration(coastingDuration));
            cluster.setDistanceInCoastingMode(coastingDistance);
            cluster.setDurationInCoastingModeFms2(new Duration(coastingDurationFms2));
            cluster.setDistanceInCoastingModeFms2(coastingDistanceFms2);
            return cluster;
        }
    }
}
