/*
 * Schedules alarms on the wall clock with RTC_WAKEUP and forwards each firing to listeners. It can
 * repeat at intervals from the calculator, or fire once after a timeout or at a given time. start
 * clears the stopped flag and arms the first alarm; OnAlarmRecieved notifies listeners and rearms
 * unless stopped. Both startOnce variants set stopped after arming, so no follow-up alarm is set.
 * All scheduling goes through setNextAlarmAtTimestamp, which cancels the alarm held in pi before
 * registering the new one.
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

import java.util.Date;

/**
 * Triggert zeitorientiert einmalig oder in Intervallen
 */
public class RealTimeAlarmTrigger extends AbstractTrigger implements IAlarmReciever{

	public static final int ALARM_ID_DtcoRemoteDownloadAlarmRecieverService = 2255663;
	/**
	 * RTC_WAKEUP takes wall-clock milliseconds since the epoch and wakes the device when the alarm
	 * is due.
	 */
	private static final int ALARM_TYPE = AlarmManager.RTC_WAKEUP;

	/**
	 * Set by stop and both startOnce variants, cleared by start; read after each alarm to decide
	 * whether to rearm.
	 */
	private boolean stopped = false;
	private final IAlarmIntervallCalculatur intervalCalculator;
	private final ContextWrapper cxt;
	private PendingIntent pi;
	private final int alarmID;
	private final Class<?> alarmRecieverService;


	public RealTimeAlarmTrigger(ContextWrapper cxt, IAlarmIntervallCalculatur intervalCalculator, Class<?> alarmRecieverService, int alarmID) {
		this.intervalCalculator = intervalCalculator;
		this.cxt = cxt;
		this.alarmRecieverService = alarmRecieverService;
		this.alarmID = alarmID;
		writeLog("init");
	}

	/**
	 * The extras carry the absolute target time, the service class, the alarmID, the stop flag and
	 * the RTC_WAKEUP type; the request code is alarmID.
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
	 * Without a calculator no alarm is set, so start has no effect.
	 */
	private void setNextAlarm(){
		if (intervalCalculator != null){
			setNextAlarm(intervalCalculator.calc(cxt));
		}
	}

	/**
	 * The timestamp is absolute wall-clock time. Cancelling the old pi first keeps one alarm
	 * pending per trigger.
	 */
	private void setNextAlarmAtTimestamp(long timestamp) {
		if (pi != null){
			AlarmHelper.cancelAlarm(cxt, pi, alarmRecieverService.getSimpleName()); 
		}
		pi = getPendingIntent(timestamp, false);
		AlarmHelper.setAlarm(cxt, ALARM_TYPE, pi, timestamp, alarmRecieverService.getSimpleName());
	}

	private void writeLog(String msg){
		LogFileWriter.writeLargeLog(alarmRecieverService.getSimpleName() + ": " + msg, "/Logs/", "AlarmLog.txt");
	}

	@Override
	public void OnAlarmRecieved(){
		// The finally block rearms the alarm even when a listener throws, unless a one-shot start
		// or stop has set stopped.
		try {
			LogEx.v("RealTimeAlarmTrigger -ALARM!!!");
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
			// The intent is rebuilt for this service and alarmID rather than using pi, so
			// cancellation works even when pi is null.
			long timestamp = -1;
			PendingIntent pi = getPendingIntent(timestamp, true);
			AlarmHelper.cancelAlarm(cxt, pi, alarmRecieverService.getSimpleName());
		} catch (Exception e) {
			LogEx.e(e);
		}
	}

	/**
	 * Stoppt und startet den Triggert neu. 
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
		// The timeout is relative to now: 60000 at wall time T fires at T + 60000, and no repeat
		// follows.
		setNextAlarm(timeout);
		stopped = true;
	}

	/**
	 * Setzt den Alarm, um einmal zum angegebenen Zeitpunkt zu starten. 
	 * @param dateTime	Zeitpunkt des Alarms; bei {@code null} passiert nichts. 
	 */
	public void startOnce(Date dateTime) {
		if (dateTime != null){
			LogEx.v("Action AlarmTrigger startOnce = " + DateUtilities.toString(dateTime));
			// getTime yields epoch milliseconds, the unit RTC_WAKEUP expects; AlarmManager fires
			// an alarm whose time is already past right away.
			setNextAlarmAtTimestamp(dateTime.getTime());
			writeLog("startOnce at " + dateTime);
			stopped = true;
		}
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
	 * Only on devices flagged by AlarmRecieverService: sets an alarm carrying the stop flag and
	 * replaces pi with it.
	 */
	public void stopOnBuggyDevices(){
		if (AlarmRecieverService.isDeviceWithBuggyAlarmManager()){
			long timestamp = SystemClock.currentThreadTimeMillis();
			pi = getPendingIntent(timestamp, true);
			AlarmHelper.setAlarm(cxt, ALARM_TYPE, pi, timestamp, alarmRecieverService.getSimpleName());
		}		
	}


	/**
	 * Setzt den nächsten Alarm, so als wenn der Triggert  
	 * {@code (System.currentTimeMillis() + interval)}
	 * startet. 
	 * 
	 * @param interval	Zeit bis zum Start des nächsten Alarms. 
	 */
	private void setNextAlarm(long interval) {
		// An interval of 300000 at wall time T schedules the alarm for T + 300000.
		long timestamp = System.currentTimeMillis() + interval;
		setNextAlarmAtTimestamp(timestamp);
		writeLog("setNextAlarm at " + timestamp + " - intervall=" + interval);
	}
}
