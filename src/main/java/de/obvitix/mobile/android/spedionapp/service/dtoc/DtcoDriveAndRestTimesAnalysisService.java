/*
 * Keeps one tachograph activity list per card slot (driver and co-driver), analyses these lists
 * for drive and rest time limits, and works out the pauses that a planned driving time would
 * require. Remote-download files replace a slot's list through setFile. Live FMS work-status
 * changes append activities to the list, and every analysis runs on a single background handler
 * thread, both on request and every 15 seconds while started. Asynchronous results come back
 * through onResult, which adds driver and connection details and notifies the registered
 * listeners. The two per-slot holders are shared between the FMS callback, the handler thread and
 * public callers, and activityListLock guards list mutation and cloning. Nothing is wired up
 * unless the module preference is enabled and an FMS manager is supplied, and start must run
 * before files are accepted or periodic analysis begins.
 */
package de.obvitix.mobile.android.spedionapp.service.dtoc;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.model.data.CoDrivers;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.dtoc.location.DriveAndRestTimesLocationService;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.DriveAndRestTimesDelayEntry;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.IRemoteDownloadTask;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsDataListener;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.collection.IPredicate;
import de.obvitix.mobile.android.spedionapp.util.handler.SeperateThreadHandler;
import de.obvitix.mobile.android.spedionapp.util.log.CrashHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.base.utils.fms.ActivityType;
import de.obvitix.mobile.base.utils.log.LogHelper;
import de.obvitix.mobile.dtco.analysis.DTCOConnectionState;
import de.obvitix.mobile.dtco.analysis.DriveAndRestStateThresholds;
import de.obvitix.mobile.dtco.analysis.DtcoActivityDataAnalysator;
import de.obvitix.mobile.dtco.analysis.DtcoActivityDataAnalysisException;
import de.obvitix.mobile.dtco.analysis.IDtcoActivityAnalysisResultListener;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisAlgorithmSettingsWithTemplates;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisContext;
import de.obvitix.mobile.dtco.analysis.algorithm.filterDefinition.DtcoViewFilterDefinition;
import de.obvitix.mobile.dtco.analysis.data.activity.AbstractActivityList;
import de.obvitix.mobile.dtco.analysis.data.activity.CardSlot;
import de.obvitix.mobile.dtco.analysis.data.activity.DrivingState;
import de.obvitix.mobile.dtco.analysis.data.activity.DtcoActivity;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivity;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivityList;
import de.obvitix.mobile.dtco.analysis.data.activity.driverCard.DriverCardActivityList;
import de.obvitix.mobile.dtco.analysis.data.places.DriverCardPlacesList;
import de.obvitix.mobile.dtco.analysis.data.result.DtcoAnalysisResult;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.drivingTime.DailyDrivingTimeDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.drivingTime.DoubleWeekDrivingTimeDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.drivingTime.WeeklyDrivingTimeDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.restTime.DrivingPauseDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.workTime.DailyWorkTimeDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.file.IDtcoFile;
import de.obvitix.mobile.dtco.file.driver.DriverDtcoFile;
import de.obvitix.mobile.dtco.file.driver.DriverDtcoFileInfo;
import de.obvitix.mobile.dtco.file.driver.IDriverDtcoFile;
import de.obvitix.mobile.dtco.file.driver.parts.sub.activity.CardState;
import de.obvitix.mobile.dtco.model.driverInput.IDriveAndRestDriverInputRepository;
import de.obvitix.mobile.dtco.model.location.ILocationService;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import junit.framework.Assert;

public class DtcoDriveAndRestTimesAnalysisService implements IServiceWorker, IDtcoRemoteDownloadFinishedListener,
        IDtcoActivityAnalysisResultListener {

    /**
     * Upper bound for the recursive delay simulation: depths 0 through 20 are simulated, and a
     * call at depth 21 logs a warning and returns without adding further delays.
     */
    private static final int MAX_RECURSION_DEPTH = 20;
    /**
     * Milliseconds between periodic analyses: 15 * 1000 = 15000, so both slots are re-queued every
     * 15 seconds while the service is started.
     */
    private static final int ANALYSIS_PERIOD = 15*1000;

    /**
     * Set by start and cleared by stop. The periodic runnable only re-posts itself while this is
     * true, and setFile drops incoming files while it is false.
     */
    private boolean isStarted = false;

    private final ContextWrapper context;
    private final IDriveAndRestDriverInputRepository driveAndRestDriverInputRepository;
    private final ILocationService locationService;
    /**
     * Per-slot state: this holder is used for CardSlot.Driver and driver2 for the co-driver slot.
     * The fields are reassigned from the FMS thread, the handler thread and public methods, so any
     * change to list contents should take activityListLock.
     */
    private final DtcoRemoteDownloadAnalysisInfo driver1DtcoRemoteDownloadAnalysisInfo = new DtcoRemoteDownloadAnalysisInfo();
    private final DtcoRemoteDownloadAnalysisInfo driver2DtcoRemoteDownloadAnalysisInfo = new DtcoRemoteDownloadAnalysisInfo();
    /**
     * Only created by the constructor when the module is enabled and an FMS manager exists; every
     * post checks it for null, so when it is missing, analysis requests are dropped without
     * notice.
     */
    private SeperateThreadHandler seperateThreadHandler;
    private IFmsManager fmsManager;
    /**
     * Copy-on-write, so listeners may register or unregister while a notify loop is iterating, and
     * the loop keeps seeing the snapshot it started with.
     */
    private final List<IDtcoAnalysisListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * When true, the delay simulation asserts that no limit is already exceeded after the first
     * step, and it stores the final simulated lists in the result.
     */
    public boolean unitTestModeActive = false;
    /**
     * Serialises changes to the live activity lists between the FMS callback, analyseFile and the
     * cloning done for delay calculation, so that a clone never sees a half-appended list.
     */
    private final ReentrantLock activityListLock = new ReentrantLock();

    /**
     * Turns live FMS work-status changes into new activities at the end of each slot's list, so
     * the analysis follows the driver between remote downloads.
     */
    private final IFmsDataListener fmsDataListener = new IFmsDataListener() {
        @Override
        public void onFmsDataChange(FmsData fmsData) {
            activityListLock.lock();

            try {
                // A tachograph time more than two hours ahead of the device clock is only logged
                // along with the raw FMS string; processing still goes on with that time.
                if (fmsData != null && fmsData.getD8TCOTime() != null && isTimeinFuture(fmsData.getD8TCOTime(), DateUtilities.getActDateTime())) {
                    LogEx.e("D8TCOTime is in future - " + DateUtilities.toString(fmsData.getD8TCOTime()));
                    writeLogEntry("D8TCOTime is in future - " + DateUtilities.toString(fmsData.getD8TCOTime()) + "\n" + fmsData.RAW_STRING_FROM_FMS);
                }

                // Crew is chosen only when both slots report a card and a non-null work status; in
                // every other case, appended activities are tagged Single.
                DrivingState drivingState = DrivingState.Single;

                if (fmsData != null && fmsData.isD8TCODriver1Present() && fmsData.getD8TCODriver1WorkStatus() != null
                        && fmsData.isD8TCODriver2Present() && fmsData.getD8TCODriver2WorkStatus() != null) {
                    drivingState = DrivingState.Crew;
                }

                // A list must already exist from a download or from storage; without one, FMS
                // changes for this slot are ignored.
                if (fmsData != null && fmsData.isD8TCODriver1Present() && fmsData.getD8TCODriver1WorkStatus() != null
                        && driver1DtcoRemoteDownloadAnalysisInfo.activityList != null) {
                    final IDtcoActivity last = driver1DtcoRemoteDownloadAnalysisInfo.activityList.getLast();

                    // Appends only when the status actually differs from the last activity's type,
                    // so repeated FMS frames with the same status add nothing. It also appends
                    // only while remoteDLWithoutDisconnect is set, which
                    // addConnectionStateToResult clears on disconnect or card loss.
                    if (last != null && driver1DtcoRemoteDownloadAnalysisInfo.remoteDLWithoutDisconnect && last.getActivityType() != fmsData.getD8TCODriver1WorkStatus()) {
                        LogEx.v("Driver 1 New Activity = " + fmsData.getD8TCODriver1WorkStatus());
                        // The previous activity is closed at the tachograph time. The new one is
                        // opened until 23:59:59 of that day, and analyseFile later trims it to the
                        // current time.
                        last.setEndTime(fmsData.getD8TCOTime());
                        DtcoActivity act = new DtcoActivity(fmsData.getD8TCODriver1WorkStatus(), drivingState, CardSlot.Driver, fmsData.getD8TCOTime(), DateUtilities.toDateAt235959(fmsData.getD8TCOTime()), last.getCardState());
                        act.setD8(true);
                        driver1DtcoRemoteDownloadAnalysisInfo.activityList.getList().add(act);

                        // Only queues the analysis; the handler thread blocks on activityListLock
                        // in analyseFile until this callback releases it.
                        analyseDriver1();
                    }
                }

                if (fmsData != null && fmsData.isD8TCODriver2Present() && fmsData.getD8TCODriver2WorkStatus() != null
                        && driver2DtcoRemoteDownloadAnalysisInfo.activityList != null) {

                    final IDtcoActivity last = driver2DtcoRemoteDownloadAnalysisInfo.activityList.getLast();

                    if (last != null && driver2DtcoRemoteDownloadAnalysisInfo.remoteDLWithoutDisconnect && last.getActivityType() != fmsData.getD8TCODriver2WorkStatus()) {
                        LogEx.v("Driver 2 New Activity = " + fmsData.getD8TCODriver2WorkStatus());
                        // Mirrors the driver-1 branch for the co-driver slot, using
                        // CardSlot.CoDriver and the same crew/single state.
                        last.setEndTime(fmsData.getD8TCOTime());
                        DtcoActivity act = new DtcoActivity(fmsData.getD8TCODriver2WorkStatus(), drivingState, CardSlot.CoDriver, fmsData.getD8TCOTime(), DateUtilities.toDateAt235959(fmsData.getD8TCOTime()), last.getCardState());
                        act.setD8(true);
                        driver2DtcoRemoteDownloadAnalysisInfo.activityList.getList().add(act);

                        analyseDriver2();
                    }
                }
            } finally {
                activityListLock.unlock();
            }
        }

        @Override
        public void onFmsDataTimeout() { /* do nothing */ }
    };

    /**
     * True when time1 is more than 2 hours (7,200,000 ms) after time2. For example, if time1 is
     * three hours after time2 the result is true, and if it is one hour after, the result is
     * false.
     */
    private boolean isTimeinFuture(Date time1, Date time2){
       return time1.getTime() - time2.getTime() > 1000 * 3600 * 2;
    }

    /**
     * Pairs a simulated activity list with the analysis result computed from that list. The delay
     * recursion extends the list and then calls recalc, so each step analyses an updated copy.
     */
    private class DriveAndRestTimesDelayData {
        private IDtcoActivityList activityList;
        private IDtcoAnalysisResult analysisResult;

        public DriveAndRestTimesDelayData(IDtcoActivityList activityList, IDtcoAnalysisResult analysisResult) {
            this.activityList = activityList;
            this.analysisResult = analysisResult;
        }

        /**
         * Returns 0 when the list or its backing list is null, so the log line in the recursion
         * never fails on an empty slot.
         */
        public int getActivityListSize () {

            if (activityList != null && activityList.getList() != null) {
                return activityList.getList().size();
            }

            return 0;
        }

        public void addActivity (DtcoActivity dtcoActivity) {
            activityList.add(dtcoActivity);
        }

        public IDtcoActivity getLastActivity() {
            return activityList.getLast();
        }

        public IDtcoAnalysisResultEntry getNextExceeding() {
            return analysisResult.getNextExceeding();
        }

        /**
         * Drops entries of the five types that canStillDriveAsCoDriverInCrewMode accepts. What
         * remains are the limits that stop a driver even as the passive crew member, and the next
         * of those is returned. The caller checks the result for null.
         */
        public IDtcoAnalysisResultEntry getNextExceedingWhereDriveInCrewModeIsNotPossible() {
            List<IDtcoAnalysisResultEntry> filteredList = CollectionHelper.filter(analysisResult.getAllAnalysisResults(), new IPredicate<IDtcoAnalysisResultEntry>() {
                @Override
                public boolean apply(IDtcoAnalysisResultEntry entry) {
                    return !canStillDriveAsCoDriverInCrewMode(entry);
                }
            });

            return DtcoAnalysisResult.getNextExceeding(filteredList);
        }

        /**
         * Clones first, so the list of this step stays as it is. It analyses the clone without
         * correction and without a driver file, so the analysis context carries no card number or
         * countries.
         */
        public DriveAndRestTimesDelayData recalc(DTCOAnalysisAlgorithmSettingsWithTemplates advancedAlgorithmSettings, DtcoViewFilterDefinition dtcoAnalysisViewFilterSettings) {
            IDtcoActivityList newActivityList = activityList.getClone();

            IDtcoAnalysisResult newDrive1AnalzsisResult = getAnalysisResultNoCorrection(newActivityList, null, advancedAlgorithmSettings, dtcoAnalysisViewFilterSettings, false, driveAndRestDriverInputRepository, locationService, context);
            return new DriveAndRestTimesDelayData(newActivityList, newDrive1AnalzsisResult);
        }
    }

    /**
     * Each slot has its own runnable; the boolean tells analyseFile whether demo data may be used,
     * which happens only for slot 1.
     */
    private final Runnable analyseDriver1FileRunnable = new Runnable() {
        @Override
        public void run() {
            analyseFile(driver1DtcoRemoteDownloadAnalysisInfo, true);
        }
    };

    private final Runnable analyseDriver2FileRunnable = new Runnable() {
        @Override
        public void run() {
            analyseFile(driver2DtcoRemoteDownloadAnalysisInfo, false);
        }
    };

    /**
     * Re-posts itself after each run, giving a fixed 15-second cycle. stop removes the pending
     * instance, and the isStarted check keeps a run that is already executing from scheduling
     * another.
     */
    private final Runnable periodicAnalyseFileRunnable = new Runnable() {
        @Override
        public void run() {

            if (isStarted) {
                analyseDriver1();
                analyseDriver2();
                if(seperateThreadHandler != null && seperateThreadHandler.getHandler() != null) {
                    seperateThreadHandler.getHandler().postDelayed(periodicAnalyseFileRunnable, ANALYSIS_PERIOD);
                }

            }
        }
    };

    /**
     * When the module preference is off or fmsManager is null, no handler, analysators, FMS
     * registration or message senders are created, and fmsManager stays null. The analysators are
     * built before this service registers on them, and the message senders are set last.
     */
    public DtcoDriveAndRestTimesAnalysisService(final ContextWrapper context, IRemoteDownloadManager remoteDownloadManager, final IFmsManager fmsManager, IMainProcessingLogic mainProcessingLogic, final IDriveAndRestDriverInputRepository driveAndRestDriverInputRepository) {
        this.context = context;
        this.driveAndRestDriverInputRepository = driveAndRestDriverInputRepository;
        this.locationService = new DriveAndRestTimesLocationService(context);

        if (isEnabled() && fmsManager != null) {
            initDtcoActivityDataAnalysator();

            seperateThreadHandler = new SeperateThreadHandler("DtcoDriveAndRestTimesAnalysisService");
            seperateThreadHandler.init();

            if (remoteDownloadManager != null) {
                remoteDownloadManager.register(this);
            }

            this.driver1DtcoRemoteDownloadAnalysisInfo.activityDataAnalysator.register(this);
            this.driver2DtcoRemoteDownloadAnalysisInfo.activityDataAnalysator.register(this);
            this.fmsManager = fmsManager;
            this.fmsManager.registerFmsDataListener(fmsDataListener);

            driver1DtcoRemoteDownloadAnalysisInfo.dtcoActivitiesMessageSender = new DtcoActivitiesMessageSender(mainProcessingLogic, context);
            driver2DtcoRemoteDownloadAnalysisInfo.dtcoActivitiesMessageSender = new DtcoActivitiesMessageSender(mainProcessingLogic, context);
        }
    }

    /**
     * Derives the connection state from the current FMS data. Connected with the right card gives
     * CONNECTED, or CONNECTED_WAIT_FOR_REMOTE_DL when no download has happened since the last
     * reconnect. Clearing remoteDLWithoutDisconnect stops FMS appends and end-time extension until
     * setFile sets it again after a new download.
     */
    private void addConnectionStateToResult(DtcoRemoteDownloadAnalysisInfo info, FmsData fmsData) {
        if (info.analysisResult != null) {
            if (fmsData != null && fmsData.isConnectedToDTCO()) {
                if (isCorrectDriverCardInSlot(info, fmsData)) {
                    if (info.remoteDLWithoutDisconnect) {
                        info.analysisResult.setConncetionState(DTCOConnectionState.CONNECTED);
                    } else {
                        info.analysisResult.setConncetionState(DTCOConnectionState.CONNECTED_WAIT_FOR_REMOTE_DL);
                    }
                } else {
                    // The card is missing from this slot, so live updates can no longer be trusted
                    // to belong to the downloaded card.
                    info.remoteDLWithoutDisconnect = false;

                    if (info.analysisResult.getCardSlot() == CardSlot.Driver) {
                        info.analysisResult.setConncetionState(DTCOConnectionState.CONNECTED_NO_SMART_CARD_IN_SLOT_1);
                    } else {
                        info.analysisResult.setConncetionState(DTCOConnectionState.CONNECTED_NO_SMART_CARD_IN_SLOT_2);
                    }
                }
            } else {
                info.remoteDLWithoutDisconnect = false;
                info.analysisResult.setConncetionState(DTCOConnectionState.NOT_CONNECTED);
            }
        }
    }

    /**
     * Copies the download date, names and card number from the file onto the result; if either
     * argument is null, the result is returned unchanged.
     */
    static public IDtcoAnalysisResult addDriverInfosToResult(IDtcoAnalysisResult analysisResult, IDriverDtcoFile file) {

        if (analysisResult != null && file != null) {
            analysisResult.setDownloadDate(file.getDownloadDate());
            analysisResult.setDriverFirstName(file.getDriverFirstName());
            analysisResult.setDriverLastName(file.getDriverLastName());
            analysisResult.setDriverCardNumber(file.getCardNumber());
        }

        return analysisResult;
    }

    /**
     * Feeds generated demo activities into this slot's analysator with a fixed context, so demo
     * results arrive through onResult like real ones.
     */
    private void analyseDemoData(DtcoRemoteDownloadAnalysisInfo dtcoRemoteDownloadAnalysisInfo) {
        AbstractActivityList activityList = DTCODemoDataCreator.createDemoActivityList();

        dtcoRemoteDownloadAnalysisInfo.activityDataAnalysator.analyse(activityList, new DTCOAnalysisContext("DF012345678901234", "DE", "DE"));
    }

    /**
     * Queues slot 1 for analysis on the background thread, or does nothing if no handler exists.
     */
    private void analyseDriver1() {
        if(seperateThreadHandler != null && seperateThreadHandler.getHandler() != null) {
            seperateThreadHandler.getHandler().post(analyseDriver1FileRunnable);
        }
    }

    private void analyseDriver2() {
        if(seperateThreadHandler != null && seperateThreadHandler.getHandler() != null) {
            seperateThreadHandler.getHandler().post(analyseDriver2FileRunnable);
        }
    }

    /**
     * Runs on the handler thread. Real data needs both file info and a non-empty list; otherwise,
     * only slot 1 in demo mode is analysed, using demo data. All exceptions are logged and
     * swallowed, so one bad run does not stop the periodic cycle.
     */
    private void analyseFile(DtcoRemoteDownloadAnalysisInfo dtcoRemoteDownloadAnalysisInfo, boolean inSlot1) {
        try {
            if (dtcoRemoteDownloadAnalysisInfo.driverDtcoFileInfo != null && dtcoRemoteDownloadAnalysisInfo.activityList != null && dtcoRemoteDownloadAnalysisInfo.activityList.getList() != null && dtcoRemoteDownloadAnalysisInfo.activityList.getList().size() > 0) {
                AbstractActivityList clonedAnalysisActivityList = null;
                AbstractActivityList clonedActivityList = null;

                activityListLock.lock();

                try {
                    // While the connection has held since the last download, the open last
                    // activity is stretched to now and persisted, so the analysis covers time up
                    // to this moment.
                    if (dtcoRemoteDownloadAnalysisInfo.remoteDLWithoutDisconnect) {
                        dtcoRemoteDownloadAnalysisInfo.activityList.getLast().setEndTime(DateUtilities.getActDateTime());
                        saveActivityListToStorage();
                    }

                    // Endzeit, die mehr als eine Minute in der Zukunft liegt, auf jetzt korrigieren
                    if (dtcoRemoteDownloadAnalysisInfo.activityList.getLast().getEndTime().getTime() - DateUtilities.getActDateTime().getTime() > 1000 * 60) {
                        writeLogEntry("Time of last is in future " + DateUtilities.toString(dtcoRemoteDownloadAnalysisInfo.activityList.getLast().getEndTime()));
                        dtcoRemoteDownloadAnalysisInfo.activityList.getLast().setEndTime(DateUtilities.getActDateTime());
                        saveActivityListToStorage();
                    }

                    // Requests a garbage collection before the two full clones are allocated.
                    System.gc();

                    // Two separate clones are taken under the lock. The analysator and the message
                    // sender each get their own copy, and the live list can keep changing once the
                    // lock is released.
                    clonedActivityList = dtcoRemoteDownloadAnalysisInfo.activityList.getClone();
                    clonedAnalysisActivityList = dtcoRemoteDownloadAnalysisInfo.activityList.getClone();
                } finally {
                    activityListLock.unlock();
                }

                // The card number from the stored file info picks the driver context; the result
                // arrives later through onResult.
                dtcoRemoteDownloadAnalysisInfo.activityDataAnalysator.analyse(clonedActivityList, getDTCOAnalysisContextForCurrentDriver(dtcoRemoteDownloadAnalysisInfo.driverDtcoFileInfo.getCardNumber(), context));
                dtcoRemoteDownloadAnalysisInfo.dtcoActivitiesMessageSender.sendDTCOActivityMessage(clonedAnalysisActivityList.getList(), dtcoRemoteDownloadAnalysisInfo.placesList, dtcoRemoteDownloadAnalysisInfo.driverDtcoFileInfo);

                // Both clones are emptied and detached after the analysis call and the message
                // send have returned.
                clonedAnalysisActivityList.getList().clear();
                clonedActivityList.getList().clear();

                clonedAnalysisActivityList.setList(null);
                clonedActivityList.setList(null);

            } else if (inSlot1 && isDemoMode()) {
                analyseDemoData(dtcoRemoteDownloadAnalysisInfo);
            }
        } catch (Exception e) {
            LogEx.e(e);
        }
    }

    /**
     * Returns true for the pause, daily, weekly and double-week driving and daily work limit
     * entries. The delay logic treats these as limits that still let the driver ride along as the
     * passive crew member. Every other entry type returns false.
     */
    private boolean canStillDriveAsCoDriverInCrewMode(IDtcoAnalysisResultEntry currentResult) {
        return currentResult instanceof DrivingPauseDtcoAnalysisResultEntry
                || currentResult instanceof DailyDrivingTimeDtcoAnalysisResultEntry
                || currentResult instanceof WeeklyDrivingTimeDtcoAnalysisResultEntry
                || currentResult instanceof DoubleWeekDrivingTimeDtcoAnalysisResultEntry
                || currentResult instanceof DailyWorkTimeDtcoAnalysisResultEntry;
    }

    /**
     * A null slot flag from FMS counts as card present. For example, a Driver-slot result with
     * isDriverCardInSlot1() null matches, while a result whose flag is false does not.
     */
    private boolean isCorrectDriverCardInSlot(DtcoRemoteDownloadAnalysisInfo info, FmsData fmsData) {
        return (info.analysisResult.getCardSlot() == CardSlot.Driver && (fmsData.isDriverCardInSlot1() == null || fmsData.isDriverCardInSlot1()))
                || (info.analysisResult.getCardSlot() == CardSlot.CoDriver && (fmsData.isDriverCardInSlot2() == null || fmsData.isDriverCardInSlot2()));
    }

    /**
     * Runs at every start and resets the preferences stored under the same names that the activity
     * lists now use as internal-storage file names.
     */
    private void doTooLargeFilesInSQLDBFix() {
        PrefsHelper.resetPref(context, "DTCO_LAST_ACTIVITY_LIST");
        PrefsHelper.resetPref(context, "CODRIVER_DTCO_LAST_ACTIVITY_LIST");
    }

    /**
     * Convenience overload that reads the algorithm and view-filter settings from preferences
     * before delegating.
     */
    public static IDtcoAnalysisResult getAnalysisResultNoCorrection(IDtcoActivityList activityList, DriverDtcoFile dtcoFile, ContextWrapper context, boolean removeLastActivty, IDriveAndRestDriverInputRepository driveAndRestDriverInputRepository, ILocationService locationService) {
        return getAnalysisResultNoCorrection(activityList, dtcoFile, getDTCOAnalysisAlgorithmSettings(context), getDTCOAnalysisViewFilterSettings(context), removeLastActivty, driveAndRestDriverInputRepository, locationService, context);
    }

    /**
     * When removeLastActivty is true, the last element is removed from the passed list itself, not
     * from a copy. Analysis errors are logged, and null is returned.
     */
    public static IDtcoAnalysisResult getAnalysisResultNoCorrection(IDtcoActivityList activityList, DriverDtcoFile dtcoFile, DTCOAnalysisAlgorithmSettingsWithTemplates advancedAlgorithmSettings, DtcoViewFilterDefinition dtcoAnalysisViewFilterSettings, boolean removeLastActivty, IDriveAndRestDriverInputRepository driveAndRestDriverInputRepository, ILocationService locationService, ContextWrapper context) {
        if (removeLastActivty) {
            int lastActivityIndex = activityList.getList().size() - 1;
            activityList.getList().remove(lastActivityIndex);
        }

        IDtcoAnalysisResult result = null;
        try {
            // Dies wird immer ohne Korrektur ausgeführt
            DtcoActivityDataAnalysator dtcoAnalysator = new DtcoActivityDataAnalysator(true, advancedAlgorithmSettings, dtcoAnalysisViewFilterSettings, driveAndRestDriverInputRepository, locationService);

            DTCOAnalysisContext context1;
            // With a driver file, the context carries the card number and, if the stored driver
            // matches, the countries; without one, a default context is used.
            if (dtcoFile != null) {
                context1 = getDTCOAnalysisContextForCurrentDriver(dtcoFile.getCardNumber(), context);
            } else {
                context1 = new DTCOAnalysisContext();
            }
            result = dtcoAnalysator.analyseSync(activityList, context1);
        } catch (DtcoActivityDataAnalysisException e) {
            LogEx.e(e);
        }

        if (result != null) {
            if (dtcoFile != null) {
                result = DtcoDriveAndRestTimesAnalysisService.addDriverInfosToResult(result, dtcoFile);
            }

            // Das Download-Datum muss auf das Ergebnis gesetzt werden.
            result.setDownloadDate(result.getLastActivity().getEndTime());
        }

        return result;
    }

    /**
     * Analyses the list synchronously with the filter settings from preferences and null for the
     * remaining constructor arguments, and stamps the result with the last activity's end time.
     * Analysis errors return null.
     */
    public static IDtcoAnalysisResult getAnlysisResult(IDtcoActivityList activityList, ContextWrapper context, DTCOAnalysisContext dtcoAnalysisContext) {
        IDtcoAnalysisResult result = null;
        try {
            DtcoActivityDataAnalysator dtcoAnalysator = new DtcoActivityDataAnalysator(false, getDTCOAnalysisViewFilterSettings(context), null, null);
            result = dtcoAnalysator.analyseSync(activityList, dtcoAnalysisContext);
        } catch (DtcoActivityDataAnalysisException e) {
            LogEx.e(e);
        }
        if (result != null) {
            result.setDownloadDate(result.getLastActivity().getEndTime());

        }
        return result;
    }

    /**
     * Parses the stored XML settings; a missing preference or a parse failure is logged, and null
     * is returned for the analysator to handle.
     */
    protected static DTCOAnalysisAlgorithmSettingsWithTemplates getDTCOAnalysisAlgorithmSettings(ContextWrapper context) {
        DTCOAnalysisAlgorithmSettingsWithTemplates result = null;

        try {
            String xmlString = PrefsHelper.loadPref(context, "DRIVE_AND_REST_TIMES_ADVANCED_ALGORITHM_SETTINGS");
            result = DTCOAnalysisAlgorithmSettingsWithTemplates.fromXML(xmlString);
        } catch (Exception e) {
            LogEx.e(e);
        }

        return result;
    }

    /**
     * Adds the residence and operations-center countries only when the stored driver's card
     * matches through isDriverCardNumberEqualWithNewCardDetection. Otherwise, or with a null
     * context, the context holds just the card number and null countries.
     */
    private static DTCOAnalysisContext getDTCOAnalysisContextForCurrentDriver(String currentDriverCardNumber, ContextWrapper context) {
        final String currentDriveCardNr = currentDriverCardNumber;
        Driver currentDriver = null;

        if (context != null) {
            currentDriver = Driver.loadFromPreference(context);
        }

        if (currentDriver != null && currentDriver.isDriverCardNumberEqualWithNewCardDetection(currentDriveCardNr)) {
            return new DTCOAnalysisContext(currentDriveCardNr, currentDriver.ResidenceCountry, currentDriver.OperationsCenterCountry);
        } else {
            return new DTCOAnalysisContext(currentDriveCardNr, null, null);
        }
    }

    /**
     * Same pattern as the algorithm settings: parsing errors are logged, and null is returned.
     */
    protected static DtcoViewFilterDefinition getDTCOAnalysisViewFilterSettings(ContextWrapper context) {
        DtcoViewFilterDefinition result = null;

        try {
            String xmlString = PrefsHelper.loadPref(context, "DRIVE_AND_REST_TIMES_VIEW_FILTER_DEFINITION");
            result = DtcoViewFilterDefinition.fromXML(xmlString);
        } catch (Exception e) {
            LogEx.e(e);
        }

        return result;
    }

    /**
     * Builds a slot's analysator from stored thresholds, algorithm settings and view filter. Each
     * of these is null when its preference is absent or unreadable.
     */
    private DtcoActivityDataAnalysator getNewDtcoActivityDataAnalysator(ContextWrapper context) {

        DriveAndRestStateThresholds thresholds = null;

        try {
            String xmlString = PrefsHelper.loadPref(context, "DRIVE_AND_REST_TIMES_THRESHOLDS");
            thresholds = DriveAndRestStateThresholds.fromXML(xmlString);
        } catch (Exception e) {
            LogEx.e(e);
        }

        DTCOAnalysisAlgorithmSettingsWithTemplates advancedAlgorithmSettings = getDTCOAnalysisAlgorithmSettings(context);
        DtcoViewFilterDefinition dtcoAnalysisViewFilterSettings = getDTCOAnalysisViewFilterSettings(context);

        return new DtcoActivityDataAnalysator(thresholds, advancedAlgorithmSettings, dtcoAnalysisViewFilterSettings, driveAndRestDriverInputRepository, locationService);
    }

    /**
     * Analyses the generated demo list and fills in fixed name and card values, giving a complete
     * result without any tachograph data.
     */
    public static IDtcoAnalysisResult getTestData(ContextWrapper context) {
        IDtcoActivityList activityList = DTCODemoDataCreator.createDemoActivityList();

        IDtcoAnalysisResult result = getAnlysisResult(activityList, context, new DTCOAnalysisContext("DF012345678901234", "DE", "DE"));

        if (result != null) {
            result.setDriverFirstName("Max");
            result.setDriverLastName("Mustermann");
            result.setDriverCardNumber("DF012345678901234");
        }

        return result;
    }

    private boolean isDemoMode() {
        return PrefsHelper.loadBooleanPref(context, "DEMO_MODUS_ENABLED");
    }

    /**
     * Returns the live list rather than a clone; changes made through it bypass activityListLock.
     */
    public IDtcoActivityList getCoDriverActivityList() {
        return driver2DtcoRemoteDownloadAnalysisInfo.activityList;
    }

    public IDtcoActivityList getDriverActivityList() {
        return driver1DtcoRemoteDownloadAnalysisInfo.activityList;
    }

    /**
     * The containment check keeps one listener from being notified twice for the same event.
     */
    public void register(IDtcoAnalysisListener dtcoAnalysisListener) {
        if (!listeners.contains(dtcoAnalysisListener)) {
            listeners.add(dtcoAnalysisListener);
        }
    }

    public void unRegister(IDtcoAnalysisListener dtcoAnalysisListener) {
        if (listeners.contains(dtcoAnalysisListener)) {
            listeners.remove(dtcoAnalysisListener);
        }
    }

    /**
     * Runs on the caller's thread, which for analysis results is whatever thread the analysator
     * uses to call onResult.
     */
    public void notifyListeners(IDtcoAnalysisResult analysisResult) {
        for (IDtcoAnalysisListener listener : listeners) {
            listener.onAnalysisFinished(analysisResult);
        }
    }

    public void notifyOnRemoteDownloadFinishedListeners() {
        for (IDtcoAnalysisListener listener : listeners) {
            listener.onRemoteDownloadFinished();
        }
    }

    /**
     * Tells listeners that a slot's data was discarded, after onNoCardInSlot has already reset and
     * persisted it.
     */
    public void notifyOnResetListeners(CardSlot cardSlot) {
        for (IDtcoAnalysisListener listener : listeners) {
            listener.onAnalysisReset(cardSlot);
        }
    }

    /**
     * Tears down the background thread; analysis requests made afterwards depend on what the
     * destroyed handler still accepts.
     */
    @Override
    public void dispose() {
        if (seperateThreadHandler != null) {
            seperateThreadHandler.destroy();
        }
    }

    // ---RemoteDL---
    @Override
    public void onDownloadFinished(IDtcoFile dtcoFile, IRemoteDownloadTask remoteDownloadTask) {
        if (dtcoFile instanceof DriverDtcoFile) {
            LogEx.v("onDownloadFinished: Date=" + DateUtilities.toString(dtcoFile.getDownloadDate()));
            if (DateUtilities.isNewerThan(dtcoFile.getDownloadDate(), 1000 * 60 * 15)) {
                setFile(dtcoFile);
                notifyOnRemoteDownloadFinishedListeners();
            } else {
                writeLogEntry("RDL " + dtcoFile.getFileName() + " is too old. DownloadDate=" + DateUtilities.toString(dtcoFile.getDownloadDate()));
            }
        }
    }

    /**
     * Any slot other than Driver resets the co-driver holder. Both slots are persisted, so the
     * cleared state also survives a restart.
     */
    @Override
    public void onNoCardInSlot(CardSlot cardSlot) {
        if (cardSlot == CardSlot.Driver) {
            driver1DtcoRemoteDownloadAnalysisInfo.reset();
        } else {
            driver2DtcoRemoteDownloadAnalysisInfo.reset();
        }

        saveActivityListToStorage();
        saveFileInfoToStorage();

        notifyOnResetListeners(cardSlot);
    }

    // ---Results---
    @Override
    public void onResult(final IDtcoAnalysisResult analysisResult) {
        DtcoRemoteDownloadAnalysisInfo analaysisFor = analysisResult.getCardSlot() == CardSlot.Driver ? driver1DtcoRemoteDownloadAnalysisInfo : driver2DtcoRemoteDownloadAnalysisInfo;

        if (analaysisFor.driverDtcoFileInfo != null) {
            analaysisFor.analysisResult = analysisResult;
            analaysisFor.analysisResult = addDriverInfosToResult(analysisResult, analaysisFor.driverDtcoFileInfo);

            // Reads the current FMS data at the moment the result arrives, so the connection state
            // reflects now and not the time of analysis.
            addConnectionStateToResult(analaysisFor, fmsManager.getFmsData());

            notifyListeners(analaysisFor.analysisResult);
        } else if (isDemoMode()) {
            analysisResult.setDriverFirstName("Max");
            analysisResult.setDriverLastName("Mustermann");
            analysisResult.setDownloadDate(analysisResult.getLastActivity().getEndTime());
            analysisResult.setConncetionState(DTCOConnectionState.CONNECTED);
            analysisResult.setDriverCardNumber("DF012345678901234");
            analaysisFor.analysisResult = analysisResult;
            notifyListeners(analysisResult);
        }
    }

    public IDtcoAnalysisResult getDriver1Result() {
        return driver1DtcoRemoteDownloadAnalysisInfo.analysisResult;
    }

    public IDtcoAnalysisResult getDriver2Result() {
        return driver2DtcoRemoteDownloadAnalysisInfo.analysisResult;
    }

    // ---Delay Calc---
    public DriveAndRestTimesDelayResult getDriveAndRestTimesDelay(Duration requiredDrivingTime, Duration forcastLimit) {
        writeDriveAndRestTimesDelayLog("GetDriveAndRestTimesDelay start requiredDrivingTime=" + requiredDrivingTime + " forecastLimit=" + forcastLimit);

        if (driver1DtcoRemoteDownloadAnalysisInfo.activityList == null) {
            writeDriveAndRestTimesDelayLog("No drive and rest times data available");
            return null;
        }

        DriveAndRestTimesDelayResult result;
        result = new DriveAndRestTimesDelayResult();

        // Both lists are clones, so the simulation below can append future activities without
        // touching the live lists.
        IDtcoActivityList driver1ActivityList = prepareDtcoActivityListForDriveAndRestTimesDelayCalculation(driver1DtcoRemoteDownloadAnalysisInfo);
        IDtcoActivityList driver2ActivityList = prepareDtcoActivityListForDriveAndRestTimesDelayCalculation(driver2DtcoRemoteDownloadAnalysisInfo);

        if (driver1ActivityList.getList() != null && driver1ActivityList.getList().size() > 0) {
            result.timeStamp = driver1ActivityList.getLast().getEndTime();
        } else {
            writeDriveAndRestTimesDelayLog("No drive and rest times data in last 32 days");
            return null;
        }

        getDriveAndRestTimesDelay(requiredDrivingTime, forcastLimit, driver1ActivityList, driver2ActivityList, result, context, 0);

        return result;
    }

    /**
     * Runs the same simulation on two fixed driver-card files from the app folder. Both lists end
     * at a fixed UTC test time instead of now, so the outcome can be reproduced.
     */
    public DriveAndRestTimesDelayResult getDriveAndRestTimesDelayForTestData(Duration requiredDrivingTime, Duration forcastLimit, ContextWrapper context) {
        DriveAndRestTimesDelayResult result = new DriveAndRestTimesDelayResult();
        Date testTime = DateUtilities.toUTCDate("23.03.2021 13:20:00");

        File driver1File = FileHelper.getFileInObvitixFolder("/DTCO/DDD", "C_20210323_1215_A_Tester_00000000098WG000.DDD");
        DriverDtcoFile driver1DtcoFile = new DriverDtcoFile(driver1File);
        DriverCardActivityList driver1ActivityList = new DriverCardActivityList(driver1DtcoFile.driverActivityData.cardDriverActivityDriverCardData, driver1DtcoFile.specificConditions, driver1DtcoFile.places);
        driver1ActivityList.getLast().setEndTime(testTime);
        DriverCardActivityList driver1ClonedActivityList = driver1ActivityList.getClone();

        File driver2File = FileHelper.getFileInObvitixFolder("/DTCO/DDD", "C_20210323_1215_L_Tester_000000000DMM6000.DDD");
        DriverDtcoFile driver2DtcoFile = new DriverDtcoFile(driver2File);
        DriverCardActivityList driver2ActivityList = new DriverCardActivityList(driver2DtcoFile.driverActivityData.cardDriverActivityDriverCardData, driver2DtcoFile.specificConditions, driver2DtcoFile.places);
        driver2ActivityList.getLast().setEndTime(testTime);

        getDriveAndRestTimesDelay(requiredDrivingTime, forcastLimit, driver1ClonedActivityList, driver2ActivityList.getClone(), result, context, 0);
        LogEx.v("DriveAndRestTimesDelay - Total-Delay is " + result.getTotalDelay());

        return result;
    }

    /**
     * Analyses both lists without correction, with driver 2 optional, and reloads the algorithm
     * and filter settings from preferences before handing over to the result-based overload.
     */
    public void getDriveAndRestTimesDelay(Duration requiredDrivingTime, Duration forcastLimit, IDtcoActivityList drv1ActivityList, IDtcoActivityList drv2ActivityList, DriveAndRestTimesDelayResult result, ContextWrapper context, int recursionDepth) {
        IDtcoAnalysisResult drv1Result = getAnalysisResultNoCorrection(drv1ActivityList, null, context, false, driveAndRestDriverInputRepository, locationService);
        IDtcoAnalysisResult drv2Result = drv2ActivityList != null ? getAnalysisResultNoCorrection(drv2ActivityList, null, context, false, driveAndRestDriverInputRepository, locationService) : null;
        getDriveAndRestTimesDelay(requiredDrivingTime, forcastLimit
                , drv1Result, drv1ActivityList, drv2Result, drv2ActivityList, result
                , getDTCOAnalysisAlgorithmSettings(context), getDTCOAnalysisViewFilterSettings(context)
                , recursionDepth);

    }

    /**
     * Wraps each list and result into delay data, using null when the result, the list or its last
     * activity is missing. A null driver 1 makes the main overload log and return without delays.
     */
    public void getDriveAndRestTimesDelay(Duration requiredDrivingTimeIn,
                                           Duration forcastLimit,
                                           IDtcoAnalysisResult driver1AnalysisResultIn,
                                           IDtcoActivityList driver1ActivityListIn,
                                           IDtcoAnalysisResult driver2AnalysisResultIn,
                                           IDtcoActivityList driver2ActivityListIn,
                                           DriveAndRestTimesDelayResult result,
                                           DTCOAnalysisAlgorithmSettingsWithTemplates advancedAlgorithmSettings,
                                           DtcoViewFilterDefinition dtcoAnalysisViewFilterSettings,
                                           int recursionDepth) {

        getDriveAndRestTimesDelay(requiredDrivingTimeIn,
                forcastLimit,
                driver1AnalysisResultIn != null && driver1ActivityListIn != null && driver1ActivityListIn.getLast() != null ? new DriveAndRestTimesDelayData(driver1ActivityListIn, driver1AnalysisResultIn) : null,
                driver2AnalysisResultIn != null && driver2ActivityListIn != null && driver2ActivityListIn.getLast() != null ? new DriveAndRestTimesDelayData(driver2ActivityListIn, driver2AnalysisResultIn) : null,
                result,
                advancedAlgorithmSettings,
                dtcoAnalysisViewFilterSettings,
                recursionDepth);
    }

    /**
     * Recursive step of the delay forecast. It picks who drives next and how long until that
     * driver's next limit. If the remaining required time fits, it stops. Otherwise, it appends a
     * driving block and/or rest to the simulated lists, records the pause, re-analyses copies and
     * recurses with the reduced requirement. Exceptions end the recursion, and result keeps the
     * delays gathered so far.
     */
    public void getDriveAndRestTimesDelay(Duration requiredDrivingTimeIn,
                                           Duration forcastLimit,
                                           DriveAndRestTimesDelayData driver1In,
                                           DriveAndRestTimesDelayData driver2In,
                                           DriveAndRestTimesDelayResult result,
                                           DTCOAnalysisAlgorithmSettingsWithTemplates advancedAlgorithmSettings,
                                           DtcoViewFilterDefinition dtcoAnalysisViewFilterSettings,
                                           int recursionDepth) {
        try {

            // Guards against endless simulation, such as a pause that never clears a limit; delays
            // gathered before this point stay in result.
            if (recursionDepth > MAX_RECURSION_DEPTH) {
                writeDriveAndRestTimesDelayLog("!!! Max recursion depth reached !!! something must have gone wrong");
                CrashHandler.getInstance().logWarning("DART-Delay calculation recursion error");
                return;
            }

            writeDriveAndRestTimesDelayLog("---------------------------------------------");
            writeDriveAndRestTimesDelayLog(recursionDepth + ". requiredDrivingTime : " + requiredDrivingTimeIn.toHHmmString());

            final DriveAndRestTimesDelayData driver1 = driver1In;
            final DriveAndRestTimesDelayData driver2 = driver2In;
            if (driver1 != null) {

                writeDriveAndRestTimesDelayLog("Activities of driver 1 : " + driver1.getActivityListSize());
                writeLastActivitiesToLog(driver1.activityList);

                if (driver2 != null) {
                    writeDriveAndRestTimesDelayLog("Activities of driver 2 : " + driver2.getActivityListSize());
                    writeLastActivitiesToLog(driver2.activityList);
                }
                IDtcoAnalysisResultEntry nextExceedingCurrentDriver1 = driver1.getNextExceeding();
                writeDriveAndRestTimesDelayLog("nextExceedingDriver1: " + nextExceedingCurrentDriver1.getAlgoName() + " DurationUntilNextExceeding " + nextExceedingCurrentDriver1.getDurationUntilNextExceeding() + " NextRest=" + nextExceedingCurrentDriver1.getNextRestDuration());
                // From the second step on, the simulation should never start with a limit already
                // exceeded; in unit-test mode, this is asserted for each driver.
                if (unitTestModeActive && recursionDepth > 0) {
                    Assert.assertTrue("Exceeding detected on driver 1: " + nextExceedingCurrentDriver1.getDurationUntilNextExceeding().getDuration(), nextExceedingCurrentDriver1.getDurationUntilNextExceeding().getDuration() >= 0);
                }

                IDtcoAnalysisResultEntry nextExceeding;
                // Fahrer, der als nächstes fährt
                DriveAndRestTimesDelayData activeDriver;
                // der jeweils andere Fahrer im Crew-Modus
                DriveAndRestTimesDelayData passiveDriver;

                // Crew case. The first two branches let the driver who is exactly at zero on a
                // crew-tolerant limit become passive while the other, who has more time left,
                // drives. The third branch makes driver 2 active only after the first step or when
                // driver 2 is already over a limit, so at depth 0 driver 1 normally keeps driving.
                if (driver2 != null) {
                    IDtcoAnalysisResultEntry nextExceedingCurrentDriver2 = driver2.getNextExceeding();
                    writeDriveAndRestTimesDelayLog("nextExceedingDriver2: " + nextExceedingCurrentDriver2.getAlgoName() + " DurationUntilNextExceeding " + nextExceedingCurrentDriver2.getDurationUntilNextExceeding() + " NextRest=" + nextExceedingCurrentDriver2.getNextRestDuration());
                    if (unitTestModeActive && recursionDepth > 0) {
                        Assert.assertTrue("Exceeding detected on driver 2: " + nextExceedingCurrentDriver2.getDurationUntilNextExceeding().getDuration(), nextExceedingCurrentDriver2.getDurationUntilNextExceeding().getDuration() >= 0);
                    }
                    // Prüfen welches Fahrzeug eher Ruhen muss
                    if (nextExceedingCurrentDriver1.getDurationUntilNextExceeding().getDuration() == 0 &&
                            canStillDriveAsCoDriverInCrewMode(nextExceedingCurrentDriver1) &&
                            nextExceedingCurrentDriver2.getDurationUntilNextExceeding().isLargerThan(nextExceedingCurrentDriver1.getDurationUntilNextExceeding())) {
                        writeDriveAndRestTimesDelayLog("ActiveDriver is 2 - D1 pause");

                        // Driver 2 muss eher ruhen
                        nextExceeding = nextExceedingCurrentDriver2;
                        activeDriver = driver2;
                        passiveDriver = driver1;

                    } else if (nextExceedingCurrentDriver2.getDurationUntilNextExceeding().getDuration() == 0 &&
                            canStillDriveAsCoDriverInCrewMode(nextExceedingCurrentDriver2) &&
                            nextExceedingCurrentDriver1.getDurationUntilNextExceeding().isLargerThan(nextExceedingCurrentDriver2.getDurationUntilNextExceeding())) {
                        writeDriveAndRestTimesDelayLog("ActiveDriver is 1 - D2 pause");

                        // Driver 1 muss eher ruhen
                        nextExceeding = nextExceedingCurrentDriver1;
                        activeDriver = driver1;
                        passiveDriver = driver2;

                    } else if (nextExceedingCurrentDriver2.getDurationUntilNextExceeding().isSmallerThan(nextExceedingCurrentDriver1.getDurationUntilNextExceeding()) && (recursionDepth > 0 || nextExceedingCurrentDriver2.getDurationUntilNextExceeding().getDuration() < 0)) {
                        writeDriveAndRestTimesDelayLog("ActiveDriver is 2 - D2 has less remaining");

                        // driver 2 muss eher ruhen
                        nextExceeding = nextExceedingCurrentDriver2;
                        activeDriver = driver2;
                        passiveDriver = driver1;

                    } else if (nextExceedingCurrentDriver2.getDurationUntilNextExceeding().equals(nextExceedingCurrentDriver1.getDurationUntilNextExceeding()) && nextExceedingCurrentDriver2.getNextRestDuration().isSmallerThan(nextExceedingCurrentDriver1.getNextRestDuration())) {
                        writeDriveAndRestTimesDelayLog("ActiveDriver is 2 - D2 and D1 same remaining, but D2 is shorter");

                        // driver 2 muss eher ruhen
                        nextExceeding = nextExceedingCurrentDriver2;
                        activeDriver = driver2;
                        passiveDriver = driver1;
                    } else {
                        writeDriveAndRestTimesDelayLog("ActiveDriver is 1 - D1 has less remaining");

                        nextExceeding = nextExceedingCurrentDriver1;
                        activeDriver = driver1;
                        passiveDriver = driver2;
                    }

                    // Prüfen, ob doch noch als co-pilot gefahren werden kann.
                    IDtcoAnalysisResultEntry nextExceedingWhereDriveInCrewModeIsNotPossible = passiveDriver.getNextExceedingWhereDriveInCrewModeIsNotPossible();
                    if (nextExceedingWhereDriveInCrewModeIsNotPossible != null && nextExceedingWhereDriveInCrewModeIsNotPossible.getDurationUntilNextExceeding().isSmallerThan(nextExceeding.getDurationUntilNextExceeding())) {
                        writeDriveAndRestTimesDelayLog("!! Can't drive till nextExceeding because " + nextExceedingWhereDriveInCrewModeIsNotPossible.getAlgoName() + " need's to be done first !! -> switch nextExceeding");
                        nextExceeding = nextExceedingWhereDriveInCrewModeIsNotPossible;
                    }
                } else {
                    nextExceeding = nextExceedingCurrentDriver1;
                    activeDriver = driver1;
                    passiveDriver = null;
                }

                writeDriveAndRestTimesDelayLog("nextExceeding= " + nextExceeding.getAlgoName() + " DurationUntilNextExceeding " + nextExceeding.getDurationUntilNextExceeding() + " NextRest=" + nextExceeding.getNextRestDuration());

                // The limit is reached at the end of the active driver's last activity plus the
                // time remaining until the exceeding.
                Date nextExceedingTime = DateUtilities.add(activeDriver.getLastActivity().getEndTime(), nextExceeding.getDurationUntilNextExceeding());
                writeDriveAndRestTimesDelayLog("requiredDrivingTime= " + requiredDrivingTimeIn + " possibleDrivingtime=" + nextExceeding.getDurationUntilNextExceeding() + " nextEx= " + DateUtilities.toUTCString(nextExceedingTime));
                final DrivingState drivingState = passiveDriver == null ? DrivingState.Single : DrivingState.Crew;

                // An exact fit needs no pause. For example, 4 h required with 4 h 30 possible ends
                // the recursion here.
                if (requiredDrivingTimeIn.getDuration() <= nextExceeding.getDurationUntilNextExceeding().getDuration()) {
                    writeDriveAndRestTimesDelayLog("No pause for requiredDrivingTime " + requiredDrivingTimeIn + " is required");
                    if (unitTestModeActive) {
                        result.driver1ActivityListAvailableInUnitTestMode = driver1.activityList;
                        if (driver2 != null) {
                            result.driver2ActivityListAvailableInUnitTestMode = driver2.activityList;
                        }
                    }
                } else {
                    // The entry starts with the full next rest as its delay; the branches below
                    // may replace both the delay and the planned time.
                    DriveAndRestTimesDelayEntry addThisEntry = new DriveAndRestTimesDelayEntry(nextExceeding.getAlgoName(), nextExceeding.getNextRestDuration(), nextExceedingTime);

                    // wenn der zusätzliche Eintrag zu einem Überschreiten von ForecastLimit führen würde, wird das Flag gesetzt
                    if (result.getTotalDelay().getDuration() + addThisEntry.delay.getDuration() > forcastLimit.getDuration()) {
                        result.isForecastLimitReached = true;
                    }

                    if (result.getTotalDelay().getDuration() <= forcastLimit.getDuration()) {
                        // Positive remaining time: the active driver drives up to the limit first.
                        if (nextExceeding.getDurationUntilNextExceeding().getDuration() > 0) {

                            // This changes the Duration object the caller passed in. For example,
                            // with 6 h required and 4 h 30 possible, 1 h 30 is left for the next
                            // step.
                            requiredDrivingTimeIn.subtractDuration(nextExceeding.getDurationUntilNextExceeding());

                            final IDtcoActivity lastActivity = activeDriver.getLastActivity();

                            // Single driver: a driving block up to the limit, followed straight
                            // away by the required rest, and the pause entry is kept.
                            if (passiveDriver == null) {
                                // Block Fahrt
                                DtcoActivity comingActivity = new DtcoActivity(ActivityType.Driving, drivingState, CardSlot.Driver, lastActivity.getEndTime(), nextExceedingTime, CardState.Inserted);

                                // Block Ruhe
                                DtcoActivity comingActivity2 = new DtcoActivity(ActivityType.BreakRest, drivingState, CardSlot.Driver, nextExceedingTime, DateUtilities.add(nextExceedingTime, nextExceeding.getNextRestDuration()), CardState.Inserted);

                                activeDriver.addActivity(comingActivity);
                                activeDriver.addActivity(comingActivity2);

                            } else {

                                activeDriver.addActivity(new DtcoActivity(ActivityType.Driving, drivingState, CardSlot.Driver, lastActivity.getEndTime(), nextExceedingTime, CardState.Inserted));
                                passiveDriver.addActivity(new DtcoActivity(ActivityType.Availablility, drivingState, CardSlot.CoDriver, lastActivity.getEndTime(), nextExceedingTime, CardState.Inserted));
                                // In crew mode, no pause is recorded yet: the next step
                                // re-analyses both drivers and may swap them instead of resting.
                                addThisEntry = null; // Damit nicht gleich eine Pause angelegt wird sondern erst nochmal überprüft wird
                            }
                        } else {

                            // nextExceeding <= 0 --> Es ist eine Pause notwendig
                            if (activeDriver.getLastActivity().getActivityType().equals(ActivityType.BreakRest)) {
                                // Die Pause so verlagern, dass sie zum Infomationszeitpunkt zu Ende ist

                                addThisEntry.delay = new Duration(nextExceeding.getNextRestDuration(), activeDriver.getLastActivity().getDuration());
                                Date activityEndTime = activeDriver.getLastActivity().getEndTime();
                                addThisEntry.setPlannedTime(activityEndTime);

                                Date newEndTime = DateUtilities.add(activeDriver.getLastActivity().getStartTime(), nextExceeding.getNextRestDuration());
                                activeDriver.getLastActivity().setEndTime(newEndTime);

                                // The passive driver rests over the stretched part, from the old
                                // end to the new end, so both lists end at the same time.
                                if (passiveDriver != null) {
                                    DtcoActivity comingActivity2 = new DtcoActivity(ActivityType.BreakRest, drivingState, CardSlot.CoDriver, activityEndTime, newEndTime, CardState.Inserted);
                                    passiveDriver.addActivity(comingActivity2);
                                }
                            } else {
                                // Otherwise, the full rest is appended for both drivers from the
                                // active driver's list end, and the delay equals the full next
                                // rest.
                                Date startTime = activeDriver.getLastActivity().getEndTime();
                                Date endTime = DateUtilities.add(startTime, nextExceeding.getNextRestDuration());

                                DtcoActivity comingActivity = new DtcoActivity(ActivityType.BreakRest, drivingState, CardSlot.Driver, startTime, endTime, CardState.Inserted);
                                activeDriver.addActivity(comingActivity);

                                if (passiveDriver != null) {
                                    DtcoActivity comingActivity2 = new DtcoActivity(ActivityType.BreakRest, drivingState, CardSlot.CoDriver, startTime, endTime, CardState.Inserted);
                                    passiveDriver.addActivity(comingActivity2);
                                }

                                addThisEntry.delay = new Duration(nextExceeding.getNextRestDuration());
                                addThisEntry.setPlannedTime(comingActivity.getStartTime());
                            }
                        }

                        if (addThisEntry != null) {
                            writeDriveAndRestTimesDelayLog("--> A pause for " + nextExceeding.getAlgoName() + " of " + addThisEntry.delay + " is required");
                            result.addDelay(addThisEntry);
                        }

                        // jetzt noch einmal analysieren, wann die nächste Pause ist
                        DriveAndRestTimesDelayData clonedDriver1 = driver1.recalc(advancedAlgorithmSettings, dtcoAnalysisViewFilterSettings);
                        DriveAndRestTimesDelayData clonedDriver2 = null;
                        if (driver2 != null) {
                            clonedDriver2 = driver2.recalc(advancedAlgorithmSettings, dtcoAnalysisViewFilterSettings);
                            result.isCrewModeActive = true;
                        }

                        getDriveAndRestTimesDelay(requiredDrivingTimeIn, forcastLimit, clonedDriver1, clonedDriver2, result, advancedAlgorithmSettings, dtcoAnalysisViewFilterSettings, recursionDepth + 1);
                    }
                }
            } else {
                // Reached when driver 1 has no usable data, which leaves result without delays.
                writeDriveAndRestTimesDelayLog("analysisResult != null ");
            }

        } catch (Exception ex) {
            writeDriveAndRestTimesDelayLog("Error " + ex.getMessage() + LogHelper.getStackTrace(ex));
            LogEx.e("DriveAndRestTimesDelay Error " + ex.getMessage(), ex);
        }
    }

    @Override
    public boolean isEnabled() {
        return PrefsHelper.loadBooleanPref(context, "DRIVE_AND_REST_TIMES_MODUL_ENABLED");
    }

    /**
     * File info must load before the lists, because loading the lists checks their owner against
     * that file info. Both slots are analysed at once, and the 15-second cycle starts after that.
     */
    @Override
    public void start() {
        isStarted = true;

        doTooLargeFilesInSQLDBFix();

        loadFileInfoFromStorage();
        loadActivityListFromStorage();

        analyseDriver1();
        analyseDriver2();

        if(seperateThreadHandler != null && seperateThreadHandler.getHandler() != null) {
            seperateThreadHandler.getHandler().postDelayed(periodicAnalyseFileRunnable, ANALYSIS_PERIOD);
        }

    }

    /**
     * Rebuilds both analysators from the current preferences; the constructor calls this before
     * registering this service on them.
     */
    public void initDtcoActivityDataAnalysator() {
        this.driver1DtcoRemoteDownloadAnalysisInfo.activityDataAnalysator = getNewDtcoActivityDataAnalysator(context);
        this.driver2DtcoRemoteDownloadAnalysisInfo.activityDataAnalysator = getNewDtcoActivityDataAnalysator(context);
    }

    /**
     * Clearing the flag first stops a periodic run that is already executing from re-posting
     * itself.
     */
    @Override
    public void stop() {
        isStarted = false;

        if (seperateThreadHandler != null) {
            seperateThreadHandler.getHandler().removeCallbacks(periodicAnalyseFileRunnable);
        }
    }

    /**
     * Clears both slots and persists the empty state, so nothing is restored at the next start.
     */
    public void reset() {
        driver1DtcoRemoteDownloadAnalysisInfo.reset();
        driver2DtcoRemoteDownloadAnalysisInfo.reset();

        saveActivityListToStorage();
        saveFileInfoToStorage();
    }

    /**
     * Ignored unless the module is enabled and start has run. The slot is chosen from the card
     * slot of the file's last activity: Driver fills holder 1, and anything else fills holder 2.
     */
    public void setFile(IDtcoFile dtcoFile) {

        if (!isEnabled() || !isStarted) {
            return;
        }

        try {
            if (dtcoFile instanceof DriverDtcoFile) {
                DriverDtcoFile driverDtcoFile = (DriverDtcoFile) dtcoFile;

                DriverCardActivityList activityList = new DriverCardActivityList(driverDtcoFile.driverActivityData.cardDriverActivityDriverCardData, driverDtcoFile.specificConditions, driverDtcoFile.places);
                // The last activity is set to end now, so the analysis covers the time between the
                // download and this moment.
                activityList.getLast().setEndTime(DateUtilities.getActDateTime()); // end time always current date
                DriverCardPlacesList placesList = new DriverCardPlacesList(driverDtcoFile.places, null);

                if (activityList.getLast().getCardSlot() == CardSlot.Driver) {
                    driver1DtcoRemoteDownloadAnalysisInfo.activityList = activityList;
                    driver1DtcoRemoteDownloadAnalysisInfo.placesList = placesList;
                    driver1DtcoRemoteDownloadAnalysisInfo.driverDtcoFileInfo = new DriverDtcoFileInfo(driverDtcoFile);
                    // Marks the slot as downloaded since the last connect, which lets FMS changes
                    // append to this list and analyseFile extend its end.
                    driver1DtcoRemoteDownloadAnalysisInfo.remoteDLWithoutDisconnect = true;

                    // Persisting before analysis means a restart after this point restores the new
                    // list even if the analysis fails.
                    saveActivityListToStorage();
                    saveFileInfoToStorage();

                    analyseDriver1();
                    writeLogEntry("Update via RDL file for driver one - nr of activities = " + activityList.getList().size());
                } else {
                    driver2DtcoRemoteDownloadAnalysisInfo.activityList = activityList;
                    driver2DtcoRemoteDownloadAnalysisInfo.placesList = placesList;
                    driver2DtcoRemoteDownloadAnalysisInfo.driverDtcoFileInfo = new DriverDtcoFileInfo(driverDtcoFile);
                    driver2DtcoRemoteDownloadAnalysisInfo.remoteDLWithoutDisconnect = true;

                    saveActivityListToStorage();
                    saveFileInfoToStorage();

                    analyseDriver2();
                }
            }
        } catch (Exception e) {
            LogEx.e(e);
        }
    }

    // ---Help---
    public void triggerAnalysisManually() {
        analyseDriver1();
        analyseDriver2();
    }

    public void writeLogEntry(String text) {
        LogEx.v(text);
        LogFileWriter.writeLargeLog(text, "/Logs/", "DriveAndRestTimesAnalysisImprovedLog.txt");
    }

    /**
     * Logs at most the last five activities: with 12 entries the loop starts at index 7, and with
     * 3 entries it starts at index 0.
     */
    private void writeLastActivitiesToLog(IDtcoActivityList activityList) {
        if (activityList.getList().size() > 0) {
            int lastActivityIndex = Math.max(activityList.getList().size() - 5, 0);

            for (int i = lastActivityIndex; i < activityList.getList().size(); i++) {
                writeDriveAndRestTimesDelayLog(" " + activityList.getList().get(i).toXml());
            }
        }
    }

    /**
     * Each slot is loaded in its own try block, so a broken entry for one slot does not keep the
     * other slot from loading.
     */
    private void loadFileInfoFromStorage() {

        try {
            DriverDtcoFileInfo driverDtcoFileInfo = PrefsHelper.loadObject(context, "DTCO_LAST_DOWNLOADED_DRIVER_FILE", null);

            if (driverDtcoFileInfo != null) {
                driver1DtcoRemoteDownloadAnalysisInfo.driverDtcoFileInfo = driverDtcoFileInfo;
                LogEx.v("Load Driver 1 FileInfo " + driver1DtcoRemoteDownloadAnalysisInfo.driverDtcoFileInfo.getCardNumber() + " - " + driver1DtcoRemoteDownloadAnalysisInfo.driverDtcoFileInfo.getDriverLastName());
            }
        } catch (Exception e) {
            LogEx.e(e);
        }

        try {
            DriverDtcoFileInfo driverDtcoFileInfo = PrefsHelper.loadObject(context, "DTCO_LAST_DOWNLOADED_CO_DRIVER_FILE", null);

            if (driverDtcoFileInfo != null) {
                driver2DtcoRemoteDownloadAnalysisInfo.driverDtcoFileInfo = driverDtcoFileInfo;
                LogEx.v("Load Driver 2 FileInfo " + driver2DtcoRemoteDownloadAnalysisInfo.driverDtcoFileInfo.getCardNumber() + " - " + driver2DtcoRemoteDownloadAnalysisInfo.driverDtcoFileInfo.getDriverLastName());
            }
        } catch (Exception e) {
            LogEx.e(e);
        }
    }


    /**
     * Null file info is saved as well, which is how a reset slot stays empty after a restart.
     */
    private void saveFileInfoToStorage() {
        try {
            PrefsHelper.saveObject(context, "DTCO_LAST_DOWNLOADED_DRIVER_FILE", driver1DtcoRemoteDownloadAnalysisInfo.driverDtcoFileInfo);
            PrefsHelper.saveObject(context, "DTCO_LAST_DOWNLOADED_CO_DRIVER_FILE", driver2DtcoRemoteDownloadAnalysisInfo.driverDtcoFileInfo);
        } catch (Exception e) {
            LogEx.e(e);
        }
    }

    /**
     * Decides whether a restored list belongs to a known driver. The main driver is checked for
     * slot 1, and the stored co-drivers for slot 2. It returns false (keep) when there is no file
     * info or any candidate's card number exactly equals it, and true otherwise, including when no
     * co-drivers are stored.
     */
    private boolean isInvalidDriver(DtcoRemoteDownloadAnalysisInfo dtcoRemoteDownloadAnalysisInfo, boolean checkCoDrivers) {


        List<Driver> driverList = new ArrayList<>(1);

        if (!checkCoDrivers) {
            Driver mainDriver = Driver.loadFromPreference(context);
            driverList.add(mainDriver);
        } else {

            CoDrivers coDrivers = CoDrivers.loadFromPreference(context);

            if (coDrivers != null) {
                driverList.addAll(coDrivers.getAll());
            }
        }


        for (Driver driver : driverList) {
            final DriverDtcoFileInfo lastDriverDtcoInfo = dtcoRemoteDownloadAnalysisInfo.driverDtcoFileInfo;
            if (lastDriverDtcoInfo == null || (driver != null && driver.DriverCardNumber != null && driver.DriverCardNumber.equals(lastDriverDtcoInfo.getCardNumber()))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Restores both lists and resets any slot whose stored file info matches no known driver. A
     * single try covers both slots, so an exception while loading slot 1 also skips slot 2.
     */
    private void loadActivityListFromStorage() {
        LogEx.v("loadActivityListFromStorage");
        try {
            driver1DtcoRemoteDownloadAnalysisInfo.activityList = PrefsHelper.loadObjectFromFileInInternalStorage(context, "DTCO_LAST_ACTIVITY_LIST", null);

            if (isInvalidDriver(driver1DtcoRemoteDownloadAnalysisInfo, false)) {
                LogEx.d("throw away driver 1 Activity List from storage");
                driver1DtcoRemoteDownloadAnalysisInfo.reset();
            }

            driver2DtcoRemoteDownloadAnalysisInfo.activityList = PrefsHelper.loadObjectFromFileInInternalStorage(context, "CODRIVER_DTCO_LAST_ACTIVITY_LIST", null);
            if (isInvalidDriver(driver2DtcoRemoteDownloadAnalysisInfo, true)) {
                LogEx.d("throw away driver 2 Activity List from storage");
                driver2DtcoRemoteDownloadAnalysisInfo.reset();
            }

            LogEx.v("loadActivityListFromStorage finished");
        } catch (Exception ex) {
            LogEx.e("Can't loadActivityListFromStorage ", ex);
        }
    }

    /**
     * Both slots are always written, so a null list overwrites the stored one.
     */
    private void saveActivityListToStorage() {
        LogEx.v("saveActivityListToStorage");
        try {
            PrefsHelper.saveObjectAsFileInInternalStorage("DTCO_LAST_ACTIVITY_LIST", driver1DtcoRemoteDownloadAnalysisInfo.activityList);
            PrefsHelper.saveObjectAsFileInInternalStorage("CODRIVER_DTCO_LAST_ACTIVITY_LIST", driver2DtcoRemoteDownloadAnalysisInfo.activityList);
            LogEx.v("saveActivityListToStorage finished");
        } catch (Exception ex) {
            LogEx.e("Can't saveActivityListToStorage ", ex);
        }
    }


    /**
     * Clones the slot's list under the lock, so the delay simulation changes only the copy. It
     * returns null when the slot has no list.
     */
    private IDtcoActivityList prepareDtcoActivityListForDriveAndRestTimesDelayCalculation(DtcoRemoteDownloadAnalysisInfo data) {
        AbstractActivityList activityList = null;

        // Kopie der Liste, weil sie für die Berechnung verändert wird
        if (data != null && data.activityList != null) {

            try {
                activityListLock.lock();

                activityList = data.activityList.getClone();
            } finally {
                activityListLock.unlock();
            }

            if (activityList != null) {
                final Date dateToNow = DateUtilities.getActDateTime();

                // Endzeit, die in der Zukunft liegt, auf jetzt korrigieren
                if(activityList.getLast().getEndTime().getTime() - dateToNow.getTime() > 1000 * 30 ){
                    activityList.getLast().setEndTime(dateToNow);
                }

                // Alle Aktivitäten rauswerfen, die älter sind als 32 Tage
                activityList.removeOldActivities(new Duration(32D));

            }

        }

        return activityList;
    }

    /**
     * Writes to the dedicated delay log file and to the verbose log with a prefix; being static,
     * it can also be used from the static analysis helpers.
     */
    private static void writeDriveAndRestTimesDelayLog(String text) {
        LogFileWriter.writeLargeLog(text, "DriveAndRestTimesDelayLog.txt");
        LogEx.v("DriveAndRestTimesDelay - " + text);
    }
}
