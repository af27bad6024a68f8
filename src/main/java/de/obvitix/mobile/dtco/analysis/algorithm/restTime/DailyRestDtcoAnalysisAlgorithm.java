/*
 * Finds the driver's daily rests in tachograph activities. It starts from a reference rest end and
 * keeps finding the next qualifying rest until none is left. calc picks the starting point. Each
 * loop pass then keeps only the activities after the current last rest end and tries, in order,
 * the ferry derogation, multi-driver mode and the normal single-driver window. Each accepted rest
 * is added to the shared result entry and moves its last rest end forward, which narrows the next
 * pass. The static ferry methods decide whether the interruptions of a ferry rest can be merged to
 * stay within the limit.
 */
package de.obvitix.mobile.dtco.analysis.algorithm.restTime;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.base.utils.fms.ActivityType;
import de.obvitix.mobile.dtco.analysis.DtcoActitityConstants;
import de.obvitix.mobile.dtco.analysis.algorithm.AbstractDtcoAnalysisAlgorithm;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOActivityTemplate;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOActivityTemplateComparator;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisContext;
import de.obvitix.mobile.dtco.analysis.algorithm.filterDefinition.DtcoViewFilterType;
import de.obvitix.mobile.dtco.analysis.data.activity.DrivingState;
import de.obvitix.mobile.dtco.analysis.data.activity.DtcoActivity;
import de.obvitix.mobile.dtco.analysis.data.activity.DtcoActivityMergePart;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivity;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivityList;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.INextRestDurationDtcoAnalysisResult;
import de.obvitix.mobile.dtco.analysis.data.result.restTime.DailyRestDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.restTime.FerryRestResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.restTime.WeeklyRestDtcoAnalysisResultEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DailyRestDtcoAnalysisAlgorithm extends AbstractRestDtcoAnalysisAlgorithm {
	/**
	 * One hour plus one millisecond, so under the smaller-than tests below a total of exactly one
	 * hour of interruptions still passes.
	 */
	private static final Duration MAX_FERRY_INTERRUPTIONS_DURATION = new Duration(60 * 60 * 1000 + 1L);

	/**
	 * When set, calc takes the calculation time from the last activity's end instead of the
	 * current clock.
	 */
	private boolean testMode = false;

	/**
	 * Shared result state: calc replaces it at the start of each run, and both calc and
	 * performFerryCheck write to it, so the getters return the latest run's outcome.
	 */
	protected DailyRestDtcoAnalysisResultEntry dailyRestDtcoAnalysisResultEntry = new DailyRestDtcoAnalysisResultEntry();

	/**
	 * Holds only BreakRest and is used to build the comparator that recognises rest activities
	 * when the current rest is summed.
	 */
	protected final ArrayList<ActivityType> allowedRestTypes = new ActivityTypeArrayList();

	/**
	 * May be null, as the driving-time subclass passes it; calc only uses it when
	 * isCalculationForDrivingTimesAlgo is false.
	 */
	private final WeekRestDtcoAnalysisAlgorithm weekRestDtcoAnalysisAlgorithm;

	private final boolean ferryDerogationProcessingEnabled;

	public DailyRestDtcoAnalysisAlgorithm(WeekRestDtcoAnalysisAlgorithm weekRestDtcoAnalysisAlgorithm, boolean testMode,
			boolean ferryDerogationProcessingEnabled) {
		this.weekRestDtcoAnalysisAlgorithm = weekRestDtcoAnalysisAlgorithm;
		this.testMode = testMode;
		this.ferryDerogationProcessingEnabled = ferryDerogationProcessingEnabled;
	}

	@Override
	public void reset() {
		super.reset();
		// The weekly algorithm may not be in the analysator's list, so it is reset with this one.
		if (weekRestDtcoAnalysisAlgorithm != null) {
			weekRestDtcoAnalysisAlgorithm.reset();
		}
	}

	/**
	 * Returns the first BreakRest that getFirstActivityWithDuration selects for
	 * DailyRestSplitedDurationPart2; callers treat null as no such rest.
	 */
	private IDtcoActivity findNext9HourRest(List<IDtcoActivity> activities) {
		List<IDtcoActivity> restTimes = getActivitiesOfType(activities, ActivityType.BreakRest);
		IDtcoActivity firstActivity = getFirstActivityWithDuration(restTimes,
				DtcoActitityConstants.DailyRestSplitedDurationPart2);
		return firstActivity;
	}

	private List<IDtcoActivity> getActivities24HoursAfterLastRest(List<IDtcoActivity> activities, Date lastRestStartDate) {
		return getActivitiesInTimespanAfterDate(activities, lastRestStartDate, DtcoActitityConstants.MaxDurationBetweenTwoDailyRests);
	}

	/**
	 * Keeps, in list order, every activity that starts strictly before date plus duration. There
	 * is no lower bound, so callers pass lists already limited to activities after the date.
	 * Example: with 06:00 and 24 hours, an activity starting at 05:59 the next day is kept and one
	 * starting at 06:00 is dropped.
	 */
	private List<IDtcoActivity> getActivitiesInTimespanAfterDate(List<IDtcoActivity> activities, Date date,
			Duration duration) {
		List<IDtcoActivity> activitiesAfterLastRest = new ArrayList<IDtcoActivity>();
		Date toDate = DateUtilities.add(date, duration);

		for (IDtcoActivity activity : activities) {
			if (activity.getStartTime().getTime() < toDate.getTime()) {
				activitiesAfterLastRest.add(activity);
			}
		}
		return activitiesAfterLastRest;
	}

	/**
	 * Clips the activity at 24 hours after the last rest end. After a rest ending at 06:00, an
	 * activity from 02:00 to 08:00 the next day counts only until 06:00, which gives 4 hours. An
	 * activity that ends within the window keeps its full duration.
	 */
	private Duration getDurationOfActivityIn24HoursAfterLastRest(IDtcoActivity activity, Date lastRestEndtime) {
		Date lastRestEndtimePlus24Hours = DateUtilities.add(lastRestEndtime, new Duration(24, 0, 0));
		if (activity.getEndTime().getTime() > lastRestEndtimePlus24Hours.getTime()) {
			return new Duration(lastRestEndtimePlus24Hours.getTime() - activity.getStartTime().getTime());
		}
		return activity.getDuration();
	}

	/**
	 * Sums the run of rest activities at the end of the list and stops at the first non-rest found
	 * going backwards. A rest that crosses the window end counts only up to that end. Callers pass
	 * activities that start before that end, so every clipped part is positive.
	 */
	private Duration getDurationOfCurrentRest(List<IDtcoActivity> activities, Date lastRestEndtime) {
		Date lastRestEndTimePlus24Hours = DateUtilities.add(lastRestEndtime, DtcoActitityConstants.MaxDurationBetweenTwoDailyRests);

		Duration durationOfCurrentRest = new Duration();
		DTCOActivityTemplateComparator restTypeActivityFilter = DTCOActivityTemplateComparator
				.getInstanceFromTypes(allowedRestTypes);
		int lastIndex = activities.size() - 1;
		// sum up the rest activities at the end of the list, going backwards
		for (int i = lastIndex; i >= 0; i--) {
			IDtcoActivity currentActivity = activities.get(i);
			if (!restTypeActivityFilter.isMatchingActivity(currentActivity, i == lastIndex)) {
				break;
			}
			if (currentActivity.getEndTime().after(lastRestEndTimePlus24Hours)) {
				Duration intersectionDuration = new Duration(currentActivity.getStartTime(), lastRestEndTimePlus24Hours);
				durationOfCurrentRest.addDuration(intersectionDuration);
			} else {
				durationOfCurrentRest.addDuration(currentActivity.getDuration());
			}
		}
		return durationOfCurrentRest;
	}

	/**
	 * A list with capacity one, preloaded with BreakRest, so the field holds its single type from
	 * construction on.
	 */
	private static class ActivityTypeArrayList extends ArrayList<ActivityType> {
		private static final long serialVersionUID = -6081564424870037150L;

		public ActivityTypeArrayList() {
			super(1);
			this.add(ActivityType.BreakRest);
		}
	}

	/**
	 * Returns the interruptions, merged if needed, when they can be brought to at most two entries
	 * within MAX_FERRY_INTERRUPTIONS_DURATION; otherwise returns null. A total that already
	 * reaches the limit gives null at once. Lists of at most two entries are returned unchanged.
	 * Longer lists are merged only when doMove is true.
	 */
	public static List<IDtcoActivity> getMergedFerryInterruptions(List<IDtcoActivity> activities, boolean doMove) {
		Duration durationOfAllActivities = getTotalDuration(activities);
		if (!durationOfAllActivities.isSmallerThan(MAX_FERRY_INTERRUPTIONS_DURATION)) {
			return null;
		} else if (activities.size() <= 2) {
			return activities;
		}

		if (doMove) {
			return getMergedFerryInterruptions(new ArrayList<IDtcoActivity>(activities), new ArrayList<IDtcoActivity>(activities));
		}
		return null;
	}

	/**
	 * Depth-first search. If the current list already passes, it is returned. Otherwise the first
	 * two pending entries are joined into one span, from the first's start to the second's end,
	 * including the gap between them, and the search goes on while that span stays under the
	 * limit. If that branch fails, the first pending entry is dropped and the next pair is tried.
	 * Example: 00:00-00:10, 00:20-00:30 and 02:00-02:10 make three entries. Joining the first two
	 * gives 00:00-00:30, and the two-entry list, totalling 40 minutes, is returned.
	 */
	private static List<IDtcoActivity> getMergedFerryInterruptions(List<IDtcoActivity> activities,
			List<IDtcoActivity> activitiesToGo) {
		if (interruptionsFulfillRequirements(activities, false)) {
			return activities;
		} else if (activitiesToGo.size() >= 2) {
			IDtcoActivity first = activitiesToGo.get(0);
			IDtcoActivity second = activitiesToGo.get(1);

			IDtcoActivity newActivity = new DtcoActivity(first);
			newActivity.setEndTime(second.getEndTime());

			if (newActivity.getDuration().isSmallerThan(MAX_FERRY_INTERRUPTIONS_DURATION)) {
				List<IDtcoActivity> activitiesForRecursion = new ArrayList<IDtcoActivity>(activities);
				activitiesForRecursion.set(activitiesForRecursion.indexOf(first), newActivity);
				activitiesForRecursion.remove(second);

				List<IDtcoActivity> activitiesToGoForRecursion = new ArrayList<IDtcoActivity>(activitiesToGo);
				activitiesToGoForRecursion.remove(first);
				activitiesToGoForRecursion.remove(second);
				activitiesToGoForRecursion.add(0, newActivity);
				List<IDtcoActivity> fittingInterruption = getMergedFerryInterruptions(activitiesForRecursion, activitiesToGoForRecursion);
				if (fittingInterruption != null) {
					return fittingInterruption;
				}
			}
			// This pending list belongs to the current call chain, because the public overload and
			// the merge branch both pass fresh copies.
			activitiesToGo.remove(first);
			return getMergedFerryInterruptions(activities, activitiesToGo);
		}
		return null;
	}

	/**
	 * With doMove false, only lists of at most two entries whose total is under the limit pass.
	 */
	public static boolean interruptionsFulfillRequirements(List<IDtcoActivity> activities, boolean doMove) {
		return getMergedFerryInterruptions(activities, doMove) != null;
	}

	/**
	 * Only a specific condition type of 3 counts as on a ferry; a null type does not.
	 */
	private boolean isActivityOnFerry(IDtcoActivity restTime) {
		return restTime.getSpecificConditionType() != null && restTime.getSpecificConditionType().byteValue() == 3;
	}

	/**
	 * True only when at least one activity is crew driving and no other activity breaks crew mode.
	 * Non-crew activity is allowed within the first hour after the first activity's start. An
	 * activity starting in that hour passes if it also ends in it, or if all its non-crew merge
	 * parts end by then. When getFirst returns null, the result is false.
	 */
	private boolean isCompleteListInMultiDriverMode(List<IDtcoActivity> activities) {
		IDtcoActivity firstActivity = getFirst(activities);
		boolean isMultiDriverModeInActivity = false;
		if (firstActivity != null) {
			Date startTimePlus1Hour = DateUtilities.add(firstActivity.getStartTime(), new Duration(1, 0, 0));
			for (IDtcoActivity activity : activities) {
				boolean isActitivityInCrewMode = isCrewDriving(activity);
				if (isActitivityInCrewMode) {
					isMultiDriverModeInActivity = true;
					continue;
				}
				if (activity.getStartTime().getTime() <= startTimePlus1Hour.getTime()) {
					if (activity.getEndTime().getTime() <= startTimePlus1Hour.getTime()) {
						continue;
					}
					if (activity.getMergeParts() != null) {
						boolean areAllMergePartsInCrewModeAfter1Hour = true;
						for (DtcoActivityMergePart mergePart : activity.getMergeParts()) {
							if (!mergePart.getDrivingState().equals(DrivingState.Crew)
									&& mergePart.getEnd().getTime() > startTimePlus1Hour.getTime()) {
								areAllMergePartsInCrewModeAfter1Hour = false;
								break;
							}
						}
						if (areAllMergePartsInCrewModeAfter1Hour) {
							continue;
						}
					}
				}
				// a not crew activity was found, abort
				isMultiDriverModeInActivity = false;
				break;
			}
		} else {
			isMultiDriverModeInActivity = false;
		}
		return isMultiDriverModeInActivity;
	}

	/**
	 * Without merge parts the activity's own driving state decides; with merge parts, every part
	 * must be in crew state.
	 */
	private boolean isCrewDriving(IDtcoActivity activity) {
		if (activity.getMergeParts() == null) {
			return activity.getDrivingState().equals(DrivingState.Crew);
		}
		return AbstractDtcoAnalysisAlgorithm.areAllMergePartsOfState(activity.getMergeParts(), DrivingState.Crew);
	}

	/**
	 * True when a rest of DailyRestFerryDuration beginning at the given start would end no later
	 * than toDate.
	 */
	private boolean isEnoughTimeLeftToMakeRestOnFerry(Date ferryInterruptionStart, Date toDate) {
		Date interruptionEndtimePlusDailyRestDuration = DateUtilities.add(ferryInterruptionStart,
				DtcoActitityConstants.DailyRestFerryDuration);
		return interruptionEndtimePlusDailyRestDuration.getTime() <= toDate.getTime();
	}

	/**
	 * True if any BreakRest, clipped to 24 hours after the last rest end, reaches
	 * DailyRestSplitedDurationPart1.
	 */
	private boolean isFirstPartOfSplitAlreadyDone(List<IDtcoActivity> activities, Date lastRestEndtime) {
		for (IDtcoActivity activity : activities) {
			if (activity.getActivityType() == ActivityType.BreakRest) {
				Duration durationOfActivityIn24HoursAfterLastRest = getDurationOfActivityIn24HoursAfterLastRest(activity,
						lastRestEndtime);
				if (isLongerThan3Hours(durationOfActivityIn24HoursAfterLastRest)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True when no long rest was found, or when the found rest is the list's final entry; calc
	 * handles both cases as the last day.
	 */
	private boolean isLastDay(IDtcoActivity splitedDailyActivityRest, IDtcoActivityList activities) {
		return splitedDailyActivityRest == null
				|| splitedDailyActivityRest.equals(activities.getLast());
	}

	/**
	 * The comparison is inclusive, so a duration equal to the constant already counts; the two
	 * methods below work the same way.
	 */
	private boolean isLongerThan11Hours(Duration durationOfActivityIn24HoursAfterLastRest) {
		return durationOfActivityIn24HoursAfterLastRest.getDuration() >= DtcoActitityConstants.DailyRestNormalDuration
				.getDuration();
	}

	private boolean isLongerThan3Hours(Duration durationOfActivityIn24HoursAfterLastRest) {
		return durationOfActivityIn24HoursAfterLastRest.getDuration() >= DtcoActitityConstants.DailyRestSplitedDurationPart1
				.getDuration();
	}

	private boolean isLongerThan9Hours(Duration durationOfActivityIn24HoursAfterLastRest) {
		return durationOfActivityIn24HoursAfterLastRest.getDuration() >= DtcoActitityConstants.DailyRestSplitedDurationPart2
				.getDuration();
	}

	/**
	 * Looks only at the activities before the next long rest, if there is one. When that span
	 * holds drivings, all of them must pass isCompleteListInMultiDriverMode. Without drivings, any
	 * activity in crew state is enough.
	 */
	private boolean isMultibleDriverMode(List<IDtcoActivity> activitiesAfterLastRest, Date lastRestEndtime) {
		IDtcoActivity splitedDailyRest9Hours = findNext9HourRest(activitiesAfterLastRest);
		List<IDtcoActivity> activitiesAfterLastRestor9HoursRest = activitiesAfterLastRest;
		if (splitedDailyRest9Hours != null) {
			activitiesAfterLastRestor9HoursRest = getActivitiesBeforeDate(activitiesAfterLastRest,
					splitedDailyRest9Hours.getStartTime());
		}
		List<IDtcoActivity> drivingActivities = AbstractDtcoAnalysisAlgorithm.getDrivings(activitiesAfterLastRestor9HoursRest);
		if (drivingActivities.size() > 0) {
			return isCompleteListInMultiDriverMode(drivingActivities);
		} else {
			DTCOActivityTemplate template = new DTCOActivityTemplate(null, DrivingState.Crew, null);
			DTCOActivityTemplateComparator criteria = DTCOActivityTemplateComparator.getInstanceFromTemplate(template);
			List<IDtcoActivity> matchingActitities = getActivitiesOfType(activitiesAfterLastRestor9HoursRest, criteria);
			return matchingActitities.size() > 0;
		}
	}

	/**
	 * The longer multi-driver window is tried only if crew driving appears within the normal
	 * window. Otherwise the normal window decides. performFerryCheck writes to the result entry
	 * whenever it finds a rest; when the crew condition afterwards fails, the rest it added and
	 * the moved rest end are taken back, so the normal window does not record that rest twice.
	 */
	private boolean isNextRestOnFerry(List<IDtcoActivity> activities, DailyRestDtcoAnalysisResultEntry lastResultEntry) {
		// Taken before performFerryCheck can move the entry's last rest end, so the value can be
		// restored below.
		Date lastRestEndtime = lastResultEntry.getLastRestEndtime();

		List<IDtcoActivity> activitiesAfter24hours = getActivities24HoursAfterLastRest(activities, lastRestEndtime);

		IDtcoActivity crewDriving = getFirstActivityOfType(activitiesAfter24hours,
				DTCOActivityTemplateComparator.getInstanceFromTemplate(new DTCOActivityTemplate(null, DrivingState.Crew, null)));
		if (crewDriving != null) {

			List<IDtcoActivity> activitiesAfter56hours = getActivitiesInTimespanAfterDate(activities, lastRestEndtime,
					DtcoActitityConstants.MaxDurationBetweenTwoDailyRestsInMultiDriverMode);
			Date date56hoursFromLastRestEndtime = DateUtilities.add(lastRestEndtime,
					DtcoActitityConstants.MaxDurationBetweenTwoDailyRestsInMultiDriverMode);

			// The number of rests before the check marks where the rests added by the check begin.
			int dailyRestCountBeforeCheck = lastResultEntry.getDailyRests().size();
			if (performFerryCheck(activitiesAfter56hours, activities, date56hoursFromLastRestEndtime)) {
				// performFerryCheck has already moved the entry's last rest end to the ferry
				// rest's end, so this tests every activity up to that rest.
				if (isCompleteListInMultiDriverMode(getActivitiesBeforeDate(activities, lastResultEntry.getLastRestEndtime()))) {
					return true;
				}
				lastResultEntry.getDailyRests().subList(dailyRestCountBeforeCheck, lastResultEntry.getDailyRests().size()).clear();
				lastResultEntry.setLastRestEndtime(lastRestEndtime);
			}
		}
		activitiesAfter24hours = getActivities24HoursAfterLastRest(activities, lastRestEndtime);
		Date date24hoursFromLastRestEndtime = DateUtilities.add(lastRestEndtime,
				DtcoActitityConstants.MaxDurationBetweenTwoDailyRests);

		// The normal window is measured from the rest end captured at the start, which the entry
		// holds again if it was restored above.
		return performFerryCheck(activitiesAfter24hours, activities, date24hoursFromLastRestEndtime);
	}

	/**
	 * Returns false as soon as a BreakRest, clipped to 24 hours after the last rest end, reaches
	 * DailyRestNormalDuration. It also returns false when such a rest reaches
	 * DailyRestSplitedDurationPart2 after an earlier rest reached DailyRestSplitedDurationPart1.
	 * Otherwise it returns true, including for an empty list. Order matters: a Part1 rest followed
	 * by a Part2 rest is not reduced, but a Part2 rest followed by a rest shorter than Part2 is
	 * reduced, because the first rest only sets the split flag.
	 */
	private boolean isReducedRest(List<IDtcoActivity> activitiesAfterLastRest, Date lastRestEndtime) {
		boolean isSplitedType2Rest = false;
		for (IDtcoActivity activity : activitiesAfterLastRest) {
			if (activity.getActivityType() == ActivityType.BreakRest) {
				Duration durationOfActivityIn24HoursAfterLastRest = getDurationOfActivityIn24HoursAfterLastRest(activity,
						lastRestEndtime);
				if (isLongerThan11Hours(durationOfActivityIn24HoursAfterLastRest)) {
					return false;
				} else if (isLongerThan9Hours(durationOfActivityIn24HoursAfterLastRest) && isSplitedType2Rest) {
					return false;
				} else if (isLongerThan3Hours(durationOfActivityIn24HoursAfterLastRest)) {
					isSplitedType2Rest = true;
				}
			}
		}
		return true;
	}

	/**
	 * Runs only when some activity has specific condition 3. It looks for a run of rests, joined
	 * by non-rest interruptions, that includes a ferry rest and adds up to at least
	 * DailyRestFerryDuration. It tries successive start points while a ferry rest from the first
	 * remaining activity could still end by the limit date. The last such run found is added to
	 * the result entry and moves the entry's rest end. If the run reaches the whole list's final
	 * activity with acceptable interruptions, a ferry result entry is also set and the scan stops.
	 * The given list is consumed along the way.
	 */
	private boolean performFerryCheck(List<IDtcoActivity> activitiesAfterLastRest, List<IDtcoActivity> activities, Date date56hoursFromLastRestEndtime) {
		// check if a ferry rest is applicable
		DailyRestActivityInfo ferryDailyRestActivity = null;
		FerryRestResultEntry ferryRestResultEntry = null;
		IDtcoActivity lastDailyRestToAddAfterLoop = null;

		if (AbstractDtcoAnalysisAlgorithm.getFirstActivityWithSpecificCondition(activitiesAfterLastRest, (byte) 3) != null) {

			while (activitiesAfterLastRest.size() > 0
					&& isEnoughTimeLeftToMakeRestOnFerry(activitiesAfterLastRest.get(0).getStartTime(),
							date56hoursFromLastRestEndtime)) {
				// Each pass starts from whatever earlier passes left; the iterator removes the
				// activities up to and including the first rest.
				Iterator<IDtcoActivity> iterator = activitiesAfterLastRest.iterator();
				Duration pauseDuration = new Duration(0L);
				List<IDtcoActivity> activitiesTocheckForInterruptios = new ArrayList<IDtcoActivity>();
				Date ferryRestStart = null;
				Date ferryRestEnd = null;
				IDtcoActivity lastRestActivity = null;
				IDtcoActivity activity = null;

				boolean checkPresentForeverEnoughDailyRest = false;
				boolean isFirstInterruption = true;

				// The interruptions gathered so far are checked before each step, so the run ends
				// once they can no longer be merged within the limit.
				while (iterator.hasNext() && interruptionsFulfillRequirements(activitiesTocheckForInterruptios, true)) {
					activity = iterator.next();

					// Activities before the first rest are discarded; that rest opens the run and,
					// if it is on a ferry, marks it.
					if (lastRestActivity == null) {
						if (activity.getActivityType().equals(ActivityType.BreakRest)) {
							pauseDuration = new Duration(activity.getDuration());
							ferryRestStart = activity.getStartTime();
							ferryRestEnd = activity.getEndTime();
							checkPresentForeverEnoughDailyRest = isActivityOnFerry(activity);
							lastRestActivity = activity;
						}
						iterator.remove();
					} else {
						if (!activity.getActivityType().equals(ActivityType.BreakRest)) {
							// Consecutive non-rest activities form one interruption: the first is
							// copied and later ones only extend its end. Example: work from 10:00
							// to 10:20 followed by driving from 10:20 to 10:30 becomes one
							// interruption from 10:00 to 10:30.
							if (isFirstInterruption) {
								activitiesTocheckForInterruptios.add(new DtcoActivity(activity));
							}
							activitiesTocheckForInterruptios.get(activitiesTocheckForInterruptios.size() - 1)
									.setEndTime(activity.getEndTime());
							isFirstInterruption = false;
						} else {
							boolean isActivityOnFery = isActivityOnFerry(activity);
							if (checkPresentForeverEnoughDailyRest || isActivityOnFery) {
								checkPresentForeverEnoughDailyRest = true;
							}

							// The pause counts rest time only, while ferryRestEnd spans the
							// interruptions as well.
							pauseDuration.addDuration(activity.getDuration());
							ferryRestEnd = activity.getEndTime();
							lastRestActivity = activity;
							// a rest ends the current interruption
							isFirstInterruption = true;
						}
					}
				}
				if (checkPresentForeverEnoughDailyRest) { // ferry rest done
					boolean isLastDailyRestOnFerry = false;
					// The run reached the end of the whole list when the last activity examined is
					// that list's final entry.
					if (activities.get(activities.size() - 1) != null
							&& activities.get(activities.size() - 1).equals(activity)) {
						isLastDailyRestOnFerry = true;
					}
					// A later pass overwrites this candidate, so the run found last is the one
					// added after the loop.
					if (!pauseDuration.isSmallerThan(DtcoActitityConstants.DailyRestFerryDuration)) {
						ferryDailyRestActivity = new DailyRestActivityInfo();
						ferryDailyRestActivity.start = ferryRestStart;
						ferryDailyRestActivity.end = ferryRestEnd;
						ferryDailyRestActivity.duration = pauseDuration;

						if (!isLastDailyRestOnFerry) {

							if (activitiesAfterLastRest.size() > 0) {
								activitiesAfterLastRest.remove(0);
							}
							lastDailyRestToAddAfterLoop = lastRestActivity;
						} else {
							lastDailyRestToAddAfterLoop = lastRestActivity;
						}
					}
					if (isLastDailyRestOnFerry) {
						List<IDtcoActivity> mergedInterruptions = getMergedFerryInterruptions(
								activitiesTocheckForInterruptios, true);
						// A ferry result entry is set only when nothing follows the run and its
						// interruptions can be merged; restDuration then takes the pause and the
						// outer loop ends.
						if (!iterator.hasNext() && mergedInterruptions != null) {
							dailyRestDtcoAnalysisResultEntry.restDuration = pauseDuration;

							ferryRestResultEntry = new FerryRestResultEntry();
							ferryRestResultEntry
									.setDurationOfInterruption(AbstractDtcoAnalysisAlgorithm.getTotalDuration(mergedInterruptions));
							ferryRestResultEntry.setDurationOfPause(pauseDuration);
							ferryRestResultEntry.setInterruptionCount(mergedInterruptions.size());
							break;
						}

					}
				}
			}
		}
		if (ferryDailyRestActivity != null) {
			dailyRestDtcoAnalysisResultEntry.addDailyRest(ferryDailyRestActivity);
			dailyRestDtcoAnalysisResultEntry.setLastRestEndtime(lastDailyRestToAddAfterLoop.getEndTime());
		}

		if (ferryRestResultEntry != null) {
			dailyRestDtcoAnalysisResultEntry.setFerryRestResultEntry(ferryRestResultEntry);
		}

		return ferryDailyRestActivity != null || ferryRestResultEntry != null;
	}

	/**
	 * Hook for the subclass. When true, calc starts seven days before the start of the week that
	 * holds the last activity's end, instead of at the weekly rest. It then records every long
	 * rest found, without the reduced-rest limit.
	 */
	protected boolean isCalculationForDrivingTimesAlgo() {
		return false;
	}

	@Override
	public void calc(IDtcoActivityList activities, DTCOAnalysisContext analysisSettings) {
		// A fresh entry each run, so nothing from an earlier calc carries over.
		dailyRestDtcoAnalysisResultEntry = new DailyRestDtcoAnalysisResultEntry();

		Date lastRestEndtime = null;
		if (isCalculationForDrivingTimesAlgo()) {
			lastRestEndtime = DateUtilities.toStartOfWeek(activities.getLast().getEndTime());
			lastRestEndtime = DateUtilities.add(lastRestEndtime, new Duration(-1000L * 60 * 60 * 24 * 7));
		} else {
			// The weekly result supplies the starting rest end, so the weekly algorithm runs first
			// if it has not run yet.
			if (!weekRestDtcoAnalysisAlgorithm.isCalculationDone()) {
				weekRestDtcoAnalysisAlgorithm.calc(activities, analysisSettings);
			}
			WeeklyRestDtcoAnalysisResultEntry lastWeekRest = (WeeklyRestDtcoAnalysisResultEntry) weekRestDtcoAnalysisAlgorithm
					.getResultEntry();
			lastRestEndtime = lastWeekRest.LastRestEndDate;
		}

		List<IDtcoActivity> activitiesAfterLastRest = AbstractDtcoAnalysisAlgorithm.getActivitiesAfterDate(activities.getList(),
				lastRestEndtime);

		dailyRestDtcoAnalysisResultEntry.setLastRestEndtime(lastRestEndtime);

		// Counts the reduced rests still allowed; it is decremented below for each reduced period.
		dailyRestDtcoAnalysisResultEntry.nrOfRemainingReducedResttimes = 3;
		setCalculationDone();

		if (testMode) {
			dailyRestDtcoAnalysisResultEntry.setCalculationTime(activities.getLast().getEndTime());
		} else {
			dailyRestDtcoAnalysisResultEntry.setCalculationTime(DateUtilities.getActDateTime());
		}

		// Each pass looks at the period after the current last rest end. Every branch that records
		// a rest moves that end, so the next pass sees later activities.
		do {
			// filter all given activities to get only Activities after last regarded Dailyrest
			activitiesAfterLastRest = getActivitiesAfterDate(activitiesAfterLastRest,
					dailyRestDtcoAnalysisResultEntry.getLastRestEndtime());

			// A final ferry rest ends the whole calculation here and skips
			// insertCurrentRestDuration; any other ferry rest moves the rest end and the loop goes
			// on.
			if (ferryDerogationProcessingEnabled
					&& isNextRestOnFerry(activitiesAfterLastRest, dailyRestDtcoAnalysisResultEntry)) {
				if (dailyRestDtcoAnalysisResultEntry.getFerryRestResultEntry() != null) {
					return;
				}
			} else if (isMultibleDriverMode(activitiesAfterLastRest, dailyRestDtcoAnalysisResultEntry.getLastRestEndtime())) {
				// In multi-driver mode, a long rest is recorded without the reduced-rest check;
				// without one, the entry is flagged and the loop stops.
				IDtcoActivity splitedDailyRest9Hours = findNext9HourRest(activitiesAfterLastRest);
				if (splitedDailyRest9Hours != null) {
					dailyRestDtcoAnalysisResultEntry.addDailyRest(new DailyRestActivityInfo(splitedDailyRest9Hours));
					// FIXME Lastrest EndTime or StartTime?
					dailyRestDtcoAnalysisResultEntry.setLastRestEndtime(splitedDailyRest9Hours.getEndTime());
					continue;
				} else {
					dailyRestDtcoAnalysisResultEntry.setFirstPartOfSplitAlreadyDone(false);
					dailyRestDtcoAnalysisResultEntry.setMultipleDriverModeActive(true);
					break;
				}
			} else {
				// filter activities to get only activities before the next 24 hours (after lastRestEndtime)
				List<IDtcoActivity> activitiesBefore24hoursFromLastRestEnd = getActivities24HoursAfterLastRest(
						activitiesAfterLastRest, dailyRestDtcoAnalysisResultEntry.getLastRestEndtime());

				// The long rest is searched for in all remaining activities, not only in the 24
				// hour window.
				IDtcoActivity splitedDailyRest9Hours = findNext9HourRest(activitiesAfterLastRest);

				if (splitedDailyRest9Hours == null) { // no 9 hour rest found
					dailyRestDtcoAnalysisResultEntry.setFirstPartOfSplitAlreadyDone(isFirstPartOfSplitAlreadyDone(
							activitiesBefore24hoursFromLastRestEnd, dailyRestDtcoAnalysisResultEntry.getLastRestEndtime()));
					dailyRestDtcoAnalysisResultEntry.setMultipleDriverModeActive(false);
				}

				// A reduced period uses up one allowance. On the last day this happens only when
				// the time until the next exceeding plus the ongoing rest is still below zero.
				if (isReducedRest(activitiesBefore24hoursFromLastRestEnd,
						dailyRestDtcoAnalysisResultEntry.getLastRestEndtime())) {

					if (isLastDay(splitedDailyRest9Hours, activities)) {
						// on the last day only count the reduced rest if the current rest leads to an exceeding
						Duration currentDurationOfRest = getDurationOfCurrentRest(activitiesBefore24hoursFromLastRestEnd,
								dailyRestDtcoAnalysisResultEntry.getLastRestEndtime());

						if (dailyRestDtcoAnalysisResultEntry.getDurationUntilNextExceeding().getDuration()
								+ currentDurationOfRest.getDuration() < 0L) {
							System.out.println("DailyRest isLastDay Excceding on last Day");
							dailyRestDtcoAnalysisResultEntry.nrOfRemainingReducedResttimes--;
						}
					} else {
						dailyRestDtcoAnalysisResultEntry.nrOfRemainingReducedResttimes--;
					}
				}

				// The long rest is rejected only in the daily-rest run when it is the final
				// activity, the period is reduced and no reduced rests remain; in that case, or
				// when there is no long rest, the loop stops.
				if (splitedDailyRest9Hours != null
						&& (isCalculationForDrivingTimesAlgo() || !splitedDailyRest9Hours.equals(activities.getLast())
								|| !isReducedRest(activitiesBefore24hoursFromLastRestEnd,
										dailyRestDtcoAnalysisResultEntry.getLastRestEndtime())
								|| dailyRestDtcoAnalysisResultEntry.nrOfRemainingReducedResttimes > 0)) {
					dailyRestDtcoAnalysisResultEntry.addDailyRest(new DailyRestActivityInfo(splitedDailyRest9Hours));
					dailyRestDtcoAnalysisResultEntry.setLastRestEndtime(splitedDailyRest9Hours.getEndTime());

					continue;
				} else {
					break;
				}
			}

		} while (true); // leave is done by break or return above

		// Reached only through the breaks above; the trailing rest is measured with the BreakRest
		// comparator.
		insertCurrentRestDuration(activities.getList(), DTCOActivityTemplateComparator.getInstanceFromTypes(allowedRestTypes));
	}

	@Override
	public DtcoViewFilterType getAlgoType() {
		return DtcoViewFilterType.DailyRest;
	}

	/**
	 * Both getters return the same entry object, which calc replaces on each run.
	 */
	@Override
	public INextRestDurationDtcoAnalysisResult getDtcoAnalysisResult() {
		return dailyRestDtcoAnalysisResultEntry;
	}

	@Override
	public IDtcoAnalysisResultEntry getResultEntry() {
		return dailyRestDtcoAnalysisResultEntry;
	}

	@Override
	public void setResult(IDtcoAnalysisResult dtcoAnalysisResult) {
		dtcoAnalysisResult.setDailyRest(this.dailyRestDtcoAnalysisResultEntry);
	}
}
