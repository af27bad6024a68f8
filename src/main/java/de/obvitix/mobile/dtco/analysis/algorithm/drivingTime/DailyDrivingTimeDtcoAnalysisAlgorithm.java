/*
 * Computes the driver's daily driving figures: the extended sessions used since the start of the
 * week, the driving done since the last daily rest, and the limit that applies to that period. It
 * takes the daily rests from DailyRestDtcoAnalysisAlgorithm, running it first if it has not run
 * yet. The activity list is split into driving sessions at the end of each daily rest. calc builds
 * a new DailyDrivingTimeDtcoAnalysisResultEntry on every run, and setResult copies it into the
 * shared result.
 */
package de.obvitix.mobile.dtco.analysis.algorithm.drivingTime;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.base.utils.datetime.UTCDate;
import de.obvitix.mobile.base.utils.fms.ActivityType;
import de.obvitix.mobile.dtco.analysis.DtcoActitityConstants;
import de.obvitix.mobile.dtco.analysis.algorithm.AbstractDtcoAnalysisAlgorithm;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisAlgorithmSettingsWithTemplates;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisContext;
import de.obvitix.mobile.dtco.analysis.algorithm.IncreasedDrivingTimeToReachWeeklyRestDestinationResult;
import de.obvitix.mobile.dtco.analysis.algorithm.filterDefinition.DtcoViewFilterType;
import de.obvitix.mobile.dtco.analysis.algorithm.restTime.DailyRestActivityInfo;
import de.obvitix.mobile.dtco.analysis.algorithm.restTime.DailyRestDtcoAnalysisAlgorithm;
import de.obvitix.mobile.dtco.analysis.algorithm.restTime.RestActivityInfo;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivity;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivityList;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;
import de.obvitix.mobile.dtco.analysis.data.result.drivingTime.DailyDrivingTimeDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.restTime.DailyRestDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.model.driverInput.IDriveAndRestDriverInputRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DailyDrivingTimeDtcoAnalysisAlgorithm extends AbstractDtcoAnalysisAlgorithm
{
	private final DailyRestDtcoAnalysisAlgorithm				dailyRestDtcoAnalysisAlgorithm;
	private final DTCOAnalysisAlgorithmSettingsWithTemplates	settings;
	private DailyDrivingTimeDtcoAnalysisResultEntry				dailyDrivingResult	= new DailyDrivingTimeDtcoAnalysisResultEntry();

	public DailyDrivingTimeDtcoAnalysisAlgorithm(DailyRestDtcoAnalysisAlgorithm dailyRestDtcoAnalysisAlgorithm,
			DTCOAnalysisAlgorithmSettingsWithTemplates settings, IDriveAndRestDriverInputRepository driverInputRepository)
	{
		super(driverInputRepository);
		this.dailyRestDtcoAnalysisAlgorithm = dailyRestDtcoAnalysisAlgorithm;
		this.settings = settings;
	}

	@Override
	public void calc(IDtcoActivityList activities, DTCOAnalysisContext context)
	{
		// The entry is rebuilt and the algorithm marked done before any work, so getResultEntry
		// never returns figures from an earlier call.
		dailyDrivingResult = new DailyDrivingTimeDtcoAnalysisResultEntry();
		setCalculationDone();

		// calc daily rest first
		if (!dailyRestDtcoAnalysisAlgorithm.isCalculationDone())
		{
			System.out.print("DailyRestDtcoAnalysisAlgorithm Calculations not done -> recalc once");
			// The daily rest algorithm is shared, so it is recalculated here only when nothing
			// else has run it. Its entry is then cast to the daily rest type.
			dailyRestDtcoAnalysisAlgorithm.calc(activities, context);
		}

		final DailyRestDtcoAnalysisResultEntry dailyRestResult = (DailyRestDtcoAnalysisResultEntry) dailyRestDtcoAnalysisAlgorithm
				.getResultEntry();

		// count extended driving sessions since start of week
		final UTCDate lastRestEndtime = dailyRestResult.getLastRestEndtime() != null
				? new UTCDate(dailyRestResult.getLastRestEndtime())
				: null;
		dailyDrivingResult.nrOfUsedExtendedDrivingDurations = calcExtendedDrivingSessions(activities.getList(),
				dailyRestResult.getDailyRests());

		// can be null if there is no rest before..
		if (lastRestEndtime != null)
		{
			final List<IDtcoActivity> drivingSinceLastRest = getActivitiesAfterDate(
					AbstractDtcoAnalysisAlgorithm.getDrivings(activities.getList()), lastRestEndtime);
			dailyDrivingResult.drivingDurationSinceLastRest = getTotalDuration(drivingSinceLastRest);
			dailyDrivingResult.drivingPeridoStart = lastRestEndtime;
			dailyDrivingResult.drivingPeridoEnd = getLast(activities.getList()).getEndTime();
		}
		else
		{
			// With no known rest, the period starts at the first activity's start time.
			final List<IDtcoActivity> drivingSinceLastRest = getActivitiesAfterDate(
					AbstractDtcoAnalysisAlgorithm.getDrivings(activities.getList()), getFirst(activities.getList()).getStartTime());
			dailyDrivingResult.drivingDurationSinceLastRest = getTotalDuration(drivingSinceLastRest);
			dailyDrivingResult.drivingPeridoStart = getFirst(activities.getList()).getStartTime();
			dailyDrivingResult.drivingPeridoEnd = getLast(activities.getList()).getEndTime();
		}

		// Runs after nrOfUsedExtendedDrivingDurations has been stored on the same entry, and picks
		// either the extended or the normal daily driving limit.
		if (dailyDrivingResult.isExtendedDrivingSessionAllowed())
			dailyDrivingResult.maxAllowedDrivingDurationSinceLastRest = DtcoActitityConstants.MaxAllowedExtendedDrivingDurationPerDay;
		else
			dailyDrivingResult.maxAllowedDrivingDurationSinceLastRest = DtcoActitityConstants.MaxAllowedDrivingDurationPerDay;

		// This calculation can raise the limit. Its result replaces the limit only when it is
		// non-null and its flag is set; otherwise the limit chosen above stays.
		final IncreasedDrivingTimeToReachWeeklyRestDestinationResult increasedDrivingTimeToReachWeeklyRestDestinationResult = calcMaxAllowedDrivingDurationWithIncreasedTimeToReachWeeklyRestDestination(
				dailyDrivingResult.maxAllowedDrivingDurationSinceLastRest, dailyDrivingResult.drivingPeridoStart, lastRestEndtime,
				activities, context, settings);
		if (increasedDrivingTimeToReachWeeklyRestDestinationResult != null
				&& increasedDrivingTimeToReachWeeklyRestDestinationResult.hasIncreasedDrivingTimeToReachWeeklyRestDestination)
		{
			dailyDrivingResult.maxAllowedDrivingDurationSinceLastRest = increasedDrivingTimeToReachWeeklyRestDestinationResult.maxAllowedTotalDrivingDuration;
			dailyDrivingResult.hasIncreasedDrivingTimeToReachWeeklyRestDestination = increasedDrivingTimeToReachWeeklyRestDestinationResult.hasIncreasedDrivingTimeToReachWeeklyRestDestination;
		}
	}

	/**
	 * Counts the sessions since the start of the week whose summed driving is strictly greater
	 * than MaxAllowedDrivingDurationPerDay. A session exactly at the limit is not counted.
	 */
	private int calcExtendedDrivingSessions(List<IDtcoActivity> drivings, List<DailyRestActivityInfo> dailyRests)
	{
		int counter = 0;
		final List<Duration> drivingDurationsOfDrivingSessionsSinceStartOfWeek = getDurationsOfDrivingSessionsSinceStartOfWeek(
				drivings, dailyRests);
		for (Duration duration : drivingDurationsOfDrivingSessionsSinceStartOfWeek)
			if (duration.getDuration() > DtcoActitityConstants.MaxAllowedDrivingDurationPerDay.getDuration())
				++counter;
		return counter;
	}

	/**
	 * Splits the activities into sessions at the end of each daily rest, keeping only Driving
	 * activities in each session. Rests are consumed in list order through one iterator. The
	 * session still open after the last activity is not appended, so only sessions closed by a
	 * later rest end are returned. Example: with rests ending at 08:00 and 20:00 and drivings at
	 * 09:00 and 21:00, the cursor skips to the 20:00 rest and 09:00 joins the session. 21:00 then
	 * closes the session and clears the cursor, giving one session, [09:00].
	 */
	private List<List<IDtcoActivity>> getAllDrivingSessions(List<IDtcoActivity> drivings, List<DailyRestActivityInfo> dailyRests)
	{
		final List<List<IDtcoActivity>> res = new ArrayList<List<IDtcoActivity>>();
		List<IDtcoActivity> currentSession = new ArrayList<IDtcoActivity>();
		final Iterator<DailyRestActivityInfo> dailyRestsIterator = dailyRests.iterator();
		RestActivityInfo currentRest = dailyRestsIterator.hasNext() ? dailyRestsIterator.next() : null;
		if (drivings == null || drivings.size() == 0)
			return res;
		// Skips the rests that end before the first activity, but keeps the last rest even if it
		// also ends earlier.
		while (currentRest != null && dailyRestsIterator.hasNext() && currentRest.end.before(drivings.get(0).getStartTime()))
			currentRest = dailyRestsIterator.next();
		for (IDtcoActivity activity : drivings)
		{
			if (currentRest != null && !activity.getStartTime().before(currentRest.end))
			{
				// a rest ended before this activity -> close the current session
				if (currentSession.size() > 0)
				{
					res.add(currentSession);
					currentSession = new ArrayList<IDtcoActivity>();
				}
				// Advances to the first rest ending after this activity's start. With no such rest
				// left, the cursor is cleared.
				while (currentRest != null && dailyRestsIterator.hasNext() && !activity.getStartTime().before(currentRest.end))
				{
					currentRest = dailyRestsIterator.next();
				}
				// The iterator is exhausted and the last rest also ended before this activity, so
				// no further split can happen.
				if (currentRest != null && !activity.getStartTime().before(currentRest.end))
					currentRest = null;
			}
			if (activity.getActivityType() == ActivityType.Driving)
				currentSession.add(activity);
		}
		return res;
	}

	/**
	 * Scans the rests from newest to oldest for the latest one that starts before the start of the
	 * week holding the last activity's end. Activities are then taken from that rest's end, or
	 * from the first activity when there is no such rest. The full rest list is still passed on,
	 * and the splitter skips the rests that end before the first kept activity.
	 */
	private List<List<IDtcoActivity>> getDrivingSessionsSinceStartOfWeek(List<IDtcoActivity> drivings,
			List<DailyRestActivityInfo> dailyRests)
	{
		DailyRestActivityInfo lastDailyRestWithinCurrentWeek = null;
		for (int i = dailyRests.size() - 1; i >= 0; --i)
		{
			final DailyRestActivityInfo current = dailyRests.get(i);
			if (current.getStart().before(DateUtilities.toStartOfWeek(getLast(drivings).getEndTime())))
			{
				lastDailyRestWithinCurrentWeek = dailyRests.get(i);
				break;
			}
		}
		drivings = getActivitiesAfterDate(drivings, lastDailyRestWithinCurrentWeek != null ? lastDailyRestWithinCurrentWeek.getEnd()
				: getFirst(drivings).getStartTime());
		return getAllDrivingSessions(drivings, dailyRests);
	}

	private List<Duration> getDurationsOfDrivingSessionsSinceStartOfWeek(List<IDtcoActivity> drivings,
			List<DailyRestActivityInfo> dailyRests)
	{
		final List<Duration> res = new ArrayList<Duration>();
		for (List<IDtcoActivity> sessionActivities : getDrivingSessionsSinceStartOfWeek(drivings, dailyRests))
			res.add(getTotalDuration(sessionActivities));
		return res;
	}

	@Override
	public DailyDrivingTimeDtcoAnalysisResultEntry getResultEntry()
	{
		return dailyDrivingResult;
	}

	@Override
	public void setResult(IDtcoAnalysisResult result)
	{
		result.setDailyDrivingTime(dailyDrivingResult);
	}

	@Override
	public DtcoViewFilterType getAlgoType()
	{
		return DtcoViewFilterType.DailyDriving;
	}
}
