package de.obvitix.mobile.dtco.analysis.algorithm.restTime;

import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivity;

import org.simpleframework.xml.Root;

/**
 * A rest the daily rest algorithm counted as daily rest.
 */
@Root
public class DailyRestActivityInfo extends RestActivityInfo {

	private static final long serialVersionUID = -1390389393611405733L;

	public DailyRestActivityInfo() {
	}

	public DailyRestActivityInfo(IDtcoActivity activity) {
		super(activity);
	}
}
