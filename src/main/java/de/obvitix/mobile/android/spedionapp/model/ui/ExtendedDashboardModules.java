package de.obvitix.mobile.android.spedionapp.model.ui;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.ui.tools.ExtendedDashboardModulsManager;
import de.obvitix.mobile.android.spedionapp.util.ui.swipeView.MenuButtonValuesList;

/**
 * The modules of the app that the extended dashboard (and the dashboard favorites) can show. The
 * configuration names them by constant name. A module is itself the favorite its button stands
 * for.
 */
public enum ExtendedDashboardModules implements IFavoriteModule {
	TASKS,
	TELEPHONE,
	TELEPHONE_BOOK,
	TRAFFIC,
	POI,
	FUELING,
	DRIVER_MANAGEMENT,
	TRAILER_MANAGEMENT,
	DOCUMENTS,
	ECMR_INSPECTION,
	TIRE_INFO,
	TRAILER_TEMPERATURE,
	HELP,
	INTERNET,
	ALARM,
	MANUAL_REMOTE_DOWNLOAD,
	CAMERA,
	GALLERY,
	EXTERNAL_APPS,
	FLASHLIGHT,
	TOOLS,
	ABOUT,
	TEST,
	REMOTE_MAINTENANCE,
	DIAGNOSIS,
	ACTION_CHOOSER,
	TOUR;

	@Override
	public void addButton(MenuButtonValuesList menuList, ExtendedDashboardModulsManager extendedDashboardModulsManager, Context ctx) {
		extendedDashboardModulsManager.addButton(this, menuList);
	}

	@Override
	public String getStringRepresentation() {
		return name();
	}

	/**
	 * Whether name is the name of a constant, so valueOf can be called without an exception.
	 */
	public static boolean contains(String name) {
		for (ExtendedDashboardModules module : values()) {
			if (module.name().equals(name)) {
				return true;
			}
		}
		return false;
	}
}
