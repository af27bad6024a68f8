package de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.AbstractBroadcastForwarder;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingService;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Base of the alarm forwarders: the AlarmManager starts the subclass through its PendingIntent,
 * the forwarder binds the DataProcessingService and hands on its alarm type to alarmRecieved.
 * A stop alarm (extra AlarmStop, set on devices with a buggy alarm manager to replace the pending
 * alarm) is not forwarded.
 */
public abstract class AlarmRecieverService extends AbstractBroadcastForwarder {

	public AlarmRecieverService(String name) {
		super(name);
	}

	/**
	 * @return the alarm type the DataProcessingService maps to its receiver (10, 20, 30, ...)
	 */
	protected abstract int getAlarmType();

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null && intent.getBooleanExtra("AlarmStop", false)) {
			LogEx.v(getClass().getSimpleName() + ": stop alarm");
			return;
		}
		connectToDataProcessingService();
	}

	@Override
	protected void onServiceConnected(IDataProcessingService dataProcessingService) {
		try {
			dataProcessingService.alarmRecieved(getAlarmType());
		} catch (Exception e) {
			LogEx.e("Alarm " + getAlarmType() + " could not be forwarded", e);
		}
	}

	/**
	 * Flags for the PendingIntents of the alarms: a new intent replaces the extras of the pending
	 * one; from Android 12 on a PendingIntent must be declared immutable.
	 */
	public static int getBestPendingIntentCancelFlagForCurrentDevice() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		}
		return PendingIntent.FLAG_UPDATE_CURRENT;
	}

	/**
	 * Before Android 4.4 the AlarmManager does not reliably drop a cancelled alarm; there a
	 * stopped alarm is overwritten by an immediate stop alarm.
	 */
	public static boolean isDeviceWithBuggyAlarmManager() {
		return !DeviceInfoHelper.isAndroidVersionGreater4_4();
	}
}
