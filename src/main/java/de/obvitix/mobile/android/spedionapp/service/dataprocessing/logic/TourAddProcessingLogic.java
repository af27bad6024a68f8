package de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.ITourEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourState;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.IDataStorage;
import de.obvitix.mobile.android.spedionapp.service.event.listener.notification.TextNotificationEventListenerConfig;
import de.obvitix.mobile.android.spedionapp.service.tour.TourNotificationConfig;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Handles a new tour through the shared update flow. Entries missing locally are attached to their
 * local parent. Existing entries below state 100 keep their values and state. Add sends no
 * response state.
 */
public class TourAddProcessingLogic extends TourUpdateProcessingLogic {

	public TourAddProcessingLogic(IMainProcessingLogic mainProcessingLogic, IDataStorage _tourStorage) 
	{
		super(mainProcessingLogic, _tourStorage);
	}

	@Override
	protected String getUpdateType() {
		return "TourAdd";
	}

	@Override
	protected boolean checkStateOfChildEntries() {
		return false;
	}

	@Override
	protected boolean updateParentTourEntry() {
		return false;
	}

	@Override
	protected void updateNotAllowedOrEntryIsNotInLocalStorage(ITourEntry entry, ITourEntry localParentEntry) 
	{
		LogEx.v("TourUpdate - Update not allowed or not in local Storage");
		// localParentEntry must be non-null here. An entry it already has may not be changed any
		// more and is marked 171; otherwise the incoming entry becomes a child of it and is marked 30.
		if (localParentEntry.getChildById(entry.getID().intValue()) != null) {
			entry.setState(getUpdateErrorState());
			return;
		}
		localParentEntry.addChild(entry);
		entry.setState(getUpdateOKState());
	}

	@Override
	protected void updateEntry(ITourEntry entry, ITourEntry localEntry, ITourEntry localParentEntry) {
		// Only the incoming entry is marked; the local entry keeps its values and its state, unlike
		// in the modify logic.
		entry.setState(getUpdateOKState());
	}

	@Override
	protected Integer getUpdateOKState() {
		return TourState.RECEIVED;
	}

	@Override
	protected Integer getUpdateErrorState() {
		return TourState.MODIFY_ERROR;
	}

	@Override
	protected boolean isUpdateAllowedInThisState(Integer localState) {
		// For example, 99 accepts the add and 100 rejects it with 171.
		return localState.intValue() < TourState.FINISHED;
	}

	@Override
	protected TextNotificationEventListenerConfig loadSpecificConfig(TourNotificationConfig tourNotificationConfig) {
		return tourNotificationConfig.getAddNotificationConfig();
	}

	@Override
	protected void doNewUpdateNotification(TourMessage incomingTour, TourMessage localTour, TourMessage localTourNotFiltered) 
	{
		tourNotificationSender.sendTourNotification(incomingTour, mainProcessingLogic.getDataProcessingService(), this.loadSpecificConfig(loadTourNotificationConfig()));
		
	}

	@Override
	public void processRecievedMessage(IMessage msg)
	{
		
		if (msg instanceof TourMessage) 
		{
			LogEx.v("Received new Tour");
			TourMessage incomingTourAdd = (TourMessage) msg;
			// No wrapper message exists for an add, so null is passed. Other message types are
			// ignored.
			this.process(incomingTourAdd, null);
		}
	}

	@Override
	protected void setTourUpdateResponseState(TourMessage localTour, TourMessage incomingTour) {
	}

	@Override
	protected void setPlaceUpdateResponseState(Place localPlace, Place incomingPlace) 
	{
	}

	@Override
	protected int getTourUpdateNotificationTextResourceID(TourMessage tour) {
		return R.string.notification_incoming_tour_update_text;
	}

	@Override
	protected int getTourUpdateNotificationTriggerTextResourceID(TourMessage tour) {
		return R.string.notification_incoming_tour_update_tigger_text;
	}

	@Override
	protected int getTourUpdateNotificationTitleResourceID(TourMessage tour) {
		return R.string.notification_incoming_tour_update_title;
	}



}
