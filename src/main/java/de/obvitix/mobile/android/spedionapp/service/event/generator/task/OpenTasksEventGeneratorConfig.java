/*
 * Lists the task names that can raise the event and builds the open-tasks generator with the
 * worker's task manager.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.task;

import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractTimerBasedEventGeneratorConfig;
import de.obvitix.mobile.android.spedionapp.service.event.generator.IEventGenerator;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Active while one of the named tasks is open and due.
 */
@Root(name = "OpenTasksEventGeneratorConfig", strict = false)
public class OpenTasksEventGeneratorConfig extends AbstractTimerBasedEventGeneratorConfig {

	/**
	 * Defaults to an empty list when no TaskName entries are present.
	 */
	@ElementList(entry = "TaskName", inline = true, required = false)
	private ArrayList<String> namesOfTasksThatTriggerEvent = new ArrayList<String>();

	@Override
	public IEventGenerator create(EventEngineServiceWorker worker) {
		return new OpenTasksEventGenerator(this, worker.getTaskManager());
	}

	/**
	 * Returns the field itself, not a copy, so changes made by a caller alter the config.
	 */
	public ArrayList<String> getNamesOfTasksThatTriggerEvent() {
		return namesOfTasksThatTriggerEvent;
	}
}
