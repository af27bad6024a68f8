package de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm;

/**
 * Forwards the alarm of the Knox data accounting as alarm type 116.
 */
public class KnoxAccountingAlarmReceiverService extends AlarmRecieverService {

	public KnoxAccountingAlarmReceiverService() {
		super("KnoxAccountingAlarmReceiverService");
	}

	@Override
	protected int getAlarmType() {
		return 116;
	}
}
