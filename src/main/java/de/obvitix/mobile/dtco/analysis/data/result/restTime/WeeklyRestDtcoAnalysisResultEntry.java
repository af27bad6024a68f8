package de.obvitix.mobile.dtco.analysis.data.result.restTime;

import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.dtco.analysis.DtcoActitityConstants;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisAlgorithmName;
import de.obvitix.mobile.dtco.analysis.algorithm.restTime.WeekRestActivityInfo;
import de.obvitix.mobile.dtco.model.ReducedWeeklyRestToCompensate;

import java.util.ArrayList;
import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Represents analysis results of the Weekly-Rest-Algorithm
 */
@Root
public class WeeklyRestDtcoAnalysisResultEntry extends AbstractRestDtcoAnalysisResultEntry
{
	/**
	 * Gets class version to identify potential incompatible caused by new binary versions 
	 */
	private static final long serialVersionUID = -3221859421611519680L;

	/**
	 * List containing detected weekly rest activities
	 */
	@ElementList
	public ArrayList<WeekRestActivityInfo> weekRestAcitivityInfo;

	/**
	 * The start time of the next rest period
	 */
	@Attribute
	public Date NextRestStartDate;
	
	/**
	 * Gets the end date of the last weekly rest
	 */
	@Attribute
	public Date LastRestEndDate;
	
	/**
	 * Gets the end date of the last normal weekly rest
	 */
	@Attribute
	public Date LastNormalRestEndDate;
	
	/**
	 * List of the detected reduced weekly rests that still need to be compensated.
	 */
	@ElementList
	private ArrayList<ReducedWeeklyRestToCompensate> detectedReducedWeeklyRestsToCompensate;

	/**
	 * Gets the duration of the last weekly rest.
	 */
	private Duration durationOfLastWeeklyRest;
	
	/**
	 * Gets a value indicating that the rest to be taken could be a short one abroad.
	 */
	@Attribute
	public boolean isNextRestShortAndAbroadPossible;
	
	/**
	 * The used current country
	 */
	@Attribute(required = false)
	public String usedCurrentCountry;	
	
	/**
	 * The used driver residence country
	 */
	@Attribute(required = false)
	public String usedDriverResidenceCountry;	
	
	/**
	 * The used operations centre country
	 */
	@Attribute(required = false)
	public String usedOperationsCentreCountry;	
	
	/**
	 * The timestamp of the used current country. 
	 */
	@Attribute(required = false)
	public Date usedCurrentCountryTimestamp;	
	
	/**
	 * Gets the algorithm that identifies with these results.
	 * @return The algorithm that identifies with these results.
	 */
	@Override
	public DTCOAnalysisAlgorithmName getAlgoName()
	{
		return DTCOAnalysisAlgorithmName.WeeklyRest;
	}
	
	/**
	 * Gets the time that already has been used since the
	 * last weekly rest.
	 * @return Already used duration in the current rest period
	 */
	@Override
	public Duration getAlreadyUsedDuration()
	{
		// Derived backwards from the remaining time rather than from a stored start: allowed span
		// minus time until the next rest. Example: a 144 h span with the next rest due in 20 h
		// gives 124 h used. Once the next rest is overdue, the used time exceeds the span.
		return new Duration(getMaxAllowedDrivingDuration().getDuration() - getDurationUntilNextRest().getDuration());
	}
	
	/**
	 * Gets the list of detected reduced weekly rests that still need to be compensated.
	 * @return The list of detected reduced weekly rests that still need to be compensated.
	 */
	public ArrayList<ReducedWeeklyRestToCompensate> getDetectedReducedWeeklyRestsToCompensate()
	{
		// Returns the live list, so changes made by the caller alter this entry directly.
		return detectedReducedWeeklyRestsToCompensate;
	}
	
	/**
	 * Gets the duration of the last weekly rest.
	 * @return Duration of the last weekly rest.
	 */
	public Duration getDurationOfLastWeeklyRest()
	{
		// The field has no XML annotation, so this value does not survive writing the entry to XML
		// and reading it back.
		return this.durationOfLastWeeklyRest;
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
	 * Gets the duration until a new weekly rest is required.
	 * @return The duration until the next weekly rest is required.
	 */
	@Override
	@Attribute(required = false)
	public Duration getDurationUntilNextRest()
	{
		// Without a planned next rest start there is nothing to count down to. A
		// default-constructed Duration is returned, and getAlreadyUsedDuration reports the span
		// minus that.
		if(this.NextRestStartDate != null)
		{
			// Negative once the calculation time is past the planned start of the next rest.
			return new Duration(this.NextRestStartDate.getTime() - getCalculationTime().getTime());
		}
		
		return new Duration();
	}
	
	/**
	 * Gets the maximum duration that is allowed for an activity according to the guidelines.
	 * @return The duration that is allowed for an activity according to the guidelines.
	 */
	@Override
	public Duration getMaxAllowedDrivingDuration()
	{
		return new Duration(DtcoActitityConstants.MaxDurationBetweenTwoWeeklyRests);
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
	 * Sets the list of detected reduced weekly rests that still need to be compensated.
	 * @param detectedReducedWeeklyRestsToCompensate The list of detected reduced weekly rests that still need to be compensated.
	 */
	public void setDetectedReducedWeeklyRestsToCompensate(ArrayList<ReducedWeeklyRestToCompensate> detectedReducedWeeklyRestsToCompensate)
	{
		this.detectedReducedWeeklyRestsToCompensate = detectedReducedWeeklyRestsToCompensate;
	}
	
	/**
	 * Sets the duration of the last weekly rest.
	 * @param durationOfLastWeeklyRest Duration of the last weekly rest.
	 */
	public void setDurationOfLastWeeklyRest(Duration durationOfLastWeeklyRest)
	{
		this.durationOfLastWeeklyRest = durationOfLastWeeklyRest;
	}
	/**
	 * Receives the value written by the annotated getter on reading XML and drops it, so the time
	 * until the next rest always follows NextRestStartDate.
	 */
	@Attribute(required = false)
	public void setDurationUntilNextRest(Duration remainingDrivingDuration)
	{
		//nothing to do. This only needs to be present so the annotated getter has a matching setter.
	}
}
