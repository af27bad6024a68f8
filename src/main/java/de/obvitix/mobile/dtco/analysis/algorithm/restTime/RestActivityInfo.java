package de.obvitix.mobile.dtco.analysis.algorithm.restTime;

import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivity;

import java.io.Serializable;
import java.util.Date;

import org.simpleframework.xml.Attribute;

/**
 * A rest the analysis found: start, end and the time rested (which for a rest with interruptions
 * is less than end minus start).
 */
public class RestActivityInfo implements Serializable {

	private static final long serialVersionUID = 4713744618218911045L;

	@Attribute(required = false)
	public Date start;

	@Attribute(required = false)
	public Date end;

	@Attribute(required = false)
	public Duration duration;

	public RestActivityInfo() {
	}

	public RestActivityInfo(IDtcoActivity activity) {
		this.start = activity.getStartTime();
		this.end = activity.getEndTime();
		this.duration = activity.getDuration();
	}

	public Date getStart() {
		return start;
	}

	public Date getEnd() {
		return end;
	}

	public Duration getDuration() {
		return duration;
	}
}
