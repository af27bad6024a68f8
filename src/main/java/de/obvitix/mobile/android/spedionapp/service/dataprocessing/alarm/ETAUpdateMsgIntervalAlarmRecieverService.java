package de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm;

/**
 * Forwards the alarm of the ETA update messages as alarm type 111.
 */
public class ETAUpdateMsgIntervalAlarmRecieverService extends AlarmRecieverService {

	public ETAUpdateMsgIntervalAlarmRecieverService() {
		super("ETAUpdateMsgIntervalAlarmRecieverService");
	}

	@Override
	protected int getAlarmType() {
		return 111;
	}
}
