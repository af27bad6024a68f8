/*
 * A vehicle download that repeats every periodLength under a fixed id. Each run asks for a window
 * of durationToDownload that ends at its scheduled time. getNextTask moves the series by exactly
 * one period from the undelayed time and keeps the id, both durations and the send flag. clear()
 * has nothing to reset.
 */
package de.obvitix.mobile.android.spedionapp.service.dtoc.task.vehicle;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.dtoc.task.IPeriodicRemoteDownloadTask;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;

import java.util.Date;

public class PeriodicVehicleRemoteDownloadTask extends VehicleRemoteDownloadTask implements IPeriodicRemoteDownloadTask {

    private static final long serialVersionUID = 1224660364093215160L;

    private final int id;
    private final Duration periodLength;
    private final Duration durationToDownload;

    public PeriodicVehicleRemoteDownloadTask(int id, Date scheduledTime, Duration durationToDownload, Duration periodLength, boolean sendFile) {
        // The window end equals the scheduled time, and the window start lies durationToDownload
        // before it. For example, a task scheduled on day 10 with a 7-day duration asks for day 3
        // to day 10.
        super(scheduledTime, DateUtilities.add(scheduledTime, -1 * durationToDownload.getDuration()), scheduledTime, sendFile);
        // Logs the same duration and start time that went to the superclass.
        LogEx.v("RemoteDownloadTaskList  PeriodicVehicleRemoteDownloadTask Duration :" + durationToDownload.getDuration());
        LogEx.v("RemoteDownloadTaskList  PeriodicVehicleRemoteDownloadTask StartTime :" + DateUtilities.toString(DateUtilities.add(scheduledTime, -1 * durationToDownload.getDuration())));
        this.periodLength = periodLength;
        this.id = id;
        this.durationToDownload = durationToDownload;
    }

    @Override
    public void clear() {
    }

    public Duration getDurationToDownload() {
        return durationToDownload;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public IPeriodicRemoteDownloadTask getNextTask(ContextWrapper context) {
        // Exactly one period is added, with no catch-up to the current time, so a series far in
        // the past yields a successor that is still in the past. The delay and data of this run
        // are not carried over.
        final Date nextTaskScheduleTime = DateUtilities.add(getScheduledTimeWithoutDelay(), this.periodLength);
        return new PeriodicVehicleRemoteDownloadTask(this.id, nextTaskScheduleTime, durationToDownload, this.periodLength, isSendFile());
    }

    @Override
    public Duration getPeriodLength() {
        return this.periodLength;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PeriodicVehicleRemoteDownloadTask(");
        sb.append(getInfoString());
        sb.append(";Id=");
        sb.append(this.id);
        sb.append(";PeriodLength=");
        sb.append(this.periodLength);
        sb.append(";DurationToDownload=");
        sb.append(this.durationToDownload);
        sb.append(")");
        return sb.toString();
    }
}
