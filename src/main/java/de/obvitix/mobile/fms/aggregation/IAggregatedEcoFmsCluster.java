package de.obvitix.mobile.fms.aggregation;

import de.obvitix.mobile.fms.model.IEcoCluster;

/**
 * An eco cluster that the aggregation has finished and hands to its listeners and screens.
 */
public interface IAggregatedEcoFmsCluster extends IEcoCluster {

	/**
	 * Points the shared calculator at the given cluster.
	 */
	public void refreshCalculator(IEcoCluster cluster);

	/**
	 * @return a copy of this cluster as an aggregated cluster
	 */
	public IAggregatedEcoFmsCluster getClonedCluster_2();
}
