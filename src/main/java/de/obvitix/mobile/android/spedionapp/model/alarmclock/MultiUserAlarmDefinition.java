package de.obvitix.mobile.android.spedionapp.model.alarmclock;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The alarms of every driver who used the device, by driver Id, stored under the
 * "MULTI_USER_ALARMLIST_DEFINITION" preference. A driver's alarms are kept here at logout and put
 * back at the next login.
 */
public class MultiUserAlarmDefinition implements Serializable {

	private static final long serialVersionUID = -3321730945123865091L;

	private final HashMap<Integer, AlarmDefinition> alarmDefinitions = new HashMap<Integer, AlarmDefinition>();

	/**
	 * An empty definition when none is stored or it cannot be read.
	 */
	public static MultiUserAlarmDefinition loadFromPreference(ContextWrapper context) {
		return PrefsHelper.loadObject(context, "MULTI_USER_ALARMLIST_DEFINITION", new MultiUserAlarmDefinition());
	}

	public void saveAsPreference(ContextWrapper context) {
		PrefsHelper.saveObject(context, "MULTI_USER_ALARMLIST_DEFINITION", this);
	}

	/**
	 * The driver's alarms, or an empty definition for a driver without stored alarms (or null).
	 */
	public AlarmDefinition getAlarmDefintionForDriver(Driver driver) {
		AlarmDefinition definition = driver != null ? alarmDefinitions.get(driver.getID()) : null;
		return definition != null ? definition : new AlarmDefinition();
	}

	public void setAlarmDefintionForDriver(Driver driver, AlarmDefinition alarmDefinition) {
		alarmDefinitions.put(driver.getID(), alarmDefinition);
	}
}
