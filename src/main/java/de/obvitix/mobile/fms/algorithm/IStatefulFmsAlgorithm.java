package de.obvitix.mobile.fms.algorithm;

import de.obvitix.mobile.fms.model.IFmsData;

/**
 * An algorithm that judges each sample as active or not, e.g. for event generators that raise an
 * event while the state is active. Instances are created by class name and need a public
 * constructor without arguments.
 */
public interface IStatefulFmsAlgorithm extends IFmsAlgorithm {

	public boolean isActive(IFmsData fmsData);
}
