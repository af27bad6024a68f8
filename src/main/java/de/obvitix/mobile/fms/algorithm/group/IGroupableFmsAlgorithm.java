package de.obvitix.mobile.fms.algorithm.group;

import de.obvitix.mobile.fms.algorithm.IStatefulFmsAlgorithm;

/**
 * An algorithm that can measure one band of a group: it counts only values within [min, max).
 */
public interface IGroupableFmsAlgorithm extends IStatefulFmsAlgorithm {

	public void setThreshold(double min, double max);
}
