/*
 * Holds one scheduled task as read from and written to XML through Simple XML annotations: its
 * definition, the list of upcoming due dates, reminder state and a snooze delay. calcAndSetDueDate
 * fills the due date list from the definition's planning algorithm. calcAndSetNextRemindDate then
 * derives the next reminder time from the first due date, so it only gives a meaningful result
 * after the due dates exist. The overdue and reminder checks compare those stored dates with the
 * current system time. Identity, hashing and equality depend on the numeric id alone, while
 * ordering follows the first due date.
 */
package de.obvitix.mobile.android.spedionapp.model.task;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.task.jobs.IAutomaticTaskJob;
import de.obvitix.mobile.android.spedionapp.model.task.jobs.ITaskJob;
import de.obvitix.mobile.android.spedionapp.model.task.planing.DateList;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Stopwatch;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.io.Serializable;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, Simple XML ignores XML elements that have no matching field instead of
 * failing on them.
 */
@Root(name = "Task", strict = false)
public class Task implements Comparable<Task>, Serializable {
	private static final long serialVersionUID = 9054469205886336945L;

    /**
     * The numeric id is read from and written to the XML element called Name. equals and hashCode
     * rely on this value alone.
     */
    @Element(name = "Name", required = false)
    private int id;
	
	@Element(name = "Definition", required = false)
	private TaskDefintion definition;
	
	@ElementList(name = "DueDateList", required = false)
	private DateList dueDateList;

    @Element(name = "TaskProcessInfo", required = false)
    private TaskProcessInfo taskProcessInfo;	
	
	@Element(name = "NextRemindTime", required = false)
	private Date nextRemindTime;
	
	@Element(name = "IsReminderAlreadyFired", required = false)
	private boolean isReminderAlreadyFired;

    /**
     * Snooze offset that setNextRemindTimeAndAddDelay adds to every reminder time it stores. A
     * value of 0 means the time is stored as given.
     */
    @Element(name = "Delay", required = false)
    private long delay;	

	
	public Task() {
	    this.delay = 0;
	}
	
	/**
	 * Replaces the whole due date list with the planning algorithm's result for the given time.
	 * The Stopwatch only measures how long the calculation takes so the duration can be logged.
	 */
	public void calcAndSetDueDate(Date now, Date lastEndPlusTask, boolean firstDueDateOnly) {
	    Stopwatch sw = new Stopwatch();
	    sw.Start();
	    setDueDateList(getDefinition().getTaskPlaningAlgo().calcNextTaskTime(now, lastEndPlusTask, firstDueDateOnly));
	    sw.Stop();
	    LogEx.v("Calc Next Task Time " + getDefinition().getName() + " - " + getDefinition().getTaskPlaningAlgo().getClass().getSimpleName() + " - " + sw.getElapsedMilliseconds());

	}
		
	/**
	 * Picks the reminder time from the first due date and checks the cases in this order. With
	 * setSnoozeDate the reminder date is used even if it is already past. Otherwise a future
	 * reminder date is used, then a future due date. If both are past, the due date is used only
	 * when useDueDateIfReminderIsOverDue is true, and no reminder is set otherwise. For example,
	 * with a reminder at 09:00, a due date at 10:00 and now at 09:30, the result is 10:00.
	 */
	public void calcAndSetNextRemindDate(Date now, boolean useDueDateIfReminderIsOverDue, boolean setSnoozeDate) {
        Date nextDueDate = this.getNextDueDate();
        
        // With no due date there is nothing to remind about, so the reminder is cleared.
        if (nextDueDate == null) {
            setNextRemindTimeAndAddDelay(null);
            return;
        }
        //    Tasknächste Erinnerung setzen
        Date nextReminderDate = null;
        if (getDefinition().getReminder() != null) {
            nextReminderDate = getDefinition().getReminder().getDate(nextDueDate);
        }
        
        // A snooze request deliberately skips the check against now, which allows a reminder time
        // that is already past.
        if (nextReminderDate != null && setSnoozeDate) {
            setNextRemindTimeAndAddDelay(nextReminderDate);
        }
        else if (nextReminderDate != null && nextReminderDate.getTime() > now.getTime()) {
            setNextRemindTimeAndAddDelay(nextReminderDate);
        }
        else if (nextDueDate.getTime() > now.getTime()) { // Erinnerung auf Faelligkeitszeit setzen
            setNextRemindTimeAndAddDelay(nextDueDate);
        }
        else if (useDueDateIfReminderIsOverDue) {
            setNextRemindTimeAndAddDelay(nextDueDate);
        }
        else {
            // keine Errinnerung !!
            setNextRemindTimeAndAddDelay(null);
        }
        LogEx.v("nextReminderDate=" + getNextRemindTime());
	}
		
    @Override
    public boolean equals(Object other) {
        if (other instanceof Task) {
			Task otherTask = (Task) other;
			
			if (getId() == otherTask.getId()) {
				return true;
			}
		}
		return false;
	}
	
	public TaskDefintion getDefinition() {
		return definition;
	}
	
    public long getDelay() {
        return delay;
    }
	
    public ITaskJob getDeleteJob() {
        return getDefinition().getDeleteTaskJob().getJob();
    }
	
    public DateList getDueDateList() {
		return dueDateList;
	}
	
    /**
     * Returns 0 when there is no due date. Otherwise it returns the span that DateUtilities
     * computes between now and the first due date.
     */
    public long getDurationUntilNextDueDate() {
        Date firstDueDate = getNextDueDate();
        
        if (firstDueDate == null) {
            // Abfangfall
            return 0;
        }
        
        return DateUtilities.getDurationFromNowAsLong(getNextDueDate()); 
    }
    
    /**
     * Berechnet die Zeitspanne von heute bis zum naehsten Faelligkeitstermin
     * 
     * @return String
     */
    public String getDurationUntilNextDueDateString(Context targetContext) {
        
        // Chooses the label from the sign of the duration. A negative span is made positive and
        // keeps the normal pattern. Zero or a positive span gets the overdue pattern. For example,
        // a span of -90 minutes becomes 90 minutes with the normal label.
        String patternStatus = targetContext.getString(R.string.lbl_task_pattern_normal);
        String overdue = targetContext.getString(R.string.lbl_task_pattern_over);

        long timeSpan = getDurationUntilNextDueDate();
        
        if (timeSpan < 0) {
            timeSpan *= -1;
        }
        else {
            patternStatus = overdue;
        }
        
        return patternStatus + " " + DateUtilities.durationToDayHourAndMinuteString(timeSpan);
    } 
		
	public int getId() {
		return id;
	}
		
    public ITaskJob getJob() {
		return getDefinition().getJobs().getJob();
	}
	
	/**
	 * The next due date is the first entry of the due date list, or null if no list has been
	 * calculated yet.
	 */
	public Date getNextDueDate() {
		Date nextDueDate = null;
		
		if (getDueDateList() != null) {
		    nextDueDate = getDueDateList().getFirst();
		}
 
		return nextDueDate;
	}
	
	public Date getNextRemindTime() {
		return nextRemindTime;
	}
	
	
	public TaskProcessInfo getTaskProcessInfo() {
        return taskProcessInfo;
    }	
		
	public boolean hasDeleteJob() {
	    // The definition creates an empty delete job list by default, so the list being present is
	    // not enough. It must also contain a job.
	    return getDefinition().getDeleteTaskJob() != null && getDefinition().getDeleteTaskJob().getJob() != null;
    }
	
	public boolean hasJob() {
	    return getDefinition().getJobs() != null && getDefinition().getJobs().getJob() != null;
	}
			
	@Override
	public int hashCode() {
		return getId();
	}
		
	public boolean isAutomaticTask() {
	    
	    return hasJob() && getJob() instanceof IAutomaticTaskJob;
	}

    public boolean isBackgroundTask() {
        return definition.isBackgroundTask();
    }
	
	/**
	 * Strictly earlier than the current system time. A due date that is exactly now does not count
	 * as overdue yet.
	 */
	public boolean isOverdue() {
		Date nextDueDate = getNextDueDate();
		return nextDueDate != null && nextDueDate.getTime() < System.currentTimeMillis();
	}
	
	/**
	 * minAged is a grace period in milliseconds added to the due date. For example, with a due
	 * date at 10:00 and minAged of 300000, the task counts as overdue only after 10:05.
	 */
	public boolean isOverdueFor(long minAged) {
	    Date nextDueDate = getNextDueDate();
	    return nextDueDate != null && ((nextDueDate.getTime() + minAged) < System.currentTimeMillis());
	}
	
	public boolean isReminderAlreadyFired() {
		return isReminderAlreadyFired;
	}
		
	/**
	 * True only when a reminder time exists, has passed, and has not yet been marked as fired with
	 * setReminderAlreadyFired.
	 */
	public boolean isReminderOverdue() {
		Date nextRemindTime = getNextRemindTime();
		return nextRemindTime != null 
					&& !isReminderAlreadyFired 
					&& nextRemindTime.getTime() < System.currentTimeMillis();
	}
	
	public void setDefinition(TaskDefintion definition) {
		this.definition = definition;
	}
	
    public void setDelay(long delay) {
        this.delay = delay;
    }	
	
	public void setDueDateList(DateList dueDateList) {
		this.dueDateList = dueDateList;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * The snooze delay is added to whatever time is passed in. A computed reminder at 10:00 with a
	 * delay of 600000 ms is therefore stored as 10:10.
	 */
	public void setNextRemindTimeAndAddDelay(Date nextRemindTime) {
	        long snoozeDelay = this.getDelay();
	        if (snoozeDelay != 0) {
	            this.nextRemindTime = DateUtilities.add(nextRemindTime, snoozeDelay);
	        }
	        else {
	            this.nextRemindTime = nextRemindTime;
	        }
	}
	
	public void setReminderAlreadyFired(boolean isReminderAlreadyFired) {
		LogEx.v(getId() + " - " + isReminderAlreadyFired);
		this.isReminderAlreadyFired = isReminderAlreadyFired;
	}

	public void setTaskProcessInfo(TaskProcessInfo taskProcessInfo) {
        this.taskProcessInfo = taskProcessInfo;
    }
	
	/**
	 * Returns the task's XML form. If serialization throws, the error is logged and a fixed
	 * message is returned, so toString never propagates the exception.
	 */
	public String toString() {
	    try {
	        return SimpleXMLSerializer.serializeToString(this);
	    }
	    catch (Exception e) {
	        LogEx.e(e);
	        return "Task failed to xml serialise in toString()";
	    }
	}

	/**
	 * Orders tasks by their first due date. A task with a missing or empty due date list compares
	 * as equal to any other task, so such tasks keep their relative position in a stable sort.
	 */
	public int compareTo(Task another) {
	    if (dueDateList == null || dueDateList.size() == 0) {
	        return 0;
	    }
	    else if (another.dueDateList == null || another.dueDateList.size() == 0) {
	        return 0;
	    }
	    else {
	        return dueDateList.getFirst().compareTo(another.dueDateList.getFirst());
	    }
	}
}
