/*
 * Every five minutes the check asks the main processing logic whether the web service connection
 * has failed long enough to need a restart. If it has, a separate thread resets the mobile data
 * connection. The class gives its interval generator base an alarm ID, a receiver class and an
 * interval, and does the work in process. A preference switches the whole check on and off through
 * isEnabled.
 */
package de.obvitix.mobile.android.spedionapp.service.communication;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm.ConnectionMonitoringAlarmRecieverService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.MainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.AbstractIntervalGenerator;
import de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.AbstractTimespanIntervalGenerator;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.power.PowerManagerHelper;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

/**
 * Checks periodically (alarm 112) whether the connection to the web service is down long enough
 * with messages waiting (thresholds WEBSERVICE_CONNECTION_MONITORING_TIMEOUT_TO_OBVITIX and
 * ..._MESSAGES) and then resets the mobile data connection. Disabled while the timeout is 0.
 */
public class ConnectionMonitoringService extends AbstractTimespanIntervalGenerator {

	/**
	 * 5 * 60 * 1000 = 300,000 ms, the time between two checks.
	 */
	private static final int CHECK_INTERVAL_IN_MS = 5 * 60 * 1000;
	/**
	 * The CPU lock that is released after each check is identified by this type.
	 */
	private static final int CONNECTION_MONITORING_ALARM_TYPE = 112;

	private final DataProcessingService dataProcessingService;
	private final MainProcessingLogic mainProcessingLogic;

	public ConnectionMonitoringService(DataProcessingService dataProcessingService, MainProcessingLogic mainProcessingLogic) {
		this.dataProcessingService = dataProcessingService;
		this.mainProcessingLogic = mainProcessingLogic;
	}

	@Override
	protected int getAlarmID() {
		return AbstractIntervalGenerator.ConnectionMonitoringService;
	}

	@Override
	protected Class<?> getGenaratorClass() {
		return ConnectionMonitoringAlarmRecieverService.class;
	}

	@Override
	protected int getTimerIntervall() {
		return CHECK_INTERVAL_IN_MS;
	}

	/**
	 * The reset can take about half a minute, so it runs on its own thread.
	 */
	@Override
	protected void process() {
		// The finally block releases the CPU lock even when the check throws, so a failed check
		// cannot leave the lock held.
		try {
			if (mainProcessingLogic.isConnectionDownThatRestartIsRequired(dataProcessingService)) {
				LogEx.w("Connection to web service down, mobile data connection is reset");
				// Starting the reset on its own thread lets process return at once, and the lock
				// is released before the reset has finished.
				new Thread(() -> new MobileDataConnectionResetter(dataProcessingService).resetConnection(),
						"MobileDataConnectionReset").start();
			}
		} finally {
			PowerManagerHelper.releaseCPULock(dataProcessingService, CONNECTION_MONITORING_ALARM_TYPE);
		}
	}

	@Override
	public boolean isEnabled() {
		// Only a timeout above 0 enables the check, so a negative value disables it just as 0
		// does.
		return PrefsHelper.loadIntPref(dataProcessingService, "WEBSERVICE_CONNECTION_MONITORING_TIMEOUT_TO_OBVITIX") > 0;
	}
}
