package de.obvitix.mobile.android.spedionapp.model.ui;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.ui.tools.ExtendedDashboardModulsManager;
import de.obvitix.mobile.android.spedionapp.util.ui.swipeView.MenuButtonValuesList;

import java.io.Serializable;

/**
 * Something the driver can put on the dashboard or in the extended dashboard: a module of the app,
 * an external app, a website, an action or a Knox command. It is stored per driver, so it must be
 * serializable.
 */
public interface IFavoriteModule extends Serializable {

	/**
	 * Adds the module's button to the list, if the module is available.
	 */
	void addButton(MenuButtonValuesList menuList, ExtendedDashboardModulsManager extendedDashboardModulsManager, Context ctx);

	/**
	 * The name of the module as the configuration names it.
	 */
	String getStringRepresentation();
}
