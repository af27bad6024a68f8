package de.obvitix.mobile.fms.model;

/**
 * Creates the entry objects an algorithm hands to the eco cluster, so the algorithms need not know
 * the cluster's own entry class.
 */
public interface IEcoClusterFactory {

	public ITellTaleStateDurationsEntry createTellTaleStateDurationsEntry();
}
