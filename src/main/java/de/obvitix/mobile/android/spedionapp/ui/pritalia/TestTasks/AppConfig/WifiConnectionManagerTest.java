/*
 * Checks once, in the constructor, whether the Wi-Fi connection manager flag in preferences is on:
 * true gives Ok and false gives Failure.
 */
package de.obvitix.mobile.android.spedionapp.ui.pritalia.TestTasks.AppConfig;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractWorkshopTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestState;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

public class WifiConnectionManagerTest extends AbstractWorkshopTest {

	public WifiConnectionManagerTest(int parentId, ContextWrapper contextWrapper) {
		super(parentId, contextWrapper);

		boolean enabled = PrefsHelper.loadBooleanPref(contextWrapper, "WIFI_CONNECTION_MANAGER_ENABLED");

		if (enabled) {
			this.setState(WorkshopTestState.Ok);
		} else {
			this.setState(WorkshopTestState.Failure);
		}
	}

	/**
	 * Nothing is held after construction, so there is nothing to release.
	 */
	@Override
	public void finish() {

	}

}
