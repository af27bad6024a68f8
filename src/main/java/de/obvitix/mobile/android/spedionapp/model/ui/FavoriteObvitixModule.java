/*
 * Wraps one ExtendedDashboardModules constant as a favorite and hands button creation to the
 * dashboard manager, the same way the enum constant itself does.
 */
package de.obvitix.mobile.android.spedionapp.model.ui;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.ui.tools.ExtendedDashboardModulsManager;
import de.obvitix.mobile.android.spedionapp.util.ui.swipeView.MenuButtonValuesList;

/**
 * Favorite that is one of the app's own modules.
 */
public class FavoriteObvitixModule implements IFavoriteModule {

	private static final long serialVersionUID = -1718203391263516274L;

	private final ExtendedDashboardModules module;

	public FavoriteObvitixModule(ExtendedDashboardModules module) {
		this.module = module;
	}

	/**
	 * moduleName must be the name of an ExtendedDashboardModules constant.
	 */
	public FavoriteObvitixModule(String moduleName) {
		// valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
		// null; ExtendedDashboardModules.contains can check the name first.
		this(ExtendedDashboardModules.valueOf(moduleName));
	}

	@Override
	public void addButton(MenuButtonValuesList menuList, ExtendedDashboardModulsManager extendedDashboardModulsManager, Context ctx) {
		extendedDashboardModulsManager.addButton(module, menuList);
	}

	@Override
	public boolean equals(Object obj) {
		// Enum constants are singletons, so == compares the wrapped modules correctly.
		return obj instanceof FavoriteObvitixModule && ((FavoriteObvitixModule) obj).module == module;
	}

	@Override
	public int hashCode() {
		return module.hashCode();
	}

	@Override
	public String getStringRepresentation() {
		// Gives the constant name, which the String constructor turns back into an equal favorite.
		return module.name();
	}
}
