/*
 * Runs the configured requested-value checks on tours and turns their warnings into events. A
 * check starts when the tour storage reports a change, which checks only that tour. It also starts
 * on a trailer-management or trailer-temperature update; these go through notifyByTrigger, which
 * checks every tour but only while signed in. For each tour, the first trigger that fires decides
 * which places are checked. A place whose check has a warning raises an event, and every other
 * checked place finishes one. start registers the storage listener, and registers the trailer and
 * temperature listeners only when a matching checker is configured; stop removes all three.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.tour.requestedvalues;

import de.obvitix.mobile.android.spedionapp.model.bundle.process.TrailerManagementProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.check.AbstractRequestedTourValueCheckConfig;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.check.TourRequestedValuesCheckResult;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.check.TrailerCheckConfig;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.check.trailerTemperature.TrailerTemperatureCheckConfig;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureInfoResponse;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingServiceInterface;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataSource;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataStorageManager;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.listeners.IOnUpdateListener;
import de.obvitix.mobile.android.spedionapp.service.event.generator.tour.AbstractTourBasedEventGenerator;
import de.obvitix.mobile.android.spedionapp.service.event.info.TourEventInfo;
import de.obvitix.mobile.android.spedionapp.service.tour.TourRequestedValuesChecker;
import de.obvitix.mobile.android.spedionapp.service.trailer.ITrailerManagementChangeListener;
import de.obvitix.mobile.android.spedionapp.service.trailer.temperature.TrailerTemperatureInfoListener;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.io.IOException;

public class RequestedTourValuesCheckEventGenerator extends AbstractTourBasedEventGenerator<RequestedTourValuesCheckEventGeneratorConfig>
        implements IOnUpdateListener, ITrailerManagementChangeListener, TrailerTemperatureInfoListener {

    /**
     * Provides the context, is passed to every check as input, and holds the trailer and
     * temperature listener registrations.
     */
    private final IDataProcessingServiceInterface dataProcessingService;

    public RequestedTourValuesCheckEventGenerator(RequestedTourValuesCheckEventGeneratorConfig config, IDataProcessingServiceInterface dataProcessingService) {
        super(config, dataProcessingService.getContext());
        this.dataProcessingService = dataProcessingService;
    }

    /**
     * Empty, so the base class's per-place pass does nothing here and all checking goes through
     * the triggers.
     */
    @Override
    protected void checkPlace(Place place, TourMessage tourMessage) {
        // Places are checked through the configured triggers instead
    }

    @Override
    protected String getLogFileName() {
        // No logging
        return null;
    }

    @Override
    public void notifyByTrigger() {
        // The trailer and temperature callbacks rely on this sign-in test; process calls
        // checkTriggersOnTour directly, without it.
        if (!isSignedIn()) {
            return;
        }

        for (TourMessage tour : getTours()) {
            checkTriggersOnTour(tour, null);
        }
    }

    @Override
    public void onTrailerManagementProcessBundle(TrailerManagementProcessBundle trailerManagementProcessBundle) {
        // don't check here if "isSignedIn" we will do it later
        notifyByTrigger();
    }

    @Override
    public void onTrailerTemperatureInfoUpdate(TrailerTemperatureInfoResponse trailerTemperatureInfoResponse) {
        notifyByTrigger();
    }

    @Override
    public void process(IMessage message, IMessage oldMessage, DataSource dataSource, DataType dataType) {
        // The casts rely on this listener being registered only on the TOUR storage in start.
        TourMessage tourMsg = (TourMessage) message;
        TourMessage oldTourMsg = (TourMessage) oldMessage;

        checkTriggersOnTour(tourMsg, oldTourMsg);
    }

    /**
     * Only the first trigger that fires is used. For example, with triggers A and B, if A does not
     * fire and B does, B's result is checked and the method returns. If neither fires, the
     * tour-level event and one event per place are finished. A null trigger list does nothing at
     * all.
     */
    private void checkTriggersOnTour(TourMessage tour, TourMessage oldTourMsg) {
        if (getConfig().triggerList != null) {
            for (AbstractRequestedTourValueTrigger trigger : getConfig().triggerList.Trigger) {
                AbstractRequestedTourValueTrigger.TriggerResult result = trigger.checkIfTriggerActive(tour, oldTourMsg);

                if (result.triggered) {
                    doCheck(tour, result);
                    // Returning here skips the loop below that finishes every event for this tour.
                    return;
                }
            }

            onEventFinished(createEventInfo(tour, null, null));
            for (Place place : tour.placeList) {
                onEventFinished(createEventInfo(tour, place, null));
            }
        }
    }

    /**
     * A null place produces a tour-level event; the ErrorText is added only when a check result is
     * passed in.
     */
    private TourEventInfo createEventInfo(TourMessage tour, Place placeToCheck, TourRequestedValuesCheckResult checkerResult) {
        TourEventInfo eventInfo = getSimpleTourEventInfo(placeToCheck, tour);
        addPlaceAndTourInfoToEvent(placeToCheck, tour, eventInfo);

        if (checkerResult != null) {
            eventInfo.addAdditionalValue("ErrorText", checkerResult.getErrorDialogText());
        }
        return eventInfo;
    }

    private void doCheck(TourMessage tour, AbstractRequestedTourValueTrigger.TriggerResult result) {
        // A null place list means the trigger applies to the whole tour, so a single check runs
        // with a null place.
        if (result.placesToCheck != null) {
            for (Place place : result.placesToCheck) {
                doSingleCheck(tour, place);
            }

            // Places the trigger did not select get their events finished rather than left in
            // their previous state.
            for (Place place : result.placesWithOtherState) {
                onEventFinished(createEventInfo(tour, place, null));
            }
        } else {
            doSingleCheck(tour, null);
        }
    }

    private void doSingleCheck(TourMessage tour, Place placeToCheck) {
        // Creates a new checker for each call, which collects the required data through the data
        // processing service.
        TourRequestedValuesCheckResult checkerResult = new TourRequestedValuesChecker().gatherInfoAndCheckTour(getConfig(), tour, placeToCheck, dataProcessingService);
        TourEventInfo eventInfo = createEventInfo(tour, placeToCheck, checkerResult);

        // A warning raises the event and no warning finishes it, so fixing the missing values ends
        // an active event on the next check.
        if (checkerResult.hasWarning()) {
            onEvent(eventInfo);
        } else {
            onEventFinished(eventInfo);
        }
    }

    private void registerForTrailerChangesIfNeeded() {
        boolean needToListenForTrailerChanges = false;

        // The scan stops at the first trailer checker; a null checker list means no trailer
        // listener is registered.
        if (getConfig().checkerList.checkers != null) {
            for (AbstractRequestedTourValueCheckConfig checker : getConfig().checkerList.checkers) {
                if (checker instanceof TrailerCheckConfig) {
                    needToListenForTrailerChanges = true;
                    break;
                }
            }
        }

        if (needToListenForTrailerChanges) {
            LogEx.v("registeredForTrailerChanges");
            dataProcessingService.addOnTrailerChangesListener(this);
        }
    }

    private void registerForTemperatureChangesIfNeeded() {
        boolean needToListenForTemperatureChanges = false;

        // Same scan as for trailers, but looking for a temperature checker.
        if (getConfig().checkerList.checkers != null) {
            for (AbstractRequestedTourValueCheckConfig checker : getConfig().checkerList.checkers) {
                if (checker instanceof TrailerTemperatureCheckConfig) {
                    needToListenForTemperatureChanges = true;
                    break;
                }
            }
        }

        if (needToListenForTemperatureChanges) {
            LogEx.v("registeredForTemperatureChanges");
            dataProcessingService.addTrailerTemperatureListener(this);
        }
    }

    @Override
    public void start() {
        LogEx.v("started");
        super.start();

        try {
            // An IOException here is only logged, and start still goes on to register the trailer
            // and temperature listeners.
            DataStorageManager.getInstance().getStorage(DataType.TOUR).setOnUpdateListener(this);
        } catch (IOException e) {
            LogEx.e(e);
        }

        registerForTrailerChangesIfNeeded();
        registerForTemperatureChangesIfNeeded();
    }

    @Override
    public void stop() {
        try {
            // Removes all three listeners whether or not start registered them, and does so before
            // the base class stops.
            DataStorageManager.getInstance().getStorage(DataType.TOUR).removeOnUpdateListener(this);
            dataProcessingService.removeOnTrailerChangesListener(this);
            dataProcessingService.removeTrailerTemperatureListener(this);
        } catch (IOException e) {
            LogEx.e(e);
        }

        super.stop();
    }
}
