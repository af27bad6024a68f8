package de.obvitix.mobile.fms.aggregation;

/**
 * Receives every eco cluster once the aggregation has closed it.
 */
public interface IAggregatedEcoFmsClusterListener {

	public void process(IAggregatedEcoFmsCluster cluster);
}
