package de.obvitix.mobile.fms.algorithm.group;

/**
 * One band of a group algorithm: the algorithm that measures it and its bounds.
 */
public class GroupFmsAlgorithmDefinition {

	public final IGroupableFmsAlgorithm algo;
	public final double minValue;
	public final double maxValue;

	/**
	 * Hands the bounds to the algorithm.
	 */
	public GroupFmsAlgorithmDefinition(IGroupableFmsAlgorithm algo, double minValue, double maxValue) {
		this.algo = algo;
		this.minValue = minValue;
		this.maxValue = maxValue;
		algo.setThreshold(minValue, maxValue);
	}
}
