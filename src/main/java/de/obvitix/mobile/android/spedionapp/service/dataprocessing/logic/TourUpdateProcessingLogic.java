package de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.ITourEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataSource;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.IDataStorage;
import de.obvitix.mobile.android.spedionapp.service.event.listener.notification.TextNotificationEventListenerConfig;
import de.obvitix.mobile.android.spedionapp.service.notification.NotificationInfo;
import de.obvitix.mobile.android.spedionapp.service.tour.TourNotificationConfig;
import de.obvitix.mobile.android.spedionapp.ui.login.DriverVehicleLoginActivity;
import de.obvitix.mobile.android.spedionapp.ui.tour.TourActivity;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.notification.ObvitixNotificationChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared flow of the tour changes the server sends (add to a stored tour, modify, storno): the
 * entries of the incoming tour are matched by ID with the stored tour, level by level (tour,
 * places, orders). Where the stored entry may still be changed, updateEntry applies the change;
 * otherwise, or when it is not stored, updateNotAllowedOrEntryIsNotInLocalStorage marks the
 * incoming entry. The stored tour is saved, the wrapping message with the result states goes back
 * to the server, and the driver is notified when anything changed.
 */
public abstract class TourUpdateProcessingLogic implements IMessageProcessingLogic {

	private static final String TOUR_NOTIFICATION_CONFIG = "TOUR_NOTIFICATION_CONFIG";

	protected final IMainProcessingLogic mainProcessingLogic;
	protected final TourNotificationSender tourNotificationSender = new TourNotificationSender();
	private final IDataStorage tourStorage;

	protected TourUpdateProcessingLogic(IMainProcessingLogic mainProcessingLogic, IDataStorage tourStorage) {
		this.mainProcessingLogic = mainProcessingLogic;
		this.tourStorage = tourStorage;
	}

	/** Name of the change in the log. */
	protected abstract String getUpdateType();

	/** Whether all entries below a stored entry must be in a changeable state as well. */
	protected abstract boolean checkStateOfChildEntries();

	/** Whether entries that have children are updated themselves, not only their children. */
	protected abstract boolean updateParentTourEntry();

	protected abstract void updateNotAllowedOrEntryIsNotInLocalStorage(ITourEntry entry, ITourEntry localParentEntry);

	protected abstract void updateEntry(ITourEntry entry, ITourEntry localEntry, ITourEntry localParentEntry);

	protected abstract Integer getUpdateOKState();

	protected abstract Integer getUpdateErrorState();

	protected abstract boolean isUpdateAllowedInThisState(Integer localState);

	protected abstract TextNotificationEventListenerConfig loadSpecificConfig(TourNotificationConfig tourNotificationConfig);

	/**
	 * Pop-up for the driver after a change.
	 *
	 * @param localTour            the stored tour with the change applied
	 * @param localTourNotFiltered a copy of the stored tour from before the change
	 */
	protected abstract void doNewUpdateNotification(TourMessage incomingTour, TourMessage localTour,
													TourMessage localTourNotFiltered);

	/** Takes the result state of a change of the whole tour over into the stored tour. */
	protected abstract void setTourUpdateResponseState(TourMessage localTour, TourMessage incomingTour);

	/** Takes the result state of a change of a whole place over into the stored place. */
	protected abstract void setPlaceUpdateResponseState(Place localPlace, Place incomingPlace);

	protected abstract int getTourUpdateNotificationTextResourceID(TourMessage tour);

	protected abstract int getTourUpdateNotificationTriggerTextResourceID(TourMessage tour);

	protected abstract int getTourUpdateNotificationTitleResourceID(TourMessage tour);

	/**
	 * Gives every entry of the incoming tour without a state the given state.
	 */
	protected void fixStates(ITourEntry entry, int state) {
		if (entry.getState() == null) {
			entry.setState(state);
		}
		if (entry.getChilds() != null) {
			for (ITourEntry child : entry.getChilds()) {
				fixStates(child, state);
			}
		}
	}

	/**
	 * The setting TOUR_NOTIFICATION_CONFIG, or an empty config.
	 */
	protected TourNotificationConfig loadTourNotificationConfig() {
		TourNotificationConfig config = PrefsHelper.loadXmlPref(DataProcessingService.getDataprocessingContextWrapper(),
				TOUR_NOTIFICATION_CONFIG, TourNotificationConfig.class);
		return (config != null) ? config : new TourNotificationConfig();
	}

	/**
	 * The states below the local entry count only where the incoming entry changes it as a whole
	 * (it lists no children of its own).
	 */
	private boolean isUpdateAllowed(ITourEntry localEntry, ITourEntry incomingEntry) {
		if (!isUpdateAllowedInThisState(localEntry.getState())) {
			return false;
		}
		if (checkStateOfChildEntries() && !hasChilds(incomingEntry)) {
			List<Integer> states = new ArrayList<>();
			localEntry.getStatesRecursive(states);
			for (Integer state : states) {
				if (state != null && !isUpdateAllowedInThisState(state)) {
					return false;
				}
			}
		}
		return true;
	}

	private static boolean hasChilds(ITourEntry entry) {
		return entry.getChilds() != null && !entry.getChilds().isEmpty();
	}

	private void processChilds(ITourEntry incomingParent, ITourEntry localParent) {
		// the add logic moves incoming entries to the stored tour, so the list is copied first
		for (ITourEntry incoming : new ArrayList<ITourEntry>(incomingParent.getChilds())) {
			ITourEntry local = localParent.getChildById(incoming.getID().intValue());
			if (local == null || !isUpdateAllowed(local, incoming)) {
				updateNotAllowedOrEntryIsNotInLocalStorage(incoming, localParent);
			} else if (hasChilds(incoming)) {
				if (updateParentTourEntry()) {
					updateEntry(incoming, local, localParent);
				}
				processChilds(incoming, local);
			} else {
				updateEntry(incoming, local, localParent);
				if (incoming instanceof Place && local instanceof Place) {
					setPlaceUpdateResponseState((Place) local, (Place) incoming);
				}
			}
		}
	}

	/**
	 * @param wrapperMessage the received message around the tour, sent back with the result
	 *                       states; null when the server expects no answer
	 */
	protected void process(TourMessage incomingTour, IMessage wrapperMessage) {
		LogEx.v(getUpdateType() + " - tour " + incomingTour.getID());
		TourMessage localTour = (TourMessage) tourStorage.getByID(incomingTour.getID());

		if (localTour == null || !isUpdateAllowed(localTour, incomingTour)) {
			LogEx.v(getUpdateType() + " - tour not stored or not changeable: " + incomingTour.getID());
			incomingTour.setStateRecursive(getUpdateErrorState());
			if (wrapperMessage != null) {
				mainProcessingLogic.send(wrapperMessage);
			}
			return;
		}

		TourMessage localTourNotFiltered = localTour.getClone();
		if (!hasChilds(incomingTour)) {
			updateEntry(incomingTour, localTour, null);
			setTourUpdateResponseState(localTour, incomingTour);
		} else {
			if (updateParentTourEntry()) {
				updateEntry(incomingTour, localTour, null);
			}
			processChilds(incomingTour, localTour);
		}
		boolean changed = localTour.compare(localTourNotFiltered) != null;

		try {
			// with a wrapping message the server gets the result through it; a plain add is
			// acknowledged through the comparison of the stored tour
			tourStorage.update(localTour, (wrapperMessage != null) ? DataSource.WEBSERVICE : DataSource.DATAPROCESSINGSERVICE);
		} catch (Exception e) {
			LogEx.e(getUpdateType() + " - stored tour could not be updated", e);
			incomingTour.setStateRecursive(getUpdateErrorState());
			if (wrapperMessage != null) {
				mainProcessingLogic.send(wrapperMessage);
			}
			return;
		}
		if (wrapperMessage != null) {
			mainProcessingLogic.send(wrapperMessage);
		}
		if (changed) {
			doNewUpdateNotification(incomingTour, localTour, localTourNotFiltered);
			sendStatusBarNotification(incomingTour);
		}
	}

	private void sendStatusBarNotification(TourMessage incomingTour) {
		DataProcessingService context = mainProcessingLogic.getDataProcessingService();
		if (!PrefsHelper.loadBooleanPref(context, "TOUR_MODUL_ENABLED")) {
			return;
		}
		try {
			boolean isLoggedIn = Boolean.parseBoolean(PrefsHelper.loadPref(context, "SIGNEDIN"));
			NotificationInfo notificationInfo = new NotificationInfo();
			notificationInfo.setId(R.id.notification_incoming_tour_update_id);
			notificationInfo.setCallbackClass(isLoggedIn ? TourActivity.class : DriverVehicleLoginActivity.class);
			notificationInfo.setIntentSource(getClass().getSimpleName());
			notificationInfo.setIconResId(CompanyBrandingHelper.getNewTourNotificationIcon(context));
			notificationInfo.setText(context.getString(getTourUpdateNotificationTextResourceID(incomingTour)));
			notificationInfo.setTickerText(context.getString(getTourUpdateNotificationTriggerTextResourceID(incomingTour)));
			notificationInfo.setTitle(CompanyBrandingHelper.replaceAppName(context, "TRUCKAPP - ")
					+ context.getString(getTourUpdateNotificationTitleResourceID(incomingTour)));
			notificationInfo.setNumber(tourStorage.size());
			notificationInfo.setTimestamp(incomingTour.getTime());
			context.getNotificationServiceWorker().addWithRepeating(notificationInfo, ObvitixNotificationChannel.TOUR_CHANNEL);
		} catch (Exception e) {
			LogEx.e(e);
		}
	}
}
