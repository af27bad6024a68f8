package de.obvitix.mobile.dtco.analysis.data.result.restTime;

import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.dtco.analysis.DtcoActitityConstants;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisAlgorithmName;
import de.obvitix.mobile.dtco.analysis.algorithm.restTime.DailyRestActivityInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * Represents analysis results of the Daily-Rest-Algorithm
 *
 */
public class DailyRestDtcoAnalysisResultEntry extends AbstractRestDtcoAnalysisResultEntry
{
	/**
	 * Gets class version to identify potential incompatible caused by new binary versions 
	 */
	private static final long serialVersionUID = -3513845364492051386L;
	
	/**
	 * List containing all detected daily rest activities
	 */
	@ElementList(required = false)
	private ArrayList<DailyRestActivityInfo> dailyRests;

	/**
	 * End time of last daily rest
	 */
	@Attribute(required = false)
	private Date lastRestEndtime;
	
	/**
	 * Gets the ferry dtco activity result entry when the ferry rest time is taken.
	 */
	@Element(required = false)
	private FerryRestResultEntry ferryRestResultEntry;
	
	/**
	 * Gets a value indicating that the multiple driver mode is active.
	 */
	@Attribute(required = false)
	private boolean isMultipleDriverModeActive = false;
	
	/**
	 * Gets a value indicating that the first part of a split daily rest is already done.
	 */
	@Attribute(required = false)
	private boolean isFirstPartOfSplitAlreadyDone = false;
	
	/**
	 * The number of still remaining reduced rest times available
	 */
	@Attribute(required = false)
	public int nrOfRemainingReducedResttimes;

	/**
	 * Constructor
	 */
	public DailyRestDtcoAnalysisResultEntry()
	{
		// Created here so addDailyRest can append without a null check.
		this.dailyRests = new ArrayList<DailyRestActivityInfo>();
	}
	
	/**
	 * Adds a detected daily rest activity to the list
	 * @param dailyRest Detected daily rest
	 */
	public void addDailyRest(DailyRestActivityInfo dailyRest)
	{
		this.dailyRests.add(dailyRest);
	}
	
	/**
	 * Gets the algorithm that identifies with these results.
	 * @return The algorithm that identifies with these results.
	 */
	@Override
	public DTCOAnalysisAlgorithmName getAlgoName() 
	{
		return DTCOAnalysisAlgorithmName.DailyRest;
	}
	
	/**
	 * Gets the time that already has been used since the
	 * last daily rest.
	 * @return Already used duration in the current rest period
	 */
	@Override
	public Duration getAlreadyUsedDuration()
	{
		// Calculation time minus the end of the last daily rest; lastRestEndtime must be set
		// before this is called. Example: rest ended 06:00, calculated at 15:30 gives 9 h 30 min.
		Duration alreadyUsedDuration = new Duration(getCalculationTime().getTime() - this.lastRestEndtime.getTime());
		return alreadyUsedDuration;
	}
	
	/**
	 * Gets the daily rest periods that are indicated by the algorithm.
	 * @return Daily rest periods for this day.
	 */
	public List<DailyRestActivityInfo> getDailyRests()
	{
		// Returns the live list, so changes made by the caller alter this entry.
		return this.dailyRests;
	}
	
	/**
	 * Gets the duration until the continuing activity violates the regulation.
	 * @return The duration until the regulation is violated.
	 */
	@Override
	public Duration getDurationUntilNextExceeding() 
	{
		return getDurationUntilNextRest();
	}

	/**
	 * Gets the duration until a new daily rest is required.
	 * @return The duration until the next daily rest is required.
	 */
	@Override
	@Attribute(required = false)
	public Duration getDurationUntilNextRest()
	{
		// Time left runs from the end of the last rest, not from driving time: last rest end plus
		// the allowed span minus the calculation time. lastRestEndtime must be set. Example: rest
		// ended 06:00, 13 h allowed, calculated at 17:00 gives 2 h.
		Duration durationUntilNextRest = new Duration(this.lastRestEndtime.getTime() + getMaxAllowedDrivingDuration().getDuration() - getCalculationTime().getTime());
		
		// if the duration is already exceeded and a rest is running, the running rest is added,
		// but the result is never positive
		if(durationUntilNextRest.getDuration() < 0 && getRestDuration() != null && getRestDuration().getDuration() > 0)
		{
			// Example: 1 h over with 30 min rested gives -30 min; with 2 h rested the sum is +1 h
			// and is clamped to 0.
			return new Duration(Math.min(0, (durationUntilNextRest.getDuration() + getRestDuration().getDuration())));
		}
		
		return durationUntilNextRest;
	}
	
	
	/**
	 * Gets the ferry dtco activity result entry when the ferry rest time is taken.
	 * @return The ferry rest result entry
	 */
	public FerryRestResultEntry getFerryRestResultEntry()
	{
		return this.ferryRestResultEntry;
	}
	
	/**
	 * Gets the last rest endtime of last daily rest
	 * @return Endtime of last daily rest
	 */
	public Date getLastRestEndtime()
	{
		return this.lastRestEndtime;
	}
	
	/**
	 * Gets the maximum duration that is allowed for an activity according to the guidelines.
	 * @return The duration that is allowed for an activity according to the guidelines.
	 */
	@Override
	public Duration getMaxAllowedDrivingDuration()
	{
		// Example: a 24 h span and an 11 h next rest leave 13 h. Any change to the rest selection
		// in getNextRestDuration also changes this limit and getDurationUntilNextRest.
		Duration maxDuration = this.isMultipleDriverModeActive() ? DtcoActitityConstants.MaxDurationBetweenTwoDailyRestsInMultiDriverMode : DtcoActitityConstants.MaxDurationBetweenTwoDailyRests;
		
		// the next rest has to fit into the period between two daily rests
		return new Duration(maxDuration.getDuration() - this.getNextRestDuration().getDuration());
	}
	
	
	/**
	 * Gets the maximum duration that is allowed for an activity according to the guidelines.
	 * @return The duration that is allowed for the activity
	 */
	@Override
	public Duration getMaxAllowedDuration() 
	{
		return getMaxAllowedDrivingDuration();
	}
	
	
	/**
	 * Gets the duration of the next required rest period.
	 * @return The duration of the next required rest period.
	 */
	@Override
	public Duration getNextRestDuration()
	{
		// The checks run in a fixed order and the first match wins. A ferry rest overrides
		// multi-driver mode, which overrides reduced rests, which override the second split part.
		// Reordering changes which rest, and so which limit, applies.
		if(this.ferryRestResultEntry != null)
		{
			return DtcoActitityConstants.DailyRestFerryDuration;
		}
		else if (this.isMultipleDriverModeActive())
		{
			return DtcoActitityConstants.DailyRestNormalDurationMultiDriverMode;
		}
		else if (this.nrOfRemainingReducedResttimes > 0)
		{
			// Any remaining reduced rest is chosen before the split second part, even when the
			// first split part is already done.
			return DtcoActitityConstants.DailyRestReducedDuration;
		}
		else if (this.isFirstPartOfSplitAlreadyDone())
		{
			return DtcoActitityConstants.DailyRestSplitedDurationPart2;
		}
		return DtcoActitityConstants.DailyRestNormalDuration;
	}
	
	
	/**
	 * Gets the number of remaining reduced rests
	 * @return Number of remaining reduced rests
	 */
	public int getNrOfRemainingReducedRest() 
	{
		return this.nrOfRemainingReducedResttimes;
	}

	/**
	 * Gets a value indicating the first part of the split of daily rest is already done 
	 * @return True and the second part of split of daily rest is possible to carry out
	 */
	public boolean isFirstPartOfSplitAlreadyDone() 
	{
		return this.isFirstPartOfSplitAlreadyDone;
	}
	/**
	 * Gets a value indicating that the multiple driver mode is active.
	 */
	public boolean isMultipleDriverModeActive()
	{
		return isMultipleDriverModeActive;
	}
	
	/**
	 * On reading XML, the value written by the annotated getter arrives here and is dropped, so
	 * the time left is always recomputed from lastRestEndtime.
	 */
	@Attribute(required = false)
	public void setDurationUntilNextRest(Duration durationUntilNextRest)
	{
		//nothing to do. This only needs to be present so the annotated getter has a matching setter.
	}
	
	
	/**
	 * Sets the ferry dtco activity result entry when the ferry rest time is taken.
	 * @param ferryRestResultEntry The ferry result.
	 */
	public void setFerryRestResultEntry(FerryRestResultEntry ferryRestResultEntry)
	{
		this.ferryRestResultEntry = ferryRestResultEntry;
	}
	
	/**
	 * Sets a value indicating the first part of the split of daily rest is already done 
	 * @param value True and the second part of split of daily rest is possible to carry out
	 */
	public void setFirstPartOfSplitAlreadyDone(boolean value) 
	{
		this.isFirstPartOfSplitAlreadyDone = value;
	}
	
	/**
	 * Sets the last rest endtime of last daily rest
	 * @param lastRestEndtime Endtime of last daily rest
	 */
	public void setLastRestEndtime(Date lastRestEndtime)
	{
		this.lastRestEndtime = lastRestEndtime;
	}
	
	/**
	 * Sets a value indicating that the multiple driver mode is active.
	 */
	public void setMultipleDriverModeActive(boolean value)
	{
		this.isMultipleDriverModeActive = value;
	}
}
