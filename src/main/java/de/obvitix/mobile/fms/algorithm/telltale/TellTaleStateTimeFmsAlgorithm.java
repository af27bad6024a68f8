package de.obvitix.mobile.fms.algorithm.telltale;

import de.obvitix.mobile.fms.algorithm.time.AbstractTimeFmsAlgorithm;
import de.obvitix.mobile.fms.model.IEcoCluster;
import de.obvitix.mobile.fms.model.IFmsData;
import de.obvitix.mobile.fms.model.TellTaleState;

/**
 * Time one tell tale ID spends in one state. The states of a sample are indexed by ID - 1; an ID
 * the sample does not carry counts as not available.
 */
public class TellTaleStateTimeFmsAlgorithm extends AbstractTimeFmsAlgorithm {

	public final int requiredTellTaleID;
	public final TellTaleState requiredTellTaleState;

	public TellTaleStateTimeFmsAlgorithm(int requiredTellTaleID, TellTaleState requiredTellTaleState) {
		this.requiredTellTaleID = requiredTellTaleID;
		this.requiredTellTaleState = requiredTellTaleState;
	}

	@Override
	public boolean isActive(IFmsData fmsData) {
		final TellTaleState[] states = fmsData.getTellTaleStates();
		TellTaleState state = TellTaleState.NotAvailable;
		if (states != null && requiredTellTaleID >= 1 && requiredTellTaleID <= states.length && states[requiredTellTaleID - 1] != null) {
			state = states[requiredTellTaleID - 1];
		}
		return state == requiredTellTaleState;
	}

	/**
	 * Does nothing; TellTaleStateFmsAlgorithm writes the durations of all its timers.
	 */
	@Override
	public void setResult(IEcoCluster ecoCluster) {
	}
}
