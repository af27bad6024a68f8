/*
 * Takes in received tour messages and reacts to changes in the tour storage kept by
 * DataStorageManager. A received tour starts its attachment downloads and, unless its status is
 * MODIFY_RECEIVED or STORNO_RECEIVED, goes through processTourAdd. There it is stored for the
 * first time, or handed to TourAddProcessingLogic if a tour with that ID is already stored. The
 * constructor registers two listeners on the tour storage. The add listener raises the new tour's
 * state and shows a notification. The update listener runs a version check, sends the comparison
 * result through MainProcessingLogic, prunes finished entries and deletes finished tours.
 */
package de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.support.TourVersionDowngradeSupportMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourState;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.ProcessingState;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataSource;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataStorageManager;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.exceptions.MsgNotInDataStorageException;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.exceptions.TourVersionDowngradeException;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.listeners.IOnAddListener;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.listeners.IOnUpdateListener;
import de.obvitix.mobile.android.spedionapp.service.notification.NotificationInfo;
import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.android.spedionapp.ui.login.DriverVehicleLoginActivity;
import de.obvitix.mobile.android.spedionapp.ui.tour.TourActivity;
import de.obvitix.mobile.android.spedionapp.ui.tour.packagingManagement.PackagingManagementImportAndExportTool;
import de.obvitix.mobile.android.spedionapp.util.log.CrashHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.android.spedionapp.util.tour.TourStatePrinter;
import de.obvitix.mobile.android.spedionapp.util.ui.notification.ObvitixNotificationChannel;
import de.obvitix.mobile.base.utils.datetime.StopwatchBoard;

import java.io.IOException;

public class TourProcessingLogic implements IMessageProcessingLogic {

    private final MainProcessingLogic mainProcessingLogic;

    /**
     * Left null when the constructor cannot get the tour storage.
     */
    private TourAddProcessingLogic tourAddProcessingLogic;

    /**
     * Builds the add logic over the tour storage first, then registers the storage listeners. An
     * IOException from the storage lookup is only logged.
     */
    public TourProcessingLogic(MainProcessingLogic mainProcessingLogic) {
        this.mainProcessingLogic = mainProcessingLogic;
        try {
            tourAddProcessingLogic = new TourAddProcessingLogic(mainProcessingLogic, DataStorageManager.getInstance().getStorage(DataType.TOUR));
        } catch (IOException e) {
            LogEx.e(e);
        }
        initListeners();
    }

    /**
     * Runs when a message is added to a storage, for example from processTourAdd. Messages that
     * are not tours are ignored.
     */
    private final IOnAddListener sendRecievedAck = new IOnAddListener() {

        @Override
        public void process(IMessage message, DataType dataType) {
            if (!(message instanceof TourMessage)) {
                return;
            }

            // The notification and the state change work on a clone, which reaches storage only
            // through the update call below. If the storage then notifies sendTourUpdate, the
            // source DATAPROCESSINGSERVICE is not WEBSERVICE, so that change is compared and sent.
            TourMessage tour = ((TourMessage) message).getClone();
            sendNewTourNotification(tour);
            tour.setStateRecursiveIfBelow(30);
            try {
                // Each of the three storage exceptions is only logged and printed, so a failed
                // update leaves the stored tour unchanged.
                DataStorageManager.getInstance().getStorage(dataType).update(tour, DataSource.DATAPROCESSINGSERVICE);
            } catch (MsgNotInDataStorageException e) {
                LogEx.e("Exception:", e);
                e.printStackTrace();
            } catch (IOException e) {
                LogEx.e("Exception:", e);
                e.printStackTrace();
            } catch (TourVersionDowngradeException e) {
                LogEx.e("Exception:", e);
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs on each storage update. Its steps are: version check, state log, compare-and-send for
     * non-webservice callers, pruning of finished entries, and deletion once the whole tour is
     * finished.
     */
    private final IOnUpdateListener sendTourUpdate = new IOnUpdateListener() {

        @Override
        public void process(IMessage origMsgInStorage, IMessage tourUpdateMessage, DataSource callerID, DataType dataType) {
            LogEx.v("Order Scan - TourProcessingLogic start");
            StopwatchBoard sb = new StopwatchBoard();
            sb.start("TourProcessingLogic-Total");
            // For messages that are not tours, only the start and finish logs are written.
            if (origMsgInStorage instanceof TourMessage) {

                TourMessage origTour = (TourMessage) origMsgInStorage;
                TourMessage updateTour = (TourMessage) tourUpdateMessage;

                runTourVersionCheck(origTour, updateTour, callerID);

                logTourUpdate(callerID, origTour);

                //don't recompare already processed changes of own webservice calls
                if (callerID != DataSource.WEBSERVICE) {

                    sb.start("TourProcessingLogic-Compare");
                    //inverse compare!
                    AbstractMessage compareMessage = updateTour.compare(origTour);
                    sb.stop("TourProcessingLogic-Compare");
                    LogEx.v("Order Scan - TourProcessingLogic Compared");

                    if (compareMessage != null) {
                        sb.start("TourProcessingLogic-Send");
                        mainProcessingLogic.send(compareMessage);
                        sb.stop("TourProcessingLogic-Send");
                        sb.start("TourProcessingLogic-Print1");
                        TourStatePrinter.print((TourMessage) compareMessage, "Tour Update Msg");
                        sb.stop("TourProcessingLogic-Print1");
                    }
                    LogEx.v("Order Scan - TourProcessingLogic Sended");

                    sb.start("TourProcessingLogic-Print2");
                    TourStatePrinter.print(origTour, "Tour In Storage");
                    sb.stop("TourProcessingLogic-Print2");
                }
                sb.start("TourProcessingLogic-removeFinishedTourEntrysRecursive");
                // When entries were removed, the pruned tour is written back with source
                // WEBSERVICE. If that update re-enters this listener, it skips the
                // compare-and-send branch. Any failure is only printed.
                if (origTour.removeFinishedTourEntrysRecursive(mainProcessingLogic.getDataProcessingService())) {
                    try {
                        DataStorageManager.getInstance().getStorage(DataType.TOUR).update(origTour, DataSource.WEBSERVICE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                sb.stop("TourProcessingLogic-removeFinishedTourEntrysRecursive");
                sb.start("TourProcessingLogic-isFinished");

                //delete finished tours
                if (origTour.isFinished()) {
                    // Incoming attachments are deleted before the tour leaves storage, while the
                    // tour object still lists them.
                    origTour.deleteIncomingAttachments(mainProcessingLogic.getDataProcessingService(), true);
                    try {

                        StringBuilder sb1 = new StringBuilder("TourDone - ID:" + origTour.getID() + "\n*********************************************\n");
                        // A serialization failure is only logged, so the deletion below still
                        // happens with a shorter log entry.
                        try {
                            sb1.append("Tour: (Version:" + origTour.getVersion() + ") \n" + origTour.serializeToXml() + "\n\n");
                        } catch (Exception e) {
                            LogEx.e(e);
                        }
                        // Deleting with source WEBSERVICE marks this as a change made by the
                        // processing itself. On an IOException, the catch below skips the TourLog
                        // entry.
                        DataStorageManager.getInstance().getStorage(DataType.TOUR).delete(origTour, DataSource.WEBSERVICE);
                        sb1.append("Tour delete from storage\n");
                        writeLog(sb1.toString());
                    } catch (IOException e) {
                        LogEx.e("Exception:", e);
                        e.printStackTrace();
                    }
                }
                sb.stop("TourProcessingLogic-isFinished");
                sb.stop("TourProcessingLogic-Total");
                LogEx.v("TourProcessingLogic-" + sb.getResults());
            }
            LogEx.v("Order Scan - TourProcessingLogic finished");
        }
    };

    /**
     * Writes one header line with ID, caller, state and version, plus one line per place, to
     * TourStateLog.txt.
     */
    private void logTourUpdate(DataSource callerID, TourMessage origTour) {
        StringBuilder sb = new StringBuilder();
        sb.append("Update of Tour " + origTour.getID() + " - " + callerID + " - State=" + origTour.status + " - Version=" + origTour.getVersion() + "\n");
        for (Place p : origTour.placeList) {
            sb.append(" " + p.getID() + " - " + p.NAME + " - State=" + p.STATUS + "\n");
        }
        LogFileWriter.writeLargeLog(sb.toString(), "TourStateLog.txt");
    }

    /**
     * If the first storage lookup throws, neither listener is registered. If only the second
     * throws, the add listener stays registered.
     */
    private void initListeners() {
        try {
            DataStorageManager.getInstance().getStorage(DataType.TOUR).setOnAddListener(sendRecievedAck);
            DataStorageManager.getInstance().getStorage(DataType.TOUR).setOnUpdateListener(sendTourUpdate);
        } catch (IOException e) {
            LogEx.e("Exception:", e);
            e.printStackTrace();
        }
    }

    /**
     * An IOException from any storage call ends the method after logging, with no TourLog entry.
     */
    private void processTourAdd(IMessage message) {
        try {
            // A tour whose ID is already stored goes to the add logic instead. That path skips the
            // packaging import and the ADD log.
            if (DataStorageManager.getInstance().getStorage(DataType.TOUR).getByID(message.getID()) != null) {
                //tour is already in storage
                tourAddProcessingLogic.processRecievedMessage(message);
                return;
            }

            // The import runs before add, so the stored tour already carries its results.
            runPackagingManagementImportOnPlacesWithCorrectState((TourMessage) message);

            DataStorageManager.getInstance().getStorage(DataType.TOUR).add(message);

            StringBuilder sb1 = new StringBuilder("ADD - ID:" + message.getID() + "\n*********************************************\n");
            sb1.append("##Add new Tour##:\n");
            try {
                sb1.append(message.serializeToXml() + "\n\n");
            } catch (Exception e) {
                LogEx.e(e);
            }
            writeLog(sb1.toString());
        } catch (IOException e) {
            LogEx.e("Exception:", e);
            e.printStackTrace();
        }
    }

    /**
     * Only runs for tours with a state above 70. Example: a tour in state 80 with a place at or
     * past its lastStateOrderChangeAllowed id, not completed, and with packaging management
     * enabled gets its import rerun. Any exception ends the loop for the remaining places and is
     * only logged.
     */
    private void runPackagingManagementImportOnPlacesWithCorrectState(TourMessage message) {
        try {
            if ((message.getState()) > 70) {
                for (Place p : message.placeList) {
                    ContextWrapper appContextWrapper = ExtendedObvitixApplication.getAppContextWrapper();
                    ProcessingState lastStateOrderChangeAllowed = p.getLastStateOrderChangeAllowed(appContextWrapper);
                    if ((p.getState() >= lastStateOrderChangeAllowed.id) && (p.isNotCompleted() && PackagingManagementImportAndExportTool.isEnabled(p, appContextWrapper))) {
                        writeLog("rerunning PackagingManagement import on Tour " + message.getID() + " - Place " + p.getID());
                        PackagingManagementImportAndExportTool.runImport(p, message, appContextWrapper);
                    }
                }
            }
        } catch (Exception e) {
            LogEx.e(e);
        }
    }

    /**
     * Reports only when the caller is UI, both versions are non-null, and the update's version is
     * greater than the stored one. Example: stored version 3 and UI update version 4 are reported;
     * 4 against 4 is not. The check never stops the update that follows.
     */
    private void runTourVersionCheck(TourMessage origTour, TourMessage updateTour, DataSource callerID) {
        try {
            if (callerID == DataSource.UI && updateTour.getVersion() != null && origTour.getVersion() != null && updateTour.getVersion() > origTour.getVersion()) {
                CrashHandler.getInstance().logException(new Throwable("Tour version downgrade detected!"));
                StringBuilder sb1 = new StringBuilder("!!! Tour version downgrade detected !!! - ID:" + origTour.getID() + "\n*********************************************\n");
                // The stored tour is labelled TourWithUpdates and the incoming one
                // TourWithOutUpdates. Both labels go into the log and the support message.
                sb1.append("TourWithUpdates: (Version:" + origTour.getVersion() + ") \n" + origTour.serializeToXml() + "\n\n");
                sb1.append("TourWithOutUpdates: (Version:" + updateTour.getVersion() + ") \n" + updateTour.serializeToXml() + "\n\n");
                writeLog(sb1.toString());
                mainProcessingLogic.send(new TourVersionDowngradeSupportMessage(DataProcessingService.getDataprocessingContextWrapper(), sb1.toString()));
            }
        } catch (Exception e) {
            LogEx.e(e);
        }
    }

    /**
     * Does nothing unless the TOUR_MODUL_ENABLED preference is true. Boolean.parseBoolean yields
     * false for a missing or non-"true" SIGNEDIN value, so the notification then opens the login
     * screen instead of the tour screen.
     */
    public void sendNewTourNotification(TourMessage tour) {
        if (PrefsHelper.loadBooleanPref(DataProcessingService.getDataprocessingContextWrapper(), "TOUR_MODUL_ENABLED")) {
            Boolean isLoggedIn = Boolean.parseBoolean(PrefsHelper.loadPref(DataProcessingService.getDataprocessingContextWrapper(), "SIGNEDIN"));
            Class callbackClass = isLoggedIn ? TourActivity.class : DriverVehicleLoginActivity.class;
            try {
                NotificationInfo notificationInfo = new NotificationInfo();
                notificationInfo.setId(R.id.notification_incoming_tour_id);
                notificationInfo.setCallbackClass(callbackClass);
                notificationInfo.setIntentSource(this.getClass().getSimpleName());
                notificationInfo.setIconResId(CompanyBrandingHelper.getNewTourNotificationIcon(DataProcessingService.getDataprocessingContextWrapper()));
                notificationInfo.setText(DataProcessingService.getDataprocessingContextWrapper().getString(R.string.notification_incoming_tour_text));
                notificationInfo.setTickerText(DataProcessingService.getDataprocessingContextWrapper().getString(R.string.notification_incoming_tour_tigger_text));
                notificationInfo.setTitle(CompanyBrandingHelper.replaceAppName(DataProcessingService.getDataprocessingContextWrapper(), "TRUCKAPP - ") + DataProcessingService.getDataprocessingContextWrapper().getString(R.string.notification_incoming_tour_title));
                // The badge number is the count of all stored tours, not only new ones.
                notificationInfo.setNumber(DataStorageManager.getInstance().getStorage(DataType.TOUR).size());
                notificationInfo.setTimestamp(tour.getTime());

                // An IOException from the storage lookup above skips this call, so no notification
                // is shown.
                mainProcessingLogic.getDataProcessingService().getNotificationServiceWorker().addWithRepeating(notificationInfo, ObvitixNotificationChannel.TOUR_CHANNEL);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void writeLog(String txt) {
        LogFileWriter.writeLargeLog(txt, "TourLog.txt");
    }

    /**
     * Messages that are not tours are ignored.
     */
    @Override
    public void processRecievedMessage(IMessage message) {
        if (message instanceof TourMessage) {
            TourMessage tour = (TourMessage) message;

            // Attachment downloads start for every tour, including those the switch below does not
            // add.
            tour.initAttachmentDownloads(DataProcessingService.getDataprocessingContextWrapper(), mainProcessingLogic.getDataProcessingService().getAttachmentDownloader(), true);

            //tours in state 150 or 120 are not added
            switch (tour.status) {
                case TourState.MODIFY_RECEIVED:
                case TourState.STORNO_RECEIVED:
                    break;
                default:
                    processTourAdd(message);
                    break;
            }
        }
    }
}
