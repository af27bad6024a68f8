package de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm;

/**
 * Forwards the alarm of the tachograph remote download as alarm type 70.
 */
public class DtcoRemoteDownloadAlarmRecieverService extends AlarmRecieverService {

	public DtcoRemoteDownloadAlarmRecieverService() {
		super("DtcoRemoteDownloadAlarmRecieverService");
	}

	@Override
	protected int getAlarmType() {
		return 70;
	}
}
