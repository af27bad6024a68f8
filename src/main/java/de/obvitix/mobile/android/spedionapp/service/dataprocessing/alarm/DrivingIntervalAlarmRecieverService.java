package de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm;

/**
 * Forwards the alarm of the driving interval messages as alarm type 50.
 */
public class DrivingIntervalAlarmRecieverService extends AlarmRecieverService {

	public DrivingIntervalAlarmRecieverService() {
		super("DrivingIntervalAlarmRecieverService");
	}

	@Override
	protected int getAlarmType() {
		return 50;
	}
}
