package de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm;

/**
 * Forwards the alarm of the automatic tasks as alarm type 114.
 */
public class AutomaticTaskAlarmReceiverService extends AlarmRecieverService {

	public AutomaticTaskAlarmReceiverService() {
		super("AutomaticTaskAlarmReceiverService");
	}

	@Override
	protected int getAlarmType() {
		return 114;
	}
}
