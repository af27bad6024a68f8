package de.obvitix.mobile.android.spedionapp.service.event.generator.tour;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.automatic.matching.PlaceProcessingMatching;
import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractTimerBasedEventGeneratorConfig;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Config of a generator that checks the places of the stored tours: which places are checked
 * (state range, workflow, matching, time window) and which tour and place values go into the
 * event. Every restriction left out lets all places pass.
 */
@Root(strict = false)
public abstract class AbstractPlaceTimerBasedEventGeneratorConfig extends AbstractTimerBasedEventGeneratorConfig {

	/**
	 * Places with startState <= state < endState are checked.
	 */
	@Attribute(required = false)
	private int startState = 0;

	@Attribute(required = false)
	private int endState = 100;

	/**
	 * Workflow name the place must have.
	 */
	@Attribute(required = false)
	private String onWorkflow;

	@ElementList(entry = "PlaceWorkflowName", inline = true, required = false)
	private List<String> onPlaceWorkflowNames;

	@Element(name = "PlaceMatching", required = false)
	private PlaceProcessingMatching placeMatching;

	/**
	 * A place is checked from this many seconds before its begin on.
	 */
	@Attribute(required = false)
	private Long maxDurationUntilPlaceBeginInSeconds;

	/**
	 * A place is checked until this many seconds after its end.
	 */
	@Attribute(required = false)
	private Long maxDurationAfterPlaceEndInSeconds;

	/**
	 * Places without a location are geocoded from their address when needed.
	 */
	@Attribute(required = false)
	private boolean placeGeocodingEnabled = false;

	/**
	 * XML attribute names of tour values that go into the event.
	 */
	@ElementList(entry = "TourAdditional", inline = true, required = false)
	private List<String> tourAdditionalToInclude;

	/**
	 * XML attribute names of place values that go into the event.
	 */
	@ElementList(entry = "PlaceAdditional", inline = true, required = false)
	private List<String> placeAdditionalToInclude;

	/**
	 * Format of each order of the place in the event value OrderInfo.
	 */
	@Attribute(required = false)
	private String orderInfoFormat;

	/**
	 * Logs the result of every place check to the generator's log file.
	 */
	@Attribute(required = false)
	private boolean verboseLoggingEnabled = false;

	public int getEndState() {
		return endState;
	}

	public Long getMaxDurationAfterPlaceEndInSeconds() {
		return maxDurationAfterPlaceEndInSeconds;
	}

	public Long getMaxDurationUntilPlaceBeginInSeconds() {
		return maxDurationUntilPlaceBeginInSeconds;
	}

	public List<String> getOnPlaceWorkflowNames() {
		return onPlaceWorkflowNames;
	}

	public String getOnWorkflow() {
		return onWorkflow;
	}

	public String getOrderInfoFormat() {
		return orderInfoFormat;
	}

	public List<String> getPlaceAdditionalToInclude() {
		return placeAdditionalToInclude;
	}

	public PlaceProcessingMatching getPlaceMatching() {
		return placeMatching;
	}

	public int getStartState() {
		return startState;
	}

	public List<String> getTourAdditionalToInclude() {
		return tourAdditionalToInclude;
	}

	public boolean isPlaceGeocodingEnabled() {
		return placeGeocodingEnabled;
	}

	public boolean isVerboseLoggingEnabled() {
		return verboseLoggingEnabled;
	}
}
