/*
 * Moves a tour place forward to a configured state when an event starts or finishes. setState acts
 * only on a TourEventInfo with a non-null target state. It reloads the tour from storage, and if
 * the stored place's status is below the target, it clones the tour and sets the new state on the
 * clone's place. It then runs automatic place processing, optionally triggers the workflow action
 * mapped to that state, and submits the clone as a tour update. Timeouts are ignored.
 */
package de.obvitix.mobile.android.spedionapp.service.event.listener.tour;

import de.obvitix.mobile.android.spedionapp.model.bundle.process.UpdateProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.AbstractProcessingDefinition;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.ProcessingDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.ProcessingState;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.automatic.AutomaticPlaceProcessingTriggerPoint;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingServiceInterface;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataStorageManager;
import de.obvitix.mobile.android.spedionapp.service.event.info.IEventInfo;
import de.obvitix.mobile.android.spedionapp.service.event.info.TourEventInfo;
import de.obvitix.mobile.android.spedionapp.service.event.listener.AbstractEventListener;
import de.obvitix.mobile.android.spedionapp.ui.tour.workflow.AbstractWorkflowDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

public class TourStateChanger extends AbstractEventListener<TourStateChangerConfig> {
	
	IDataProcessingServiceInterface dataProcessingService;

	public TourStateChanger(TourStateChangerConfig config, IDataProcessingServiceInterface dataProcessingService) {
		super(config);
		this.dataProcessingService = dataProcessingService;
	}

	@Override
	public void onEvent(IEventInfo info) {
		setState(info, getConfig().getOnEventNewPlaceState());
	}

	@Override
	public void onEventFinished(IEventInfo info) {
		setState(info, getConfig().getOnEventFinishedNewPlaceState());
	}
	
	/**
	 * Finds the action label mapped to the new state for this place's type and workflow. It builds
	 * an action whose tour event carries the tour and place ids and passes it to changeAction. If
	 * no action is found, it only logs.
	 */
	private void executeNewStateAsAction(Integer newState, TourMessage tour, final Place place) {
		String actionLabelForNewPlaceState = getActionLabelForNewPlaceState(place, newState);
		
		// The id is copied into a final local so the lambda below can capture it.
		final Long id = tour.getID();
		
		Action action = AbstractWorkflowDataServiceClient.buildActionForActionDefinitionLabel(actionLabelForNewPlaceState, tourEvent -> {
			tourEvent.tourID = id;
			tourEvent.placeID = place.ID;
		}, dataProcessingService.getContext());
		
		if(action!=null){
			// This flag is set on every action sent from here before changeAction is called.
			action.isActionChangeWhileDrivingRequired=true;
			dataProcessingService.changeAction(action);
		}else{
			LogEx.e("Action not found: "+actionLabelForNewPlaceState);
		}
	}
	
	/**
	 * Returns null when there is no place processing definition or no state info for newState; the
	 * caller then gets no action and logs it.
	 */
	private String getActionLabelForNewPlaceState(Place place, Integer newState) {

		AbstractProcessingDefinition placeProcessingDefintion = ProcessingDefinitionBuilder.getInstance(dataProcessingService.getContext()).getPlaceProcessingDefintion();

		if (placeProcessingDefintion != null) {
			ProcessingState stateInfo = placeProcessingDefintion.getEntryByType(place.getTypeOfPlace(), place.workflowName).getStateInfo(newState);
						
			return stateInfo!=null?stateInfo.actionLabel:null;
		}
		
		return null;
	}
	

	private void setState(IEventInfo info, Integer newState) {
		if(newState!=null && info instanceof TourEventInfo){
			TourEventInfo tourEventInfo = (TourEventInfo)info;
			
			LogEx.v("TourStateChange:"+tourEventInfo.getTour().getID()+" - "+tourEventInfo.getPlace().getCity());

			TourMessage tour = tourEventInfo.getTour();

			try {
				// The stored copy is used so the status comparison sees the latest saved tour; if
				// loading throws, the tour from the event is kept.
				tour = (TourMessage) DataStorageManager.getInstance().getStorage(DataType.TOUR).get(tour);
			} catch (Exception e) {
				LogEx.e(e);
			}

			// The place is looked up by id in the reloaded tour, not taken from the event.
			Place place = tour.getPlaceByID(tourEventInfo.getPlace().ID);

			// Status only moves forward: with STATUS 2, a target of 3 applies the change, while a
			// target of 2 or 1 does nothing, so repeated or late events cannot lower it.
			if(place.STATUS.intValue()<newState){
				// Changes go to a clone, leaving the loaded tour untouched until the update below
				// is processed.
				TourMessage tourChange = tour.getClone();
				Place placeChange = tourChange.getPlaceByID(place.ID);
				placeChange.setState(newState);
				placeChange.runAutomaticPlaceProcessingOnEditedPlace(tourChange, AutomaticPlaceProcessingTriggerPoint.EventEnginePlaceStateChange, dataProcessingService.getContext());
				
				// Any action is triggered before the tour update is submitted, and it uses the
				// unmodified tour and place for ids.
				if(getConfig().startActionForNewState){
					executeNewStateAsAction(newState, tour, place);
				}
				
				
				
				try {
					// A failed update is logged and not rethrown, so the event engine carries on.
					dataProcessingService.processUpdate(new UpdateProcessBundle(DataType.TOUR, tourChange));
				} catch (Exception e) {
					LogEx.e(e);
				}
			}
		}
	}


	@Override
	public void onEventTimeout(IEventInfo info) {
	}

	

}
