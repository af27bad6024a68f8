package de.obvitix.mobile.android.spedionapp.ui.dashboard;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.ui.ExtendedDashboardFavorites;

import java.util.ArrayList;
import java.util.List;

/**
 * The extra favourite tiles of the dashboard: every dashboard module that is switched off frees
 * its place for a favourite tile, up to the configured maximum.
 */
public class DashboardWidgetFavoriteModulesHelper {

	private final List<DashboardWidgetContainer> listOfAllExtraFavoriteWidgetsInDashboard = new ArrayList<>();
	private int counterForNotActivatedModule = 0;
	private int spaceForFavoriteWidgetsPerNotActivatedDashboardModule = 0;

	public List<DashboardWidgetContainer> getListOfAllExtraFavoriteWidgetsInDashboard() {
		return listOfAllExtraFavoriteWidgetsInDashboard;
	}

	public void incrementCounterForNotActivatedModule() {
		counterForNotActivatedModule++;
	}

	/**
	 * Number of favourite tiles: the free places, at most maxExtraFavoriteWidgets, none when the
	 * dashboard is not to be filled with favourites.
	 */
	public void calculateSpaceForFavoriteWidgetsPerNotActivatedDashboardModule(Context context, boolean largeLayout, ExtendedDashboardFavorites favorites) {
		listOfAllExtraFavoriteWidgetsInDashboard.clear();
		if (favorites.getFillWithFavoriteModules() == null || !favorites.getFillWithFavoriteModules()) {
			spaceForFavoriteWidgetsPerNotActivatedDashboardModule = 0;
		} else {
			int max = favorites.getMaxExtraFavoriteWidgets() != null ? favorites.getMaxExtraFavoriteWidgets() : 0;
			spaceForFavoriteWidgetsPerNotActivatedDashboardModule = Math.min(counterForNotActivatedModule, max);
		}
		counterForNotActivatedModule = 0;
	}

	public int getSpaceForFavoriteWidgetsPerNotActivatedDashboardModule() {
		return spaceForFavoriteWidgetsPerNotActivatedDashboardModule;
	}
}
