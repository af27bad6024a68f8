/*
 * Counts rising edges of the subclass's isActive condition. setData increments the counter and
 * calls the counterHappend hook only when the state switches from inactive to active, so the
 * sequence false, true, true, false, true counts 2.
 */
package de.obvitix.mobile.fms.algorithm.count;

import de.obvitix.mobile.fms.algorithm.AbstractFmsAlgorithm;
import de.obvitix.mobile.fms.algorithm.IStatefulFmsAlgorithm;
import de.obvitix.mobile.fms.model.IFmsData;

public abstract class AbstractCountFmsAlgorithm extends AbstractFmsAlgorithm implements IStatefulFmsAlgorithm {

	protected Integer counter = 0;

	private Boolean lastActivState = false;

	public abstract boolean isActive(IFmsData fmsData);

	public void counterHappend(){
		// Hook, called whenever the counter has been increased
	}
	
	@Override
	public String getResult() {
		return this.counter.toString();
	}

	@Override
	protected double getResultValue() {
		return this.counter;
	}
	
	@Override
	public void reset() {
		// The last active state survives reset, so a condition that is already active is not
		// counted again afterwards.
		this.counter = 0;
	}
	
	@Override
	public void setData(IFmsData fmsData) {
		final boolean newActiveState = this.isActive(fmsData);
		if (!this.lastActivState && newActiveState) {
			this.counter++;
			this.counterHappend();
		}
		this.lastActivState = newActiveState;
	}
}
