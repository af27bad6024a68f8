/*
 * Base for schedule algorithms. It holds the shared time of day, month interval and count of
 * earlier runs to report, all optional XML attributes, plus calendar helpers that subclasses use
 * to place a run at the configured clock time. Subclasses compute the dates in the two-argument
 * calcNextTaskTime.
 */
package de.obvitix.mobile.android.spedionapp.model.task.planing;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public abstract class AbstractTaskPlanningAlgo implements ITaskPlanningAlgo {

    private static final long serialVersionUID = -3037471335144634076L;

    @Attribute(required = false)
    private String time = "12:00:00";

    @Attribute(required = false)
    private int intervall = 1;

    @Attribute(required = false)
    private int nrOfPreviousTasks = 1;

    protected static final int LOOP_MAX = 10000;

    /**
     * Ignores the unfinished flag and delegates to the two-argument form.
     */
    @Override
    public DateList calcNextTaskTime(Date lastStartTime, Date now, boolean wasOldTaskNotFinished) {
        return calcNextTaskTime(lastStartTime, now);
    }

    /**
     * Values below 1 read as 1, so a stored 0 or negative interval still moves the schedule
     * forward.
     */
    public int getIntervall() {
        return Math.max(1, intervall);
    }

    /**
     * Negative counts read as 0.
     */
    public int getNrOfPreviousTasks() {
        return Math.max(0, nrOfPreviousTasks);
    }

    public String getTime() {
        return time;
    }

    /**
     * Parses the time string against today; callers take only its hour, minute and second.
     */
    public Date getTimeAsDate() throws ParseException {
        return getTimeAsDate(new Date());
    }

    public void setIntervall(int intervall) {
        this.intervall = intervall;
    }

    public void setNrOfPreviousTasks(int nrOfPrevTasks) {
        this.nrOfPreviousTasks = nrOfPrevTasks;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Copies only hour, minute and second from date; the calendar's day and milliseconds stay as
     * they were.
     */
    protected void setTimeOnly(Calendar cal, Date date) {
        cal.set(Calendar.HOUR_OF_DAY, date.getHours());
        cal.set(Calendar.MINUTE, date.getMinutes());
        cal.set(Calendar.SECOND, date.getSeconds());
    }

    protected void setTimeToZero(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
    }

    public Date getTimeAsDate(Date specifiedDay) throws ParseException {
        return DateUtilities.toDateWithDateAndTimeString(specifiedDay, time);
    }
}
