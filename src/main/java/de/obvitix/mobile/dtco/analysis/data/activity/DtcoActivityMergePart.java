/*
 * Records the start, end and driving state of one span absorbed during a merge, so that a merged
 * activity keeps the pieces it was built from.
 */
package de.obvitix.mobile.dtco.analysis.data.activity;

import de.obvitix.mobile.base.utils.datetime.Duration;

import java.io.Serializable;
import java.util.Date;

public class DtcoActivityMergePart implements Serializable {

	private static final long serialVersionUID = 1693997142044148890L;
	
	private Date start,end;
	private DrivingState drivingState;
	
	public DtcoActivityMergePart(Date start, Date end, DrivingState drivingState) {
		super();
		this.start = start;
		this.end = end;
		this.drivingState = drivingState;
	}

	public DrivingState getDrivingState() {
		return drivingState;
	}

	/**
	 * End minus start in milliseconds; needs both dates set.
	 */
	public Duration getDuration(){
		Duration result = new Duration(getEnd().getTime()-getStart().getTime());
		return result;
	}
	
	public Date getEnd() {
		return end;
	}

	public Date getStart() {
		return start;
	}

	public void setDrivingState(DrivingState drivingState) {
		this.drivingState = drivingState;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	/**
	 * Keeps references to the activity's current Date objects. A later setEndTime on the activity
	 * stores a new UTCDate, so the part keeps the span as it was before the merge extended it.
	 */
	public DtcoActivityMergePart(IDtcoActivity idtcoActivity) {
		this.start = idtcoActivity.getStartTime();
		this.end = idtcoActivity.getEndTime();
		this.drivingState = idtcoActivity.getDrivingState();
	}

}
