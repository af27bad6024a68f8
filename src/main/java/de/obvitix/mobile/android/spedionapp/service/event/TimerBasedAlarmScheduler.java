package de.obvitix.mobile.android.spedionapp.service.event;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.AbstractIntervalGenerator;
import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractTimerBasedEventGenerator;
import de.obvitix.mobile.android.spedionapp.service.event.generator.IEventGenerator;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.power.PowerManagerHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.Date;
import java.util.List;

/**
 * Der Timer der Event Engine: one alarm (id EventEngineAlarmTimer) for all timer based
 * generators. It is set to the earliest time at which one of them is due, and each alarm lets
 * every due generator check its condition.
 */
public class TimerBasedAlarmScheduler extends AbstractIntervalGenerator {

	/**
	 * The engine's list of running generators; other generators in it are skipped.
	 */
	private final List<IEventGenerator> generators;

	public TimerBasedAlarmScheduler(List<IEventGenerator> generators) {
		this.generators = generators;
	}

	@Override
	protected int getAlarmID() {
		return AbstractIntervalGenerator.EventEngineAlarmTimer;
	}

	@Override
	protected Class<?> getGenaratorClass() {
		return EventEngineAlarmRecieverService.class;
	}

	/**
	 * Null, so no alarm, while no timer based generator runs. A time in the past makes the alarm
	 * go off at once.
	 */
	@Override
	public Date getNextAlarmTime() {
		Long next = null;
		for (IEventGenerator generator : generators) {
			if (generator instanceof AbstractTimerBasedEventGenerator && ((AbstractTimerBasedEventGenerator<?>) generator).isRunning()) {
				long time = ((AbstractTimerBasedEventGenerator<?>) generator).getNextTriggerTime();
				if (next == null || time < next) {
					next = time;
				}
			}
		}
		return next != null ? new Date(next) : null;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	protected void process() {
		try {
			long now = DateUtilities.getActDateTime().getTime();
			for (IEventGenerator generator : generators) {
				if (generator instanceof AbstractTimerBasedEventGenerator) {
					// One failing check must not keep the other generators from theirs.
					try {
						((AbstractTimerBasedEventGenerator<?>) generator).triggerIfDue(now);
					} catch (Exception e) {
						LogEx.e("EventGenerator check failed", e);
						EventEngineServiceWorker.writeLog("Check failed: " + generator.getClass().getSimpleName() + " " + e);
					}
				}
			}
		} finally {
			// taken by the service when the alarm came in
			PowerManagerHelper.releaseCPULock(DataProcessingService.getDataprocessingContextWrapper(), AbstractIntervalGenerator.EventEngineAlarmTimer);
		}
	}
}
