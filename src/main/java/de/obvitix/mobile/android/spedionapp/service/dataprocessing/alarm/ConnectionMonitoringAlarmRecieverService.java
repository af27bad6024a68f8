package de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm;

/**
 * Forwards the alarm of the connection monitoring as alarm type 112.
 */
public class ConnectionMonitoringAlarmRecieverService extends AlarmRecieverService {

	public ConnectionMonitoringAlarmRecieverService() {
		super("ConnectionMonitoringAlarmRecieverService");
	}

	@Override
	protected int getAlarmType() {
		return 112;
	}
}
