/*
 * Checks driver 1's drive and rest time analysis on each timer trigger. It skips stale results.
 * For every analysis algorithm that has a configured threshold, it raises an event while the
 * remaining time until the next exceeding is at or below the threshold, and finishes that event
 * otherwise. Each algorithm gets its own event id.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.driveAndRestTimes;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.service.dtoc.DtcoDriveAndRestTimesAnalysisService;
import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractTimerBasedEventGenerator;
import de.obvitix.mobile.android.spedionapp.service.event.info.AbstractEventInfo;
import de.obvitix.mobile.android.spedionapp.service.event.info.DefaultEventInfo;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResultEntry;

public class DriveAndRestTimesEventGenerator extends
		AbstractTimerBasedEventGenerator<DriveAndRestTimesEventGeneratorConfig>
{

	private final LanguageTranslator translator;

	private final DtcoDriveAndRestTimesAnalysisService driveAndRestTimesAnalysisService;

	@SuppressWarnings("unchecked")
	public DriveAndRestTimesEventGenerator(
			DriveAndRestTimesEventGeneratorConfig config,
			DtcoDriveAndRestTimesAnalysisService driveAndRestTimesAnalysisService,
			ContextWrapper contextWrapper)
	{
		super(config);
		this.driveAndRestTimesAnalysisService = driveAndRestTimesAnalysisService;
		translator = new LanguageTranslator(contextWrapper);
	}

	@Override
	public void notifyByTrigger()
	{
		if (driveAndRestTimesAnalysisService != null)
			analyse(driveAndRestTimesAnalysisService.getDriver1Result());
	}

	private void analyse(IDtcoAnalysisResult driver1Result)
	{
		LogEx.v("analyse");
		if (driver1Result != null)
		{
			// Results whose last activity ended more than 1000 * 60 * 5 = 300000 (five minutes in
			// milliseconds) ago are ignored. Stale data therefore neither raises nor finishes any
			// event, and existing events keep their state.
			if(DateUtilities.getDurationFromNowAsLong(driver1Result.getLastActivity().getEndTime()) > 1000 * 60 * 5)
			{
				LogEx.v("Age of values = " + DateUtilities.getDurationFromNowAsLong(driver1Result.getLastActivity().getEndTime()));
				return;
			}
			else
				LogEx.v("Age of values is ok");
			// Entries without a configured threshold are skipped silently.
			for (IDtcoAnalysisResultEntry entry : driver1Result.getAllAnalysisResults())
			{
				if (getConfig().hasDriveAndTestTimesThresholdEntry(
						entry.getAlgoName()))
				{

					Duration thresholdDuration = getConfig()
							.getDriveAndTestTimesThresholdEntry(
									entry.getAlgoName()).thresholdDuration;
					// The id is suffixed with the algorithm name so that each algorithm raises and
					// finishes separately.
					AbstractEventInfo eventInfo = new DefaultEventInfo(
							getConfig().getId() + "_" + entry.getAlgoName(),
							getConfig().getTimeout());

					// Carries both the translated name and the raw name.
					eventInfo.addAdditionalValue("AlgoName", translator.translate(entry.getAlgoName() + ""));
					eventInfo.addAdditionalValue("AlgoNameEnglish", entry.getAlgoName() + "");
					eventInfo.addAdditionalValue("DurationUntilExceeding",
							entry.getDurationUntilNextExceeding().toHourAndMinuteString());
					eventInfo.addAdditionalValue("Threshold",
							thresholdDuration.toHourAndMinuteString());
					eventInfo.addAdditionalValue("EndTimeOfLastDtcoActivity",
							DateUtilities.toGermanString(driver1Result.getLastActivity().getEndTime()));

					LogEx.v(entry.getAlgoName() + ";  NextEx=" + entry.getDurationUntilNextExceeding() + ";  Thres=" + thresholdDuration);

					if (isDurationUntilNextExceedingBelowThreshold(entry,
							thresholdDuration))
					{
						onEvent(eventInfo);
						LogEx.v("DriveAndRestTimes Exceeding");
					}
					else
					{
						onEventFinished(eventInfo);
						LogEx.v("DriveAndRestTimes Ok");
					}
				}
			}
		}

	}

	protected boolean isDurationUntilNextExceedingBelowThreshold(
			IDtcoAnalysisResultEntry entry, Duration thresholdDuration)
	{
		// Equality counts as below: with a threshold of 0:30, a remaining 0:30 raises the event,
		// while 0:31 finishes it.
		if (entry.getDurationUntilNextExceeding().compareTo(thresholdDuration) <= 0)
			return true;

		return false;
	}

	@Override
	public void start()
	{
		LogEx.v("Start- Thres are: ");
		// Logs every configured threshold before the timer starts.
		for ( DriveAndTestTimesThresholdEntry entry : (getConfig()).getThresholds() )
		{
			LogEx.v(entry.name + " - " + entry.thresholdDuration);
		}

		super.start();
	}
}
