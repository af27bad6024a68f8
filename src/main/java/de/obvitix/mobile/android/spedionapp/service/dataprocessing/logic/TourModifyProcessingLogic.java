/*
 * Applies a tour modification from the server to the locally stored tour by answering the hooks of
 * the shared flow in TourUpdateProcessingLogic. The incoming tour is taken out of its
 * TourModifyMessage and passed to fixStates with MODIFY_RECEIVED, and the wrapper message goes
 * along to process. A change is allowed only while the local state is below ENDED. Allowed entries
 * copy their values into the local entry, refused ones only get the error state, and no response
 * states are set.
 */
package de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.ITourEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourState;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourModifyMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.IDataStorage;
import de.obvitix.mobile.android.spedionapp.service.event.listener.notification.TextNotificationEventListenerConfig;
import de.obvitix.mobile.android.spedionapp.service.tour.TourNotificationConfig;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

public class TourModifyProcessingLogic extends TourUpdateProcessingLogic
{

	public TourModifyProcessingLogic(IMainProcessingLogic mainProcessingLogic, IDataStorage _tourStorage)
	{
		super(mainProcessingLogic, _tourStorage);
	}

	@Override
	public void processRecievedMessage(IMessage msg) 
	{

		// msg must be a TourModifyMessage: the cast is unchecked, unlike the instanceof test in
		// the add logic.
		TourModifyMessage tourModifyMessage = (TourModifyMessage) msg;
		TourMessage incomingTourModify = tourModifyMessage.tour;

		// States are preset before process runs, so the shared flow starts from MODIFY_RECEIVED on
		// every entry fixStates reaches.
		fixStates(incomingTourModify, TourState.MODIFY_RECEIVED);
		this.process(incomingTourModify, tourModifyMessage);
	}

	@Override
	protected String getUpdateType() 
	{
		return "TourModify";
	}

	@Override
	protected boolean checkStateOfChildEntries() {
		return false;
	}

	@Override
	protected boolean updateParentTourEntry() {
		// The add logic returns false here.
		return true;
	}

	@Override
	protected void updateNotAllowedOrEntryIsNotInLocalStorage(ITourEntry entry, ITourEntry localParentEntry) 
	{
		LogEx.v("TourUpdate - Update not allowed or not in local Storage");
		// Unlike the add logic, the entry is never attached to the local parent; it only carries
		// the error state.
		entry.setState(getUpdateErrorState());
	}

	@Override
	protected void updateEntry(ITourEntry entry, ITourEntry localEntry, ITourEntry localParentEntry)
	{
		// The local entry takes the incoming values; the incoming entry, which goes back to the
		// server in the modify message, gets 170. The local state stays as it is.
		localEntry.updateValues(entry);
		entry.setState(getUpdateOKState());
	}

	@Override
	protected Integer getUpdateOKState() {
		return TourState.MODIFY_OK;
	}

	@Override
	protected Integer getUpdateErrorState() {
		return TourState.MODIFY_ERROR;
	}

	@Override
	protected boolean isUpdateAllowedInThisState(Integer localState) 
	{
		// Example: a local state below ENDED allows the change, while ENDED or any higher state
		// refuses it.
		return localState.intValue() < TourState.ENDED;
	}

	@Override
	protected TextNotificationEventListenerConfig loadSpecificConfig(TourNotificationConfig tourNotificationConfig) {
		return tourNotificationConfig.getUpdateNotificationConfig();
	}

	@Override
	protected void doNewUpdateNotification(TourMessage incomingTour, TourMessage localTour, TourMessage localTourNotFiltered) {
		// The notification text is filled from the incoming tour, not the local one.
		tourNotificationSender.sendTourNotification(incomingTour, mainProcessingLogic.getDataProcessingService(), this.loadSpecificConfig(loadTourNotificationConfig()));
		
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
