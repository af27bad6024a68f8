/*
 * Holds the per-rule thresholds for the drive and rest times generator, which create builds with
 * the analysis service and the context; lookups go by rule name.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.driveAndRestTimes;

import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractTimerBasedEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.IEventGenerator;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisAlgorithmName;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * One threshold per watched drive and rest time rule of driver 1.
 */
@Root(name = "DriveAndRestTimesEventGeneratorConfig", strict = false)
public class DriveAndRestTimesEventGeneratorConfig extends AbstractTimerBasedEventGeneratorConfig {

	/**
	 * When the XML has no Threshold element this stays the empty list, so every lookup returns
	 * null and no rule is watched.
	 */
	@ElementList(entry = "Threshold", inline = true, required = false)
	private List<DriveAndTestTimesThresholdEntry> thresholds = new ArrayList<DriveAndTestTimesThresholdEntry>();

	@Override
	public IEventGenerator create(EventEngineServiceWorker worker) {
		return new DriveAndRestTimesEventGenerator(this, worker.getDriveAndRestTimesAnalysisService(), worker.getContext());
	}

	/**
	 * The first threshold for the rule, or null.
	 */
	public DriveAndTestTimesThresholdEntry getDriveAndTestTimesThresholdEntry(DTCOAnalysisAlgorithmName name) {
		// Linear search where the first match wins: with two entries for the same rule, say 30 and
		// 15 minutes, only the 30-minute one is ever returned.
		for (DriveAndTestTimesThresholdEntry entry : thresholds) {
			if (entry.name == name) {
				return entry;
			}
		}
		return null;
	}

	public List<DriveAndTestTimesThresholdEntry> getThresholds() {
		return thresholds;
	}

	public boolean hasDriveAndTestTimesThresholdEntry(DTCOAnalysisAlgorithmName name) {
		return getDriveAndTestTimesThresholdEntry(name) != null;
	}
}
