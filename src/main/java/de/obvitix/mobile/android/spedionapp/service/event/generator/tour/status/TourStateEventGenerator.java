/*
 * On each timer trigger, reads all messages from the tour storage, builds an event info for each
 * tour and fires or finishes it according to its state. activeTourEventInfos carries the fired
 * events from one run to the next, so events of tours that have vanished from storage can be
 * finished afterwards. If the storage read fails, the whole run is skipped and the map is left
 * unchanged.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.tour.status;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataStorageManager;
import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractTimerBasedEventGenerator;
import de.obvitix.mobile.android.spedionapp.service.event.info.TourEventInfo;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One event per stored tour, active while the tour's state is in the configured range. With
 * checkIfSinglePlaceHasReachedEndState the tour also counts as ended as soon as one of its places
 * has reached the end state. Events of tours that left the storage are finished.
 */
public class TourStateEventGenerator extends AbstractTimerBasedEventGenerator<TourStateEventGeneratorConfig> {

	/**
	 * Keyed by event id, the events fired and not yet finished.
	 */
	private final HashMap<String, TourEventInfo> activeTourEventInfos = new HashMap<String, TourEventInfo>();

	public TourStateEventGenerator(TourStateEventGeneratorConfig config) {
		super(config);
	}

	/**
	 * A tour without a state is never active. Otherwise the config's range check decides, and the
	 * place check can only turn true into false.
	 */
	private boolean isActive(TourMessage tour) {
		if (tour.getState() == null || !getConfig().isTourInCorrectState(tour.getState())) {
			return false;
		}
		// A null placeList skips the loop, and places with a null STATUS are passed over.
		if (getConfig().isCheckIfSinglePlaceHasReachedEndState() && tour.placeList != null) {
			for (Place place : tour.placeList) {
				if (place.STATUS != null && getConfig().hasPlaceReachedEndState(place.STATUS)) {
					// A single place at the end state is enough to make the whole tour inactive.
					return false;
				}
			}
		}
		return true;
	}

	private TourEventInfo getEventInfo(TourMessage tour) {
		// The id combines the config id and the tour ID, e.g. 7 and 42 give "7-42". It is the same
		// on every run, which lets the map and storedIds match events across runs.
		TourEventInfo eventInfo = new TourEventInfo(getConfig().getId() + "-" + tour.getID(), getConfig().getTimeout());
		eventInfo.setTour(tour);
		eventInfo.addAdditionalValue("TourNR", tour.number);
		eventInfo.addAdditionalValue("TourState", "" + tour.getState());
		return eventInfo;
	}

	@Override
	public void notifyByTrigger() {
		// Collects the id of every stored tour, active or not, for the sweep below.
		List<String> storedIds = new ArrayList<String>();
		ArrayList<TourMessage> tours = getTours();
		if (tours == null) {
			return;
		}
		for (TourMessage tour : tours) {
			TourEventInfo eventInfo = getEventInfo(tour);
			storedIds.add(eventInfo.getId());
			// Each run reports every tour again: active tours call onEvent repeatedly, and
			// inactive ones call onEventFinished even if they never fired.
			if (isActive(tour)) {
				activeTourEventInfos.put(eventInfo.getId(), eventInfo);
				onEvent(eventInfo);
			} else {
				activeTourEventInfos.remove(eventInfo.getId());
				onEventFinished(eventInfo);
			}
		}

		// Iterates over a copy because entries are removed inside the loop; iterating the map's
		// values directly would throw ConcurrentModificationException.
		for (TourEventInfo eventInfo : new ArrayList<TourEventInfo>(activeTourEventInfos.values())) {
			if (!storedIds.contains(eventInfo.getId())) {
				activeTourEventInfos.remove(eventInfo.getId());
				onEventFinished(eventInfo);
			}
		}
	}

	/**
	 * Keeps only TourMessage instances. On IOException it returns null rather than an empty list,
	 * so the caller can tell a failed read from an empty storage; an empty list would make the
	 * sweep finish every active event.
	 */
	private ArrayList<TourMessage> getTours() {
		ArrayList<TourMessage> tours = new ArrayList<TourMessage>();
		try {
			for (IMessage msg : DataStorageManager.getInstance().getStorage(DataType.TOUR).getAll()) {
				if (msg instanceof TourMessage) {
					tours.add((TourMessage) msg);
				}
			}
		} catch (IOException e) {
			LogEx.e(e);
			return null;
		}
		return tours;
	}
}
