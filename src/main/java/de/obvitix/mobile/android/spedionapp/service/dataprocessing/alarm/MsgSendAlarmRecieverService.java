package de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm;

/**
 * Forwards the alarm of the message sending as alarm type 30.
 */
public class MsgSendAlarmRecieverService extends AlarmRecieverService {

	public MsgSendAlarmRecieverService() {
		super("MsgSendAlarmRecieverService");
	}

	@Override
	protected int getAlarmType() {
		return 30;
	}
}
