/*
 * Handles the alarm broadcast. It decodes the Alarm from the "ALARM" byte extra, opens
 * AlarmShowActivity with the alarm re-marshalled under the same key, and then schedules the next
 * occurrence unless it is a single alarm. An alarm that is missing or cannot be decoded is only
 * logged.
 */
package de.obvitix.mobile.android.spedionapp.ui.alarmclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.model.alarmclock.Alarm;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.serializer.ParcelableUtil;

/**
 * BroadcastReceiver for Alarm
 * 
 */
public class UserAlarmReveiver extends BroadcastReceiver {

	private void setNextAlarm(Context context, Alarm alarm) {
		// Single alarms are not scheduled again; repeating ones set their next time through
		// Alarm.set.
		if (!alarm.isSingleAlarm()) {
			alarm.set(new ContextWrapper(context));
		}
	}

	private void showAlarmActivity(Context context, Alarm alarm) {
		Intent mIntent = new Intent();
		byte[] data = ParcelableUtil.marshall(alarm);
		mIntent.putExtra("ALARM", data);
		mIntent.setClass(context, AlarmShowActivity.class);
		// A receiver context has no activity task of its own, so starting an activity from it
		// needs NEW_TASK.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mIntent);
	}

	@Override
	public void onReceive(Context context, Intent broadcastIntent) {
		byte[] data = broadcastIntent.getByteArrayExtra("ALARM");
		Alarm alarm = ParcelableUtil.unmarshall(data, Alarm.CREATOR);
		if (alarm != null) {
			this.showAlarmActivity(context, alarm);
			this.setNextAlarm(context, alarm);
		} else {
			LogEx.e("Alarm is null");
		}
	}
}
