/*
 * Computes today's work time, where the day starts at the end of the last daily rest, and the
 * maximum work time allowed for it. calc first makes sure the injected daily rest and daily
 * driving algorithms have run, triggering each one only if it is not done. It then takes the
 * activities after the rest end, or after the first activity's start when there is none. It keeps
 * the activities matching the configured work templates, passes them through
 * filterAvailableAndCodriverOut and sums them. When the driving result reports increased driving
 * time to reach a weekly rest, the allowed work time is raised.
 */
package de.obvitix.mobile.dtco.analysis.algorithm.worktime;

import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.base.utils.datetime.UTCDate;
import de.obvitix.mobile.dtco.analysis.algorithm.AbstractDtcoAnalysisAlgorithm;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOActivityTemplateComparator;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisAlgorithmSettingsWithTemplates;
import de.obvitix.mobile.dtco.analysis.algorithm.DTCOAnalysisContext;
import de.obvitix.mobile.dtco.analysis.algorithm.drivingTime.DailyDrivingTimeDtcoAnalysisAlgorithm;
import de.obvitix.mobile.dtco.analysis.algorithm.filterDefinition.DtcoViewFilterType;
import de.obvitix.mobile.dtco.analysis.algorithm.restTime.DailyRestDtcoAnalysisAlgorithm;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivity;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivityList;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.restTime.DailyRestDtcoAnalysisResultEntry;
import de.obvitix.mobile.dtco.analysis.data.result.workTime.DailyWorkTimeDtcoAnalysisResultEntry;

import java.util.List;

/**
 * Berechnet die Arbeitszeit am heutigen Tag. Der Tag beginnt mit dem Ende der letzten Ruhezeit.
 */
public class DailyWorkTimeDtcoAnalysisAlgorithm extends AbstractDtcoAnalysisAlgorithm
{
	/**
	 * Replaced by a fresh entry on every calc, so the limit set in the constructor applies only
	 * until the first run.
	 */
	private DailyWorkTimeDtcoAnalysisResultEntry dailyWorkTimeDtcoAnalysisResultEntry = new DailyWorkTimeDtcoAnalysisResultEntry();
	private final DTCOAnalysisAlgorithmSettingsWithTemplates settings;
	private final DailyDrivingTimeDtcoAnalysisAlgorithm dailyDrivingTimeDtcoAnalysisAlgorithm;
	private final DailyRestDtcoAnalysisAlgorithm dailyRestDtcoAnalysisAlgorithmForDrivingAlgos;

	public DailyWorkTimeDtcoAnalysisAlgorithm(DTCOAnalysisAlgorithmSettingsWithTemplates settings,
			DailyRestDtcoAnalysisAlgorithm dailyRestDtcoAnalysisAlgorithmForDrivingAlgos,
			DailyDrivingTimeDtcoAnalysisAlgorithm dailyDrivingTimeDtcoAnalysisAlgorithm)
	{
		this.settings = settings;
		this.dailyDrivingTimeDtcoAnalysisAlgorithm = dailyDrivingTimeDtcoAnalysisAlgorithm;
		// Set here as well, so getResultEntry already shows the configured limit before calc has
		// run.
		this.dailyWorkTimeDtcoAnalysisResultEntry.maxAllowedWorkTime = settings.getMaxDailyWorktime();
		this.dailyRestDtcoAnalysisAlgorithmForDrivingAlgos = dailyRestDtcoAnalysisAlgorithmForDrivingAlgos;
	}

	@Override
	public void reset()
	{
		super.reset();
		// The daily driving algorithm may not be in the analysator's list, so it is reset with this one.
		dailyDrivingTimeDtcoAnalysisAlgorithm.reset();
	}

	@Override
	public void calc(IDtcoActivityList list, DTCOAnalysisContext context)
	{
		// A fresh entry keeps values from a previous run, such as a raised maxAllowedWorkTime,
		// from carrying over.
		dailyWorkTimeDtcoAnalysisResultEntry = new DailyWorkTimeDtcoAnalysisResultEntry();

		// The rest result is read below, so the rest algorithm has to run first; the guard avoids
		// computing it twice.
		if (!dailyRestDtcoAnalysisAlgorithmForDrivingAlgos.isCalculationDone())
		{
			dailyRestDtcoAnalysisAlgorithmForDrivingAlgos.calc(list, context);
		}

		// The driving result is needed for the increased-driving case at the end of calc.
		if (!dailyDrivingTimeDtcoAnalysisAlgorithm.isCalculationDone())
		{
			dailyDrivingTimeDtcoAnalysisAlgorithm.calc(list, context);
		}

		// Restores the configured limit on every run; the block below may then only raise it.
		dailyWorkTimeDtcoAnalysisResultEntry.maxAllowedWorkTime = settings.getMaxDailyWorktime();
		DailyRestDtcoAnalysisResultEntry dailyRestDtcoAnalysisResultEntry = (DailyRestDtcoAnalysisResultEntry) dailyRestDtcoAnalysisAlgorithmForDrivingAlgos
				.getResultEntry();

		List<IDtcoActivity> sinceLastEndTimeList = null;

		UTCDate lastEndtime = dailyRestDtcoAnalysisResultEntry.getLastRestEndtime() != null
				? new UTCDate(dailyRestDtcoAnalysisResultEntry.getLastRestEndtime())
				: null;

		if (lastEndtime != null)
		{
			sinceLastEndTimeList = getActivitiesAfterDate(list.getList(), lastEndtime);
			dailyWorkTimeDtcoAnalysisResultEntry.startOfDay = lastEndtime;
		}
		else
		{
			// With no rest end, the day starts at the first activity, so every activity in the
			// list counts; this assumes the list is not empty.
			sinceLastEndTimeList = getActivitiesAfterDate(list.getList(), getFirst(list.getList()).getStartTime());
			dailyWorkTimeDtcoAnalysisResultEntry.startOfDay = getFirst(list.getList()).getStartTime();
		}

		// list.getLast() is passed so the template comparator can tell which activity is the
		// list's final one.
		List<IDtcoActivity> consideredActivities = getActivitiesOfType(sinceLastEndTimeList,
				DTCOActivityTemplateComparator.getInstanceFromTemplates(settings.getDailyWorktimeAlgoAllowedWorkActivities().getAllowedActivities()),
				list.getLast());
		consideredActivities = filterAvailableAndCodriverOut(consideredActivities);
		dailyWorkTimeDtcoAnalysisResultEntry.workTimeOnThisDay = getTotalDuration(consideredActivities);

		if (dailyDrivingTimeDtcoAnalysisAlgorithm.getResultEntry().hasIncreasedDrivingTimeToReachWeeklyRestDestination)
		{
			/*
			 * Verlängerte Fahrt zur wöchentlichen Ruhezeit: maximale Arbeitszeit ergibt sich aus
			 * "heutige Arbeitszeit minus Fahrzeit seit letzter Ruhe plus erlaubte maximale Fahrzeit"
			 */

			if (dailyWorkTimeDtcoAnalysisResultEntry.maxAllowedWorkTime.isSmallerThan(dailyDrivingTimeDtcoAnalysisAlgorithm.getResultEntry().maxAllowedDrivingDurationSinceLastRest))
			{
				// This is the work done apart from driving since the last rest; for example, 8h of
				// work with 6h of driving gives 2h.
				Duration parkAndLeftTime = dailyWorkTimeDtcoAnalysisResultEntry.workTimeOnThisDay.subtractDurationToNewInstance(
						dailyDrivingTimeDtcoAnalysisAlgorithm.getResultEntry().drivingDurationSinceLastRest);
				// Clamped to zero when driving exceeds the counted work; for example, 5h of work
				// with 6h of driving would otherwise give -1h.
				if (parkAndLeftTime.getDuration() < 0)
				{
					parkAndLeftTime = new Duration();
				}

				// The non-driving work plus the maximum driving time becomes the new limit. Since
				// this value is at least the maximum driving time, which is larger than the old
				// limit, it always raises the limit. For example, a 10h limit, an 11h driving
				// maximum, 8h of work and 6h of driving give 2h + 11h = 13h.
				dailyWorkTimeDtcoAnalysisResultEntry.maxAllowedWorkTime = parkAndLeftTime
						.addDurationToNewInstance(dailyDrivingTimeDtcoAnalysisAlgorithm.getResultEntry().maxAllowedDrivingDurationSinceLastRest);
			}

		}
	}

	@Override
	public DtcoViewFilterType getAlgoType()
	{
		return DtcoViewFilterType.DailyWork;
	}

	@Override
	public IDtcoAnalysisResultEntry getResultEntry()
	{
		return dailyWorkTimeDtcoAnalysisResultEntry;
	}

	@Override
	public void setResult(IDtcoAnalysisResult result)
	{
		result.setDailyWorkTime(dailyWorkTimeDtcoAnalysisResultEntry);
	}

}
