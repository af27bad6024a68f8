package de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm;

/**
 * Forwards the alarm of the position interval messages as alarm type 10.
 */
public class PositionIntervalAlarmRecieverService extends AlarmRecieverService {

	public PositionIntervalAlarmRecieverService() {
		super("PositionIntervalAlarmRecieverService");
	}

	@Override
	protected int getAlarmType() {
		return 10;
	}
}
