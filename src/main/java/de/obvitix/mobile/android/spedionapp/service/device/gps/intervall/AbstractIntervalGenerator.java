/*
 * Base for alarm-driven periodic jobs. start arms an RTC_WAKEUP alarm at getNextAlarmTime whose
 * PendingIntent starts the service from getGenaratorClass; OnAlarmRecieved runs process and then
 * arms the next alarm, forming a self-rescheduling chain. The running flag gates each
 * rescheduling, so stop ends the chain by clearing it and cancelling the last PendingIntent. When
 * AlarmRecieverService.isDeviceWithBuggyAlarmManager is true, stop also arms an immediate alarm
 * flagged AlarmStop.
 */
package de.obvitix.mobile.android.spedionapp.service.device.gps.intervall;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm.AlarmRecieverService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm.IAlarmReciever;
import de.obvitix.mobile.android.spedionapp.util.AlarmHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.Date;

public abstract class AbstractIntervalGenerator implements IAlarmReciever,IServiceWorker{

    /**
     * Each generator's value is its PendingIntent request code and AlarmID extra.
     */
    public static int PositionIntervalMsgGenerator = 45665892;
    public static int ETAIntervalMsgGenerator = 45665893;
    public static int TimerDrivingIntervalMsgGenerator = 45665894;
    public static int ConnectionMonitoringService = 45665895;
    public static int LocationUpdateMsgService = 45665896;
    public static int KnoxAccountingMsgService = 45665897;
    public static int EventEngineAlarmTimer = 45665898;
    public static int MobileNetworkAndTimerBasedDocumentDownloadController = 45665890;
    public static int ScreenBrightnessChanger = 45665891;

    /**
     * Kept so stop can cancel it; replaced by setNextAlarm and by stopOnBuggyDevices.
     */
    private PendingIntent lastPendingIntent = null;

    /**
     * Set only by start and cleared only by stop; while false, setNextAlarm arms nothing.
     */
    private boolean running = false;

    public AbstractIntervalGenerator() 
    {

    }

    protected abstract int getAlarmID();
    protected abstract Class<?> getGenaratorClass();

    protected abstract void process();

    public abstract Date getNextAlarmTime();

    private PendingIntent getPendingIntent(long dt, boolean stopAlarm) {
        Context appContext = DataProcessingService.getDataprocessingContextWrapper();

        Intent alarmIntent = new Intent(appContext,
                getGenaratorClass());

        alarmIntent.putExtra("AlarmStartTime", DateUtilities.getActDateTimeString());
        alarmIntent.putExtra("AlarmTimestamp", dt);
        alarmIntent.putExtra("AlarmClass", getGenaratorClass().getName());
        alarmIntent.putExtra("AlarmRescheduled", false);
        alarmIntent.putExtra("AlarmID", getAlarmID());
        alarmIntent.putExtra("AlarmStop", stopAlarm);
        alarmIntent.putExtra("AlarmType", AlarmManager.RTC_WAKEUP);

        // Matching ignores extras, so the same alarm ID and target class give the same
        // PendingIntent every time; the flag from AlarmRecieverService decides how an existing one
        // is handled.
        PendingIntent mPendingIntent = PendingIntent.getService(appContext, getAlarmID(),
                alarmIntent, AlarmRecieverService.getBestPendingIntentCancelFlagForCurrentDevice());

        return mPendingIntent;
    }

    private void setNextAlarm() {
        if (!running) {
            LogEx.v("Alarm SetNextAlarm for " + this.getClass() +  "Running = false");

            //Läuft wohl nicht
            return;
        }

        //Wenn nötig Alarm setzen
        // Wenn es einen Timeout gibt
        Date nextTimeOut = getNextAlarmTime();

        // A null time leaves no new alarm armed, so the chain pauses until start or reset runs
        // again.
        if (nextTimeOut != null) {

            Context appContext = DataProcessingService.getDataprocessingContextWrapper();

            lastPendingIntent = getPendingIntent(nextTimeOut.getTime(), false);

            AlarmHelper.setAlarm(appContext, AlarmManager.RTC_WAKEUP, lastPendingIntent, nextTimeOut.getTime(), getGenaratorClass().toString());
        } else {
            LogEx.v("Alarm SetNextAlarm for " + this.getClass() +  "NextTimeOut ist null");

        }
    }

    private void writeLog(String msg) {
        LogFileWriter.writeLargeLog(getGenaratorClass().getSimpleName() + ": " + msg, LOGFILEPATH, LOGFILENAME);
    }

    private static final String LOGFILEPATH = "/Logs/";
    private static final String LOGFILENAME = "AlarmLog.txt";

    @Override
    public void OnAlarmRecieved() {
        // process sits in try so the finally still arms the next alarm when it throws; the
        // exception then propagates.
        try {
            writeLog("ALARM!!!");

            LogEx.v("Alarm recieved");

            process();
        } finally {
            setNextAlarm();
        }
    }

    protected void reset() {
        start();
    }

    @Override
    public void start() {
        LogEx.v("Start Intervall Generator " + this);

        // Stopping first cancels the previous alarm, which is what lets reset call start as a
        // restart.
        stop();

        running = true;

        setNextAlarm();
    }

    @Override
    public void stop() {
        LogEx.v("Stop Intervall Generator " + this);

        running = false;

        // Null before any alarm was armed; a failed cancel is only logged so stopOnBuggyDevices
        // still runs.
        if (lastPendingIntent != null) {
            try {
                AlarmHelper.cancelAlarm(DataProcessingService.getDataprocessingContextWrapper(), lastPendingIntent, getGenaratorClass().toString());
            } catch (Exception e) {
                LogEx.e("Letzter Alarm konnte nicht gestoppt werden.", e);
            }
        }

        stopOnBuggyDevices();
    }

    @Override
    public void dispose() {
    }

    /**
     * Arms an alarm for the current time whose intent has AlarmStop=true, and stores it as
     * lastPendingIntent so a later stop cancels it.
     */
    public void stopOnBuggyDevices() {
        //Letzter Alarm
        if (AlarmRecieverService.isDeviceWithBuggyAlarmManager()) {
            long nextTimeOut = DateUtilities.getActDateTime().getTime();

            Context appContext = DataProcessingService.getDataprocessingContextWrapper();

            lastPendingIntent = getPendingIntent(nextTimeOut, true);

            AlarmHelper.setAlarm(appContext, AlarmManager.RTC_WAKEUP, lastPendingIntent, nextTimeOut, getGenaratorClass().toString());
        }
    }
}
