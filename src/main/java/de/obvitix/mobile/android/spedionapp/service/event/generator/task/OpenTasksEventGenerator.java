/*
 * On each timer trigger, takes TaskManager's active tasks whose definition name is configured and
 * keeps those whose earliest job start time has been reached. If any remain it raises one event
 * listing their names; otherwise it finishes the event.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.task;

import android.text.TextUtils;

import de.obvitix.mobile.android.spedionapp.model.task.Task;
import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractTimerBasedEventGenerator;
import de.obvitix.mobile.android.spedionapp.service.event.info.AbstractEventInfo;
import de.obvitix.mobile.android.spedionapp.service.event.info.DefaultEventInfo;
import de.obvitix.mobile.android.spedionapp.service.task.TaskManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OpenTasksEventGenerator extends AbstractTimerBasedEventGenerator<OpenTasksEventGeneratorConfig> {

    private final TaskManager taskManager;

    public OpenTasksEventGenerator(OpenTasksEventGeneratorConfig config, TaskManager taskManager) {
        super(config);
        this.taskManager = taskManager;
    }

    /**
     * Keeps input order. Tasks without earliest start information are always kept; otherwise the
     * earliest start is resolved against the task's first due date and the task is kept when that
     * moment is at or before currentDate, e.g. a start of 08:00 is kept at exactly 08:00.
     */
    public ArrayList<Task> getActiveTasks(Date currentDate, ArrayList<Task> tasks) {
        ArrayList<Task> activeTasks = new ArrayList<>();
        for (Task t : tasks) {
            if (!t.getDefinition().hasEarliestJobStartTimeInfo()) {
                activeTasks.add(t);
            } else {
                if (t.getDefinition().getEarliestJobStartTime().getDate(t.getDueDateList().getFirst()).getTime() <= currentDate.getTime()) {
                    activeTasks.add(t);
                }
            }
        }
        return activeTasks;
    }

    /**
     * Names are matched exactly via List.contains, and the tasks come from the given manager
     * rather than the field.
     */
    public ArrayList<Task> getAllTasksThatTriggerEvent(ArrayList<String> taskNames, TaskManager taskManager) {
        ArrayList<Task> tasksThatTriggerEvent = new ArrayList<>();
        for (Task t : taskManager.getActiveTasks()) {
            if (taskNames.contains(t.getDefinition().getName())) {
                tasksThatTriggerEvent.add(t);
            }
        }
        return tasksThatTriggerEvent;
    }

    /**
     * Names are joined with ", " in list order, and repeated names stay repeated, e.g. "Unload,
     * Unload".
     */
    public String getTaskListStringRepresentation(List<Task> tasks) {
        ArrayList<String> names = new ArrayList<>();
        for (Task t : tasks) {
            names.add(t.getDefinition().getName());
        }
        return TextUtils.join(", ", names);
    }

    @Override
    public void notifyByTrigger() {
        // A single timestamp per run, so every task is compared against the same instant.
        Date currentDate = new Date();

        ArrayList<Task> tasksThatTriggerEvent = getAllTasksThatTriggerEvent(getConfig().getNamesOfTasksThatTriggerEvent(), taskManager);
        ArrayList<Task> activeTasks = getActiveTasks(currentDate, tasksThatTriggerEvent);
        // With no matching started task the event is finished, so any earlier open-tasks event
        // ends once its tasks are gone.
        if (activeTasks.isEmpty()) {
            onEventFinished();
        } else {
            AbstractEventInfo eventInfo = new DefaultEventInfo(getConfig().getId(), getConfig().getTimeout());
            eventInfo.addAdditionalValue("taskNames", getTaskListStringRepresentation(activeTasks));
            onEvent(eventInfo);
        }
    }
}
