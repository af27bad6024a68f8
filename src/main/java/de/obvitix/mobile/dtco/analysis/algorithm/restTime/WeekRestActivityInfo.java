package de.obvitix.mobile.dtco.analysis.algorithm.restTime;

import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivity;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A rest of at least 24 hours, counted as weekly rest; reduced when shorter than 45 hours.
 */
@Root
public class WeekRestActivityInfo extends RestActivityInfo {

	private static final long serialVersionUID = 6245766406404637215L;

	@Attribute(required = false)
	public boolean reduced;

	public WeekRestActivityInfo() {
	}

	public WeekRestActivityInfo(IDtcoActivity activity, boolean reduced) {
		super(activity);
		this.reduced = reduced;
	}
}
