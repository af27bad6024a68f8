package de.obvitix.mobile.dtco.analysis.algorithm;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.base.utils.fms.ActivityType;
import de.obvitix.mobile.dtco.analysis.DtcoActitityConstants;
import de.obvitix.mobile.dtco.analysis.algorithm.filterDefinition.DtcoViewFilterType;
import de.obvitix.mobile.dtco.analysis.data.activity.CardSlot;
import de.obvitix.mobile.dtco.analysis.data.activity.DrivingState;
import de.obvitix.mobile.dtco.analysis.data.activity.DtcoActivityMergePart;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivity;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivityList;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.model.driverInput.DriveAndRestDriverInputType;
import de.obvitix.mobile.dtco.model.driverInput.IDriveAndRestDriverInput;
import de.obvitix.mobile.dtco.model.driverInput.IDriveAndRestDriverInputRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base of the analysis algorithms: the calculated flag that lets an algorithm calculate another
 * one it depends on only once per run, and the list helpers they share. The lists are expected in
 * time order.
 */
public abstract class AbstractDtcoAnalysisAlgorithm implements IDtcoAnalysisAlgorithm
{
	private boolean calculationDone = false;

	protected final IDriveAndRestDriverInputRepository driverInputRepository;

	public AbstractDtcoAnalysisAlgorithm()
	{
		this(null);
	}

	public AbstractDtcoAnalysisAlgorithm(IDriveAndRestDriverInputRepository driverInputRepository)
	{
		this.driverInputRepository = driverInputRepository;
	}

	public abstract DtcoViewFilterType getAlgoType();

	public abstract IDtcoAnalysisResultEntry getResultEntry();

	@Override
	public void reset()
	{
		calculationDone = false;
	}

	public boolean isCalculationDone()
	{
		return calculationDone;
	}

	protected void setCalculationDone()
	{
		calculationDone = true;
	}

	/**
	 * Applies the driver's declaration that he exceeds the driving limit to reach the place of his
	 * weekly rest (art. 12 of 561/2006): one hour more, or two when a break of at least 30 minutes
	 * came right before. Only a declaration of the analysed driver made at or after the last rest
	 * end (or the period start, without a rest) counts. Null when there is none, or no repository
	 * or driver to ask for one.
	 */
	protected IncreasedDrivingTimeToReachWeeklyRestDestinationResult calcMaxAllowedDrivingDurationWithIncreasedTimeToReachWeeklyRestDestination(
			Duration maxAllowedDrivingDuration, Date periodStart, Date lastRestEndtime, IDtcoActivityList activities, DTCOAnalysisContext context,
			DTCOAnalysisAlgorithmSettingsWithTemplates settings)
	{
		if (driverInputRepository == null || context == null || context.DriverDin == null)
		{
			return null;
		}
		final Date from = lastRestEndtime != null ? lastRestEndtime : periodStart;
		IDriveAndRestDriverInput declaration = null;
		final List<IDriveAndRestDriverInput> inputs = driverInputRepository.getDriverInputs(context.DriverDin);
		if (inputs != null)
		{
			for (IDriveAndRestDriverInput input : inputs)
			{
				if (input.getInputType() == DriveAndRestDriverInputType.INCREASE_DRIVING_TIME_TO_REACH_WEEKLY_REST_DESTINATION
						&& input.getTimestamp() != null && !input.getTimestamp().before(from))
				{
					declaration = input;
				}
			}
		}
		if (declaration == null)
		{
			return null;
		}

		// the activity running when the declaration was made, or the last one before it
		IDtcoActivity activityAtDeclaration = null;
		for (IDtcoActivity activity : activities.getList())
		{
			if (activity.getStartTime().after(declaration.getTimestamp()))
			{
				break;
			}
			activityAtDeclaration = activity;
		}
		final DTCOActivityTemplateComparator pauseComparator = DTCOActivityTemplateComparator
				.getInstanceFromTemplates(settings.getDrivingPauseAlgoAllowedPauseTimes().getAllowedActivities());
		final boolean pauseBefore = activityAtDeclaration != null && pauseComparator.isMatchingActivity(activityAtDeclaration, true)
				&& !activityAtDeclaration.getDuration().isSmallerThan(DtcoActitityConstants.MinPauseBeforeIncreasedDrivingTime);

		final IncreasedDrivingTimeToReachWeeklyRestDestinationResult result = new IncreasedDrivingTimeToReachWeeklyRestDestinationResult();
		result.hasIncreasedDrivingTimeToReachWeeklyRestDestination = true;
		result.maxAllowedTotalDrivingDuration = maxAllowedDrivingDuration.addDurationToNewInstance(pauseBefore
				? DtcoActitityConstants.IncreasedDrivingTimeToReachWeeklyRestDestinationAfterPause
				: DtcoActitityConstants.IncreasedDrivingTimeToReachWeeklyRestDestination);
		return result;
	}

	// ---------------------------------------------------------------------
	// Helpers on activity lists
	// ---------------------------------------------------------------------

	public static IDtcoActivity getFirst(List<IDtcoActivity> activities)
	{
		return activities != null && activities.size() > 0 ? activities.get(0) : null;
	}

	public static IDtcoActivity getLast(List<IDtcoActivity> activities)
	{
		return activities != null && activities.size() > 0 ? activities.get(activities.size() - 1) : null;
	}

	/**
	 * The activities that end after the date, so one running at the date is kept whole.
	 */
	public static List<IDtcoActivity> getActivitiesAfterDate(List<IDtcoActivity> activities, Date date)
	{
		final List<IDtcoActivity> result = new ArrayList<IDtcoActivity>();
		for (IDtcoActivity activity : activities)
		{
			if (activity.getEndTime().after(date))
			{
				result.add(activity);
			}
		}
		return result;
	}

	/**
	 * Like getActivitiesAfterDate, but an activity running at the date is replaced by a copy that
	 * starts at the date (e.g. at midnight starting a week).
	 */
	public static List<IDtcoActivity> getActivitiesAfterDateWithMidnightSplitt(List<IDtcoActivity> activities, Date date)
	{
		final List<IDtcoActivity> result = new ArrayList<IDtcoActivity>();
		for (IDtcoActivity activity : getActivitiesAfterDate(activities, date))
		{
			if (activity.getStartTime().before(date))
			{
				final IDtcoActivity part = activity.getClone();
				part.setStartTime(date);
				result.add(part);
			}
			else
			{
				result.add(activity);
			}
		}
		return result;
	}

	/**
	 * The activities that start before the date.
	 */
	public static List<IDtcoActivity> getActivitiesBeforeDate(List<IDtcoActivity> activities, Date date)
	{
		final List<IDtcoActivity> result = new ArrayList<IDtcoActivity>();
		for (IDtcoActivity activity : activities)
		{
			if (activity.getStartTime().before(date))
			{
				result.add(activity);
			}
		}
		return result;
	}

	public static List<IDtcoActivity> getActivitiesOfType(List<IDtcoActivity> activities, ActivityType type)
	{
		final List<IDtcoActivity> result = new ArrayList<IDtcoActivity>();
		for (IDtcoActivity activity : activities)
		{
			if (activity.getActivityType() == type)
			{
				result.add(activity);
			}
		}
		return result;
	}

	public static List<IDtcoActivity> getActivitiesOfType(List<IDtcoActivity> activities, DTCOActivityTemplateComparator comparator)
	{
		return getActivitiesOfType(activities, comparator, null);
	}

	/**
	 * @param lastActivity the activity still running, which the comparator may judge differently
	 */
	public static List<IDtcoActivity> getActivitiesOfType(List<IDtcoActivity> activities, DTCOActivityTemplateComparator comparator,
			IDtcoActivity lastActivity)
	{
		final List<IDtcoActivity> result = new ArrayList<IDtcoActivity>();
		for (IDtcoActivity activity : activities)
		{
			if (comparator.isMatchingActivity(activity, activity.equals(lastActivity)))
			{
				result.add(activity);
			}
		}
		return result;
	}

	public static IDtcoActivity getFirstActivityOfType(List<IDtcoActivity> activities, DTCOActivityTemplateComparator comparator)
	{
		return getFirst(getActivitiesOfType(activities, comparator));
	}

	/**
	 * The first activity at least as long as the duration, or null.
	 */
	public static IDtcoActivity getFirstActivityWithDuration(List<IDtcoActivity> activities, Duration duration)
	{
		for (IDtcoActivity activity : activities)
		{
			if (!activity.getDuration().isSmallerThan(duration))
			{
				return activity;
			}
		}
		return null;
	}

	public static IDtcoActivity getFirstActivityWithSpecificCondition(List<IDtcoActivity> activities, byte specificConditionType)
	{
		for (IDtcoActivity activity : activities)
		{
			if (activity.getSpecificConditionType() != null && activity.getSpecificConditionType().byteValue() == specificConditionType)
			{
				return activity;
			}
		}
		return null;
	}

	public static List<IDtcoActivity> getDrivings(List<IDtcoActivity> activities)
	{
		return getActivitiesOfType(activities, ActivityType.Driving);
	}

	public static Duration getTotalDuration(List<IDtcoActivity> activities)
	{
		final Duration result = new Duration();
		for (IDtcoActivity activity : activities)
		{
			result.addDuration(activity.getDuration());
		}
		return result;
	}

	public static Duration getTotalDurationOfType(List<IDtcoActivity> activities, ActivityType type)
	{
		return getTotalDuration(getActivitiesOfType(activities, type));
	}

	/**
	 * Driving from the date on; driving running at the date counts from the date.
	 */
	public static Duration getDrivingDurationAfterDate(List<IDtcoActivity> activities, Date date)
	{
		return getTotalDurationOfType(getActivitiesAfterDateWithMidnightSplitt(activities, date), ActivityType.Driving);
	}

	/**
	 * The double week is the week of the date and the week before, so it starts on Monday 00:00 a
	 * week before the date's week.
	 */
	public static Date getStartOfDoubleWeek(Date date)
	{
		return DateUtilities.addDays(DateUtilities.toStartOfWeek(date), -7);
	}

	/**
	 * Leaves out the availability of the co-driver, who sits beside the driver in crew mode: it is
	 * not working time.
	 */
	public static List<IDtcoActivity> filterAvailableAndCodriverOut(List<IDtcoActivity> activities)
	{
		final List<IDtcoActivity> result = new ArrayList<IDtcoActivity>();
		for (IDtcoActivity activity : activities)
		{
			if (!(activity.getActivityType() == ActivityType.Availablility && activity.getCardSlot() == CardSlot.CoDriver))
			{
				result.add(activity);
			}
		}
		return result;
	}

	public static boolean areAllMergePartsOfState(List<DtcoActivityMergePart> mergeParts, DrivingState state)
	{
		for (DtcoActivityMergePart part : mergeParts)
		{
			if (part.getDrivingState() != state)
			{
				return false;
			}
		}
		return true;
	}
}
