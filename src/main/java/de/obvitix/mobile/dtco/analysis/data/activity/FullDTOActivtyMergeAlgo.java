package de.obvitix.mobile.dtco.analysis.data.activity;

/**
 * Joins activities of the same type whatever their driving state and card slot, so a rest with
 * the card withdrawn and a rest with the card inserted count as one rest.
 */
public class FullDTOActivtyMergeAlgo implements IDtcoActivtityMergeAlgo {

	@Override
	public boolean isMergePossible(IDtcoActivity activity, IDtcoActivity other) {
		return activity.getActivityType() == other.getActivityType();
	}
}
