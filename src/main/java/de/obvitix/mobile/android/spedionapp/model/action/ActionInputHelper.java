package de.obvitix.mobile.android.spedionapp.model.action;

import java.util.List;

public class ActionInputHelper {

	/**
	 * How many ids the inputs take beyond the first one: highest id minus lowest id. Inputs
	 * numbered 3, 4 and 5 give 2, a single input or an empty list gives 0.
	 */
	public static int getUsedIdRange(List<ActionInput> inputs) {
		if (inputs == null || inputs.isEmpty()) {
			return 0;
		}
		int min = Integer.MAX_VALUE;
		int max = Integer.MIN_VALUE;
		for (ActionInput input : inputs) {
			min = Math.min(min, input.id);
			max = Math.max(max, input.id);
		}
		return max - min;
	}
}
