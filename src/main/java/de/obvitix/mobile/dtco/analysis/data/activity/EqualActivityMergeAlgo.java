package de.obvitix.mobile.dtco.analysis.data.activity;

/**
 * True for the same activity: same start, type, driving state and card slot. The end may differ,
 * as for an activity that has grown since.
 */
public class EqualActivityMergeAlgo implements IDtcoActivtityMergeAlgo {

	@Override
	public boolean isMergePossible(IDtcoActivity activity, IDtcoActivity other) {
		return activity.getStartTime().getTime() == other.getStartTime().getTime()
				&& new DefaultDTOActivtyMergeAlgo().isMergePossible(activity, other);
	}
}
