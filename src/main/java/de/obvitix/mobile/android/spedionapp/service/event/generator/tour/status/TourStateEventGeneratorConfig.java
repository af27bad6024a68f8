/*
 * Holds the XML-mapped settings of the tour state event generator and answers state checks against
 * them. Absent attributes keep the defaults of 30 and 100, a tour is in range for states from
 * startState up to but excluding endState, and a place counts as done once its state reaches
 * endState.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.tour.status;

import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractTimerBasedEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.IEventGenerator;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "TourStateEventGeneratorConfig", strict = false)
public class TourStateEventGeneratorConfig extends AbstractTimerBasedEventGeneratorConfig {

	@Attribute(required = false)
	private int startState = 30;

	@Attribute(required = false)
	private int endState = 100;

	@Attribute(required = false)
	private boolean checkIfSinglePlaceHasReachedEndState = false;


	@Override
	public IEventGenerator create(EventEngineServiceWorker safeEventEngineServiceWorker) {
		return new TourStateEventGenerator(this);
	}

	public boolean hasPlaceReachedEndState(Integer state) {
		return state >= endState;
	}

	public boolean isCheckIfSinglePlaceHasReachedEndState() {
		return checkIfSinglePlaceHasReachedEndState;
	}

	public boolean isTourInCorrectState(Integer tourState) {
		// With the defaults, 30 and 99 pass, while 29 and 100 fail.
		return (tourState < endState && tourState >= startState);
	}
}
