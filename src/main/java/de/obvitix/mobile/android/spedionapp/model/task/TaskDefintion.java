/*
 * Describes how a task is planned and run. It holds the XML-mapped name, type, job list, planning
 * algorithm, optional reminder, delete job, allowed places and an optional start and end window.
 * Task reads its jobs, planning algorithm and reminder from this object to compute due dates and
 * reminders. isTaskCurrentlyActive parses the start and end strings on every call and checks
 * whether a given moment lies inside that window. The owner is the only field without an XML
 * annotation, so it is not written to or read from XML.
 */
package de.obvitix.mobile.android.spedionapp.model.task;

import de.obvitix.mobile.android.spedionapp.model.base.Address;
import de.obvitix.mobile.android.spedionapp.model.task.jobs.DeleteTaskJobList;
import de.obvitix.mobile.android.spedionapp.model.task.jobs.TaskJobList;
import de.obvitix.mobile.android.spedionapp.model.task.planing.AbstractTaskPlanningAlgo;
import de.obvitix.mobile.android.spedionapp.model.task.planing.ITaskPlanningAlgo;
import de.obvitix.mobile.android.spedionapp.model.task.planing.TaskPlanningAlgo;
import de.obvitix.mobile.android.spedionapp.model.task.reminder.Reminder;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "TaskDefinition", strict = false)
public class TaskDefintion implements Serializable {
    private static final long serialVersionUID = 6125893851019113960L;

    @Element(name = "Description", required = false)
    private String description;

    /**
     * Like Type, Job and TaskPlanningAlgo, this element has no required=false, so Simple XML
     * treats it as mandatory when reading.
     */
    @Element(name = "Name")
    private String name;

    @Element(name = "StartDate", required = false)
    private String startDateAsString;

    @Element(name = "EndDate", required = false)
    private String endDateAsString;

    @Element(name = "Type")
    private TaskDefintionType type;

    @Element(name = "Job")
    private TaskJobList jobs;

    @Element(name = "TaskPlanningAlgo")
    private TaskPlanningAlgo taskPlanningAlgo = new TaskPlanningAlgo();

    @Element(name = "DeleteJob", required = false)
    private DeleteTaskJobList deleteTaskJobList = new DeleteTaskJobList();

    private ITaskOwner owner;

    @Element(name = "EarliestJobStartTimeInfo", required = false)
    private EarliestJobStartTimeInfo earliestJobStartTime;

    @Element(name = "Reminder", required = false)
    private Reminder reminder;

    @Element(name = "AllowedPlaces", required = false)
    private ArrayList<Address> allowedPlaces;

    /**
     * Stored as an XML attribute on the TaskDefinition element rather than as a child element.
     */
    @Attribute(name = "isBackgroundTask", required = false)
    private boolean isBackgroundTask = false;

    @Element(name = "MuteNotificationSound", required = false)
    private boolean muteNotificationSound = false;

    public TaskDefintion() {

    }

    public ArrayList<Address> getAllowedPlaces() {
        return allowedPlaces;
    }

    public DeleteTaskJobList getDeleteTaskJob() {
        return deleteTaskJobList;
    }

    public String getDescription() {
        return description;
    }

    public EarliestJobStartTimeInfo getEarliestJobStartTime() {
        return earliestJobStartTime;
    }

    public TaskJobList getJobs() {
        return jobs;
    }

    public String getName() {
        return name;
    }

    public ITaskOwner getOwner() {
        return owner;
    }

    /**
     * Null or empty text means there is no end bound. Otherwise the text is parsed with the
     * pattern dd.MM.yyyy HH:mm in the device's default time zone, so the same string can give
     * different instants on devices set to different zones.
     */
    public Date getPredefinedEndDate() {
        if (endDateAsString != null && endDateAsString.length() > 0) {
            return DateUtilities.toDate(endDateAsString, "dd.MM.yyyy HH:mm", TimeZone.getDefault());
        }
        else {
            return null;
        }
    }

    public Date getPredefinedStartDate() {
        if (startDateAsString != null && startDateAsString.length() > 0) {
            return DateUtilities.toDate(startDateAsString, "dd.MM.yyyy HH:mm", TimeZone.getDefault());
        }
        else {
            return null;
        }
    }

    /**
     * @return the reminder
     */
    public Reminder getReminder() {
        return reminder;
    }

    public ITaskPlanningAlgo getTaskPlaningAlgo() {
        return taskPlanningAlgo.getTaskPlaningAlgo();
    }

    public TaskDefintionType getType() {
        return type;
    }

    /**
     * An info object whose duration is 0 or negative counts as absent.
     */
    public boolean hasEarliestJobStartTimeInfo() {
        return earliestJobStartTime != null && earliestJobStartTime.getDuration() > 0;
    }

    public boolean isBackgroundTask() {
        return isBackgroundTask;
    }

    public boolean isMuteNotificationSound() {
        return muteNotificationSound;
    }

    public boolean isTaskCurrentlyActive() {
        return isTaskCurrentlyActive(new Date());
    }

    public void setAllowedPlaces(ArrayList<Address> allowedPlaces) {
        this.allowedPlaces = allowedPlaces;
    }

    public void setBackgroundTask(boolean isBackgroundTask) {
        this.isBackgroundTask = isBackgroundTask;
    }

    public void setDeleteTaskJobList(DeleteTaskJobList deleteTaskJobList) {
        this.deleteTaskJobList = deleteTaskJobList;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEarliestJobStartTime(EarliestJobStartTimeInfo earliestJobStartTime) {
        this.earliestJobStartTime = earliestJobStartTime;
    }

    public void setEndDateAsString(String endDateAsString) {
        this.endDateAsString = endDateAsString;
    }

    public void setJobs(TaskJobList jobs) {
        this.jobs = jobs;
    }

    public void setMuteNotificationSound(boolean muteNotificationSound) {
        this.muteNotificationSound = muteNotificationSound;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwner(ITaskOwner owner) {
        this.owner = owner;
    }

    /**
     * @param reminder
     *            the reminder to set
     */
    public void setReminder(Reminder reminder) {
        this.reminder = reminder;
    }

    public void setStartDateAsString(String startDateAsString) {
        this.startDateAsString = startDateAsString;
    }

    /**
     * Replaces only the algorithm inside the existing wrapper and keeps the wrapper object. The
     * overload below replaces the wrapper itself.
     */
    public void setTaskPlaningAlgo(AbstractTaskPlanningAlgo taskPlaningAlgo) {
        this.taskPlanningAlgo.setTaskPlaningAlgo(taskPlaningAlgo);
    }

    public void setTaskPlaningAlgo(TaskPlanningAlgo taskPlaningAlgo) {
        this.taskPlanningAlgo = taskPlaningAlgo;
    }

    public void setType(TaskDefintionType type) {
        this.type = type;
    }

    /**
     * Both bounds are optional and inclusive. The task is inactive only when the start lies
     * strictly after now or the end lies strictly before now. A start equal to now still counts as
     * active, and with neither date set the task is always active.
     */
    public boolean isTaskCurrentlyActive(Date now) {

        Date start = getPredefinedStartDate();

        if (start != null && start.after(now)) {
            return false;
        }

        Date end = getPredefinedEndDate();

        if (end != null && end.before(now)) {
            return false;
        }

        return true;
    }
}
