package de.obvitix.mobile.android.spedionapp.model.ui;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The Knox commands the extended dashboard offers as buttons, from the
 * "EXTENDED_DASHBOARD_KNOX_MODULES" preference.
 */
@Root(name = "KnoxModules", strict = false)
public class ExtendedDashboardKnoxModules {

	@ElementList(entry = "KnoxCommand", inline = true, required = false)
	private List<String> knoxCommands = new ArrayList<String>();

	/**
	 * An empty selection when nothing is stored or it cannot be read.
	 */
	public static ExtendedDashboardKnoxModules loadFromPref(Context context) {
		ExtendedDashboardKnoxModules modules = PrefsHelper.loadXmlPref(context, "EXTENDED_DASHBOARD_KNOX_MODULES",
				ExtendedDashboardKnoxModules.class);
		return modules != null ? modules : new ExtendedDashboardKnoxModules();
	}

	public List<FavoriteKnoxModule> getAllSelectedKnoxCommands() {
		List<FavoriteKnoxModule> result = new ArrayList<FavoriteKnoxModule>();
		if (knoxCommands != null) {
			for (String knoxCommand : knoxCommands) {
				result.add(new FavoriteKnoxModule(knoxCommand));
			}
		}
		return result;
	}
}
