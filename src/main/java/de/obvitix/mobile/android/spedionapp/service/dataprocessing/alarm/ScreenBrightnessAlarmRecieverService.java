package de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm;

/**
 * Forwards the alarm of the screen brightness changer as alarm type 60.
 */
public class ScreenBrightnessAlarmRecieverService extends AlarmRecieverService {

	public ScreenBrightnessAlarmRecieverService() {
		super("ScreenBrightnessAlarmRecieverService");
	}

	@Override
	protected int getAlarmType() {
		return 60;
	}
}
