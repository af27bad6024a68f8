package de.obvitix.mobile.android.spedionapp.service.event;

import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.AbstractBroadcastForwarder;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.AbstractIntervalGenerator;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Forwards the alarm of the event engine's timer (TimerBasedAlarmScheduler) to the
 * DataProcessingService as alarm type EventEngineAlarmTimer. A stop alarm (extra AlarmStop, set
 * on devices with a buggy alarm manager) is not forwarded.
 */
public class EventEngineAlarmRecieverService extends AbstractBroadcastForwarder {

	public EventEngineAlarmRecieverService() {
		super("EventEngineAlarmRecieverService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null && intent.getBooleanExtra("AlarmStop", false)) {
			LogEx.v("EventEngine stop alarm");
			return;
		}
		connectToDataProcessingService();
	}

	@Override
	protected void onServiceConnected(IDataProcessingService dataProcessingService) {
		try {
			dataProcessingService.alarmRecieved(AbstractIntervalGenerator.EventEngineAlarmTimer);
		} catch (Exception e) {
			LogEx.e("EventEngine alarm could not be forwarded", e);
		}
	}
}
