package de.obvitix.mobile.android.spedionapp.model.alarmclock;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The alarms of the current driver, stored under the "ALARMLIST_DEFINITION" preference.
 */
public class AlarmDefinition implements Serializable {

	private static final long serialVersionUID = 1263098571143365219L;

	public List<Alarm> alarmList = new ArrayList<Alarm>();

	/**
	 * An empty definition when none is stored or it cannot be read.
	 */
	public static AlarmDefinition loadFromPreference(ContextWrapper context) {
		return PrefsHelper.loadObject(context, "ALARMLIST_DEFINITION", new AlarmDefinition());
	}

	public void saveAsPreference(ContextWrapper context) {
		PrefsHelper.saveObject(context, "ALARMLIST_DEFINITION", this);
	}

	/**
	 * The first alarm with that description, or null.
	 */
	public Alarm getAlarmByDesc(String description) {
		for (Alarm alarm : alarmList) {
			if (description.equals(alarm.description)) {
				return alarm;
			}
		}
		return null;
	}

	/**
	 * A new list of the alarms, earliest time of day first.
	 */
	public List<Alarm> getTimeOrderdAlarmList() {
		List<Alarm> result = new ArrayList<Alarm>(alarmList);
		Collections.sort(result, new Comparator<Alarm>() {
			@Override
			public int compare(Alarm a, Alarm b) {
				return a.getAlarmTime().compareTo(b.getAlarmTime());
			}
		});
		return result;
	}

	public void removeAlarmByID(int alarmID) {
		for (Alarm alarm : new ArrayList<Alarm>(alarmList)) {
			if (alarm.alarmID == alarmID) {
				alarmList.remove(alarm);
			}
		}
	}

	public void removeAll() {
		alarmList.clear();
	}

	/**
	 * Schedules every active alarm with the system (and cancels inactive ones).
	 */
	public void setAll(ContextWrapper context) {
		for (Alarm alarm : alarmList) {
			alarm.set(context);
		}
	}

	/**
	 * Cancels every alarm at the system; the list itself is kept.
	 */
	public void releaseAll(ContextWrapper context) {
		for (Alarm alarm : alarmList) {
			alarm.release(context);
		}
	}
}
