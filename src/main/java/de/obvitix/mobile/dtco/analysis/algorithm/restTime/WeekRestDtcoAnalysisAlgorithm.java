package de.obvitix.mobile.dtco.analysis.algorithm.restTime;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.base.utils.fms.ActivityType;
import de.obvitix.mobile.dtco.analysis.DtcoActitityConstants;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOActivityTemplateComparator;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisContext;
import de.obvitix.mobile.dtco.analysis.algorithm.filterDefinition.DtcoViewFilterType;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivity;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivityList;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.INextRestDurationDtcoAnalysisResult;
import de.obvitix.mobile.dtco.analysis.data.result.restTime.WeeklyRestDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.model.ReducedWeeklyRestToCompensate;
import de.obvitix.mobile.dtco.model.location.ILocation;
import de.obvitix.mobile.dtco.model.location.ILocationService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Finds the weekly rests (art. 8 of 561/2006): every rest of at least 24 hours, reduced when
 * shorter than 45 hours. The next weekly rest has to start 6 x 24 hours after the last one ended.
 * After a reduced weekly rest the next one has to be regular, unless the driver is abroad (neither
 * in his country of residence nor in that of the operations centre), where two reduced rests in a
 * row are allowed. A reduction has to be made up, attached to another rest, before the end of the
 * third week after it.
 */
public class WeekRestDtcoAnalysisAlgorithm extends AbstractRestDtcoAnalysisAlgorithm {

	private final boolean testMode;

	private final ILocationService locationService;

	private WeeklyRestDtcoAnalysisResultEntry weeklyRestResult = new WeeklyRestDtcoAnalysisResultEntry();

	/**
	 * @param testMode takes the calculation time from the end of the last activity instead of the
	 *            clock
	 */
	public WeekRestDtcoAnalysisAlgorithm(boolean testMode, ILocationService locationService) {
		this.testMode = testMode;
		this.locationService = locationService;
	}

	@Override
	public void calc(IDtcoActivityList activities, DTCOAnalysisContext context) {
		weeklyRestResult = new WeeklyRestDtcoAnalysisResultEntry();
		setCalculationDone();

		final Date calculationTime = testMode ? activities.getLast().getEndTime() : DateUtilities.getActDateTime();
		weeklyRestResult.setCalculationTime(calculationTime);

		final List<IDtcoActivity> rests = getActivitiesOfType(activities.getList(), ActivityType.BreakRest);
		final ArrayList<WeekRestActivityInfo> weeklyRests = new ArrayList<WeekRestActivityInfo>();
		final ArrayList<ReducedWeeklyRestToCompensate> toCompensate = new ArrayList<ReducedWeeklyRestToCompensate>();
		for (IDtcoActivity rest : rests) {
			if (rest.getDuration().isSmallerThan(DtcoActitityConstants.WeeklyRestReducedDuration)) {
				continue;
			}
			final boolean reduced = rest.getDuration().isSmallerThan(DtcoActitityConstants.WeeklyRestNormalDuration);
			weeklyRests.add(new WeekRestActivityInfo(rest, reduced));
			if (!reduced) {
				weeklyRestResult.LastNormalRestEndDate = rest.getEndTime();
			} else {
				final ReducedWeeklyRestToCompensate reducedRest = new ReducedWeeklyRestToCompensate(rest);
				if (reducedRest.getLatestExpiration().after(calculationTime) && !isCompensated(reducedRest, rests)) {
					toCompensate.add(reducedRest);
				}
			}
		}
		weeklyRestResult.weekRestAcitivityInfo = weeklyRests;
		weeklyRestResult.setDetectedReducedWeeklyRestsToCompensate(toCompensate);

		// without a (regular) weekly rest in the list, the period is counted from its first activity
		final Date firstStart = getFirst(activities.getList()).getStartTime();
		if (weeklyRestResult.LastNormalRestEndDate == null) {
			weeklyRestResult.LastNormalRestEndDate = firstStart;
		}
		final WeekRestActivityInfo lastWeeklyRest = weeklyRests.isEmpty() ? null : weeklyRests.get(weeklyRests.size() - 1);
		if (lastWeeklyRest != null) {
			weeklyRestResult.LastRestEndDate = lastWeeklyRest.end;
			weeklyRestResult.setDurationOfLastWeeklyRest(lastWeeklyRest.duration);
		} else {
			weeklyRestResult.LastRestEndDate = firstStart;
		}
		weeklyRestResult.NextRestStartDate = DateUtilities.add(weeklyRestResult.LastRestEndDate, DtcoActitityConstants.MaxDurationBetweenTwoWeeklyRests);

		final boolean lastWasReduced = lastWeeklyRest != null && lastWeeklyRest.reduced;
		final boolean oneBeforeWasReduced = weeklyRests.size() > 1 && weeklyRests.get(weeklyRests.size() - 2).reduced;
		weeklyRestResult.isNextRestShortAndAbroadPossible = lastWasReduced && !oneBeforeWasReduced && isAbroad(context);
		weeklyRestResult.nextRestDuration = !lastWasReduced || weeklyRestResult.isNextRestShortAndAbroadPossible
				? DtcoActitityConstants.WeeklyRestReducedDuration
				: DtcoActitityConstants.WeeklyRestNormalDuration;

		final ArrayList<ActivityType> restTypes = new ArrayList<ActivityType>(1);
		restTypes.add(ActivityType.BreakRest);
		insertCurrentRestDuration(activities.getList(), DTCOActivityTemplateComparator.getInstanceFromTypes(restTypes));
	}

	/**
	 * Made up when a later rest before the deadline is longer than a regular daily (11 h) or weekly
	 * (45 h) rest by at least the missing hours.
	 */
	private boolean isCompensated(ReducedWeeklyRestToCompensate reducedRest, List<IDtcoActivity> rests) {
		final Duration missing = new Duration(DtcoActitityConstants.WeeklyRestNormalDuration, reducedRest.getDuration());
		for (IDtcoActivity rest : rests) {
			if (rest.getStartTime().before(reducedRest.getEndTime()) || rest.getStartTime().after(reducedRest.getLatestExpiration())) {
				continue;
			}
			final Duration duration = rest.getDuration();
			Duration extra = new Duration();
			if (!duration.isSmallerThan(DtcoActitityConstants.WeeklyRestNormalDuration)) {
				extra = new Duration(duration, DtcoActitityConstants.WeeklyRestNormalDuration);
			} else if (!duration.isSmallerThan(DtcoActitityConstants.DailyRestNormalDuration)
					&& duration.isSmallerThan(DtcoActitityConstants.WeeklyRestReducedDuration)) {
				extra = new Duration(duration, DtcoActitityConstants.DailyRestNormalDuration);
			}
			if (!extra.isSmallerThan(missing)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Abroad means the current country (from the location service) is known and differs from both
	 * countries of the driver. The countries used are written into the result.
	 */
	private boolean isAbroad(DTCOAnalysisContext context) {
		final ILocation location = locationService != null ? locationService.getCurrentLocation() : null;
		if (location != null) {
			weeklyRestResult.usedCurrentCountry = location.getCountryCode();
			weeklyRestResult.usedCurrentCountryTimestamp = location.getTimeStamp();
		}
		if (context != null) {
			weeklyRestResult.usedDriverResidenceCountry = context.DriverResidenceCountry;
			weeklyRestResult.usedOperationsCentreCountry = context.DriverOperationsCenterCountry;
		}
		return weeklyRestResult.usedCurrentCountry != null && context != null && context.hasCountryFieldsFilled()
				&& !weeklyRestResult.usedCurrentCountry.equalsIgnoreCase(context.DriverResidenceCountry)
				&& !weeklyRestResult.usedCurrentCountry.equalsIgnoreCase(context.DriverOperationsCenterCountry);
	}

	@Override
	public DtcoViewFilterType getAlgoType() {
		return DtcoViewFilterType.WeeklyRest;
	}

	@Override
	public INextRestDurationDtcoAnalysisResult getDtcoAnalysisResult() {
		return weeklyRestResult;
	}

	@Override
	public IDtcoAnalysisResultEntry getResultEntry() {
		return weeklyRestResult;
	}

	@Override
	public void setResult(IDtcoAnalysisResult result) {
		result.setWeeklyRest(weeklyRestResult);
	}
}
