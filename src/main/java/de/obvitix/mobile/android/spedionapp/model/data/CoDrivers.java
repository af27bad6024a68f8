package de.obvitix.mobile.android.spedionapp.model.data;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The co-drivers logged in besides the driver, stored under the "CODRIVER" preference.
 */
public class CoDrivers implements Serializable {

	private static final long serialVersionUID = -8817335950163263311L;

	private final List<Driver> drivers = new ArrayList<Driver>();

	/**
	 * Null when no co-drivers were ever stored.
	 */
	public static CoDrivers loadFromPreference(Context context) {
		return PrefsHelper.loadObject(context, "CODRIVER", null);
	}

	/**
	 * The co-driver module is switched on by the "CO_DRIVER_MODULE_ENABLED" preference.
	 */
	public static boolean isModulEnabled(Context context) {
		return PrefsHelper.loadBooleanPref(context, "CO_DRIVER_MODULE_ENABLED");
	}

	public void saveAsPreference(Context context) {
		PrefsHelper.saveObject(context, "CODRIVER", this);
	}

	/**
	 * A driver already in the list (same Id) is not added twice.
	 */
	public void add(Driver driver) {
		if (!drivers.contains(driver)) {
			drivers.add(driver);
		}
	}

	public void remove(Driver driver) {
		drivers.remove(driver);
	}

	public void removeAll() {
		drivers.clear();
	}

	public int count() {
		return drivers.size();
	}

	public List<Driver> getAll() {
		return drivers;
	}

	/**
	 * The co-driver Ids separated by commas, for example "12,15"; "" without co-drivers.
	 */
	public String getCodriverIdsString() {
		StringBuilder ids = new StringBuilder();
		for (Driver driver : drivers) {
			if (ids.length() > 0) {
				ids.append(",");
			}
			ids.append(driver.Id);
		}
		return ids.toString();
	}
}
