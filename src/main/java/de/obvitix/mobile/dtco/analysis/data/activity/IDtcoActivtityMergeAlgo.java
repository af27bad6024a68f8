package de.obvitix.mobile.dtco.analysis.data.activity;

/**
 * Decides whether an activity can be joined with another one.
 */
public interface IDtcoActivtityMergeAlgo {

	/**
	 * @param activity the activity to join
	 * @param other the activity it would be joined with (in a merge, the one before it)
	 */
	boolean isMergePossible(IDtcoActivity activity, IDtcoActivity other);
}
