/*
 * Builds the extended dashboard's swipe menu from the stored favourites and the full module list,
 * and keeps a task marker colour up to date. While resumed, a Runnable every 2000 ms requests each
 * Bundle in extendedDashboardModulsManager.bundlesToRequest; task list results come back to the
 * visitor, which derives one colour from the due dates and passes it to taskMarkerColorChanger.
 * onResume starts the polling and onStop stops it.
 */
package de.obvitix.mobile.android.spedionapp.ui.tools;

import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.TaskListGetBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.task.Task;
import de.obvitix.mobile.android.spedionapp.model.ui.ExtendedDashboardFavorites;
import de.obvitix.mobile.android.spedionapp.model.ui.ExtendedDashboardKnoxModules;
import de.obvitix.mobile.android.spedionapp.model.ui.ExtendedDashboardModules;
import de.obvitix.mobile.android.spedionapp.model.ui.FavoriteKnoxModule;
import de.obvitix.mobile.android.spedionapp.model.ui.IFavoriteModule;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.marker.MarkerColor;
import de.obvitix.mobile.android.spedionapp.util.ui.swipeView.MenuButtonValuesList;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.util.ArrayList;
import java.util.List;

public class ExtendedDashboardActivity extends AbstractSwipeMenuActivty {

	/**
	 * TASK is the only declared data type, matching the TaskListGetBundle that the visitor below
	 * handles.
	 */
	private static final List<DataType> dataTypes = new ArrayList<DataType>() {

		private static final long serialVersionUID = 4035481246091201097L;

		{
			add(DataType.TASK);
		}
	};
	private final Handler handler = new Handler();

	private final Runnable BundleCheckRunnable = new Runnable() {
		@Override
		public void run() {
			for (Bundle bundle : extendedDashboardModulsManager.bundlesToRequest) {
				get(bundle);
			}
			handler.postDelayed(BundleCheckRunnable, 2000);
		}
	};

	@Override
	protected String getActionBarTitle() {
		return getString(R.string.lbl_dashboard_more);
	}

	@Override
	public List<DataType> getDataTypes() {
		return dataTypes;
	}

	private final AbstractGetBundleVistor getBundleVistor = new AbstractGetBundleVistor() {

		@Override
		public void visit(TaskListGetBundle getBundle) {
			// Nothing is computed while taskMarkerColorChanger is null.
			if (extendedDashboardModulsManager.taskMarkerColorChanger != null) {
				long now = System.currentTimeMillis();
				// Starts at GREEN and skips background tasks, so an empty list or only background
				// tasks yields GREEN. Example with now at 10:00: a task due 09:30 gives RED, one
				// due 10:40 gives ORANGE, one due 12:00 gives GREEN, and checkColor keeps the
				// strongest of them.
				MarkerColor markerColor = MarkerColor.GREEN;
				try {
					for (Task task : getBundle.getTaskList()) {
						if (!task.isBackgroundTask()) {
							if (now > task.getNextDueDate().getTime()) {
								markerColor = checkColor(markerColor, MarkerColor.RED);
							}
							else {
								// alles bis eine Stunde in der Zukunft wird als bald fällig
								// angezeigt
								if (now + DateUtils.HOUR_IN_MILLIS > task.getNextDueDate().getTime()) {
									markerColor = checkColor(markerColor, MarkerColor.ORANGE);
								}
								else {
									markerColor = checkColor(markerColor, MarkerColor.GREEN);
								}
							}
						}
					}
				} catch (Exception e) {
					// An exception, such as a task whose due date is null, ends the loop early;
					// the colour found up to that point is still sent.
					LogEx.e(e);
				}
				extendedDashboardModulsManager.taskMarkerColorChanger.notifyListener(markerColor);
			}
		}

		// Keeps whichever colour comes later in MarkerColor's declaration order (enum compareTo),
		// so across the loop the result can only move forward in that order, never back.
		private MarkerColor checkColor(MarkerColor markerColor, MarkerColor testColor) {
			if (testColor.compareTo(markerColor) > 0) {
				markerColor = testColor;
			}
			return markerColor;
		}

	};

	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
		return getBundleVistor;
	}

	@Override
	protected MenuButtonValuesList getMenuButtons() {

		// Starts with every module; each one placed as a favourite is removed, so the later loop
		// adds only the rest and no module is added twice.
		List<ExtendedDashboardModules> remainingModules = new ArrayList<>();
		remainingModules.addAll(ExtendedDashboardFavorites.ALL_EXTENDED_DASHBOARD_MODULES);

		MenuButtonValuesList list = new MenuButtonValuesList();

		// Order in the list: stored favourite modules, then stored favourite Knox commands, then
		// the remaining modules, then selected Knox modules not yet in the list. Any failure while
		// reading the favourites skips straight to the remaining modules.
		try {
			String theFavorites = PrefsHelper.loadPref(this, "FAVORITE_MODULES");
			if (theFavorites != null && theFavorites.length() > 0) {
				ExtendedDashboardFavorites favorites = SimpleXMLSerializer.deserializeFromString(ExtendedDashboardFavorites.class,
						theFavorites);

				List<ExtendedDashboardModules> extendedDashboardModules = favorites.getAllExtendedDashboardModules();
				if (extendedDashboardModules != null) {
					for (ExtendedDashboardModules favorite : extendedDashboardModules) {
						if (favorite != null) {
							try {
								extendedDashboardModulsManager.addButton(favorite, list);
								remainingModules.remove(favorite);
							} catch (IllegalArgumentException e) {
								LogEx.e(e);
							}
						}
					}
				}
				List<? extends IFavoriteModule> knoxModules = favorites.getAllKnoxCommands();
				for (IFavoriteModule favorite : knoxModules) {
					extendedDashboardModulsManager.addButton(favorite, list);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (ExtendedDashboardModules menuItem : remainingModules) {
			extendedDashboardModulsManager.addButton(menuItem, list);
		}

		ExtendedDashboardKnoxModules knoxModules = ExtendedDashboardKnoxModules
				.loadFromPref(ExtendedDashboardActivity.this);

		List<FavoriteKnoxModule> selectedKnoxModules = knoxModules.getAllSelectedKnoxCommands();

		for (FavoriteKnoxModule favoriteKnoxModule : selectedKnoxModules) {
			// Skips Knox modules already added among the favourites, as judged by the list's
			// contains.
			if (!list.contains(favoriteKnoxModule)) {
				extendedDashboardModulsManager.addButton(favoriteKnoxModule, list);
			}

		}
		return list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// Removing first keeps a single polling chain even if onResume runs again without an
		// onStop in between; the first run happens immediately.
		handler.removeCallbacks(BundleCheckRunnable);
		handler.post(BundleCheckRunnable);
		super.onResume();
	}

	@Override
	protected void onStop() {
		handler.removeCallbacks(BundleCheckRunnable);
		super.onStop();
	}

}
