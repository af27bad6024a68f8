/*
 * Gathers the settings for the worktime, pause and driving-pause analyses, as read from XML, and
 * hands each out as a DTCOAnalysisAlgorithmSettingsEntry. Most getters replace a missing or empty
 * entry with a built-in default and store it in the field. Later calls then return that same
 * object, and changes made to it persist. getDailyWorktimeAndPauseAllowedPauseActivities and
 * getFerryDerogationProcessingEnabled return their fields without any fallback. The root is not
 * strict, so unknown XML elements are ignored.
 */
package de.obvitix.mobile.dtco.analysis.algorithm;

import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.base.utils.fms.ActivityType;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;
import de.obvitix.mobile.dtco.analysis.DtcoActitityConstants;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 
 * Settings for DTCOAnalysis Algorithms
 * 
 * Values can be null; most getters then fall back to default values
 * 
 */
@Root(name = "DTCOAnalysisAlgorithmSettings", strict = false)
public class DTCOAnalysisAlgorithmSettingsWithTemplates
{

	/**
	 * Any exception while parsing, including one from malformed XML, yields a fresh instance. The
	 * getters of that instance then supply the defaults.
	 */
	public static DTCOAnalysisAlgorithmSettingsWithTemplates fromXML(String xmlResult)
	{
		try
		{
			return SimpleXMLSerializer
					.deserializeFromString(DTCOAnalysisAlgorithmSettingsWithTemplates.class, xmlResult);
		}
		catch (Exception e)
		{
			return new DTCOAnalysisAlgorithmSettingsWithTemplates();
		}
	}

	@Element(name = "DailyWorktimeAndPauseAlgoAllowedWorkActivities", required = false)
	private DTCOAnalysisAlgorithmSettingsEntry	dailyWorktimeAndPauseAlgoAllowedWorkActivities;

	@Element(name = "DailyWorktimeAndPauseAllowedPauseActivities", required = false)
	private DTCOAnalysisAlgorithmSettingsEntry	dailyWorktimeAndPauseAllowedPauseActivities;

	/**
	 * This element and the one for driving pause times are optional. A document lacking either
	 * leaves the field null, and the getter then fills in the default.
	 */
	@Element(name = "WeeklyWorktimeAlgoAllowedWorkActivities", required = false)
	private DTCOAnalysisAlgorithmSettingsEntry	weeklyWorktimeAlgoAllowedWorkActivities;

	/**
	 * Initialized to TRUE. The getter returns the field without any fallback.
	 */
	@Element(name = "FerryDerogationProcessingEnabled", required = false)
	private Boolean								ferryDerogationProcessingEnabled	= Boolean.TRUE;

	@Element(name = "DrivingPauseAlgoAllowedPauseTimes", required = false)
	private DTCOAnalysisAlgorithmSettingsEntry	drivingPauseAlgoAllowedPauseTimes;

	public Boolean getFerryDerogationProcessingEnabled()
	{
		return ferryDerogationProcessingEnabled;
	}

	public DTCOAnalysisAlgorithmSettingsEntry getDailyWorktimeAlgoAllowedWorkActivities()
	{
		// An entry with no activities is replaced as a whole, so a maxAllowedTime given on it
		// without activities is dropped. The default is Work and Driving, limited to
		// MaxAllowedDailyWorkDuration.
		if (dailyWorktimeAndPauseAlgoAllowedWorkActivities == null || dailyWorktimeAndPauseAlgoAllowedWorkActivities.size() == 0)
		{
			dailyWorktimeAndPauseAlgoAllowedWorkActivities = new DTCOAnalysisAlgorithmSettingsEntry();
			dailyWorktimeAndPauseAlgoAllowedWorkActivities.add(ActivityType.Work);
			dailyWorktimeAndPauseAlgoAllowedWorkActivities.add(ActivityType.Driving);
			dailyWorktimeAndPauseAlgoAllowedWorkActivities.setMaxAllowedTime(DtcoActitityConstants.MaxAllowedDailyWorkDuration.getDuration());
		}
		return dailyWorktimeAndPauseAlgoAllowedWorkActivities;
	}

	public DTCOAnalysisAlgorithmSettingsEntry getDailyWorktimeAndPauseAllowedPauseActivities()
	{
		// Returns the raw field, which may be null or empty. getDailyWorktimePauseActivities is
		// the variant that applies the BreakRest default.
		return dailyWorktimeAndPauseAllowedPauseActivities;
	}

	public DTCOAnalysisAlgorithmSettingsEntry getDailyWorktimePauseActivities()
	{
		// The default is BreakRest only, limited to MaxAllowedContinousWorkingDuration.
		if (dailyWorktimeAndPauseAllowedPauseActivities == null || dailyWorktimeAndPauseAllowedPauseActivities.size() == 0)
		{
			dailyWorktimeAndPauseAllowedPauseActivities = new DTCOAnalysisAlgorithmSettingsEntry();
			dailyWorktimeAndPauseAllowedPauseActivities.add(ActivityType.BreakRest);
			dailyWorktimeAndPauseAllowedPauseActivities
					.setMaxAllowedTime(DtcoActitityConstants.MaxAllowedContinousWorkingDuration.getDuration());
		}
		return dailyWorktimeAndPauseAllowedPauseActivities;
	}

	public DTCOAnalysisAlgorithmSettingsEntry getWeeklyWorktimeAlgoAllowedActivities()
	{
		// The default adds Availablility to Work and Driving and sets no time limit, so
		// getMaxAllowedTime() on it returns null.
		if (weeklyWorktimeAlgoAllowedWorkActivities == null || weeklyWorktimeAlgoAllowedWorkActivities.size() == 0)
		{
			weeklyWorktimeAlgoAllowedWorkActivities = new DTCOAnalysisAlgorithmSettingsEntry();
			weeklyWorktimeAlgoAllowedWorkActivities.add(ActivityType.Work);
			weeklyWorktimeAlgoAllowedWorkActivities.add(ActivityType.Driving);
			weeklyWorktimeAlgoAllowedWorkActivities.add(ActivityType.Availablility);
		}
		return weeklyWorktimeAlgoAllowedWorkActivities;
	}

	public DTCOAnalysisAlgorithmSettingsEntry getDrivingPauseAlgoAllowedPauseTimes()
	{
		// The default is BreakRest without a time limit.
		if (drivingPauseAlgoAllowedPauseTimes == null || drivingPauseAlgoAllowedPauseTimes.size() == 0)
		{
			drivingPauseAlgoAllowedPauseTimes = new DTCOAnalysisAlgorithmSettingsEntry();
			drivingPauseAlgoAllowedPauseTimes.add(ActivityType.BreakRest);
		}
		return drivingPauseAlgoAllowedPauseTimes;
	}

	/**
	 * The getter call may install the default entry, whose limit is already this constant. The
	 * fallback below covers an XML entry that lists activities but has no maxAllowedTime.
	 */
	public Duration getMaxDailyWorktime()
	{
		final Duration res = getDailyWorktimeAlgoAllowedWorkActivities().getMaxAllowedTime();
		if (res != null)
			return res;
		return DtcoActitityConstants.MaxAllowedDailyWorkDuration;
	}

	/**
	 * Setters store the entry as given. A null or empty entry is replaced by the default on the
	 * next call to its defaulting getter.
	 */
	public void setDailyWorktimeAlgoAllowedWorkActivities(
			DTCOAnalysisAlgorithmSettingsEntry dailyWorktimeAndPauseAlgoAllowedWorkActivities)
	{
		this.dailyWorktimeAndPauseAlgoAllowedWorkActivities = dailyWorktimeAndPauseAlgoAllowedWorkActivities;
	}

	public void setDailyWorktimeAndPauseAllowedPauseActivities(
			DTCOAnalysisAlgorithmSettingsEntry dailyWorktimeAndPauseAllowedPauseActivities)
	{
		this.dailyWorktimeAndPauseAllowedPauseActivities = dailyWorktimeAndPauseAllowedPauseActivities;
	}

	public void setWeeklyWorktimeAlgoAllowedActivities(DTCOAnalysisAlgorithmSettingsEntry weeklyWorktimeAlgoAllowedWorkActivities)
	{
		this.weeklyWorktimeAlgoAllowedWorkActivities = weeklyWorktimeAlgoAllowedWorkActivities;
	}

	public void setDrivingPauseAlgoAllowedPauseTimes(DTCOAnalysisAlgorithmSettingsEntry drivingPauseAlgoAllowedPauseTimes)
	{
		this.drivingPauseAlgoAllowedPauseTimes = drivingPauseAlgoAllowedPauseTimes;
	}

}
