package de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm;

/**
 * Forwards the alarm of the message receiving as alarm type 20.
 */
public class MsgRecieveAlarmRecieverService extends AlarmRecieverService {

	public MsgRecieveAlarmRecieverService() {
		super("MsgRecieveAlarmRecieverService");
	}

	@Override
	protected int getAlarmType() {
		return 20;
	}
}
