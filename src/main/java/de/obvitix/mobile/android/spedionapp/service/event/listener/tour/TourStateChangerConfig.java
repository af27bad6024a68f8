package de.obvitix.mobile.android.spedionapp.service.event.listener.tour;

import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.event.listener.IEventListener;
import de.obvitix.mobile.android.spedionapp.service.event.listener.IEventListenerConfig;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The place state to set when a tour event starts and when it finishes; an absent state leaves
 * the place as it is.
 */
@Root(name = "TourStateChangerConfig", strict = false)
public class TourStateChangerConfig implements IEventListenerConfig {

	@Attribute(required = false)
	private Integer onEventNewPlaceState;

	@Attribute(required = false)
	private Integer onEventFinishedNewPlaceState;

	/**
	 * Also sends the action that the place processing definition gives for the new state.
	 */
	@Attribute(required = false)
	public boolean startActionForNewState = false;

	@Override
	public IEventListener create(EventEngineServiceWorker worker) {
		return new TourStateChanger(this, worker.getDataProcessingServiceInterface());
	}

	public Integer getOnEventFinishedNewPlaceState() {
		return onEventFinishedNewPlaceState;
	}

	public Integer getOnEventNewPlaceState() {
		return onEventNewPlaceState;
	}
}
