package de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm;

/**
 * Forwards the alarm of the location update messages as alarm type 115.
 */
public class LocationUpdateMsgAlarmRecieverService extends AlarmRecieverService {

	public LocationUpdateMsgAlarmRecieverService() {
		super("LocationUpdateMsgAlarmRecieverService");
	}

	@Override
	protected int getAlarmType() {
		return 115;
	}
}
