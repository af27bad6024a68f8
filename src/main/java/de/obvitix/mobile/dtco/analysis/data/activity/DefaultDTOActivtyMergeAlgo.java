package de.obvitix.mobile.dtco.analysis.data.activity;

/**
 * Joins activities of the same type, driving state and card slot, e.g. a rest split at midnight.
 */
public class DefaultDTOActivtyMergeAlgo implements IDtcoActivtityMergeAlgo {

	@Override
	public boolean isMergePossible(IDtcoActivity activity, IDtcoActivity other) {
		return activity.getActivityType() == other.getActivityType() && activity.getDrivingState() == other.getDrivingState()
				&& activity.getCardSlot() == other.getCardSlot();
	}
}
