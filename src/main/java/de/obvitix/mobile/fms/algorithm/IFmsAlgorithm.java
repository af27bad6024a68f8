package de.obvitix.mobile.fms.algorithm;

import de.obvitix.mobile.fms.model.IEcoCluster;
import de.obvitix.mobile.fms.model.IExtendedPersistencer;
import de.obvitix.mobile.fms.model.IFmsData;

/**
 * A figure computed from a series of FMS samples. The persistencer is set first, then each sample
 * goes to {@link #setData(IFmsData)} (or {@link #setDataIsNotValid(IFmsData)} when it must not
 * count), and at the end of a period the figure is read and the algorithm starts over.
 */
public interface IFmsAlgorithm {

	public void setPersistencer(IExtendedPersistencer persistencer);

	public void setData(IFmsData fmsData);

	/**
	 * Hands over a sample that must not count, so an algorithm can close what it measures.
	 */
	public void setDataIsNotValid(IFmsData fmsData);

	/**
	 * @return the figure as text; reading it resets the algorithm
	 */
	public String getResult();

	/**
	 * Writes the figure into the cluster; this resets the algorithm.
	 */
	public void setResult(IEcoCluster ecoCluster);

	public void reset();
}
