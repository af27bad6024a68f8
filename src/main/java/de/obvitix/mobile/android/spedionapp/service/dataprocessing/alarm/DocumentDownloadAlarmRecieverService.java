package de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm;

/**
 * Forwards the alarm of the document download as alarm type 113.
 */
public class DocumentDownloadAlarmRecieverService extends AlarmRecieverService {

	public DocumentDownloadAlarmRecieverService() {
		super("DocumentDownloadAlarmRecieverService");
	}

	@Override
	protected int getAlarmType() {
		return 113;
	}
}
