package de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm;

/**
 * Forwards the alarm of the status action timeout as alarm type 40.
 */
public class ActionTimeoutAlarmRecieverService extends AlarmRecieverService {

	public ActionTimeoutAlarmRecieverService() {
		super("ActionTimeoutAlarmRecieverService");
	}

	@Override
	protected int getAlarmType() {
		return 40;
	}
}
