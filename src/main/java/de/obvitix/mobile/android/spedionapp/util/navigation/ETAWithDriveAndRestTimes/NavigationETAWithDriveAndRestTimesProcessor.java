/*
 * Repeatedly computes how much mandatory drive and rest times delay the current navigation ETA,
 * and publishes the outcome. start() registers this object as analysis listener and posts a
 * runnable on a dedicated handler thread. Each pass reads the current ETA from the navigation info
 * publisher and asks the analysis service for the delay up to a configurable forecast limit. It
 * then sends an action message through the main processing logic, stores an
 * ETAWithDriveAndRestTimesInfo on the publisher and schedules itself again. Missing or unusable
 * data clears the stored info instead; triggerManually() and a finished remote download run a pass
 * at once, and stop() ends the loop and unregisters.
 */
package de.obvitix.mobile.android.spedionapp.util.navigation.ETAWithDriveAndRestTimes;

import android.content.ContextWrapper;
import android.os.Handler;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.dtoc.DriveAndRestTimesDelayResult;
import de.obvitix.mobile.android.spedionapp.service.dtoc.DtcoDriveAndRestTimesAnalysisService;
import de.obvitix.mobile.android.spedionapp.service.dtoc.IDtcoAnalysisListener;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.DriveAndRestTimesDelayEntry;
import de.obvitix.mobile.android.spedionapp.util.handler.SeperateThreadHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.navigation.INavigationInfoPublisher;
import de.obvitix.mobile.android.spedionapp.util.navigation.etaAttachment.EtaDartAttachment;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.base.utils.datetime.Stopwatch;
import de.obvitix.mobile.base.utils.log.LogHelper;
import de.obvitix.mobile.dtco.analysis.data.activity.CardSlot;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;
import de.obvitix.mobile.navigation.base.destination.ETAInfo;

public class NavigationETAWithDriveAndRestTimesProcessor implements IDtcoAnalysisListener {

    private DtcoDriveAndRestTimesAnalysisService driveAndRestTimesAnalysisService = null;
    private SeperateThreadHandler                seperateThreadHandler            = null;
    /**
     * Tri-state cache: null means not read yet, and isEnabled() fills it once, so later preference
     * changes are not seen by this instance.
     */
    private Boolean                              isEnabled                        = null;
    private ContextWrapper                       contextWrapper                   = null;
    private INavigationInfoPublisher             navigationInfoPublisher          = null;
    private IMainProcessingLogic                 mainProcessingLogic;

    // <editor-fold defaultstate="collapsed" desc="ETA Runnable">
    private Runnable ETAWithDriveAndRestRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                LogEx.v("DriveAndRestTimesDelay - run");
                // Drops any other queued copy of this runnable first, so a manual trigger and a
                // scheduled pass don't both run; each pass then posts its own successor.
                seperateThreadHandler.getHandler().removeCallbacks(ETAWithDriveAndRestRunnable);
                final ETAInfo eta = navigationInfoPublisher.getCurrentETAInfo();
                // With no analysis service the pass does nothing and posts no successor, so the
                // loop ends here.
                if (driveAndRestTimesAnalysisService != null) {

                if (eta != null && eta.isValid()) {

                       final Duration etaDuration = eta.getDurationUntilETATime();

                        writeDriveAndRestTimesDelayLog("*****************************");
                        writeDriveAndRestTimesDelayLog("Eta = " + DateUtilities.toString(eta.getArrivalTime()) + " ETA-Dur = " + etaDuration);

                        // Only a positive remaining duration is analysed; a zero or negative
                        // duration resets the stored info.
                        if (etaDuration.getDuration() > 0) {

                            final Stopwatch stopwatch = new Stopwatch();
                            stopwatch.Start();
                            // The stopwatch only measures this call for the log line below.
                            final DriveAndRestTimesDelayResult delayResult =
                                    driveAndRestTimesAnalysisService.getDriveAndRestTimesDelay(etaDuration, getForecastLimit());
                            stopwatch.Stop();

                            if (delayResult != null) {

                                writeDriveAndRestTimesDelayLog("Total Delay: " +
                                        delayResult.getTotalDelay() + " ForecastLimitReached:" + delayResult.isForecastLimitReached +
                                        " CalcTime=" + stopwatch.getElapsedMilliseconds());

                                // Individual delay entries are logged only when there is a
                                // positive total delay.
                                if (delayResult.getTotalDelay().getDuration() > 0) {

                                    writeDriveAndRestTimesDelayLog("Delays:");

                                    for (DriveAndRestTimesDelayEntry delayEntry : delayResult.getDelays()) {
                                        writeDriveAndRestTimesDelayLog(" -  " + delayEntry);
                                    }
                                }

                                // Sends the message first and then stores the info, both from the
                                // same result, so the sent and the stored delay agree. If the ETA
                                // has no destination, saving raises and the catch below clears the
                                // info.
                                sendETAWithDriveAndRestTimes(etaDuration, delayResult);

                                saveETAWithDriveAndRestTimes(etaDuration, delayResult, eta);

                            } else {
                                writeDriveAndRestTimesDelayLog("No drive and rest times available");
                                resetETAWithDriveAndRestTimes();
                            }
                        } else {
                            writeDriveAndRestTimesDelayLog("ETA is negative");
                            resetETAWithDriveAndRestTimes();
                        }
                    } else {
                        LogEx.v("DriveAndRestTimesDelay - No Eta available");
                        resetETAWithDriveAndRestTimes();
                    }

                    // The interval is read from preferences on every pass, so a changed interval
                    // applies from the next scheduling.
                    seperateThreadHandler.getHandler().postDelayed(ETAWithDriveAndRestRunnable, getProcessingInterval());
                }
            } catch (Exception e) {

                // Any exception clears the stored info, so no result from an earlier pass stays
                // published, and the loop continues.
                writeDriveAndRestTimesDelayLog("Exception at calc eta delay : " + e.getMessage() + LogHelper.getStackTrace(e));
                resetETAWithDriveAndRestTimes();
                // stop() clears the handler, so a pass ended by stopping is not posted again.
                final Handler handler = seperateThreadHandler.getHandler();
                if (handler != null) {
                    handler.postDelayed(ETAWithDriveAndRestRunnable, getProcessingInterval());
                }
            }
        }

    };// </editor-fold>

    public NavigationETAWithDriveAndRestTimesProcessor(final INavigationInfoPublisher navigationInfoPublisher,
                                                       final DtcoDriveAndRestTimesAnalysisService analysisService,
                                                       final IMainProcessingLogic mainProcessingLogic,
                                                       final ContextWrapper contextWrapper) {
        this.driveAndRestTimesAnalysisService = analysisService;
        // Only creates the handler wrapper; start() calls init() on it before the first post.
        this.seperateThreadHandler = new SeperateThreadHandler("NavigationETAWithDriveAndRestTimesProcessor");
        this.contextWrapper = contextWrapper;
        this.navigationInfoPublisher = navigationInfoPublisher;
        this.mainProcessingLogic = mainProcessingLogic;

        this.isEnabled = null;
        LogEx.v("DriveAndRestTimesDelay - init");
    }

    /**
     * Limit in milliseconds from preferences, read on each call; default 86,400,000 ms (24 hours).
     */
    private Duration getForecastLimit() {
        return new Duration(PrefsHelper.loadLongPref(contextWrapper, "NAVIGATION_ETA_WITH_DART_PROCESSING_FORECAST_LIMIT",
                86400000L));
    }

    /**
     * Delay between passes in milliseconds; default 300,000 ms (5 minutes).
     */
    private long getProcessingInterval() {
        return PrefsHelper.loadLongPref(contextWrapper, "NAVIGATION_ETA_WITH_DART_PROCESSING_INTERVAL", 300000L);
    }

    private void resetETAWithDriveAndRestTimes() {
        navigationInfoPublisher.setETAWithDriveAndRestTimesInfo(null);
    }

    /**
     * Uses the result's own timestamp, not the current time, so isUpToDate measures age from when
     * the service computed it. The destination hash ties the info to this ETA's destination for
     * hasSameDestinationLikeETAInfo.
     */
    private void saveETAWithDriveAndRestTimes(final Duration totalEtaTime,
                                              final DriveAndRestTimesDelayResult drivingDelays,
                                              final ETAInfo eta) {
        final ETAWithDriveAndRestTimesInfo info = new ETAWithDriveAndRestTimesInfo();
        info.setTimestamp(drivingDelays.timeStamp);
        info.setTotalDelay(drivingDelays.getTotalDelay());
        info.setRequiredEtaDrivingTime(totalEtaTime);
        info.setForecastLimitReached(drivingDelays.isForecastLimitReached);
        info.setDestinationHash(eta.getDestination().getMD5());
        info.setCrewModeActive(drivingDelays.isCrewModeActive);
        navigationInfoPublisher.setETAWithDriveAndRestTimesInfo(info);
    }

    /**
     * All values go out as string attributes: durations as raw getDuration() numbers, flags as
     * "true" or "false" and the timestamp via DateUtilities.toString. The per-delay attachment is
     * added only when the result has delays.
     */
    private void sendETAWithDriveAndRestTimes(final Duration totalEtaTime, final DriveAndRestTimesDelayResult response) {
        if (response != null) {
            final Action etaDartAction =
                    ActionDefinitionBuilder.getInstance(contextWrapper)
                            .getStaticActionDefinition(StaticActionDefinitionTypes.NavigationETAWithDART)
                            .getAction(contextWrapper);
            etaDartAction.addAnyAttribute("EtaDartTotalDelay", "" + response.getTotalDelay().getDuration());
            etaDartAction.addAnyAttribute("EtaDartRequiredDrivingTime", "" + totalEtaTime.getDuration());
            etaDartAction.addAnyAttribute("EtaDartForecastLimitReached", "" + response.isForecastLimitReached);
            etaDartAction.addAnyAttribute("EtaDartIsCrewModeActive", "" + response.isCrewModeActive);
            etaDartAction.addAnyAttribute("EtaDartTimestamp", DateUtilities.toString(response.timeStamp));

            if (response.hasDelays()) {
                etaDartAction.addAttachmentToList(new EtaDartAttachment(response));
            }

            mainProcessingLogic.send(etaDartAction);
            writeDriveAndRestTimesDelayLog("Send EtaWithDart Msg");
        }
    }

    /**
     * Every line goes both to the dedicated large log file and to the verbose log.
     */
    private static void writeDriveAndRestTimesDelayLog(final String msg) {
        LogFileWriter.writeLargeLog(msg, "DriveAndRestTimesDelayLog.txt");
        LogEx.v("DriveAndRestTimesDelay - " + msg);
    }

    public boolean isEnabled() {
        if (isEnabled == null) {
            // Enabled only when an analysis service exists and the enable preference is set.
            isEnabled = driveAndRestTimesAnalysisService != null && PrefsHelper.loadBooleanPref(contextWrapper,
                    "NAVIGATION_ETA_WITH_DART_PROCESSING_ENABLED");
        }
        return isEnabled;
    }

    /**
     * Analysis results and resets don't start a pass; only a finished remote download triggers
     * one.
     */
    @Override
    public void onAnalysisFinished(IDtcoAnalysisResult result) {
    }

    @Override
    public void onAnalysisReset(CardSlot resetCardSlot) {
    }

    @Override
    public void onRemoteDownloadFinished() {
        triggerManually();
    }

    /**
     * Registers as listener even without a publisher, but starts the loop, first pass after 5,000
     * ms, only when both the service and the publisher exist.
     */
    public void start() {
        if (isEnabled()) {
            if (driveAndRestTimesAnalysisService != null) {
                driveAndRestTimesAnalysisService.register(this);
            }
            if (driveAndRestTimesAnalysisService != null && navigationInfoPublisher != null) {
                seperateThreadHandler.init();
                seperateThreadHandler.getHandler().postDelayed(ETAWithDriveAndRestRunnable, 5000);
                LogEx.v("DriveAndRestTimesDelay - start");
            } else {
                LogEx.v("DriveAndRestTimesDelay - driveAndRestTimesAnalysisService is not -> no need to start");
            }
        } else {
            LogEx.v("DriveAndRestTimesDelay - is disabled");
        }
    }

    /**
     * Removes the queued pass before destroying the handler thread, then unregisters; a pass that
     * is already running is not interrupted.
     */
    public void stop() {
        if (seperateThreadHandler != null && seperateThreadHandler.getHandler() != null) {
            seperateThreadHandler.getHandler().removeCallbacks(ETAWithDriveAndRestRunnable);
            seperateThreadHandler.destroy();
        }

        if (driveAndRestTimesAnalysisService != null) {
            driveAndRestTimesAnalysisService.unRegister(this);
        }
    }

    /**
     * Replaces any queued pass with one posted for immediate execution; any exception from this is
     * only logged.
     */
    public void triggerManually() {
        try {
            if (isEnabled() && seperateThreadHandler != null) {
                LogEx.v("DriveAndRestTimesDelay - triggerManually");
                seperateThreadHandler.getHandler().removeCallbacks(ETAWithDriveAndRestRunnable);
                seperateThreadHandler.getHandler().post(ETAWithDriveAndRestRunnable);
            }
        } catch (Exception e) {
            LogEx.e(e);
        }
    }
}
