package de.obvitix.mobile.dtco.analysis.data.activity;

import de.obvitix.mobile.dtco.analysis.algorithm.DTCOActivityTemplateComparator;

/**
 * Joins activities that both match the given templates, e.g. neighbouring pause activities. The
 * minimum durations of the templates are not applied to the single activities, since only the
 * joined activity counts.
 */
public class CustomizableDtcoActivityMergeAlgo implements IDtcoActivtityMergeAlgo {

	private final DTCOActivityTemplateComparator comparator;

	public CustomizableDtcoActivityMergeAlgo(DTCOActivityTemplateComparator comparator) {
		this.comparator = comparator;
	}

	@Override
	public boolean isMergePossible(IDtcoActivity activity, IDtcoActivity other) {
		return comparator.isMatchingActivity(activity, true) && comparator.isMatchingActivity(other, true);
	}
}
