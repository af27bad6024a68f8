package de.obvitix.mobile.android.spedionapp.service.event.generator.driveAndRestTimes;

import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisAlgorithmName;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * For one drive and rest time rule: the event is active once the time left until the rule is
 * exceeded is at most thresholdInMinutes.
 */
@Root(name = "Threshold", strict = false)
public class DriveAndTestTimesThresholdEntry {

	@Attribute(name = "name")
	public DTCOAnalysisAlgorithmName name;

	@Attribute(name = "thresholdInMinutes")
	private int thresholdInMinutes;

	public Duration thresholdDuration;

	@Commit
	private void buildThresholdDuration() {
		thresholdDuration = new Duration(thresholdInMinutes * 60 * 1000L);
	}
}
