/*
 * Schedules alarms through AlarmManager on the elapsed-realtime clock and forwards each firing to
 * the trigger's listeners. start clears the stopped flag and arms the first alarm with an interval
 * from the calculator. OnAlarmRecieved notifies listeners and then rearms unless stopped, so the
 * cycle keeps running until stop is called. startOnce arms a single alarm and marks the trigger
 * stopped so it is not rearmed. The current PendingIntent is held in pi so it can be cancelled
 * before a new one is set.
 */
package de.obvitix.mobile.android.spedionapp.service.communication.trigger.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.SystemClock;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.service.communication.trigger.AbstractTrigger;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm.AlarmRecieverService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm.IAlarmReciever;
import de.obvitix.mobile.android.spedionapp.util.AlarmHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

public class AlarmTrigger extends AbstractTrigger implements IAlarmReciever{

	public static final int ALARM_ID_MsgRecieveAlarmRecieverService	= 2255660;
	public static final int ALARM_ID_MsgSendAlarmRecieverService	= 2255661;
	public static final int ALARM_ID_ActionTimeoutAlarmRecieverService	= 2255662;

	
	/**
	 * ELAPSED_REALTIME counts time since boot and does not wake the device, so an alarm fires when
	 * the device is next awake.
	 */
	private static final int ALARM_TYPE = AlarmManager.ELAPSED_REALTIME;

	/**
	 * Set by stop and startOnce, cleared by start; read after each alarm to decide whether to
	 * schedule the next one.
	 */
	private boolean stopped = false;
	private final IAlarmIntervallCalculatur intervalCalculator;
	private final ContextWrapper cxt;
	private PendingIntent pi;
	private int alarmID;

	Class<?> alarmRecieverService;

	public AlarmTrigger(ContextWrapper cxt, IAlarmIntervallCalculatur intervalCalculator, Class<?> alarmRecieverService, int alarmID) {
		this.intervalCalculator = intervalCalculator;
		this.cxt = cxt;
		this.alarmRecieverService = alarmRecieverService;
		this.alarmID = alarmID;
		writeLog("init");
	}

	/**
	 * The extras carry the target time, the service class, the alarmID and whether this is a stop
	 * intent; the request code is alarmID and the flag is chosen per device by
	 * AlarmRecieverService.
	 */
	private PendingIntent getPendingIntent(long timestamp, boolean alarmStop){
		Intent intent = new Intent(this.cxt, alarmRecieverService);
		intent.putExtra("AlarmStartTime",  DateUtilities.getActDateTimeString());
		intent.putExtra("AlarmTimestamp", timestamp);
		intent.putExtra("AlarmClass", alarmRecieverService.getName());
		intent.putExtra("AlarmRescheduled", false);
		intent.putExtra("AlarmID", alarmID);
		intent.putExtra("AlarmStop", alarmStop);
		intent.putExtra("AlarmType", ALARM_TYPE);
		return PendingIntent.getService(cxt, alarmID, intent, AlarmRecieverService.getBestPendingIntentCancelFlagForCurrentDevice());
	}

	/**
	 * Without a calculator nothing is scheduled, so start then leaves AlarmManager untouched.
	 */
	private void setNextAlarm(){
		if (intervalCalculator != null){
			setNextAlarm(intervalCalculator.calc(cxt));
		}
	}

	private void writeLog(String msg){
		LogFileWriter.writeLargeLog(alarmRecieverService.getSimpleName() + ": " + msg, "/Logs/", "AlarmLog.txt");
	}

	@Override
	public void OnAlarmRecieved(){
		// The finally block rearms the alarm even when a listener throws.
		try {
			writeLog("ALARM!!!");
			notifyListeners();
		} finally{
			if (!stopped){
				setNextAlarm();
			}
		}
	}

	@Override
	public void clearAll() {
		stop();
		try {		
			// The intent is rebuilt for this service and alarmID instead of using pi, so the
			// cancellation does not depend on pi having been set.
			long timestamp = -1;
			PendingIntent pi = getPendingIntent(timestamp, true);
			AlarmHelper.cancelAlarm(cxt, pi, alarmRecieverService.getSimpleName());
		} catch (Exception e) {
			LogEx.e(e);
		}
	}

	/**
	 * Cancels the pending alarm and arms a new one at a freshly calculated interval.
	 */
	public void reset(){
		writeLog("reset");
		stop();
		start();
	}

	@Override
	public void start() {
		stopped = false;
		setNextAlarm();
	}


	@Override
	public void startOnce(long timeout) {
		LogEx.v("Action AlarmTrigger start timeout = " + timeout);
		// The alarm is set before stopped becomes true, so it fires once and OnAlarmRecieved does
		// not rearm it.
		setNextAlarm(timeout);
		stopped = true;
	}

	@Override
	public void stop() {
		writeLog("Stop Alarm");
		stopped = true;
		if (pi != null){
			AlarmHelper.cancelAlarm(cxt, pi, alarmRecieverService.getSimpleName()); 
		}
		stopOnBuggyDevices();
	}

	/**
	 * Only on devices flagged by AlarmRecieverService: sets an alarm due now with the stop flag
	 * and replaces pi with it.
	 */
	public void stopOnBuggyDevices(){
		if (AlarmRecieverService.isDeviceWithBuggyAlarmManager()){
			long timestamp = SystemClock.elapsedRealtime();
			pi = getPendingIntent(timestamp, true);
			AlarmHelper.setAlarm(cxt, ALARM_TYPE, pi, timestamp, alarmRecieverService.getSimpleName());
		}		
	}
	

	/**
	 * Cancelling the previous pi first keeps at most one alarm pending through pi. An interval of
	 * 120000 at elapsed time 5000000 schedules the alarm for 5120000.
	 */
	private void setNextAlarm(long interval) {
		long timestamp = SystemClock.elapsedRealtime() + interval;
		if (pi != null){
			AlarmHelper.cancelAlarm(cxt, pi, alarmRecieverService.getSimpleName()); 
		}
		pi = getPendingIntent(timestamp, false);
		AlarmHelper.setAlarm(cxt, ALARM_TYPE, pi, timestamp, alarmRecieverService.getSimpleName());
		writeLog("setNextAlarm at " + timestamp + " - intervall=" + interval);
	}
}
