/*
 * Binds two polymorphic lists from XML, in which the element name of each entry selects its
 * concrete class, and builds the requested-values generator with the worker's data processing
 * interface.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.tour.requestedvalues;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.check.AbstractRequestedTourValueCheckConfig;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.check.AdditionalCheckConfig;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.check.TrailerCheckConfig;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.check.trailerTemperature.TrailerTemperatureCheckConfig;
import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.event.generator.IEventGenerator;
import de.obvitix.mobile.android.spedionapp.service.event.generator.tour.AbstractPlaceTimerBasedEventGeneratorConfig;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

/**
 * Checks the values a tour requests (trailer, temperature, additional values) against the
 * actual ones: the triggers say when and for which places, the checkers what is compared.
 */
@Root(name = "RequestedTourValuesCheckEventGeneratorConfig", strict = false)
public class RequestedTourValuesCheckEventGeneratorConfig extends AbstractPlaceTimerBasedEventGeneratorConfig {

	/**
	 * This field has no initializer, so it stays null when the TriggerList element is absent,
	 * unlike checkerList. Readers must handle null.
	 */
	@Element(name = "TriggerList", required = false)
	public TriggerList triggerList;

	/**
	 * Defaults to an empty CheckerList, so an absent element yields no checkers rather than null.
	 */
	@Element(name = "CheckerList", required = false)
	public CheckerList checkerList = new CheckerList();

	@Override
	public IEventGenerator create(EventEngineServiceWorker worker) {
		return new RequestedTourValuesCheckEventGenerator(this, worker.getDataProcessingServiceInterface());
	}

	/**
	 * Evaluated in order; the first trigger that fires decides.
	 */
	@Root(strict = false)
	public static class TriggerList {
		/**
		 * Only PlaceStateTrigger is mapped, so every parsed trigger is a PlaceStateTrigger. A new
		 * trigger class needs its own ElementList entry in this union.
		 */
		@ElementListUnion({
				@ElementList(entry = "PlaceStateTrigger", type = PlaceStateTrigger.class, inline = true, required = false) })
		public List<AbstractRequestedTourValueTrigger> Trigger = new ArrayList<AbstractRequestedTourValueTrigger>();
	}

	/**
	 * With strict = false, unknown elements inside CheckerList are ignored instead of failing the
	 * parse.
	 */
	@Root(strict = false)
	public static class CheckerList {
		@ElementListUnion({
				// Each element name maps to exactly one check config class, and all three kinds
				// are gathered into the single checkers list.
				@ElementList(entry = "TrailerCheckConfig", type = TrailerCheckConfig.class, inline = true, required = false),
				@ElementList(entry = "TrailerTemperatureCheckConfig", type = TrailerTemperatureCheckConfig.class, inline = true, required = false),
				@ElementList(entry = "AdditionalCheckConfig", type = AdditionalCheckConfig.class, inline = true, required = false) })
		public List<AbstractRequestedTourValueCheckConfig> checkers = new ArrayList<AbstractRequestedTourValueCheckConfig>();
	}
}
