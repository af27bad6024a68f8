/*
 * Handles tour cancellation messages by filling in the hooks of TourUpdateProcessingLogic with
 * cancellation-specific choices. processRecievedMessage unwraps the tour, marks it with
 * STORNO_RECEIVED through fixStates, and passes it on to the inherited process method. The
 * overridden methods supply the OK and error states, the rule for allowed states, how local and
 * stored entries are changed, and which notification texts are used.
 */
package de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.ITourEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourState;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourStornoMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.IDataStorage;
import de.obvitix.mobile.android.spedionapp.service.event.listener.notification.TextNotificationEventListenerConfig;
import de.obvitix.mobile.android.spedionapp.service.tour.TourNotificationConfig;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

public class TourStornoProcessingLogic extends TourUpdateProcessingLogic {

    private final TourNotificationSender tourNotificationSender = new TourNotificationSender();

    public TourStornoProcessingLogic(IMainProcessingLogic mainProcessingLogic, IDataStorage dataStorage) {
        super(mainProcessingLogic, dataStorage);
    }

    @Override
    protected boolean updateParentTourEntry() {
        return false;
    }

    @Override
    protected String getUpdateType() {
        return "TourStorno";
    }

    @Override
    protected Integer getUpdateErrorState() {
        return TourState.STORNO_ERROR;
    }

    @Override
    protected Integer getUpdateOKState() {
        return TourState.STORNO_OK;
    }

    @Override
    protected boolean checkStateOfChildEntries() {
        return true;
    }

    @Override
    protected boolean isUpdateAllowedInThisState(Integer currentState) {
        // Cancellation is allowed only while the current state is below ENDED.
        return currentState < TourState.ENDED;
    }

    @Override
    protected void updateEntry(ITourEntry tourEntry, ITourEntry dbEntry, ITourEntry updatedOrderEntry) {
        // Both the incoming entry and the stored entry are set, recursively, to STORNO_OK.
        tourEntry.setStateRecursive(getUpdateOKState());
        dbEntry.setStateRecursive(getUpdateOKState());
    }

    @Override
    protected void setTourUpdateResponseState(TourMessage tour, TourMessage tourUpdatePart) {
        LogEx.v("TourUpdate - Set Tour state to " + tourUpdatePart.status);
        // The incoming status is copied as is, with no check against the local state.
        tour.status = tourUpdatePart.status;
    }

    @Override
    protected void setPlaceUpdateResponseState(Place localPlace, Place incomingPlace) {
        LogEx.v("TourUpdate - Set Place state to " + incomingPlace.STATUS);
        // As for the tour, the incoming place status overwrites the local one unchecked.
        localPlace.STATUS = incomingPlace.STATUS;
    }

    @Override
    protected void doNewUpdateNotification(TourMessage tour, TourMessage originalTour, TourMessage updatedOrderTour) {
        tourNotificationSender.sendTourStornoNotification(tour, originalTour, updatedOrderTour, mainProcessingLogic.getDataProcessingService());
    }

    @Override
    protected void updateNotAllowedOrEntryIsNotInLocalStorage(ITourEntry tourEntry, ITourEntry dbEntry ) {
        // Only the incoming entry is marked STORNO_ERROR; the stored entry keeps its state.
        tourEntry.setStateRecursive(getUpdateErrorState());
    }

    @Override
    protected int getTourUpdateNotificationTextResourceID(TourMessage payloadTour) {
        // A payload that still has places gets the update text, and one without places gets the
        // cancellation text. The title and ticker methods below choose the same way.
        return payloadTour.hasPlaces() ? R.string.notification_incoming_tour_update_text : R.string.notification_incoming_tour_storno_text;
    }

    @Override
    protected int getTourUpdateNotificationTitleResourceID(TourMessage payloadTour) {
        return payloadTour.hasPlaces() ? R.string.notification_incoming_tour_update_title : R.string.notification_incoming_tour_storno_title;
    }

    @Override
    protected int getTourUpdateNotificationTriggerTextResourceID(TourMessage payloadTour) {
        return payloadTour.hasPlaces() ? R.string.notification_incoming_tour_update_tigger_text : R.string.notification_incoming_tour_storno_tigger_text;
    }

    @Override
    protected TextNotificationEventListenerConfig loadSpecificConfig(TourNotificationConfig config) {
        // Returns null, so no cancellation-specific notification config is supplied.
        return null;
    }

    @Override
    public void processRecievedMessage(IMessage message) {
        // Callers must pass a TourStornoMessage; any other type fails this cast with a
        // ClassCastException.
        TourStornoMessage tsm = (TourStornoMessage) message;

        TourMessage tour = tsm.tour;

        // The tour is marked with STORNO_RECEIVED before processing, using the same status that
        // TourProcessingLogic does not add as a new tour.
        fixStates(tour, TourState.STORNO_RECEIVED);
        process(tour, tsm);
    }
}
