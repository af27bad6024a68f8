package de.obvitix.mobile.android.spedionapp.model.task;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The task definitions of the customer, from the "TASK_DEFINITION" preference.
 */
@Root(name = "TaskDefinitionList", strict = false)
public class TaskDefinitionList {

	@ElementList(inline = true, required = false)
	private List<TaskDefintion> taskDefinitions = new ArrayList<TaskDefintion>();

	/**
	 * Null when nothing is stored or it cannot be read.
	 */
	public static TaskDefinitionList loadFromPrefs(ContextWrapper context) {
		return PrefsHelper.loadXmlPref(context, "TASK_DEFINITION", TaskDefinitionList.class);
	}

	public List<TaskDefintion> getTaskDefiontions() {
		return taskDefinitions;
	}
}
