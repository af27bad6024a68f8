/*
 * Adds up, in milliseconds, how long a subclass-defined condition holds across timestamped FMS
 * samples. setData opens a frame at the first active sample and moves its end forward with each
 * further active one. An inactive or invalid sample sets the end to its own timestamp and adds the
 * frame to the running total. Results can be read in a way that clears everything, through
 * getResult or getResultAsDurationAndReset, or in a way that keeps the open frame.
 */
package de.obvitix.mobile.fms.algorithm.time;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.fms.algorithm.AbstractFmsAlgorithm;
import de.obvitix.mobile.fms.algorithm.IStatefulFmsAlgorithm;
import de.obvitix.mobile.fms.model.IFmsData;

import java.util.Date;

public abstract class AbstractTimeFmsAlgorithm extends AbstractFmsAlgorithm implements IStatefulFmsAlgorithm {


	private long duration=0;
	private Date endTime;

	private Date startTime;
	@Override
	public abstract boolean isActive(IFmsData fmsData);


	/**
	 * Only a frame with both ends set is added to the total. Both ends are then cleared so that
	 * the next active sample starts a new frame.
	 */
	private void calcDurationAndReset(){
		if (getStartTime()!=null && getEndTime()!=null){
			duration+=getTimeDifference();
			setStartTime(null);
			setEndTime(null);
		}

	}

	private void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	private void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	protected long getDuration(){
		return duration;
	}


	public Duration getDurationOfCurrentlyActiveTimeFrame(){
		if (getStartTime()!=null && getEndTime()!=null){
			return new Duration(getTimeDifference());
		}else{
			return new Duration();
		}
	}


	protected Date getEndTime(){
		return endTime;
	}

	@Override
	public String getResult() {
		calcDurationAndReset();
		String res=DateUtilities.durationToDefaultString(duration);
		reset();
		return res;
	}

	public Duration getResultAsDurationAndReset() {
		calcDurationAndReset();
		Duration res=new Duration(duration);
		reset();
		return res;
	}

	/**
	 * This returns the accumulated Duration of the calculator plus the currently active frame and afterwards sets the accumulated duration to zero.
	 * If there is a currently active duration, this will be RETAINED. This means, the element startTime WILL THEN DEFINE THE STARTING POINT OF THE NEXT CALCULATION.
	 */
	public Duration getResultAsDurationAndResetButKeepCurrentlyActiveFrame(){
		final Duration returnDuration = new Duration(duration);
		duration=0;
		// The open frame is measured, but its start and end are left set, so a later read measures
		// it again from the same start.
		Duration d = getDurationOfCurrentlyActiveTimeFrame();
		returnDuration.addDuration(d);
	
		return returnDuration;
	}
	
	@Override
	protected double getResultValue() {
		return 0;
	}

	protected Date getStartTime(){
		return  startTime;
	}

	protected long getTimeDifference(){
		return  getEndTime().getTime()-getStartTime().getTime();
	}

	@Override
	public void reset() {
		setStartTime(null);
		setEndTime(null);
		duration=0;

	}

	@Override
	public void setData(IFmsData fmsData) {
		if (isActive(fmsData)){
			if (getStartTime()==null){
				setStartTime(fmsData.getTimestampOfFmsData());
			}
			setEndTime(fmsData.getTimestampOfFmsData());
		}else{
			// The inactive sample's timestamp closes the frame, so the time up to that sample
			// counts as active. For example, active samples at 10 s and 12 s followed by an
			// inactive one at 15 s add 5000 ms.
			setEndTime(fmsData.getTimestampOfFmsData());
			calcDurationAndReset();
		}

	}
	@Override
	public void setDataIsNotValid(IFmsData fmsData) {
		setEndTime(fmsData.getTimestampOfFmsData());
		calcDurationAndReset();

	}
}
