package de.obvitix.mobile.android.spedionapp.model.task.reminder;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The durations a driver can put off a task reminder by, from the "TASK_SNOOZE_TIMES" preference.
 */
@Root(name = "SnoozeTimes", strict = false)
public class SnoozeTimes {

	/**
	 * Milliseconds.
	 */
	@ElementList(entry = "Duration", inline = true, required = false)
	private List<Long> durationList = new ArrayList<Long>();

	/**
	 * Null when nothing is stored or it cannot be read.
	 */
	public static SnoozeTimes loadFromPrefs(ContextWrapper context) {
		return PrefsHelper.loadXmlPref(context, "TASK_SNOOZE_TIMES", SnoozeTimes.class);
	}

	public List<Long> getDurationList() {
		return durationList;
	}
}
